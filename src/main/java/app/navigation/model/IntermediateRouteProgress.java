/*
 * Snapshot of progress along one leg, holding the current step, its index, the leg's and step's
 * remaining distance and time, coordinate lists, and the step progress. The Builder only gathers
 * values in public fields; it has no build method, so the constructor is called with the Builder's
 * fields. getNextStep looks ahead in the leg's step array from stepIndex.
 */
package app.navigation.model;

import java.util.List;

import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * Progress along the current leg, with the current step's progress in stepProgress.
 */
public class IntermediateRouteProgress {

    public final int stepIndex;
    public final double legDistanceRemaining;
    public final double legDurationRemaining;
    public final MFRoute.Step currentStep;
    public final RouteProgress stepProgress;
    /**
     * Both lists are stored as passed, not copied, so later changes to them show through this
     * object.
     */
    public final List<MFLocationCoordinate> coordinates;
    public final List<MFLocationCoordinate> bannerInstructions;
    public final MFRoute.Leg leg;
    public final double stepDistanceRemaining;

    /**
     * Mutable holder; only legDurationRemaining has a chained setter, the other fields are
     * assigned directly.
     */
    public static class Builder {
        public MFRoute.Leg leg;
        public MFRoute.Step currentStep;
        public int stepIndex;
        public double legDistanceRemaining;
        public double legDurationRemaining;
        public double stepDistanceRemaining;
        public List<MFLocationCoordinate> coordinates;
        public List<MFLocationCoordinate> bannerInstructions;
        public RouteProgress stepProgress;

        public Builder legDurationRemaining(double legDurationRemaining) {
            this.legDurationRemaining = legDurationRemaining;
            return this;
        }
    }

    public IntermediateRouteProgress(int stepIndex, double legDistanceRemaining, double legDurationRemaining,
                                     MFRoute.Step currentStep, RouteProgress stepProgress,
                                     List<MFLocationCoordinate> coordinates,
                                     List<MFLocationCoordinate> bannerInstructions, MFRoute.Leg leg,
                                     double stepDistanceRemaining) {
        this.stepIndex = stepIndex;
        this.legDistanceRemaining = legDistanceRemaining;
        this.legDurationRemaining = legDurationRemaining;
        this.currentStep = currentStep;
        this.stepProgress = stepProgress;
        this.coordinates = coordinates;
        this.bannerInstructions = bannerInstructions;
        this.leg = leg;
        this.stepDistanceRemaining = stepDistanceRemaining;
    }

    /**
     * The step after the current one in this leg, or null on the leg's last step.
     */
    public MFRoute.Step getNextStep() {
        MFRoute.Step[] steps = leg.getSteps();
        // With three steps, stepIndex 1 gives steps[2] and stepIndex 2 gives null.
        return stepIndex < steps.length - 1 ? steps[stepIndex + 1] : null;
    }
}
