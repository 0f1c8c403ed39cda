// Stand-in for the map SDK, which can't be had: a camera target, zoom, tilt and bearing.
package vn.tormerel.map.camera;

import vn.tormerel.types.MFLocationCoordinate;

public class MFCameraPosition {

    public final MFLocationCoordinate target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    public MFCameraPosition(MFLocationCoordinate target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public MFLocationCoordinate getTarget() {
        return target;
    }

    public double getZoom() {
        return zoom;
    }

    public double getTilt() {
        return tilt;
    }

    public double getBearing() {
        return bearing;
    }

    public static class Builder {

        private MFLocationCoordinate target;
        private double zoom;
        private double tilt;
        private double bearing;

        public Builder target(MFLocationCoordinate target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        public MFCameraPosition build() {
            return new MFCameraPosition(target, zoom, tilt, bearing);
        }
    }
}
