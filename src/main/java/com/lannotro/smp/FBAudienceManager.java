/*
 * Creates the interstitial ad for the main activity and attaches the inherited listener; if
 * construction throws, interstitialAd is left null.
 */
package com.lannotro.smp;

import com.facebook.ads.InterstitialAd;
import com.lannotro.ftt.FTTFBAudienceManager;
import com.lannotro.ftt.FTTMainActivity;

public class FBAudienceManager extends FTTFBAudienceManager 
{
	@Override
	public void reloadImpl()
	{
		try
		{
			interstitialAd = new InterstitialAd(FTTMainActivity.instance, "YOUR_FACEBOOK_PLACEMENT_ID");
			interstitialAd.setAdListener(adListener);
		}
		catch(Exception ex)
		{
			interstitialAd = null;
		}
	}
}
