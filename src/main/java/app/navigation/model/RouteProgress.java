package app.navigation.model;

import vn.tormerel.services.direction.MFRoute;

/**
 * Progress along one step: metres left and travelled, the fraction travelled and the seconds left.
 */
public class RouteProgress {

    public final MFRoute.Step step;
    public final double distanceRemaining;
    public final double distanceTraveled;
    public final float fractionTraveled;
    public final double durationRemaining;

    public RouteProgress(MFRoute.Step step, double distanceRemaining, double distanceTraveled,
                         float fractionTraveled, double durationRemaining) {
        this.step = step;
        this.distanceRemaining = distanceRemaining;
        this.distanceTraveled = distanceTraveled;
        this.fractionTraveled = fractionTraveled;
        this.durationRemaining = durationRemaining;
    }
}
