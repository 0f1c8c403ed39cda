// Stand-in for the map SDK, which can't be had: makes camera updates.
package vn.tormerel.map.camera;

import vn.tormerel.types.MFLocationCoordinate;

public class MFCameraUpdateFactory {

    public static MFCameraUpdate newCameraPosition(MFCameraPosition position) {
        return new MFCameraUpdate(position, null, 0);
    }

    public static MFCameraUpdate newCoordinateZoom(MFLocationCoordinate target, double zoom) {
        return new MFCameraUpdate(null, target, zoom);
    }
}
