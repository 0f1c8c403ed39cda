/*
 * Receives the last two calls of each UI update. When an update is flagged, it moves the vehicle
 * marker on every route controller. On arrival, it stops each navigation action whose model is
 * still navigating.
 */
package app.navigation.route;

import android.location.Location;

import app.navigation.controller.NavigationAction;
import app.navigation.controller.RouteController;
import app.navigation.viewmodel.NavigationPreferences;
import app.navigation.viewmodel.Navigator;
import vn.tormerel.types.MFLocationCoordinate;

public class RouteListenerImpl implements NavigationThread.Callback {
    public final ListenerRegistry registry;
    public final NavigationHolder options;

    public RouteListenerImpl(ListenerRegistry registry, NavigationHolder options) {
        this.registry = registry;
        this.options = options;
    }

    public void onLocationUpdated(Location location, boolean shouldNotify) {
        if (shouldNotify) {
            // Each controller's running animator is cancelled before a new animation starts, so
            // two animations never move the same marker at once.
            for (RouteController viewModel : this.registry.routeControllers) {
                NavigationPreferences.getLocationAnimator(viewModel.model).cancel();
                MFLocationCoordinate mf = new MFLocationCoordinate(location.getLatitude(),
                        location.getLongitude());
                NavigationPreferences.animateVehicleTo(viewModel.model, mf);
            }
        }
    }

    public void onRouteChanged(boolean arrived) {
        if (arrived) {
            for (NavigationAction navigationAction : this.registry.navigationActions) {
                // Only models still marked as navigating are stopped, so later arrival ticks leave
                // stopped sessions alone. The flag is cleared even when no navigator is present.
                if (NavigationPreferences.isNavigating(navigationAction.model)) {
                    Navigator navigator = NavigationPreferences.getSession(navigationAction.model).navigator;
                    if (navigator != null) {
                        navigator.stop();
                    }
                    NavigationPreferences.setNavigating(navigationAction.model, false);
                }
            }
        }
    }
}
