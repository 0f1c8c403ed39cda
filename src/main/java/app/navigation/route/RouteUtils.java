/*
 * Static helpers for route geometry and display. They extract a step's or the whole route's
 * coordinates, clamp a point onto a segment, format a distance with metric prefixes and map a
 * maneuver to its icon. Projection treats latitude and longitude as flat x and y values.
 */
package app.navigation.route;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.tormerel.navigation.R;
import vn.tormerel.services.direction.MFManeuver;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

public class RouteUtils {

    /**
     * Returns defaultCoordinates when the legs, the step list or the step's coordinates are empty,
     * when stepIndex is out of range or when the step is null. legIndex is not range-checked, so
     * it must be valid.
     */
    public static List<MFLocationCoordinate> getStepCoordinates(MFRoute route, List<MFLocationCoordinate> defaultCoordinates, int legIndex, int stepIndex) {

        List<MFRoute.Leg> legs = Arrays.asList(route.getLegs());
        if ((legs == null || legs.isEmpty())) {
            return defaultCoordinates;

        }

        List<MFRoute.Step> steps = Arrays.asList(legs.get(legIndex).getSteps());
        if (steps == null || steps.isEmpty()) {
            return defaultCoordinates;
        }
        if (!(stepIndex >= 0 && stepIndex <= steps.size() - 1)) {
            return defaultCoordinates;
        }
        MFRoute.Step step = steps.get(stepIndex);
        if (step == null) {
            return defaultCoordinates;
        }
        List<MFLocationCoordinate> coordinates = Arrays.asList(step.getCoordinates());
        if (coordinates.size() > 0) {
            return coordinates;
        }
        return defaultCoordinates;
    }

    /**
     * Values at or below 0 print as 0 m. digitGroups is the whole part of log base 1000 and picks
     * the unit: 1500 gives 1 and 1.5 km, 999 gives 0 and 999 m, and 2500000 gives 2 and 2.5 Mm.
     */
    public static String formatDistance(double distance) {
        if (distance <= 0) {
            return "0 m";
        }
        final String[] units = {"m", "km", "Mm", "Gm"};
        int digitGroups = (int) (Math.log10(distance) / Math.log10(1000));
        if (digitGroups > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
            return decimalFormat.format(distance / Math.pow(1000, digitGroups)) + " " + units[digitGroups];
        }
        // Below 1000 the value is rounded to a whole number with grouping; dividing by 1000 to the
        // power 0 leaves it unchanged.
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(distance / Math.pow(1000, digitGroups)) + " " + "m";
    }

    /**
     * Returns the closest point on the segment, with a null end or a zero-length segment giving
     * the start.
     */
    public static MFLocationCoordinate projectOntoSegment(MFLocationCoordinate point, MFLocationCoordinate segmentStart, MFLocationCoordinate segmentEnd) {
        if (segmentEnd == null || segmentStart.equals(segmentEnd)) return segmentStart;

        // Squared length of the segment
        double magnitude = (segmentEnd.getLatitude() - segmentStart.getLatitude())
                * (segmentEnd.getLatitude() - segmentStart.getLatitude())
                + (segmentEnd.getLongitude() - segmentStart.getLongitude())
                * (segmentEnd.getLongitude() - segmentStart.getLongitude());

        // Compute projection
        double u = ((point.getLatitude() - segmentStart.getLatitude())
                * (segmentEnd.getLatitude() - segmentStart.getLatitude())
                + (point.getLongitude() - segmentStart.getLongitude())
                * (segmentEnd.getLongitude() - segmentStart.getLongitude())) / magnitude;

        // u is the point's position along the segment as a fraction of its length, clamped to an
        // endpoint below 0 or above 1. For start (0,0), end (0,2) and point (1,1), u = 2/4 = 0.5
        // and the result is (0,1).
        if (u < 0) {
            return segmentStart;
        }

        if (u > 1) {
            return segmentEnd;
        }

        return new MFLocationCoordinate(segmentStart.getLatitude() + u
                * (segmentEnd.getLatitude() - segmentStart.getLatitude()),
                segmentStart.getLongitude() + u
                        * (segmentEnd.getLongitude() - segmentStart.getLongitude()));
    }

    /**
     * Concatenates every step's coordinates in leg and step order, then appends the last leg's end
     * coordinate; a null route gives an empty list.
     */
    public static List<MFLocationCoordinate> getRouteCoordinates(MFRoute route) {
        List<MFLocationCoordinate> coordinates = new ArrayList<>();
        if (route != null) {
            for (MFRoute.Leg leg : route.getLegs()) {
                for (MFRoute.Step step : leg.getSteps()) {
                    coordinates.addAll(Arrays.asList(step.getCoordinates()));
                }
            }
            if (route.getLegs().length > 0) {
                coordinates.add(route.getLegs()[route.getLegs().length - 1].getEndCoordinate());
            }
        }
        return coordinates;
    }

    /**
     * Maps each listed maneuver to its drawable, and any other maneuver falls back to the finish
     * icon.
     */
    public static int getManeuverIcon(MFManeuver maneuver) {
        switch (maneuver) {
            case STRAIGHT:
                return R.drawable.icon_navigation_straight;
            case TURN_LEFT:
                return R.drawable.icon_navigation_turn_left;
            case TURN_RIGHT:
                return R.drawable.icon_navigation_turn_right;
            case KEEP_LEFT:
                return R.drawable.icon_navigation_keep_left;
            case KEEP_RIGHT:
                return R.drawable.icon_navigation_keep_right;
            case TURN_SHARP_LEFT:
                return R.drawable.icon_navigation_turn_sharp_left;
            case TURN_SHARP_RIGHT:
                return R.drawable.icon_navigation_turn_sharp_right;
            case TURN_SLIGHT_LEFT:
                return R.drawable.icon_navigation_slight_left;
            case TURN_SLIGHT_RIGHT:
                return R.drawable.icon_navigation_slight_right;
            case ROUND_ABOUT_LEFT:
                return R.drawable.icon_navigation_round_about_left;
            case ROUND_ABOUT_RIGHT:
                return R.drawable.icon_navigation_round_about_right;
            case FINISH:
                return R.drawable.ic_navigation_finish;
            default:
                return R.drawable.ic_navigation_finish;
        }
    }
}
