// Stand-in for the ad service's interstitial ad: with no ad service here every load fails, so
// no ad is ever shown.
package x1;

import android.app.Activity;
import android.content.Context;

import n1.f_2;
import n1.k_2;

public class a_2 {
    /** Loads an interstitial ad and reports through the callback. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        callback.a(new k_2("no ad service"));
    }

    /** Shows the ad. */
    public void e(Activity activity) {
    }
}
