package navigation.sdk.core.route;

import vn.tormerel.services.direction.MFRoute;

/**
 * A request to follow one route.
 */
public class RouteNavigationRequest implements NavigationRequest {

    public final MFRoute route;

    public RouteNavigationRequest(MFRoute route) {
        this.route = route;
    }
}
