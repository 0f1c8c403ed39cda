/*
 * Moves the navigation camera on each frame of a route animation's longitude animator. It pairs
 * the animated longitude with the latitude and bearing held in one-element arrays, which
 * LatitudeUpdateListener and BearingUpdateListener keep current from animators in the same set. It
 * then shifts the camera target so the current position appears low on the screen, and moves the
 * map camera with no animation of its own.
 */
package app.navigation.route;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.map.camera.MFCameraUpdateFactory;
import vn.tormerel.map.core.MFProjection;
import vn.tormerel.types.MFLocationCoordinate;

public class CameraUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final NavigationMarkerController controller;

    public final double[] latitude;
    public final double[] bearing;

    public CameraUpdateListener(NavigationMarkerController controller, double[] latitude, double[] bearing) {
        this.controller = controller;
        this.latitude = latitude;
        this.bearing = bearing;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is a Float, so the cast unboxes it before it widens to double.
        double longitude = (float) valueAnimator.getAnimatedValue();
        MFLocationCoordinate currentCoordinate = new MFLocationCoordinate(latitude[0], longitude);

        MFCameraPosition cameraPosition = new MFCameraPosition.Builder()
                .target(currentCoordinate)
                .zoom(18.0)
                .tilt(40.0)
                .bearing(bearing[0])
                .build();

        MFProjection projection = controller.map.getProjection();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) controller.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is divided by scaledDensity, so 1080x1920 pixels at a scale of 3 become a
        // width of 360 and a height of 640.
        float scale = metrics.scaledDensity;
        int height = (int) (metrics.heightPixels / scale);
        int width = (int) (metrics.widthPixels / scale);

        // Shift the camera target so the current position is shown at 66% of the screen height
        MFLocationCoordinate topCoordinate = projection.coordinateForPoint(new Point(width / 2, (int) (height * 0.66)), cameraPosition);
        // The offset runs from the coordinate under the 0.66 point back to the current position.
        // Adding it to the current position mirrors that point across it, so centring the camera
        // there places the current position near the 0.66 point.
        double latitudeOffset = currentCoordinate.getLatitude() - topCoordinate.getLatitude();
        double longitudeOffset = currentCoordinate.getLongitude() - topCoordinate.getLongitude();

        MFLocationCoordinate cameraTarget = new MFLocationCoordinate(currentCoordinate.getLatitude() + latitudeOffset, currentCoordinate.getLongitude() + longitudeOffset);
        MFCameraPosition shiftedPosition = new MFCameraPosition.Builder()
                .target(cameraTarget)
                .zoom(18.0)
                .tilt(40.0)
                .bearing(bearing[0])
                .build();

        // A full camera position is sent only when the bearing differs from the map's by more than
        // 0.001 degrees; otherwise only the target and zoom are passed.
        if (Math.abs(bearing[0] - controller.map.getCameraPosition().getBearing()) > 0.001)
            controller.map.moveCamera(MFCameraUpdateFactory.newCameraPosition(shiftedPosition));
        else
            controller.map.moveCamera(MFCameraUpdateFactory.newCoordinateZoom(cameraTarget, shiftedPosition.getZoom()));

    }
}
