package app.navigation.route;

import vn.tormerel.services.direction.MFRoute;

/**
 * Holds the tracker that receives the GPS fixes of one route.
 */
public class LocationSource {

    public final NavigationTracker tracker = new NavigationTracker();

    public LocationSource(MFRoute route) {
        tracker.route = route;
    }
}
