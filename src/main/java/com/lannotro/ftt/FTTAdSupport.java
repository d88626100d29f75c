/*
 * Tracks AdMob ad state for three slots: index 0 is rewarded video, 1 is non-rewarded video (an
 * interstitial object), and 2 is the interstitial. Availability checks and StartAdMob only move a
 * slot from NONE to REQUESTED. This class never assigns rewardedAd, nonRewardedVideo or
 * interstitial itself. The show methods post to the UI thread through FTTMainActivity.instance.
 * Each slot's revenue data is handed to native code through FTTJNI and then cleared back to -1 and
 * "".
 */
package com.lannotro.ftt;

import android.os.Bundle;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import mediation.ConsentStore;

public abstract class FTTAdSupport
{
    /**
     * Only NONE and UNINITIALIZED are assigned in this class, and IsAdMobInitialised treats any
     * state other than NONE as initialised.
     */
    public enum AdMobInitState
    {
        NONE,
        UNINITIALIZED, 
        WEBVIEW_INITIALIZING,
        WEBVIEW_DONE,
        ADMOB_INITIALIZING,
        INITIALIZED
    }
    public AdMobInitState initState = AdMobInitState.NONE;

    /**
     * Per-slot progress. requestCaching and LoadAdMobInterstitial only move NONE to REQUESTED, so
     * repeat requests are ignored while a slot is REQUESTED, CACHING or LOADED.
     */
    public enum AdSlotState
    {
        NONE,
        REQUESTED,
        CACHING,
        LOADED
    }

    /**
     * AdOnScreen treats 2 as an ad being on screen, and resetAdConsent puts it back to 0 and
     * persists that value through FTTJNI.
     */
    public int videoStatus = 0;

    /**
     * Indexed by the caller's video slot: 0 means rewarded and any other value means non-rewarded.
     * The array must be allocated before IsAdMobVideoAvailable or ShowAdMobVideo runs, or indexing
     * it throws NullPointerException.
     */
    public int[] videoTypes;
    /**
     * Indexed by the same video slot and read when a reward is earned. setRewardAmount writes into
     * it, so it must already be allocated and large enough.
     */
    public int[] rewardAmounts;

    /**
     * Caller's video slot of the last shown ad, kept so the reward callback pays the matching
     * amount. rewardUser resets it to 0.
     */
    public int pendingRewardSlot = 0;

    public boolean consentRequired = true;
    public boolean debugMode = false;
    public int timeoutMs = 2000;

    /**
     * Index 0 is rewarded, 1 is non-rewarded video and 2 is the interstitial, the same layout as
     * the revenue arrays below.
     */
    public AdSlotState[] slotStates = { AdSlotState.NONE, AdSlotState.NONE, AdSlotState.NONE };
    public long[] slotTimes = { 0, 0, 0 };

    public long resetTimestamp = 0;

    public String adUnitId = null;
    public String placement = null;

    public boolean shutDown = false;

    public RewardedAd rewardedAd = null;
    public InterstitialAd interstitial;
    public InterstitialAd nonRewardedVideo = null;
    /**
     * Per-slot revenue data. A value of -1 or an empty currency means no data is present. The
     * pingback and reward paths clear values, precisions and currencies but keep the ad unit IDs.
     */
    public String[] slotAdUnitIds = { "","","" };
    public String[] slotCurrencyCodes = { "","","" };
    public double[] slotValues = { -1,-1,-1 };
    public int[] slotPrecisions = { -1,-1,-1 };
    /**
     * Latches after the first interstitial pingback, and nothing in this class resets it.
     */
    public boolean pingbackSent = false;

    public boolean interstitialDisplayed = false;

    public boolean personalisedAds = false;

    public void InitialiseAdMob()
    {
        initState = AdMobInitState.UNINITIALIZED;
    }

    public void EnablePersonalisedAds( boolean enable )
    {
        personalisedAds = enable;
    }

