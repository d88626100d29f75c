/*
 * Tells native code the network is reachable; NetworkReachabilityCallback posts it to the UI
 * thread.
 */
package com.lannotro.ftt;

public final class ReachableRunnable implements Runnable
{
	@Override
	public void run()
	{
		FTTJNI.setReachability(true);
	}
}
