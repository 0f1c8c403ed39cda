package app.navigation.route;

import vn.tormerel.services.direction.MFRoute;

/**
 * The route to follow and where its locations come from.
 */
public class RouteRequest {

    public final MFRoute route;
    public final LocationSource locationSource;

    public RouteRequest(MFRoute route, LocationSource locationSource) {
        this.route = route;
        this.locationSource = locationSource;
    }
}
