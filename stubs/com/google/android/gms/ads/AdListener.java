// Stand-in for the AdMob SDK, which no registry here serves: only the members GAdv calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
