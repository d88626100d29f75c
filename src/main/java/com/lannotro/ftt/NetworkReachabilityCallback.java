/*
 * Keeps a count of available networks in FTTDeviceManager.cachedCount. It posts a reachability
 * change to the UI thread only when that count moves between zero and nonzero.
 */
package com.lannotro.ftt;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkReachabilityCallback extends ConnectivityManager.NetworkCallback
{
	@Override
	public void onAvailable(Network network)
	{
		if (FTTDeviceManager.cachedCount == 0)
		{
			FTTMainActivity.instance.runOnUiThread(new ReachableRunnable());
		}
		FTTDeviceManager.cachedCount++;
	}

	@Override
	public void onLost(Network network)
	{
		// Decremented before the check, so losing the only tracked network posts unreachable.
		FTTDeviceManager.cachedCount--;

		if (FTTDeviceManager.cachedCount == 0)
		{
			FTTMainActivity.instance.runOnUiThread(new UnreachableRunnable());
		}
	}
}
