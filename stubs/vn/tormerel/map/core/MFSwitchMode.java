// Stand-in for the map SDK, which can't be had: the map's 2D/3D switch modes.
package vn.tormerel.map.core;

public enum MFSwitchMode {
    Auto,
    Manual
}
