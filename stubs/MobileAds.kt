// Stand-in for the Google Mobile Ads SDK (not served here, and no ad service can be reached): an ad
// loads at once and showing it runs what watching it to the end runs, so the app's ad rewards work.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {}

    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    // Reported on the main looper, as the SDK does, to the listener set by then.
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }

    fun show() {
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}
