package unnamed;

/**
 * Stand-in for the ad service's load listener. The stand-in service never calls it.
 */
public class AdListener {

    public void onAdFailedToLoad(String error) {
    }

    public void onAdLoaded() {
    }
}
