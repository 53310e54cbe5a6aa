package unnamed;

/**
 * Base of the presenters that work for a screen of type V.
 */
public class BasePresenter<V extends BaseCallback> {
}
