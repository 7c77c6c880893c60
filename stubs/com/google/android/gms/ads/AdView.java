// Stand-in for the AdMob SDK, which no registry here serves: a banner view that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    private AdListener mListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "Banner requested, test devices " + request.testDevices);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }
}
