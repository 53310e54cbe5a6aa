package unnamed;

/**
 * What the rate dialog reports: Rate with stars chosen, Rate with none (with the message to show),
 * or Later.
 */
public interface RateCallback {

    void onRate();

    void onError(String message);

    void onLater();
}
