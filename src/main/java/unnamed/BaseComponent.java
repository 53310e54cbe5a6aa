package unnamed;

/**
 * Base of BaseComponent2; it has no state or behaviour of its own.
 */
class BaseComponent {
}