    /**
     * Only a slot still in NONE is moved, so a slot that is already loading or loaded is not
     * requested again.
     */
    public final void requestCaching( boolean wantRewarded, boolean wantNonRewarded )
    {
        // Ensure we don't get redundant requests for ads
        if ( wantRewarded && slotStates[0] == AdSlotState.NONE )
        {
            slotStates[0] = AdSlotState.REQUESTED;
        }

        if ( wantNonRewarded && slotStates[1] == AdSlotState.NONE )
        {
            slotStates[1] = AdSlotState.REQUESTED;
        }
    }

    /**
     * Grants consent to AppLovin, Unity Ads (through the "gdpr.consent" metadata) and Vungle
     * whatever the arguments say. The arguments are only stored afterwards.
     */
    public void StartAdMob(boolean containsConsentDialog, boolean isDebugging, int timeout)
    {
        AppLovinPrivacySettings.setHasUserConsent( true, FTTMainActivity.instance );
        
        MetaData gdprMetaData = new MetaData(FTTMainActivity.instance);
        gdprMetaData.set("gdpr.consent", true);
        gdprMetaData.commit();
        
        ConsentStore.consent = Vungle.Consent.OPTED_IN;
        ConsentStore.consentMessageVersion = "";
        // ConsentStore is pushed to Vungle only when its SDK is already initialized.
        if ( Vungle.isInitialized() )
        {
            Vungle.Consent consent = ConsentStore.consent;
            if ( consent != null )
            {
                String messageVersion = ConsentStore.consentMessageVersion;
                if ( messageVersion != null )
                {
                    Vungle.updateConsentStatus( consent, messageVersion );
                }
            }
        }

        consentRequired = containsConsentDialog;
        debugMode = isDebugging;
        timeoutMs = timeout;

        // Marks slots 0 and 1, and the next call marks slot 2, so all three start as REQUESTED.
        requestCaching( true, true );

        // Initial load of an interstitial
        LoadAdMobInterstitial();
    }

    /**
     * Withdraws AppLovin and Unity Ads consent, persists a cleared video and interstitial status,
     * drops initState back to UNINITIALIZED and records the reset time in milliseconds.
     */
    public void resetAdConsent(FTTMainActivity activity)
    {
        UnityAds.setDebugMode( false );
        AppLovinPrivacySettings.setHasUserConsent( false, activity );
        MetaData gdprMetaData = new MetaData(activity);
        gdprMetaData.set("gdpr.consent", false);
        gdprMetaData.commit();

        videoStatus = 0;
        FTTJNI.SaveVideoStatus(videoStatus);
        FTTJNI.SaveInterstitialStatus(false);
        initState = AdMobInitState.UNINITIALIZED;
        resetTimestamp = System.currentTimeMillis();
    }

    /**
     * True from InitialiseAdMob onward until ShutdownAdMob. shutDown is never cleared in this
     * class, so after shutdown this stays false.
     */
    public boolean IsAdMobInitialised()
    {
        return ( initState != AdMobInitState.NONE && !shutDown );
    }

    public boolean AdOnScreen()
    {
        return videoStatus == 2;
    }

    /**
     * Only the two video slots are checked; an interstitial in CACHING does not count.
     */
    public boolean IsAdMobVideoCaching()
    {
        return (slotStates[0] == AdSlotState.CACHING || slotStates[1] == AdSlotState.CACHING);
    }
    
    /**
     * Classifies the ad unit ID stored for the rewarded slot.
     */
    public int GetRewardedAdProvider()
    {
        return getProviderIndex( slotAdUnitIds[ 0 ] );
    }

