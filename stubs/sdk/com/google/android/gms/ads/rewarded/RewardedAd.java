// Stand-in for the AdMob SDK's RewardedAd: load answers on the main looper with an ad served by
// the mediation adapter named in adapterClassName; show plays it on the main looper (showed,
// paid event, reward, dismissed). Test knobs: failNextLoad / failNextShow, adapterClassName,
// paidValue, rewardItem, lastRequest.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    public static String adapterClassName = "com.google.ads.mediation.unity.UnityAdapter";
    public static AdValue paidValue = new AdValue(1, "USD", 15000);
    public static RewardItem rewardItem = new RewardItem(1, "reward");
    public static AdRequest lastRequest;
    private static LoadAdError nextLoadError;
    private static AdError nextShowError;

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;

    private RewardedAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public static void failNextLoad(int code, String message) {
        nextLoadError = new LoadAdError(code, message, null);
    }

    public static void failNextShow(int code, String message) {
        nextShowError = new AdError(code, message);
    }

    /**
     * Sends no request: the request is only kept in lastRequest, and every ad names the
     * adapterClassName set at load time.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        lastRequest = request;
        final LoadAdError error = nextLoadError;
        nextLoadError = null;
        final RewardedAd ad = new RewardedAd(adUnitId, new ResponseInfo(adapterClassName));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /**
     * The activity is ignored and nothing is drawn: showed, paid, reward and dismissed run in one
     * main-looper turn, so the reward comes without the ad being watched.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final AdError error = nextShowError;
        nextShowError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                if (contentCallback != null) {
                    contentCallback.onAdFailedToShowFullScreenContent(error);
                }
                return;
            }
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(paidValue);
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(rewardItem);
            }
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
