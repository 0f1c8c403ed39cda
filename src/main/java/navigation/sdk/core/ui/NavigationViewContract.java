/*
 * The screen operations the presenters call. NavigationPresenter uses enableOverviewMode,
 * change3DMode, onMuteButtonToggle, drawRoute and updateNavigationMap, and StepPresenter uses
 * onStepItemClick.
 */
package navigation.sdk.core.ui;

import android.location.Location;

import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * What the presenters ask of the navigation screen.
 */
public interface NavigationViewContract {

    void updateWayNameVisibility(boolean visible);

    void setSummaryBehaviorState(int state);

    void resetCameraPosition();

    void hideRecenterBtn();

    void drawRoute(MFRoute directionsRoute);

    boolean isRecenterButtonVisible();

    /**
     * true shows the whole route (overview button); false returns to following the vehicle
     * (recenter button).
     */
    void enableOverviewMode(boolean isOverviewMode);

    void updateCameraRouteOverview();

    void updateNavigationMap(Location location);

    /**
     * NavigationPresenter passes its is2DMode flag here, so true is sent while the map is in 2D.
     */
    void change3DMode(boolean is3DMode);

    void addMarker(MFLocationCoordinate position);

    void startCamera(MFRoute mfRoute);

    void resumeCamera(Location location);

    void onMuteButtonToggle();

    void onStepItemClick(MFCameraPosition position);
}
