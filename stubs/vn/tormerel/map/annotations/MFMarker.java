// Stand-in for the map SDK, which can't be had: keeps a marker's state, draws nothing.
package vn.tormerel.map.annotations;

import android.view.View;

import vn.tormerel.map.core.Map4D;
import vn.tormerel.types.MFLocationCoordinate;

public class MFMarker {

    private final Map4D map;
    private final MFBitmapDescriptor icon;
    private final View iconView;
    private MFLocationCoordinate position;
    private double rotation;

    /**
     * Made by Map4D.addMarker.
     */
    public MFMarker(Map4D map, MFMarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.iconView = options.getIconView();
    }

    public void setPosition(MFLocationCoordinate position) {
        this.position = position;
    }

    public MFLocationCoordinate getPosition() {
        return position;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getRotation() {
        return rotation;
    }

    public MFBitmapDescriptor getIcon() {
        return icon;
    }

    public View getIconView() {
        return iconView;
    }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
