package dortevio.hindiattitudestatus.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dortevio.hindiattitudestatus.R;

import adnetwork.AdNetwork;

/**
 * Fills the ad slots: the one above each screen's list and the ad rows of the lists.
 */
public class AdHelper {

    /**
     * Fills the slot above the screen's list, which its layout holds as native_ad_container and
     * banner.
     */
    public static void loadAd(Activity activity) {
        loadNativeAd(activity, activity.findViewById(R.id.native_ad_container), activity.findViewById(R.id.banner));
    }

    /**
     * Puts a native ad into the container in place of what it held, since rows are rebound, and
     * hides the banner image.
     */
    public static void loadNativeAd(Activity activity, FrameLayout nativeAdContainer, ImageView banner) {
        View ad = AdNetwork.requestNativeAd(activity);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(ad);
        nativeAdContainer.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);
    }
}
