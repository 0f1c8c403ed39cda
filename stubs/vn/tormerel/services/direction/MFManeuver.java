// Stand-in for the direction service's types, which can't be had: the maneuver kinds.
package vn.tormerel.services.direction;

public enum MFManeuver {
    STRAIGHT,
    TURN_LEFT,
    TURN_RIGHT,
    KEEP_LEFT,
    KEEP_RIGHT,
    TURN_SHARP_LEFT,
    TURN_SHARP_RIGHT,
    TURN_SLIGHT_LEFT,
    TURN_SLIGHT_RIGHT,
    ROUND_ABOUT_LEFT,
    ROUND_ABOUT_RIGHT,
    FINISH
}
