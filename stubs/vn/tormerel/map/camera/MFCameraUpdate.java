// Stand-in for the map SDK, which can't be had: a camera change the map applies.
package vn.tormerel.map.camera;

import vn.tormerel.types.MFLocationCoordinate;

/**
 * Either a full position, or a coordinate and zoom that keep the current bearing and tilt.
 */
public class MFCameraUpdate {

    private final MFCameraPosition position;
    private final MFLocationCoordinate target;
    private final double zoom;

    MFCameraUpdate(MFCameraPosition position, MFLocationCoordinate target, double zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    public MFCameraPosition apply(MFCameraPosition current) {
        if (position != null) {
            return position;
        }
        return new MFCameraPosition(target, zoom, current.getTilt(), current.getBearing());
    }
}