    /**
     * Lowercases the string and tests substrings in a fixed order, and the first match wins. The
     * result is 0 to 5, or -1 when nothing matches. For example "AppLovinAdapter" becomes
     * "applovinadapter", which returns 2.
     */
    public static int getProviderIndex( final String network ) {
        int adNetworkIndex = -1;

        final String lcnetwork = network.toLowerCase();
        if ( lcnetwork.contains( "adcolony" ) ) adNetworkIndex = 0;
        else if ( lcnetwork.contains( "unity" ) )  adNetworkIndex = 1;
        else if ( lcnetwork.contains( "applovin" ) )  adNetworkIndex = 2;
        else if ( lcnetwork.contains( "facebook" ) )  adNetworkIndex = 3;
        else if ( lcnetwork.contains( "admob" ) )  adNetworkIndex = 4;
        else if ( lcnetwork.contains( "vungle" ) )  adNetworkIndex = 5;

        return adNetworkIndex;
    }

    // Same networks as getProviderIndex, but with applovin and unity in the other order
    public static int getAdapterIndex( final FTTAdSupport self, final String network ) {
        // Here "AppLovinAdapter" returns 1 instead of 2; every other index matches
        // getProviderIndex.
        int adNetworkIndex = -1;

        final String lcnetwork = network.toLowerCase();
        if ( lcnetwork.contains( "adcolony" ) ) adNetworkIndex = 0;
        else if ( lcnetwork.contains( "applovin" ) )  adNetworkIndex = 1;
        else if ( lcnetwork.contains( "unity" ) )  adNetworkIndex = 2;
        else if ( lcnetwork.contains( "facebook" ) )  adNetworkIndex = 3;
        else if ( lcnetwork.contains( "admob" ) )  adNetworkIndex = 4;
        else if ( lcnetwork.contains( "vungle" ) )  adNetworkIndex = 5;

        return adNetworkIndex;
    }

    /**
     * Sends the slot's revenue data to native code once for the whole life of the instance. The
     * slot is then cleared so the same values are not reported again.
     */
    public static void sendInterstitialPingback( final FTTAdSupport self, final int videoSlot )
    {
        // Only the first interstitial pingback is sent
        if ( !self.pingbackSent )
        {
            self.pingbackSent = true;
            FTTJNI.AdMobInterstitialPingback( self.slotAdUnitIds[ videoSlot ], self.slotCurrencyCodes[ videoSlot ], self.slotValues[ videoSlot ], self.slotPrecisions[ videoSlot ] );
            self.slotPrecisions[ videoSlot ] = -1;
            self.slotValues[ videoSlot ] = -1;
            self.slotCurrencyCodes[ videoSlot ] = "";
        }
    }

    /**
     * Returns true only when the matching ad object exists and shutdown has not happened.
     * Otherwise it requests caching for that kind of slot. After shutdown it returns false and
     * requests nothing.
     */
    public boolean IsAdMobVideoAvailable(int videoSlot, boolean shouldCache)
    {
        if (!shutDown)
        {
            if ( videoTypes[videoSlot] == 0 )
            {
                // Rewarded video
                if (rewardedAd != null)
                {
                    return true;
                }
                requestCaching( true, false );
            }
            else
            {
                // Non-rewarded video (an interstitial behind the scenes)
                if (nonRewardedVideo != null)
                {
                    return true;
                }
                requestCaching( false, true );
            }
        }

        return false;
    }

