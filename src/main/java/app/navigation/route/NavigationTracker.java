/*
 * Holds the current route, location and NavigationState. resetState replaces the state with a
 * fresh one for a route and leg index, using the same defaults as NavigationState.Builder, and the
 * constructor starts at route 0, leg 0.
 */
package app.navigation.route;

import android.location.Location;

import vn.tormerel.services.direction.MFRoute;

public class NavigationTracker {

    public Location location;
    public MFRoute route;
    public NavigationState state;

    public NavigationTracker() {
        resetState(0, 0);
    }

    public final MFRoute.Leg getLeg(int legIndex) {
        return route.getLegs()[legIndex];
    }

    public final void resetState(int routeIndex, int legIndex) {
        state = new NavigationState(
                null,
                routeIndex,
                legIndex,
                -2,
                0,
                0,
                -2,
                0,
                0,
                null);
    }

    public Location getLocation() {
        return state.location;
    }

}
