// Stand-in for the ad network, which is not rebuilt here: see README.
package adnetwork;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Answers each native-ad request with a plain ad view. */
public class AdNetwork {

    public static View requestNativeAd(Context context) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        return ad;
    }
}
