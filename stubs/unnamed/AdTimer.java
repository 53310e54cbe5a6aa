package unnamed;

/**
 * Stand-in for the interstitial frequency timer. No ad is shown, so there is nothing to time.
 */
public class AdTimer {

    public static void reset(long time) {
    }
}
