/*
 * Tells native code the network is unreachable; posted to the UI thread when the tracked network
 * count drops to zero.
 */
package com.lannotro.ftt;

public final class UnreachableRunnable implements Runnable
{
	@Override
	public void run()
	{
		FTTJNI.setReachability(false);
	}
}
