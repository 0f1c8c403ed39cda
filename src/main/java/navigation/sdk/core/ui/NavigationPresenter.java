package navigation.sdk.core.ui;

import android.location.Location;

import vn.tormerel.services.direction.MFRoute;

/**
 * Turns button presses and the ViewModel's updates into calls on the navigation screen.
 */
public class NavigationPresenter {

    public final NavigationViewContract view;
    public boolean navigationRunning;
    /**
     * The map starts in 2D; the map's mode reports keep this in step.
     */
    public boolean is2DMode = true;

    public NavigationPresenter(NavigationViewContract view) {
        this.view = view;
    }

    public void onRecenterClick() {
        view.enableOverviewMode(false);
    }

    public void onRouteOverviewClick() {
        view.enableOverviewMode(true);
    }

    public void onModeClick() {
        view.change3DMode(is2DMode);
    }

    public void onMuteClick() {
        view.onMuteButtonToggle();
    }

    public void onRouteUpdate(MFRoute route) {
        view.drawRoute(route);
    }

    public void onNavigationLocationUpdate(Location location) {
        view.updateNavigationMap(location);
    }
}
