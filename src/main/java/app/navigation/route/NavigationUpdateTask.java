/*
 * Turns one progress snapshot into listener callbacks and spoken turn guidance. run passes
 * progress to the optional route-progress source, then location and progress to each observer. For
 * each instruction listener it picks the instruction text, updates the announcement stage and
 * speaks at most one phrase. It then gives the callback the location with its notify flag, and
 * only after that the arrival flag. The announcement stage and last instruction live in each
 * listener's NavigationPreferences model, so they carry over from one run to the next.
 */
package app.navigation.route;

import android.content.Context;
import android.location.Location;

import app.navigation.controller.InstructionListener;
import app.navigation.model.IntermediateRouteProgress;
import app.navigation.model.NavigationProgress;
import app.navigation.viewmodel.NavigationPreferences;
import app.navigation.voice.VoicePhrases;
import vn.tormerel.navigation.R;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.services.direction.MFWaypoint;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * Runs on the UI handler with one progress snapshot built by NavigationWorker. It feeds progress
 * listeners, drives the voice announcements, then passes on the location and arrival flags.
 */
public class NavigationUpdateTask implements Runnable {
    /**
     * Each field is final and set once in the constructor; the worker posts a new task on every
     * tick rather than reusing one.
     */
    public final Location location;
    public final NavigationProgress routeProgress;
    public final boolean locationChanged;
    public final boolean arrived;
    public final NavigationWorker tracker;

    public NavigationUpdateTask(
            NavigationWorker tracker,
            Location location,
            NavigationProgress routeProgress,
            boolean locationChanged,
            boolean arrived
    ) {
        this.tracker = tracker;
        this.location = location;
        this.routeProgress = routeProgress;
        this.locationChanged = locationChanged;
        this.arrived = arrived;
    }

