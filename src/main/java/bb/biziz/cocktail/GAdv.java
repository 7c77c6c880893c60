/*
 * Wraps the ad SDK for one activity. The constructor builds an interstitial and a banner request,
 * marks each device id from a string array resource as a test device, and starts loading both ads.
 * The interstitial's listener reloads it after each close, so showAD can be called again and
 * again. showAD shows the interstitial only if it has loaded, either at once or after a delay.
 * onDestroy detaches and destroys the banner and belongs in the owning activity's teardown.
 */
package bb.biziz.cocktail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GAdv extends Application{
    private Context myActivity;

    Activity activity;

    public InterstitialAd interstitial;

    private static String TAG = "GAdv";

    public AdView adView;

    /**
     * The context must be an Activity whose content view is already set: it is cast to Activity,
     * and the banner is looked up in its layout, where a missing view makes findViewById return
     * null.
     */
    public GAdv(Context t){
        myActivity = t;

        activity = (Activity) myActivity;


        interstitial = new InterstitialAd(myActivity);
        interstitial.setAdUnitId(myActivity.getString(R.string.adv_inter));


        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        String[] testers = myActivity.getResources().getStringArray(R.array.devices_id);
        for(int i = 0; i < testers.length; i++){
            adRequestBuilder.addTestDevice(testers[i]);
        }
        final AdRequest adRequest = adRequestBuilder.build();



        // Set an AdListener

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {


            }

            @Override
            public void onAdClosed() {
                // Requests the next interstitial as soon as one is closed, so that a later showAD
                // has a loaded ad to show.
                interstitial.loadAd(adRequest);
            }
        });


        interstitial.loadAd(adRequest);


        adView = activity.findViewById(R.id.adv_bottom);
        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        for(int i = 0; i < testers.length; i++){
            adRequestBannerBuilder.addTestDevice(testers[i]);
        }
        final AdRequest adRequestBanner = adRequestBannerBuilder.build();
// Initiate a generic request.
        adView.loadAd(adRequestBanner);
    }

    /**
     * Clears the listener and empties the layout with id adv before destroying the banner.
     */
    public void onDestroy() {
        adView.setAdListener(null);
        ((LinearLayout) activity.findViewById(R.id.adv)).removeAllViews();
        adView.destroy();
    }

    /**
     * The delay is in milliseconds and any non-zero value goes through postDelayed. Handler()
     * binds to the calling thread's Looper, so this must run on a thread that has one. The loaded
     * check runs when the task fires, so an ad that finishes loading during the delay is still
     * shown.
     */
    public void showAD(int delay){
         if(delay == 0){
             if( interstitial != null && interstitial.isLoaded())
                 interstitial.show();
        }else{
             new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                if( interstitial != null && interstitial.isLoaded())
                                                    interstitial.show();
                                            }
                                        },
                     delay);
         }
    }
  }
