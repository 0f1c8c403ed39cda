/*
 * Advances a navigation session by one tick each time it runs, rescheduling itself on the poll
 * handler every second. It first moves the tracker's state to the next leg or step when the last
 * tick left it at an end. Then it snaps the latest fix onto the nearest segment of the current
 * step, recomputes step, leg and route distances, and stores a new NavigationState with any
 * arrival event. From that state it builds nested step, leg and route progress, posts a
 * NavigationUpdateTask to the UI handler, reports the progress to the shared RouteState and queues
 * the next run. The tracker's state is read and replaced several times in one run, so each stage
 * sees the replacements made before it.
 */
package app.navigation.route;

import android.location.Location;
import android.os.Handler;

import java.util.Arrays;

import app.navigation.model.IntermediateRouteProgress;
import app.navigation.model.NavigationEvent;
import app.navigation.model.NavigationProgress;
import app.navigation.model.RouteProgress;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

public class NavigationWorker implements Runnable {
    /**
     * Shared route cache (route, leg, step and coordinate lists) that is updated here on every
     * tick and receives each new progress.
     */
    public final RouteState state;
    public final RouteRequest routeRequest;
    public final Handler pollHandler;
    public final Handler uiHandler;
    public final NavigationThread.Callback listener;
    /**
     * Reference point for the 30 m notification check and the 15 m smoothing check.
     */
    public Location currentLocation;
    /**
     * Copy of the location at the last flagged notification; it stays null until the first one.
     */
    public Location lastNotifiedLocation = null;

    public NavigationWorker(RouteState state, RouteRequest routeRequest, Handler pollHandler, Handler uiHandler, NavigationThread.Callback listener) {
        this.state = state;
        this.routeRequest = routeRequest;
        this.pollHandler = pollHandler;
        this.uiHandler = uiHandler;
        this.listener = listener;
    }

    /**
     * Static accessor that NavigationUpdateTask uses to reach the callback from the UI thread.
     */
    static public NavigationThread.Callback getListener(NavigationWorker obj) {
        return obj.listener;
    }

