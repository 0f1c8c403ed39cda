// Stand-in for the direction service's types, which can't be had: holds a coordinate.
package vn.tormerel.services.direction;

import vn.tormerel.types.MFLocationCoordinate;

public class MFWaypoint {

    private final MFLocationCoordinate coordinate;

    public MFWaypoint(MFLocationCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public MFLocationCoordinate getCoordinate() {
        return coordinate;
    }
}
