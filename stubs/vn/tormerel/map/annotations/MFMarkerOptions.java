// Stand-in for the map SDK, which can't be had: keeps the marker settings.
package vn.tormerel.map.annotations;

import android.view.View;

import vn.tormerel.types.MFLocationCoordinate;

public class MFMarkerOptions {

    private MFLocationCoordinate position;
    private MFBitmapDescriptor icon;
    private View iconView;
    private float anchorU;
    private float anchorV;
    private float zIndex;

    public MFMarkerOptions position(MFLocationCoordinate position) {
        this.position = position;
        return this;
    }

    public MFMarkerOptions icon(MFBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MFMarkerOptions iconView(View iconView) {
        this.iconView = iconView;
        return this;
    }

    public MFMarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MFMarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MFLocationCoordinate getPosition() {
        return position;
    }

    public MFBitmapDescriptor getIcon() {
        return icon;
    }

    public View getIconView() {
        return iconView;
    }
}
