package app.navigation.route;

import android.location.Location;

import app.navigation.model.NavigationEvent;

/**
 * Immutable snapshot of navigation progress. All fields are final and set once in the constructor.
 */
public final class NavigationState {

    public final NavigationEvent routeStep;
    public final int nextManeuver;
    public final double speed;
    public final double heading;
    public final int routeIndex;
    public final double remainingTime;
    public final double remainingDistance;
    public final int stepIndex;
    public final int legIndex;
    public final Location location;

    public static class Builder {
        public Location location = null;
        public int legIndex = 0;
        public int stepIndex = 0;
        /**
         * The -2 defaults for distance and speed are negative, so they cannot be mistaken for a
         * measured value.
         */
        public double remainingDistance = -2;
        public double remainingTime = 0;
        public int routeIndex = 0;
        public double speed = -2;
        public double heading = 0;
        public int nextManeuver = 0;

        public NavigationEvent routeStep = null;

        public Builder() {

        }

        /**
         * Only remainingTime and heading have setters. Other fields are assigned directly on the
         * public builder fields.
         */
        public Builder setRemainingTime(double remainingTime) {
            this.remainingTime = remainingTime;
            return this;
        }

        public Builder setHeading(double heading) {
            this.heading = heading;
            return this;
        }

        public NavigationState build() {
            return new NavigationState(location, legIndex, stepIndex, remainingDistance, remainingTime, routeIndex, speed, heading, nextManeuver, routeStep);
        }
    }

    /**
     * Every argument is positional and several share a type. Swapping two doubles or two ints here
     * or in build() still compiles.
     */
    public NavigationState(Location location, int legIndex, int stepIndex, double remainingDistance, double remainingTime, int routeIndex, double speed, double heading, int nextManeuver,
                           NavigationEvent routeStep) {
        this.location = location;
        this.legIndex = legIndex;
        this.stepIndex = stepIndex;
        this.remainingDistance = remainingDistance;
        this.remainingTime = remainingTime;
        this.routeIndex = routeIndex;
        this.speed = speed;
        this.heading = heading;
        this.nextManeuver = nextManeuver;
        this.routeStep = routeStep;
    }

    public int getLegIndex() {
        return legIndex;
    }

    public double getDistanceRemaining() {
        return remainingDistance;
    }

    public double getDurationRemaining() {
        return remainingTime;
    }

    public int getNextManeuver() {
        return nextManeuver;
    }

}
