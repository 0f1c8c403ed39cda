// Stand-in for the map SDK, which can't be had: south-west and north-east corners.
package vn.tormerel.map.core;

import vn.tormerel.types.MFLocationCoordinate;

public class MFCoordinateBounds {

    private final MFLocationCoordinate southWest;
    private final MFLocationCoordinate northEast;

    public MFCoordinateBounds(MFLocationCoordinate southWest, MFLocationCoordinate northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public MFLocationCoordinate getSouthWest() {
        return southWest;
    }

    public MFLocationCoordinate getNorthEast() {
        return northEast;
    }

    public static class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(MFLocationCoordinate coordinate) {
            south = Math.min(south, coordinate.getLatitude());
            north = Math.max(north, coordinate.getLatitude());
            west = Math.min(west, coordinate.getLongitude());
            east = Math.max(east, coordinate.getLongitude());
            return this;
        }

        public MFCoordinateBounds build() {
            return new MFCoordinateBounds(new MFLocationCoordinate(south, west), new MFLocationCoordinate(north, east));
        }
    }
}
