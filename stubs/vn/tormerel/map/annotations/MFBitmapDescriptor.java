// Stand-in for the map SDK, which can't be had: holds a drawable resource id.
package vn.tormerel.map.annotations;

public class MFBitmapDescriptor {

    private final int resourceId;

    public MFBitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
