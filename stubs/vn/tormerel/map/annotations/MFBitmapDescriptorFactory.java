// Stand-in for the map SDK, which can't be had: makes bitmap descriptors from resource ids.
package vn.tormerel.map.annotations;

public class MFBitmapDescriptorFactory {

    public static MFBitmapDescriptor fromResource(int resId) {
        return new MFBitmapDescriptor(resId);
    }
}
