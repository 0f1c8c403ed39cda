/*
 * Immutable snapshot of navigation progress: the location, indices into route, leg, step and
 * point, remaining distance and time, heading and the triggering event. Builder keeps mutable
 * public fields with defaults and two chained setters, and build passes all of them to the
 * constructor in a fixed order.
 */
package app.navigation.route;

import android.location.Location;

import app.navigation.model.NavigationEvent;

public final class NavigationState {

    public final NavigationEvent event;
    public final int pointIndex;
    public final double stepDistanceRemaining;
    public final double heading;
    public final int stepIndex;
    public final double remainingTime;
    public final double remainingDistance;
    public final int legIndex;
    public final int routeIndex;
    public final Location location;

    /**
     * Fields other than remaining time and heading are assigned directly, because only those two
     * have setters.
     */
    public static class Builder {
        public Location location = null;
        public int routeIndex = 0;
        public int legIndex = 0;
        /**
         * The -2 defaults for leg and step distance are negative, so they cannot be mistaken for a
         * measured value.
         */
        public double remainingDistance = -2;
        public double remainingTime = 0;
        public int stepIndex = 0;
        public double stepDistanceRemaining = -2;
        public double heading = 0;
        public int pointIndex = 0;

        public NavigationEvent event = null;

        public Builder() {

        }

        public Builder setRemainingTime(double remainingTime) {
            this.remainingTime = remainingTime;
            return this;
        }

        public Builder setHeading(double heading) {
            this.heading = heading;
            return this;
        }

        public NavigationState build() {
            // The argument order must match the constructor's, with remaining distance before
            // remaining time and step index before step distance; swapping same-typed values would
            // still compile.
            return new NavigationState(location, routeIndex, legIndex, remainingDistance, remainingTime, stepIndex, stepDistanceRemaining, heading, pointIndex, event);
        }
    }

    /**
     * Values are stored as given, without range checks; NavigationTracker.resetState passes the
     * same -2 and 0 defaults as the builder.
     */
    public NavigationState(Location location, int routeIndex, int legIndex, double remainingDistance, double remainingTime, int stepIndex, double stepDistanceRemaining, double heading, int pointIndex,
                           NavigationEvent event) {
        this.location = location;
        this.routeIndex = routeIndex;
        this.legIndex = legIndex;
        this.remainingDistance = remainingDistance;
        this.remainingTime = remainingTime;
        this.stepIndex = stepIndex;
        this.stepDistanceRemaining = stepDistanceRemaining;
        this.heading = heading;
        this.pointIndex = pointIndex;
        this.event = event;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public double getDistanceRemaining() {
        return remainingDistance;
    }

    public double getDurationRemaining() {
        return remainingTime;
    }

    public int getPointIndex() {
        return pointIndex;
    }

}
