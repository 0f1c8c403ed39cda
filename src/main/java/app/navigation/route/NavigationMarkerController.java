/*
 * Keeps the map's direction marker and navigation camera in step with incoming locations.
 * updateLocation creates the marker on the first fix and afterwards animates it from the previous
 * fix over one second. moveToLocation derives a heading from successive coordinates and, in
 * navigation mode, animates camera position and bearing through listener classes that share
 * one-element arrays. The mode switches between following the user and a route overview fitted to
 * the route bounds, while a camera-move listener keeps the marker rotation matched to the camera
 * bearing. lastLocation and lastCoordinate are the state that the next call animates from.
 */
package app.navigation.route;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import vn.tormerel.map.annotations.MFBitmapDescriptor;
import vn.tormerel.map.annotations.MFBitmapDescriptorFactory;
import vn.tormerel.map.annotations.MFMarker;
import vn.tormerel.map.annotations.MFMarkerOptions;
import vn.tormerel.map.annotations.MFPolyline;
import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.map.camera.MFCameraUpdateFactory;
import vn.tormerel.map.core.MFCoordinateBounds;
import vn.tormerel.map.core.MFMapView;
import vn.tormerel.map.core.Map4D;
import vn.tormerel.navigation.R;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

public class NavigationMarkerController {

    public Context context;
    public Map4D map;
    public MFRoute route;

    /**
     * MODE_NAVIGATION makes the camera follow each fix; MODE_SUMMARY stops following so the whole
     * route can be shown.
     */
    public static final int MODE_NAVIGATION = 0;
    public static final int MODE_SUMMARY = 1;

    public int mode = MODE_NAVIGATION;

    /**
     * Heading in degrees kept between calls to moveToLocation; updateMarkerRotation reads it in
     * summary mode.
     */
    public double bearing;
    /**
     * Start point of the next marker animation in updateLocation; it is kept apart from
     * lastCoordinate, which only moveToLocation updates.
     */
    public Location lastLocation;

    public MFLocationCoordinate lastCoordinate;

    public MFMarker directionMarker;
    public MFMarker startMarker, endMarker;
    public MFMarker waypointMarker;

    /**
     * Replaced on each updateLocation after the running set is cancelled, so a new marker
     * animation does not run alongside the old one.
     */
    public AnimatorSet markerAnimator = new AnimatorSet();
    /**
     * Camera-follow animation from moveToLocation; both a new fix and entering summary mode cancel
     * it.
     */
    public AnimatorSet routeAnimator = new AnimatorSet();

    public List<MFPolyline> polylines = new ArrayList<>();
    public List<MFMarker> markers = new ArrayList<>();

