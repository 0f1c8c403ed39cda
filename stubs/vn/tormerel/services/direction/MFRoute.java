// Stand-in for the direction service's types, which can't be had: plain immutable holders.
package vn.tormerel.services.direction;

import vn.tormerel.types.MFLocationCoordinate;

public class MFRoute {

    private final Leg[] legs;
    private final Options options;
    private final MFLocationCoordinate[] snappedCoordinates;

    public MFRoute(Leg[] legs, Options options, MFLocationCoordinate[] snappedCoordinates) {
        this.legs = legs;
        this.options = options;
        this.snappedCoordinates = snappedCoordinates;
    }

    public Leg[] getLegs() {
        return legs;
    }

    public Options getOptions() {
        return options;
    }

    public MFLocationCoordinate[] getSnappedCoordinates() {
        return snappedCoordinates;
    }

    public static class Options {

        private final String language;
        private final MFWaypoint[] waypoints;

        public Options(String language, MFWaypoint[] waypoints) {
            this.language = language;
            this.waypoints = waypoints;
        }

        public String getLanguage() {
            return language;
        }

        public MFWaypoint[] getWaypoints() {
            return waypoints;
        }
    }

    /**
     * A distance in metres or a duration in seconds.
     */
    public static class Value {

        private final double value;

        public Value(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    public static class Leg {

        private final Step[] steps;
        private final MFLocationCoordinate endCoordinate;
        private final Value distance;
        private final Value duration;

        public Leg(Step[] steps, MFLocationCoordinate endCoordinate, double distance, double duration) {
            this.steps = steps;
            this.endCoordinate = endCoordinate;
            this.distance = new Value(distance);
            this.duration = new Value(duration);
        }

        public Step[] getSteps() {
            return steps;
        }

        public MFLocationCoordinate getEndCoordinate() {
            return endCoordinate;
        }

        public Value getDistance() {
            return distance;
        }

        public Value getDuration() {
            return duration;
        }
    }

    public static class Step {

        private final MFLocationCoordinate[] coordinates;
        private final MFLocationCoordinate startCoordinate;
        private final MFLocationCoordinate endCoordinate;
        private final Value distance;
        private final Value duration;
        private final String instruction;
        private final String streetName;
        private final MFManeuver maneuver;

        /**
         * coordinates are the step's polyline points, with or without its end coordinate as the
         * last one; an arrival step may have none.
         */
        public Step(MFLocationCoordinate[] coordinates, MFLocationCoordinate startCoordinate,
                    MFLocationCoordinate endCoordinate, double distance, double duration,
                    String instruction, String streetName, MFManeuver maneuver) {
            this.coordinates = coordinates;
            this.startCoordinate = startCoordinate;
            this.endCoordinate = endCoordinate;
            this.distance = new Value(distance);
            this.duration = new Value(duration);
            this.instruction = instruction;
            this.streetName = streetName;
            this.maneuver = maneuver;
        }

        public MFLocationCoordinate[] getCoordinates() {
            return coordinates;
        }

        public MFLocationCoordinate getStartCoordinate() {
            return startCoordinate;
        }

        public MFLocationCoordinate getEndCoordinate() {
            return endCoordinate;
        }

        public Value getDistance() {
            return distance;
        }

        public Value getDuration() {
            return duration;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getStreetName() {
            return streetName;
        }

        public MFManeuver getManeuver() {
            return maneuver;
        }
    }
}
