// Stand-in for the ad service's interstitial load callback.
package x1;

import n1.k_2;

public abstract class b_2 {
    /** The load failed. */
    public abstract void a(k_2 error);

    /** The ad loaded. */
    public abstract void b(Object ad);
}