    public NavigationMarkerController(@NonNull Context context, @NonNull MFMapView nativeMapView, @NonNull final Map4D map) {
        this.context = context;
        this.map = map;
        // A camera move changes the bearing the marker must compensate for, so the rotation is
        // refreshed on every move once the marker exists.
        this.map.setOnCameraMoveListener(new Map4D.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (directionMarker != null) {
                    updateMarkerRotation();
                }
            }
        });
    }

    /**
     * In navigation mode the marker is drawn unrotated, because the camera bearing itself follows
     * the heading. In summary mode it turns by the heading minus the camera bearing, so heading 90
     * with the camera at 30 gives 60. directionMarker must be non-null.
     */
    public final void updateMarkerRotation() {
        if (mode == MODE_NAVIGATION) {
            directionMarker.setRotation(0);
        } else {
            double bearing = this.bearing - map.getCameraPosition().getBearing();
            directionMarker.setRotation(bearing);
        }
    }

    /**
     * Entering navigation mode recentres at once on lastLocation; before the first fix the next
     * fixes move the camera. Summary mode cancels the follow animation so it does not move the
     * camera again.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == MODE_NAVIGATION) {
            if (lastLocation != null) {
                moveToLocation(lastLocation);
            }
        } else {
            routeAnimator.cancel();
        }
    }

    /**
     * Switches to summary mode, then fits the camera to every route coordinate, with 10 of padding
     * at the sides and the instruction and summary view heights at the top and bottom. With a null
     * route only the mode changes.
     */
    public void showRouteOverview() {
        setMode(MODE_SUMMARY);

        if (route != null) {
            List<MFLocationCoordinate> coordinates = RouteUtils.getRouteCoordinates(route);

            MFCoordinateBounds.Builder boundsBuilder = MFCoordinateBounds.builder();
            for (int i = 0; i < coordinates.size(); i++) {
                boundsBuilder.include(coordinates.get(i));
            }

            // Dimensions come in pixels and are divided by density, so 168 px at density 3 gives
            // 56 of padding.
            final float scale = context.getResources().getDisplayMetrics().density;
            int top = (int) (context.getResources().getDimension(R.dimen.instructionViewHeight) / scale);
            int bottom = (int) (context.getResources().getDimension(R.dimen.summaryBottomHeight) / scale);

            MFCameraPosition cameraPosition = map.getCameraPositionForBounds(boundsBuilder.build(), 10, top, 10, bottom);

            // 3D mode is turned off when the fitted zoom is below 17, so a wide overview is shown
            // flat.
            if (map.is3DMode()) {
                if (cameraPosition.getZoom() < 17) {
                    map.enable3DMode(false);
                }
            }
            map.animateCamera(MFCameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * The first call only places the marker; later calls animate it from lastLocation to the new
     * fix. lastLocation is set at the end in both cases, so the next call animates from this fix.
     */
    public void updateLocation(Location location) {
        MFLocationCoordinate coordinate = new MFLocationCoordinate(location.getLatitude(), location.getLongitude());
        if (null == directionMarker) {
            MFBitmapDescriptor markerIcon = MFBitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_direction_marker);
            directionMarker = map.addMarker(new MFMarkerOptions()
                    .position(coordinate)
                    .icon(markerIcon)
                    .anchor(0.5f, 0.5f)
                    .zIndex(3));

        } else {
            if (markerAnimator.isRunning()) {
                markerAnimator.cancel();
            }

            updateMarkerRotation();
            markerAnimator = new AnimatorSet();
            ValueAnimator latitudeAnimator = ValueAnimator.ofFloat((float) lastLocation.getLatitude(), (float) location.getLatitude());

            // Shared by the two animators: the latitude listener writes slot 0 and the longitude
            // listener reads it; it holds 0 until the first latitude frame.
            final double[] latitude = new double[1];
            latitude[0] = 0;
            latitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    latitude[0] = (float) valueAnimator.getAnimatedValue();
                }
            });

            ValueAnimator longitudeAnimator = ValueAnimator.ofFloat((float) lastLocation.getLongitude(), (float) location.getLongitude());
            longitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    double longitude = (float) valueAnimator.getAnimatedValue();
                    MFLocationCoordinate currentCoordinate = new MFLocationCoordinate(latitude[0], longitude);
                    directionMarker.setPosition(currentCoordinate);
                }
            });

            // Both animators run linearly over 1000 ms together, so the marker moves at a steady
            // rate between fixes.
            markerAnimator.setInterpolator(new LinearInterpolator());
            markerAnimator.setDuration(1000);
            markerAnimator.playTogether(latitudeAnimator, longitudeAnimator);
            markerAnimator.start();
        }
        lastLocation = location;
    }

    /**
     * The first call only records the coordinate. Each later call computes a heading from
     * lastCoordinate to the new coordinate and, in navigation mode, animates the camera between
     * them.
     */
    public void moveToLocation(Location location) {
        final MFLocationCoordinate coordinate = new MFLocationCoordinate(location.getLatitude(), location.getLongitude());

        if (null != lastCoordinate) {
            double previousBearing = bearing;
            double b;
            MFLocationCoordinate B = coordinate;
            MFLocationCoordinate A = lastCoordinate;

            // a is the movement vector in latitude and longitude and c is a unit vector along
            // latitude, so the dot product over the lengths gives the cosine of the angle from
            // north.
            MFLocationCoordinate a = new MFLocationCoordinate(B.getLatitude() - A.getLatitude(), B.getLongitude() - A.getLongitude());
            MFLocationCoordinate c = new MFLocationCoordinate(1, 0);
            double l1 = Math.sqrt(a.getLongitude() * a.getLongitude() + a.getLatitude() * a.getLatitude());
            double l2 = Math.sqrt(c.getLongitude() * c.getLongitude() + c.getLatitude() * c.getLatitude());
            double dotProduct = a.getLongitude() * c.getLongitude() + a.getLatitude() * c.getLatitude();
            // A zero length means no movement; 999999 marks that no heading could be computed, so
            // the stored bearing is kept.
            if (Double.compare(l1 * l2, 0) == 0) {
                b = 999999;
            } else {
                b = Math.acos(dotProduct / (l1 * l2));
                // Radians become degrees. Movement with no westward part then becomes 360 minus
                // the angle, and the sign flips. Due east gives 90, then 270, then -270; due west
                // gives 90, then -90; due north gives 0, then -360.
                b = b * 180 / 3.14159;
                if (coordinate.getLongitude() >= lastCoordinate.getLongitude()) {
                    b = 180 - b;
                    b = b + 180;
                }
                b *= -1;
            }

            // Below 1 m/s the device bearing replaces the computed one, and it also overrides the
            // 999999 marker.
            if (location.getSpeed() < 1) b = location.getBearing();
            final double DELTA = 0.0000001;
            if (Math.abs(b - 999999) > DELTA)
                bearing = b;

            if (mode == MODE_NAVIGATION) {
                MFLocationCoordinate cameraCoordinate = lastCoordinate;
                double cameraBearing = bearing;
                if (routeAnimator.isRunning())
                    routeAnimator.cancel();

                // Turn the shortest way round
                // A computed bearing lies in -360..0 and a device bearing in 0..360, so the
                // difference is first taken modulo 360.
                double delta = (cameraBearing - previousBearing) % 360;
                double deltaAngle;
                // A difference beyond 180 degrees becomes the turn the other way: a delta of 300
                // gives -60 and a delta of -300 gives 60.
                if (Math.abs(delta) > 180) {
                    deltaAngle = -delta / Math.abs(delta);
                    deltaAngle = deltaAngle * (360 - Math.abs(delta));
                } else {
                    deltaAngle = delta;
                }
                // cameraBearing now ends a turn of at most 180 degrees from previousBearing,
                // though the value may fall outside 0..360.
                cameraBearing = previousBearing + deltaAngle;

                routeAnimator = new AnimatorSet();

                // Animate bearing
                ValueAnimator bearingAnimator = ValueAnimator.ofFloat((float) previousBearing, (float) cameraBearing);
                // This local array shadows the bearing field. BearingUpdateListener writes it and
                // CameraUpdateListener reads it, so frames before the first bearing update use the
                // start bearing.
                final double[] bearing = new double[1];
                bearing[0] = previousBearing;
                bearingAnimator.addUpdateListener(new BearingUpdateListener(NavigationMarkerController.this, bearing));

                // Animate latitude
                ValueAnimator latitudeAnimator = ValueAnimator.ofFloat((float) cameraCoordinate.getLatitude(), (float) coordinate.getLatitude());
                // Holds 0 until LatitudeUpdateListener writes the first animated latitude.
                final double[] latitude = new double[1];
                latitude[0] = 0;
                latitudeAnimator.addUpdateListener(new LatitudeUpdateListener(NavigationMarkerController.this, latitude));

                // Animate longitude
                ValueAnimator longitudeAnimator = ValueAnimator.ofFloat((float) cameraCoordinate.getLongitude(), (float) coordinate.getLongitude());
                // Only the longitude animator moves the camera, combining its value with the
                // latitude and bearing slots.
                longitudeAnimator.addUpdateListener(new CameraUpdateListener(NavigationMarkerController.this, latitude, bearing));

                routeAnimator.setInterpolator(new LinearInterpolator());
                routeAnimator.setDuration(1000);
                // All three animators share the set's 1000 ms linear timing, so position and
                // bearing reach their targets together.
                routeAnimator.playTogether(latitudeAnimator, longitudeAnimator, bearingAnimator);
                routeAnimator.start();
            }
        }
        // Recorded on every call in both modes, so the next heading is measured from this fix.
        lastCoordinate = coordinate;
    }

    /**
     * Removes each polyline from the map and then empties the list, so PolylineAlphaListener finds
     * nothing left to fade.
     */
    public final void clearPolylines() {
        for (MFPolyline polyLine : polylines) {
            polyLine.remove();
        }
        polylines.clear();
    }
}
