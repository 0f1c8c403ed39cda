// Stand-in for the map SDK, which can't be had: told when the map is ready.
package vn.tormerel.map.core;

public interface OnMapReadyCallback {
    void onMapReady(Map4D map);
}
