/*
 * Holds one LocationSource, fixed at construction.
 */
package app.navigation.route;

public class StateHolder {
    public final LocationSource delegate;

    public StateHolder(LocationSource source) {
        this.delegate = source;
    }
}