    /**
     * Stores the slot before posting to the UI thread so that the reward callback can read it
     * later. If the ad is not ready, the method only logs and does not request caching.
     */
    public void ShowAdMobVideo(final int videoSlot)
    {
        pendingRewardSlot = videoSlot;

        FTTMainActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if ( videoTypes[videoSlot] == 0 )
                {
                    if (rewardedAd != null)
                    {
                        Log.d("FTTAdSupport", "AdMob showing rewarded video");
                        rewardedAd.show(FTTMainActivity.instance, new OnUserEarnedRewardListener()
                        {
                            @Override
                            public void onUserEarnedReward(RewardItem item)
                            {
                                Log.d("FTTAdSupport", "AdMob rewarded video earned reward");
                                // The amount comes from pendingRewardSlot as it is when the reward
                                // fires. The revenue data always comes from slot 0, the rewarded
                                // slot.
                                rewardUser(rewardAmounts[pendingRewardSlot], 0);
                            }
                        });
                    }
                    else
                    {
                        Log.d("FTTAdSupport", "AdMob rewarded video wasn't ready yet");
                    }
                }
                else
                {
                    if (nonRewardedVideo != null)
                    {
                        nonRewardedVideo.show(FTTMainActivity.instance);
                    }
                    else
                    {
                        Log.d("FTTAdSupport", "AdMob non-rewarded video wasn't ready yet");
                    }
                }
            }
        });
    }

    public boolean IsAdMobInterstitialDisplayed()
    {
        return interstitialDisplayed;
    }

    /**
     * Unlike the video check, any unavailability, shutdown included, also requests the
     * interstitial slot.
     */
    public boolean IsAdMobInterstitialAvailable()
    {
        if ( !shutDown && interstitial != null )
        {
            return true;
        }

        LoadAdMobInterstitial();
        return false;
    }

    public void LoadAdMobInterstitial()
    {
        if ( slotStates[2] == AdSlotState.NONE )
        {
            slotStates[2] = AdSlotState.REQUESTED;
        }
    }

    public void ShowAdMobInterstitial()
    {
        FTTMainActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if ( interstitial != null )
                {
                    // interstitialDisplayed is set right after show() and is never cleared in this
                    // class.
                    interstitial.show( FTTMainActivity.instance );
                    interstitialDisplayed = true;
                }
                else
                {
                    Log.d( "FTTAdSupport", "AdMob interstitial wasn't ready yet" );
                }
            }
        });
    }

    public void ShutdownAdMob()
    {
        shutDown = true;
    }

    /**
     * Passes the reward, the caller's pendingRewardSlot and the revenue data of videoSlot (0 to 2)
     * to native code, then clears that data. The two slot numbers index different things.
     */
    public final void rewardUser(int reward, final int videoSlot)
    {
        FTTJNI.rewardUser(reward, pendingRewardSlot, true, "AdMob", slotAdUnitIds[ videoSlot ], slotCurrencyCodes[ videoSlot ], slotValues[ videoSlot ], slotPrecisions[ videoSlot ]);
        slotPrecisions[ videoSlot ] = -1;
        slotValues[ videoSlot ] = -1;
        slotCurrencyCodes[ videoSlot ] = "";
        pendingRewardSlot = 0;
    }

    public void setRewardAmount(int slot, int reward)
    {
        rewardAmounts[slot] = reward;
    }

    /**
     * Converts micros to whole currency units, so 2500 micros gives 0.0025, and logs a
     * "paid_ad_impression" event. The analytics manager must be an FTTAnalyticsManager with
     * firebaseAnalytics set, or the cast or the call fails.
     */
    public static void logPaidImpression( final FTTAdSupport self, final AdValue adValue, final String adSource, final String adFormat, final String adUnitName )
    {
        final double microsPerCurrency = 1000000.0;

        final FirebaseAnalytics firebaseAnalytics = ((FTTAnalyticsManager)FTTMainActivity.GetAnalyticsManager()).firebaseAnalytics;

        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.AD_PLATFORM, "AdMob" );
        bundle.putString( FirebaseAnalytics.Param.AD_SOURCE, adSource );
        bundle.putString( FirebaseAnalytics.Param.AD_FORMAT, adFormat );
        bundle.putString( FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitName );

        bundle.putDouble( "value", adValue.getValueMicros() / microsPerCurrency );
        bundle.putLong( "valuemicros", adValue.getValueMicros() );
        bundle.putString( "currency", adValue.getCurrencyCode() );
        bundle.putInt( "precision", adValue.getPrecisionType() );

        firebaseAnalytics.logEvent( "paid_ad_impression", bundle );
    }
}
