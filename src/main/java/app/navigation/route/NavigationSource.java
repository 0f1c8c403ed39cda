/*
 * An empty marker interface; NavigationHolder stores a NavigationSourceImpl through it.
 */
package app.navigation.route;

public interface NavigationSource {
}
