package com.lannotro.smp;

import com.facebook.ads.InterstitialAd;
import com.lannotro.ftt.FTTFBAudienceManager;

public class FBAudienceManager extends FTTFBAudienceManager 
{
	@Override
	public void InitialiseInterstitialAd()
	{
		try
		{
			m_interstitialAd = new InterstitialAd(mActivity, "YOUR_FACEBOOK_PLACEMENT_ID");
			m_interstitialAd.setAdListener(m_interstitialAdListener);
		}
		catch(Exception ex)
		{
			// Any construction or listener failure leaves the field null, so callers must
			// null-check it.
			m_interstitialAd = null;
		}
	}
}