    @Override
    public void run() {
        MFRoute route = routeRequest.route;
        LocationSource locationSource = routeRequest.locationSource;
        NavigationTracker tracker = locationSource.tracker;
        NavigationState state = tracker.state;
        int currentLeg = state.legIndex;
        boolean isNotLastLeg = currentLeg < tracker.route.getLegs().length - 1;
        double distance = state.getDistanceRemaining();
        // Distances are rounded down to tens of meters further down, so the only non-negative
        // value inside (-2, 10) is 0, which means less than 10 m is left on the leg.
        boolean isNearLegEnd = (distance < 10) && (distance > -2);
        // Close to the end of the current leg: continue with the next leg
        if (tracker.location != null &&
                isNotLastLeg &&
                isNearLegEnd) {
            int nextLeg = currentLeg + 1;
            int routeIndex = state.getRouteIndex();
            NavigationState.Builder builder = new NavigationState.Builder();
            builder.location = tracker.getLocation();
            builder.routeIndex = routeIndex;
            builder.legIndex = nextLeg;
            // Like the step distance below, -2 lies outside the (-2, 10) window. Both sentinel
            // values are replaced later in the same run by the freshly computed distances.
            builder.remainingDistance = -2.0;
            // A leg change sets the remaining time to 0, while a step change keeps the current
            // duration.
            NavigationState.Builder timedBuilder = builder.setRemainingTime(0.0);
            timedBuilder.stepIndex = 0;
            // Step distance -2.0 falls outside (-2, 10), which keeps the step advance below from
            // firing in the same tick as a leg change.
            timedBuilder.stepDistanceRemaining = -2.0;
            NavigationState.Builder headingBuilder = timedBuilder.setHeading(0.0);
            headingBuilder.pointIndex = 0;
            tracker.state = headingBuilder.build();
            state = tracker.state;
        }
        double stepDistance = state.stepDistanceRemaining;
        int legIndex = state.legIndex;
        int stepIndex = state.stepIndex;
        // True when pointIndex points at the last coordinate index of the current step.
        boolean isLastPoint = state.getPointIndex() == (tracker.getLeg(legIndex).getSteps()[stepIndex]).getCoordinates().length - 1;
        boolean isNearStepEnd = (stepDistance < 10) && (stepDistance > -2);
        // At the last point of the current step: continue with the next step
        // The last step of a leg has no next step; the leg change above or arrival follows it.
        if (tracker.location != null &&
                isNearStepEnd &&
                isLastPoint &&
                stepIndex < tracker.getLeg(legIndex).getSteps().length - 1) {
            int nextStep = stepIndex + 1;
            NavigationState.Builder builder = new NavigationState.Builder();
            builder.location = tracker.getLocation();
            builder.routeIndex = tracker.state.getRouteIndex();
            NavigationState trackerState = tracker.state;
            builder.legIndex = trackerState.legIndex;
            builder.remainingDistance = -2.0;
            // Leg and duration carry over; only the step index moves forward, and the point index
            // restarts at 0.
            NavigationState.Builder timedBuilder = builder.setRemainingTime(trackerState.getDurationRemaining());
            timedBuilder.stepIndex = nextStep;
            timedBuilder.stepDistanceRemaining = -2.0;
            NavigationState.Builder headingBuilder = timedBuilder.setHeading(0.0);
            headingBuilder.pointIndex = 0;
            tracker.state = headingBuilder.build();
            state = tracker.state;
        }
        stepIndex = state.stepIndex;
        legIndex = state.legIndex;
        // Without a fix there is nothing to snap yet: poll again in a second.
        if (tracker.location == null) {
            pollHandler.postDelayed(this, 1000L);
            return;
        }

        //Getting coordinates of these points
        MFLocationCoordinate[] coordinates = tracker.getLeg(legIndex).getSteps()[stepIndex].getCoordinates();
        MFLocationCoordinate latlng = new MFLocationCoordinate(tracker.location.getLatitude(),
                tracker.location.getLongitude());
        // Finds the polyline point that starts the closest segment. The last point is paired with
        // a null next point.
        double minDistance = Double.POSITIVE_INFINITY;
        int minPoint = 0;
        int i = 0;
        //Going through all points
        for (MFLocationCoordinate point : coordinates) {
            MFLocationCoordinate nextPoint = null;
            if (i < coordinates.length - 1) {
                //We want the next point so we can be looping through all line segments
                nextPoint = coordinates[i + 1];
            }
            double distance2 = RouteUtils.projectOntoSegment(latlng, point, nextPoint).distance(latlng);
            // Because of <=, a tie moves minPoint to the later point, so a fix equally close to
            // two segments is placed further along the step.
            if (distance2 <= minDistance) {
                minPoint = i;
            }
            minDistance = Math.min(distance2, minDistance);
            i++;
        }
        Location currentLocation = tracker.location;
        MFRoute.Leg leg = tracker.route.getLegs()[legIndex];
        MFRoute.Step localStep = leg.getSteps()[stepIndex];
        //Getting coordinates of these points
        MFLocationCoordinate[] coordinatesCurrent = localStep.getCoordinates();
        MFLocationCoordinate latlngCurrent = new MFLocationCoordinate(currentLocation.getLatitude(), currentLocation.getLongitude());
        MFLocationCoordinate startSegment;
        MFLocationCoordinate endSegment;

        //We need to figure out where to break into line segments
        if (coordinatesCurrent.length == 0) {
            MFRoute.Step[] legSteps = leg.getSteps();
            if (stepIndex > 0) {
                MFRoute.Step previousStep = legSteps[stepIndex - 1];
                MFLocationCoordinate[] coordPrevStep = previousStep.getCoordinates();
                startSegment = coordPrevStep[coordPrevStep.length - 1];
                endSegment = localStep.getEndCoordinate();
            } else {
                startSegment = localStep.getStartCoordinate();
                endSegment = localStep.getEndCoordinate();
            }
        } else if (minPoint == coordinatesCurrent.length - 1) {
            startSegment = coordinatesCurrent[minPoint];
            endSegment = localStep.getEndCoordinate();
        } else {
            startSegment = coordinatesCurrent[minPoint];
            endSegment = coordinatesCurrent[minPoint + 1];
        }

        // Snap a copy of the location onto the closest segment of the step
        MFLocationCoordinate snappedPosition = RouteUtils.projectOntoSegment(latlngCurrent, startSegment, endSegment);
        // The location is copied so the tracker's fix is not moved. When the projection returns
        // null, the copy keeps the raw coordinates.
        Location instrumentedLocation = new Location(currentLocation);
        if (snappedPosition != null) {
            instrumentedLocation.setLatitude(snappedPosition.getLatitude());
            instrumentedLocation.setLongitude(snappedPosition.getLongitude());
        }

        // Remaining distance of the step, rounded down to tens of meters
        MFRoute.Leg leg1 = tracker.route.getLegs()[legIndex];
        MFRoute.Step currentStep = leg1.getSteps()[stepIndex];
        MFLocationCoordinate[] stepCoordinates = currentStep.getCoordinates();
        MFLocationCoordinate coordinateLatlng = new MFLocationCoordinate(
                instrumentedLocation.getLatitude(),
                instrumentedLocation.getLongitude());
        // Step distance is the snapped position to the next point, plus the rest of the polyline,
        // plus the last point to the step's end. Example: with points A, B, C, D and minPoint 1,
        // 45 m to C, 120 m from C to D and 0 m from D to the end sum to 165, which is stored as
        // 160.
        double currentDistanceSubStep = 0;
        if (stepCoordinates.length >= 1) {
            MFLocationCoordinate stepEndPoint = currentStep.getEndCoordinate();
            int currentDistanceSubStepLength = stepCoordinates.length - 1;
            int loopIndex = minPoint + 1;
            double currentDistanceStepNoCoord = 0;
            for (int i2 = loopIndex; i2 < currentDistanceSubStepLength; i2++) {
                currentDistanceStepNoCoord = currentDistanceStepNoCoord + stepCoordinates[i2].distance(stepCoordinates[i2 + 1]);
            }
            // When minPoint is the last point, the loop above adds nothing and only the straight
            // distance to the step's end counts.
            if (minPoint == currentDistanceSubStepLength) {
                currentDistanceSubStep = currentDistanceStepNoCoord + coordinateLatlng.distance(stepEndPoint);
            } else {
                double distanceCoordinateCurrent = currentDistanceStepNoCoord + coordinateLatlng.distance(stepCoordinates[loopIndex]);
                currentDistanceSubStep = distanceCoordinateCurrent + stepCoordinates[currentDistanceSubStepLength].distance(stepEndPoint);
            }
            currentDistanceSubStep = (int) (currentDistanceSubStep / 10) * 10.0;
        }
        // Remaining distance of the leg, rounded down to tens of meters
        double currentDistanceStep = 0;
        // Leg distance is the step remainder plus the full distance of every later step: 160 + 300
        // + 250 = 710. A single-step leg keeps the step remainder as it is.
        if (leg1.getSteps().length < 2) {
            currentDistanceStep = currentDistanceSubStep;
        } else {
            double currentDistanceStep2 = currentDistanceSubStep;
            for (int i2 = stepIndex + 1; i2 < leg1.getSteps().length; i2++) {
                currentDistanceStep2 = currentDistanceStep2 + leg1.getSteps()[i2].getDistance().getValue();
            }
            currentDistanceStep = (int) (currentDistanceStep2 / 10) * 10.0;
        }
        //Indexes of leg and step of the current state
        int trackerRouteLegIndex = state.legIndex;
        int trackerRouteStepIndex = state.stepIndex;
        int lastLegIndex = tracker.route.getLegs().length - 1;
        MFRoute.Leg trackerLeg = tracker.getLeg(trackerRouteLegIndex);
        boolean isLastLeg = trackerRouteLegIndex == lastLegIndex;
        // These checks read the state as it was before the replacement below, including any
        // advance made earlier in this run.
        boolean isLastStep = trackerRouteStepIndex == trackerLeg.getSteps().length - 1;
        // Arrival needs the last leg, the last step, and a step distance in (-2, 0].
        boolean isStepFinished = state.stepDistanceRemaining <= 0 && state.stepDistanceRemaining > -2;

        // minPoint is stored as the point index that the next run's last-point check compares
        // against. Route index 0 and the 0.0 values replace whatever the previous state held.
        tracker.state = new NavigationState(
                instrumentedLocation,
                0,
                legIndex,
                currentDistanceStep,
                0.0,
                stepIndex,
                currentDistanceSubStep,
                0.0,
                minPoint,
                (isLastLeg && isLastStep && isStepFinished) ? NavigationEvent.ROUTE_ARRIVED : null
        );
        state = tracker.state;

        MFRoute currentRoute = this.state.route;
        // The cache follows the request's route whenever the two differ by equals.
        if (currentRoute == null || !currentRoute.equals(route)) {
            this.state.route = route;
        }
        int progressLegIndex = state.legIndex;
        int progressStepIndex = state.stepIndex;
        int pointIndex = state.getPointIndex();
        int nextStepIndex = progressStepIndex + 1;
        // An index that is out of range leaves the cached leg or step as it was.
        if (progressLegIndex < Arrays.asList(this.state.route.getLegs()).size()) {
            MFRoute.Leg leg3 = Arrays.asList(this.state.route.getLegs()).get(progressLegIndex);
            this.state.leg = leg3;
        }
        if (progressStepIndex < Arrays.asList(this.state.leg.getSteps()).size()) {
            MFRoute.Step step = Arrays.asList(this.state.leg.getSteps()).get(progressStepIndex);
            this.state.step = step;
        }
        this.state.coordinates = RouteUtils.getStepCoordinates(this.state.route, this.state.coordinates, progressLegIndex, progressStepIndex);
        // Points of the following step are fetched with stepIndex + 1, even on a leg's last step.
        this.state.pendingCoordinates = RouteUtils.getStepCoordinates(this.state.route, null, progressLegIndex, nextStepIndex);

        // Remaining distance of the route: this leg plus all following legs
        double currentDistanceLeg = state.getDistanceRemaining();
        double currentDistanceRoute = currentDistanceLeg;
        if (this.state.route.getLegs().length >= 2) {
            for (int i4 = progressLegIndex + 1; i4 < this.state.route.getLegs().length; i4++) {
                currentDistanceRoute = this.state.route.getLegs()[i4].getDistance().getValue() + currentDistanceRoute;
            }
        }

        double stepDistanceRemaining = state.stepDistanceRemaining;
        double remainingTime = state.getDurationRemaining();
        NavigationEvent event = state.event;

        NavigationProgress.Builder progressBuilder = new NavigationProgress.Builder();
        progressBuilder.distanceRemaining = currentDistanceRoute;
        progressBuilder.legDistanceRemaining = currentDistanceLeg;
        progressBuilder.legDurationRemaining = remainingTime;
        progressBuilder.stepDistanceRemaining = stepDistanceRemaining;
        progressBuilder.route = this.state.route;
        progressBuilder.currentStep = this.state.step;
        progressBuilder.coordinates = this.state.coordinates;
        NavigationProgress.Builder bannerBuilder = progressBuilder.bannerInstructions(this.state.pendingCoordinates);
        bannerBuilder.stepIndex = progressStepIndex;
        bannerBuilder.pointIndex = pointIndex;
        bannerBuilder.legIndex = progressLegIndex;
        bannerBuilder.event = event;

        if (this.state.pendingCoordinates != null && !this.state.pendingCoordinates.isEmpty()) {
            bannerBuilder.bannerInstructions(this.state.pendingCoordinates);
        }
        MFRoute.Leg progressLeg = bannerBuilder.route.getLegs()[bannerBuilder.legIndex];

        IntermediateRouteProgress.Builder bannerStep = new IntermediateRouteProgress.Builder();
        bannerStep.leg = progressLeg;
        bannerStep.currentStep = bannerBuilder.currentStep;
        bannerStep.stepIndex = bannerBuilder.stepIndex;
        bannerStep.legDistanceRemaining = bannerBuilder.legDistanceRemaining;
        IntermediateRouteProgress.Builder legBuilder = bannerStep.legDurationRemaining(bannerBuilder.legDurationRemaining);
        legBuilder.stepDistanceRemaining = bannerBuilder.stepDistanceRemaining;
        legBuilder.coordinates = bannerBuilder.coordinates;
        legBuilder.bannerInstructions = bannerBuilder.bannerInstructions;

        // Progress of the current step
        MFRoute.Step step3 = legBuilder.currentStep;
        double alertDistanceProgress = legBuilder.stepDistanceRemaining;
        // Traveled distance is clamped at 0, and a step of zero length counts as fully traveled.
        // Example: a 400 m step with 100 m left gives 300 m traveled, fraction 0.75, and a 60 s
        // step duration leaves 15 s.
        double distanceTraveled = step3.getDistance().getValue() - alertDistanceProgress;
        float fractionTraveled = 1.0f;
        if (distanceTraveled < 0) {
            distanceTraveled = 0;
        }

        if (step3.getDistance().getValue() > 0) {
            fractionTraveled = ((float) (distanceTraveled / step3.getDistance().getValue()));

            if (fractionTraveled < 0) {
                fractionTraveled = 0;
            }
        }

        double durationRemaining = step3.getDuration().getValue()
                * (1.0f - fractionTraveled);
        legBuilder.stepProgress = new RouteProgress(step3, alertDistanceProgress, distanceTraveled,
                fractionTraveled, durationRemaining);

        // Progress of the current leg
        MFRoute.Leg leg3 = legBuilder.leg;
        double alertDistanceLeg = legBuilder.legDistanceRemaining;
        // Leg progress uses the same clamping, and the remaining leg duration is scaled from the
        // leg's total duration.
        double distanceTraveledLeg = leg3.getDistance().getValue() - alertDistanceLeg;
        float fractionTraveledLeg = 1.0f;
        if (distanceTraveledLeg < 0) {
            distanceTraveledLeg = 0;
        }

        if (leg3.getDistance().getValue() > 0) {
            fractionTraveledLeg = ((float) (distanceTraveledLeg / leg3.getDistance().getValue()));

            if (fractionTraveledLeg < 0) {
                fractionTraveledLeg = 0;
            }
        }

        legBuilder.legDurationRemaining(legBuilder.leg.getDuration().getValue() * (1.0 - fractionTraveledLeg));

        // The nested leg progress gets the scaled duration, while the top-level progress below
        // keeps the value taken from the state.
        bannerBuilder.legProgress = new IntermediateRouteProgress(legBuilder.stepIndex, legBuilder.legDistanceRemaining,
                legBuilder.legDurationRemaining, legBuilder.currentStep, legBuilder.stepProgress, legBuilder.coordinates,
                legBuilder.bannerInstructions, legBuilder.leg, legBuilder.stepDistanceRemaining);

        NavigationProgress progress =
                new NavigationProgress(
                        bannerBuilder.route,
                        bannerBuilder.legIndex,
                        bannerBuilder.distanceRemaining,
                        bannerBuilder.legProgress,
                        bannerBuilder.coordinates,
                        bannerBuilder.bannerInstructions,
                        bannerBuilder.currentStep,
                        bannerBuilder.stepIndex,
                        bannerBuilder.pointIndex,
                        bannerBuilder.legDistanceRemaining,
                        bannerBuilder.stepDistanceRemaining,
                        bannerBuilder.legDurationRemaining,
                        bannerBuilder.event);

        Location rawLocation = locationSource.tracker.getLocation();

        NavigationEvent arrivedEvent = progress.event;
        boolean isArrived = (arrivedEvent != null) && arrivedEvent == NavigationEvent.ROUTE_ARRIVED;
        // Notify only after moving at least 30 meters since the last notification
        boolean hasMoved;
        Location lastNotified = this.lastNotifiedLocation;
        // A notification is skipped while the reference point is within 30 m of the last notified
        // spot, or while the raw fix is at most 30 m from it. Example: last notified 50 m away and
        // raw fix 40 m away gives a notification and a new saved copy.
        if ((lastNotified != null && this.currentLocation.distanceTo(lastNotified) < 30f)
                || !(rawLocation.distanceTo(this.currentLocation) > 30f)) {
            hasMoved = false;
        } else {
            this.lastNotifiedLocation = new Location(this.currentLocation);
            hasMoved = true;
        }
        boolean shouldNotifyLocationUpdate = hasMoved && !isArrived;

        Location locationSmooth = rawLocation;
        // A raw fix more than 15 m from the reference point is replaced by the reference point;
        // after arrival the raw fix always passes through.
        if (rawLocation.distanceTo(this.currentLocation) > 15f && !isArrived) {
            locationSmooth = this.currentLocation;
        }

        // UI work runs on the UI handler, while this worker stays on the poll handler.
        uiHandler.post(new NavigationUpdateTask(
                this,
                locationSmooth,
                progress,
                shouldNotifyLocationUpdate,
                isArrived
        ));

        this.state.onRouteUpdated(progress);

        // Each run queues the next one, so the loop continues for as long as runs complete.
        pollHandler.postDelayed(this, 1000L);
    }
}
