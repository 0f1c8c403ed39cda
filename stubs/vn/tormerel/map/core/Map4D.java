// Stand-in for the map SDK, which can't be had: keeps camera, markers and polylines, draws nothing.
package vn.tormerel.map.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vn.tormerel.map.annotations.MFMarker;
import vn.tormerel.map.annotations.MFMarkerOptions;
import vn.tormerel.map.annotations.MFPolyline;
import vn.tormerel.map.annotations.MFPolylineOptions;
import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.map.camera.MFCameraUpdate;
import vn.tormerel.types.MFLocationCoordinate;

public class Map4D {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapModeChangeListener {
        void onMapModeChange(boolean is2D);
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    private final MFProjection projection;
    private final List<MFMarker> markers = new ArrayList<>();
    private final List<MFPolyline> polylines = new ArrayList<>();
    private MFCameraPosition cameraPosition = new MFCameraPosition(new MFLocationCoordinate(0, 0), 0, 0, 0);
    private boolean mode3D;
    private MFSwitchMode switchMode;
    private OnCameraMoveListener cameraMoveListener;
    private OnMapModeChangeListener mapModeChangeListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    public Map4D(Context context) {
        this.projection = new MFProjection(context);
    }

    public MFCameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(MFCameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    /**
     * The stand-in does not animate: it moves the camera at once.
     */
    public void animateCamera(MFCameraUpdate update) {
        moveCamera(update);
    }

    public MFMarker addMarker(MFMarkerOptions options) {
        MFMarker marker = new MFMarker(this, options);
        markers.add(marker);
        return marker;
    }

    public MFPolyline addPolyline(MFPolylineOptions options) {
        MFPolyline polyline = new MFPolyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public List<MFMarker> getMarkers() {
        return markers;
    }

    public List<MFPolyline> getPolylines() {
        return polylines;
    }

    public MFProjection getProjection() {
        return projection;
    }

    /**
     * Fits the bounds into the viewport less the paddings (dp-like units), with bearing and tilt
     * 0. The zoom is capped at 21.
     */
    public MFCameraPosition getCameraPositionForBounds(MFCoordinateBounds bounds, int left, int top, int right, int bottom) {
        double westX = MFProjection.worldX(bounds.getSouthWest().getLongitude());
        double eastX = MFProjection.worldX(bounds.getNorthEast().getLongitude());
        double southY = MFProjection.worldY(bounds.getSouthWest().getLatitude());
        double northY = MFProjection.worldY(bounds.getNorthEast().getLatitude());
        double freeWidth = projection.viewWidth() - left - right;
        double freeHeight = projection.viewHeight() - top - bottom;
        double ratio = Math.min(freeWidth / (eastX - westX), freeHeight / (southY - northY));
        double zoom = Math.min(21, Math.log(ratio) / Math.log(2));
        double scale = Math.pow(2, zoom);
        // Moving the target against the padding offset puts the bounds' centre in the middle of
        // the padded area.
        double x = (westX + eastX) / 2 - (left - right) / 2.0 / scale;
        double y = (northY + southY) / 2 - (top - bottom) / 2.0 / scale;
        return new MFCameraPosition(MFProjection.fromWorld(x, y), zoom, 0, 0);
    }

    public boolean is3DMode() {
        return mode3D;
    }

    public void enable3DMode(boolean enabled) {
        if (enabled != mode3D) {
            mode3D = enabled;
            if (mapModeChangeListener != null) {
                mapModeChangeListener.onMapModeChange(!enabled);
            }
        }
    }

    public void setSwitchMode(MFSwitchMode switchMode) {
        this.switchMode = switchMode;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.cameraMoveListener = listener;
    }

    public void setOnMapModeChange(OnMapModeChangeListener listener) {
        this.mapModeChangeListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.cameraMoveStartedListener = listener;
    }

    /**
     * Called by MFMapView when the user touches the map: reports a camera move started with
     * reason 1.
     */
    public void onUserGesture() {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(1);
        }
    }
}
