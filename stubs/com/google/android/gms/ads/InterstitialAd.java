// Stand-in for the AdMob SDK, which no registry here serves: loads at once, and showing logs the
// ad and closes it as a person would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "Interstitial " + mAdUnitId + " requested, test devices " + request.testDevices);
        mLoaded = true;
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Closes at once, unlike the SDK, which calls onAdClosed only after the user dismisses the ad.
     */
    public void show() {
        Log.i(TAG, "Interstitial " + mAdUnitId + " shown");
        mLoaded = false;
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
