// Stand-in for the map SDK's coordinate type, which can't be had: a plain latitude/longitude pair.
package vn.tormerel.types;

public class MFLocationCoordinate {

    private final double latitude;
    private final double longitude;

    public MFLocationCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Great-circle distance in metres (haversine, earth radius 6371000).
     */
    public double distance(MFLocationCoordinate other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MFLocationCoordinate)) {
            return false;
        }
        MFLocationCoordinate other = (MFLocationCoordinate) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
