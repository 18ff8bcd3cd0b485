// Stand-in for the rewarded video part of the Google Mobile Ads SDK: see MobileAds.kt.
package com.google.android.gms.ads.reward

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

interface RewardItem

interface RewardedVideoAdListener {
    fun onRewarded(item: RewardItem?)
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
}

class RewardedVideoAd {
    private var listener: RewardedVideoAdListener? = null

    fun setRewardedVideoAdListener(listener: RewardedVideoAdListener) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String, request: AdRequest) {
        Handler(Looper.getMainLooper()).post { listener?.onRewardedVideoAdLoaded() }
    }

    fun show() {
        listener?.onRewardedVideoAdOpened()
        listener?.onRewardedVideoStarted()
        listener?.onRewarded(object : RewardItem {})
        listener?.onRewardedVideoAdClosed()
    }
}
