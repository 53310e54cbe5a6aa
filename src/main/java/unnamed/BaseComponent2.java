/*
 * Declares a package-private subclass of BaseComponent that adds no members.
 */
package unnamed;

class BaseComponent2 extends BaseComponent {
}
