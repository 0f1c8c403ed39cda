// Stand-in for the map SDK, which can't be had: plain Web-Mercator arithmetic.
package vn.tormerel.map.core;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * Points are in dp-like units (pixels divided by density) on a viewport the size of the display.
 * World coordinates are at zoom 0, where the world is 256 units wide.
 */
public class MFProjection {

    private final Context context;

    public MFProjection(Context context) {
        this.context = context;
    }

    /**
     * The camera target is at the viewport centre and the screen is turned by the camera bearing;
     * tilt is ignored.
     */
    public MFLocationCoordinate coordinateForPoint(Point point, MFCameraPosition camera) {
        double scale = Math.pow(2, camera.getZoom());
        double dx = point.x - viewWidth() / 2;
        double dy = point.y - viewHeight() / 2;
        double angle = Math.toRadians(camera.getBearing());
        double wx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double wy = dx * Math.sin(angle) + dy * Math.cos(angle);
        MFLocationCoordinate target = camera.getTarget();
        return fromWorld(worldX(target.getLongitude()) + wx / scale, worldY(target.getLatitude()) + wy / scale);
    }

    double viewWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    double viewHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    static MFLocationCoordinate fromWorld(double x, double y) {
        double longitude = x / 256 * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
        return new MFLocationCoordinate(latitude, longitude);
    }
}
