/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
 * app calls. No network: ads load at once and show nothing; see README.
 * Every rewarded ad grants REWARD_AMOUNT (10) of REWARD_TYPE ("points").
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    public static final int REWARD_AMOUNT = 10;
    public static final String REWARD_TYPE = "points";

    private FullScreenContentCallback callback;

    private final RewardItem rewardItem = new RewardItem() {
        public int getAmount() {
            return REWARD_AMOUNT;
        }

        public String getType() {
            return REWARD_TYPE;
        }
    };

    /**
     * Answers onAdLoaded on the main thread, as the SDK does once an ad has arrived.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            final RewardedAdLoadCallback loadCallback) {
        // Never fails; the SDK may call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    /**
     * Shows nothing: runs the callbacks of an ad watched to its end, in their order.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        // Always granted; the SDK skips this if the user closes early.
        listener.onUserEarnedReward(rewardItem);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
