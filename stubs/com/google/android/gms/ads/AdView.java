// Stand-in for the AdMob SDK, which no registry here serves: a banner view that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs the request, unlike the SDK's AdView, which fetches and displays a banner.
     */
    public void loadAd(AdRequest request) {
        Log.i(TAG, "Banner requested, test devices " + request.testDevices);
    }

    /** It loads no ad, so it has nothing to tell a listener. */
    public void setAdListener(AdListener listener) {
    }

    public void destroy() {
    }
}
