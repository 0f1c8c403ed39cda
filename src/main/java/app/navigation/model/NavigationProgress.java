/*
 * Snapshot of progress over the whole route, holding route-wide and leg-wide remaining distance,
 * the current leg, step and point indexes, the leg progress, coordinate lists, and an optional
 * event. The Builder gathers values in public fields with one chained setter and has no build
 * method. The constructor takes its thirteen values in a fixed order, and each field is final once
 * set.
 */
package app.navigation.model;

import java.util.List;

import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * One progress snapshot of the whole route, built once a second by NavigationWorker.
 */
public class NavigationProgress {

    public final MFRoute route;
    public final int legIndex;
    /**
     * Remaining distance of the whole route, unlike legDistanceRemaining, which covers only the
     * current leg.
     */
    public final double distanceRemaining;
    public final IntermediateRouteProgress legProgress;
    public final List<MFLocationCoordinate> coordinates;
    public final List<MFLocationCoordinate> bannerInstructions;
    public final MFRoute.Step currentStep;
    public final int stepIndex;
    public final int pointIndex;
    public final double legDistanceRemaining;
    public final double stepDistanceRemaining;
    public final double legDurationRemaining;
    /**
     * May be null; ROUTE_ARRIVED is the only value NavigationEvent defines.
     */
    public final NavigationEvent event;

    public static class Builder {
        public MFRoute route;
        public int legIndex;
        public double distanceRemaining;
        public IntermediateRouteProgress legProgress;
        public List<MFLocationCoordinate> coordinates;
        public List<MFLocationCoordinate> bannerInstructions;
        public MFRoute.Step currentStep;
        public int stepIndex;
        public int pointIndex;
        public double legDistanceRemaining;
        public double stepDistanceRemaining;
        public double legDurationRemaining;
        public NavigationEvent event;

        public Builder bannerInstructions(List<MFLocationCoordinate> bannerInstructions) {
            this.bannerInstructions = bannerInstructions;
            return this;
        }
    }

    /**
     * legDistanceRemaining, stepDistanceRemaining and legDurationRemaining are adjacent doubles,
     * so swapping them still compiles without complaint.
     */
    public NavigationProgress(MFRoute route, int legIndex, double distanceRemaining,
                              IntermediateRouteProgress legProgress, List<MFLocationCoordinate> coordinates,
                              List<MFLocationCoordinate> bannerInstructions, MFRoute.Step currentStep,
                              int stepIndex, int pointIndex, double legDistanceRemaining,
                              double stepDistanceRemaining, double legDurationRemaining, NavigationEvent event) {
        this.route = route;
        this.legIndex = legIndex;
        this.distanceRemaining = distanceRemaining;
        this.legProgress = legProgress;
        this.coordinates = coordinates;
        this.bannerInstructions = bannerInstructions;
        this.currentStep = currentStep;
        this.stepIndex = stepIndex;
        this.pointIndex = pointIndex;
        this.legDistanceRemaining = legDistanceRemaining;
        this.stepDistanceRemaining = stepDistanceRemaining;
        this.legDurationRemaining = legDurationRemaining;
        this.event = event;
    }

    public int getLegIndex() {
        return legIndex;
    }
}