    @Override
    public void run() {
        // The callback must be a RouteListenerImpl, because the registry and options are read from
        // it directly; any other Callback implementation fails this cast with a
        // ClassCastException.
        RouteListenerImpl routeListener = (RouteListenerImpl) NavigationWorker.getListener(tracker);
        NavigationHolder options = routeListener.options;
        // The source is only called when enabled is set, and it must then implement
        // RouteProgressListener.
        if (options.enabled) {
            ((RouteProgressListener) options.source).onRouteProgress(routeProgress);
        }
        // Each observer gets the location before the progress for the same tick.
        for (NavigationObserver observer : routeListener.registry.observers) {
            observer.listener.onLocationChanged(location);
            observer.listener.onProgressChanged(routeProgress);
        }

        for (InstructionListener instructionListener : routeListener.registry.instructionListeners) {
            NavigationPreferences model = instructionListener.model;
            Context application = model.getApplication();
            // Distance left on the current step; every threshold below (500, 200, 100 and 50
            // meters) is tested against this value.
            double distance = routeProgress.legProgress.stepProgress.distanceRemaining;
            RouteUtils.formatDistance(distance);
            IntermediateRouteProgress legProgress = routeProgress.legProgress;
            MFRoute.Step currentStep = legProgress.currentStep;
            MFRoute.Step nextStep;
            // A next step exists only when the current step is not the leg's last: with 5 steps,
            // stepIndex 3 gives step 4, while stepIndex 4 gives null.
            if (legProgress.leg.getSteps().length - 1 > legProgress.stepIndex) {
                nextStep = legProgress.leg.getSteps()[legProgress.stepIndex + 1];
            } else {
                nextStep = null;
            }

            String instruction;
            // Over 500 m the generic continue text is used; closer in, the next step's instruction
            // is used, and on the last step the text is empty.
            if (distance > 500.0) {
                instruction = application.getString(R.string.continueInstruction);
            } else if (nextStep == null) {
                instruction = "";
            } else {
                instruction = nextStep.getInstruction();
            }
            String streetName = currentStep.getStreetName();
            if (streetName == null) {
                streetName = "";
            }
            if (nextStep != null) {
                if (distance > 500.0) {
                    int maneuverIcon = R.drawable.icon_navigation_straight;
                } else {
                    RouteUtils.getManeuverIcon(nextStep.getManeuver());
                }
            } else {
                int maneuverIcon = R.drawable.ic_navigation_finish;
            }

            // A new instruction restarts the announcements
            if (distance > 200.0 || !instruction.equals(NavigationPreferences.getLastInstruction(model))) {
                NavigationPreferences.setAnnouncementStage(model, 0);
            }
            // This runs after the reset above and overrides it: when a new instruction first shows
            // up under 100 m, stage 1 skips the 200 m announcement and leaves only the 50 m one.
            if (distance < 100.0 && !instruction.equals(NavigationPreferences.getLastInstruction(model))) {
                NavigationPreferences.setAnnouncementStage(model, 1);
            }
            // The instruction is stored before the empty check, so an empty instruction on the
            // last step is still remembered, and no voice is produced for it.
            NavigationPreferences.setLastInstruction(model, instruction);
            if (NavigationPreferences.getLastInstruction(model).isEmpty()) {
                continue;
            }

            // Phrases are used by index: 0 is a suffix tested on the instruction, 1 joins it to
            // the street name, 2 follows the spoken distance, and 3 and 4 are the two destination
            // sides.
            String[] phrases = VoicePhrases.defaultPhrases;
            if (NavigationPreferences.getLanguage(model).equals("en")) {
                phrases = VoicePhrases.englishPhrases;
            }

            // On the final step, tell on which side of the road the destination lies
            String destinationSide = "";
            MFRoute.Leg[] legs = routeProgress.route.getLegs();
            int legIndex = routeProgress.getLegIndex();
            // Only the last leg qualifies, and only while the route's stepIndex is the
            // second-to-last step: with 6 steps, that is stepIndex 4.
            if (legIndex == legs.length - 1) {
                int stepIndex = routeProgress.stepIndex;
                MFRoute.Step[] steps = legs[legIndex].getSteps();
                if (stepIndex == steps.length - 2) {
                    MFRoute.Step lastStep = steps[stepIndex];
                    MFLocationCoordinate[] coordinates = lastStep.getCoordinates();
                    // The segment runs from the last polyline point to the step's end coordinate,
                    // or from the point before it when the last point is the end coordinate.
                    MFLocationCoordinate segmentStart = coordinates[coordinates.length - 1];
                    MFLocationCoordinate segmentEnd = lastStep.getEndCoordinate();
                    if (coordinates.length > 1 && segmentStart.distance(segmentEnd) == 0) {
                        segmentStart = coordinates[coordinates.length - 2];
                    }
                    MFWaypoint[] waypoints = routeProgress.route.getOptions().getWaypoints();
                    MFLocationCoordinate destination = waypoints[waypoints.length - 1].getCoordinate();
                    // Sign of a 2D cross product, with latitude on one axis and longitude on the
                    // other. For a segment from (0, 0) to (1, 0), a destination at (0.5, 0.1)
                    // gives 0.5·0 − 0.1·1 = −0.1, so phrases[4]; one at (0.5, −0.1) gives +0.1, so
                    // phrases[3]. A destination exactly on the line gives 0 and also takes
                    // phrases[4].
                    double cross = (destination.getLatitude() - segmentStart.getLatitude())
                            * (segmentEnd.getLongitude() - segmentStart.getLongitude())
                            - (destination.getLongitude() - segmentStart.getLongitude())
                            * (segmentEnd.getLatitude() - segmentStart.getLatitude());
                    if (cross > 0.0) {
                        destinationSide = phrases[3];
                    } else {
                        destinationSide = phrases[4];
                    }
                }
            }

            // First announcement, under 200 m. An instruction ending in phrases[0] (compared in
            // lower case) is spoken with the street name. Any other instruction is spoken after
            // the distance, cut to whole meters, for example 180, and then the destination side.
            if (NavigationPreferences.getAnnouncementStage(model) == 0 && distance < 200.0) {
                String speech;
                if (NavigationPreferences.getLastInstruction(model).toLowerCase().endsWith(phrases[0])) {
                    speech = NavigationPreferences.getLastInstruction(model) + phrases[1] + streetName;
                } else {
                    speech = (int) distance + phrases[2] + NavigationPreferences.getLastInstruction(model)
                            + destinationSide;
                }
                NavigationPreferences.speak(model, speech);
                // Moving to stage 1 and skipping to the next listener keeps both announcements
                // from playing in the same run.
                NavigationPreferences.setAnnouncementStage(model, NavigationPreferences.getAnnouncementStage(model) + 1);
                continue;
            }
            // Second announcement, under 50 m. Stage 2 then stays silent until the reset above
            // sets the stage back to 0.
            if (NavigationPreferences.getAnnouncementStage(model) == 1 && distance < 50.0) {
                NavigationPreferences.speak(model, NavigationPreferences.getLastInstruction(model) + destinationSide);
                NavigationPreferences.setAnnouncementStage(model, NavigationPreferences.getAnnouncementStage(model) + 1);
            }
        }

        ((RouteListenerImpl) NavigationWorker.getListener(tracker)).onLocationUpdated(location, locationChanged);
        ((RouteListenerImpl) NavigationWorker.getListener(tracker)).onRouteChanged(arrived);
    }
}
