/*
 * Drives the navigation engine through the ViewModel with simulated GPS fixes and checks what
 * comes out: progress through steps and legs, spoken instructions, the animated vehicle location,
 * the ongoing notification and the shutdown on arrival. Each test starts a route laid out in
 * metres north and east of one corner. Every fix through the harness is followed by one second of
 * main-looper time, so the engine ticks and posts its results before the next assertion.
 */
package app.navigation.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.tormerel.navigation.NavigationHarness.at;
import static vn.tormerel.navigation.NavigationHarness.route;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import app.navigation.model.NavigationProgress;
import app.navigation.viewmodel.NavigationPreferences;
import app.navigation.viewmodel.Navigator;
import navigation.sdk.core.route.RouteNavigationRequest;
import vn.tormerel.navigation.NavigationHarness;
import vn.tormerel.navigation.example.ExampleActivity;
import vn.tormerel.services.direction.MFManeuver;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.services.direction.MFWaypoint;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * The engine as the ViewModel runs it: GPS fixes in, progress, speech, vehicle and arrival out.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationEngineTest {

    private NavigationHarness drive;
    private NavigationPreferences model;

    private void start(MFRoute route) {
        // A new activity per test gives each test its own ViewModel, so no progress or voice state
        // carries over.
        drive = new NavigationHarness(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        model = drive.model;
        model.startNavigation(new RouteNavigationRequest(route));
    }

    @After
    public void stopEngine() {
        // Runs even when a test fails, so a running engine does not outlive its test.
        model.stopNavigation();
    }

    /**
     * The five fixes of the first test: up Hang Bai, round the corner onto Trang Tien, through the
     * waypoint and onto Ngo Quyen, ending on leg 1, step 0.
     */
    private void driveToLastLeg() {
        drive.fix(5, 0);
        drive.fix(395, 0);
        drive.fix(400, 10);
        drive.fix(400, 300);
        drive.fix(405, 305);
    }

    /**
     * Step and leg figures must match exactly; the route figure is allowed 0.01 m either way.
     */
    private void assertProgress(int leg, int step, double stepLeft, double legLeft, double routeLeft) {
        NavigationProgress progress = model.progress.getValue();
        assertEquals(leg, progress.getLegIndex());
        assertEquals(step, progress.stepIndex);
        assertEquals(stepLeft, progress.legProgress.stepProgress.distanceRemaining, 0);
        assertEquals(legLeft, progress.legDistanceRemaining, 0);
        assertEquals(routeLeft, progress.distanceRemaining, 0.01);
    }

    private ShadowTextToSpeech voice() {
        return shadowOf(model.textToSpeech);
    }

    @Test
    public void progressFollowsTheRouteThroughStepsAndLegs() {
        start(route("en", 295));
        drive.fix(5, 0);
        // The expected figures add up: 390 on this step plus 300 for Trang Tien makes the leg's
        // 690, and 300 more for leg 1 makes the route's 990.
        assertProgress(0, 0, 390, 690, 990);
        // The step ends within 10 m at its last point, so the next tick moves to the next step.
        drive.fix(395, 0);
        drive.fix(400, 10);
        assertProgress(0, 1, 290, 290, 590);
        // The leg ends within 10 m, so the next tick moves to the next leg.
        drive.fix(400, 300);
        drive.fix(405, 305);
        assertProgress(1, 0, 290, 290, 290);
        assertEquals("Turn left onto Ngo Quyen", model.progress.getValue().legProgress.currentStep.getInstruction());
    }

    @Test
    public void voiceAnnouncesAt200And50MetresWithTheDestinationOnTheLeft() {
        start(route("en", 295));
        driveToLastLeg();
        // Clearing first means the assertion below sees only what this fix triggered, not the
        // calls made on the way to the last leg.
        voice().clearLastSpokenText();
        // 185 m before the end of the leg, inside the 200 m band; the destination at 295 m east
        // lies west of a road running north at 305 m, so it is on the left.
        drive.fix(515, 305);
        assertEquals("180 meters ahead, Arrive at the destination, the destination is on your left", voice().getLastSpokenText());
        voice().clearLastSpokenText();
        // At 140 m and 100 m nothing new is said, because the far call is made only once.
        drive.fix(560, 305);
        drive.fix(600, 305);
        assertNull(voice().getLastSpokenText());
        // 35 m before the end, inside the 50 m band, comes the short call without a distance.
        drive.fix(665, 305);
        assertEquals("Arrive at the destination, the destination is on your left", voice().getLastSpokenText());
    }

    @Test
    public void vietnameseRouteIsAnnouncedInVietnameseWithTheDestinationOnTheRight() {
        // A destination at 315 m east lies east of the road, so it is on the right; only the
        // distance and side words are Vietnamese, and the instruction is spoken as the route gives
        // it.
        start(route("vi", 315));
        driveToLastLeg();
        drive.fix(515, 305);
        assertEquals("180 mét nữa, Arrive at the destination, điểm đến ở bên phải", voice().getLastSpokenText());
        drive.fix(665, 305);
        assertEquals("Arrive at the destination, điểm đến ở bên phải", voice().getLastSpokenText());
    }

    @Test
    public void mutedVoiceSaysNothing() {
        start(route("en", 295));
        // Muting before the first fix is enough: the two fixes that speak in the English test say
        // nothing here.
        model.setMuted(true);
        driveToLastLeg();
        drive.fix(515, 305);
        drive.fix(665, 305);
        assertTrue(voice().getSpokenTextList().isEmpty());
    }

    @Test
    public void aNewInstructionWithin100MetresGetsOnlyTheShortCall() {
        // A single leg: 300 m north, 80 m east to a left turn, then 100 m north to the
        // destination.
        MFRoute.Step[] steps = {
                ExampleActivity.step("Head north on Hang Bai", "Hang Bai", MFManeuver.STRAIGHT, at(300, 0), at(0, 0)),
                ExampleActivity.step("Turn right onto Hai Ba Trung", "Hai Ba Trung", MFManeuver.TURN_RIGHT, at(300, 80), at(300, 0)),
                ExampleActivity.step("Turn left onto Ngo Quyen", "Ngo Quyen", MFManeuver.TURN_LEFT, at(400, 80), at(300, 80)),
                ExampleActivity.step("Arrive at the destination", "Ngo Quyen", MFManeuver.FINISH, at(400, 80))
        };
        start(new MFRoute(new MFRoute.Leg[]{ExampleActivity.leg(steps, at(400, 80))},
                new MFRoute.Options("en", new MFWaypoint[]{new MFWaypoint(at(400, 80))}),
                new MFLocationCoordinate[]{at(0, 0), at(400, 80)}));
        // 185 m before the right turn at 300 m north.
        drive.fix(115, 0);
        assertEquals("180 meters ahead, Turn right onto Hai Ba Trung", voice().getLastSpokenText());
        // Stage 0 speaks once: nothing more until the 50 m call.
        drive.fix(165, 0);
        assertEquals(1, voice().getSpokenTextList().size());
        drive.fix(295, 0);
        assertEquals("Turn right onto Hai Ba Trung", voice().getLastSpokenText());
        // The next instruction arrives 70 m before its turn: no call with the distance in front.
        drive.fix(300, 5);
        assertEquals(2, voice().getSpokenTextList().size());
        // 5 m before the left turn, only the short call is spoken, as the third utterance.
        drive.fix(300, 75);
        assertEquals("Turn left onto Ngo Quyen", voice().getLastSpokenText());
        assertEquals(3, voice().getSpokenTextList().size());
    }

    @Test
    public void stepsEndingOnTheirLastPointTellTheSideAndArrive() {
        // The first step's last point is also its end, so the vehicle reaches the end of the step
        // and the end of its points together.
        MFRoute.Step[] steps = {
                ExampleActivity.step("Head north on Hang Bai", "Hang Bai", MFManeuver.STRAIGHT, at(300, 0), at(0, 0), at(300, 0)),
                ExampleActivity.step("Arrive at the destination", "Hang Bai", MFManeuver.FINISH, at(300, 0), at(300, 0))
        };
        start(new MFRoute(new MFRoute.Leg[]{ExampleActivity.leg(steps, at(300, 0))},
                new MFRoute.Options("en", new MFWaypoint[]{new MFWaypoint(at(300, -10))}),
                new MFLocationCoordinate[]{at(0, 0), at(300, 0)}));
        drive.fix(115, 0);
        assertEquals("180 meters ahead, Arrive at the destination, the destination is on your left", voice().getLastSpokenText());
        drive.fix(295, 0);
        // Repeated fixes at the same point give the engine the further ticks it needs to move onto
        // the arrival step and then finish.
        drive.fix(300, 0);
        drive.fix(300, 0);
        drive.fix(300, 0);
        assertFalse(model.isRunning());
    }

    @Test
    public void arrivalStopsTheEngine() throws InterruptedException {
        start(route("en", 295));
        // Kept before arrival so the thread can still be checked after the engine has stopped.
        Navigator navigator = model.navigator;
        driveToLastLeg();
        drive.fix(695, 305);
        drive.fix(700, 305);
        // One fix at the destination is not yet arrival; the next tick at the same point ends the
        // session.
        assertTrue(model.isRunning());
        drive.fix(700, 305);
        assertFalse(model.isRunning());
        assertFalse(NavigationPreferences.isNavigating(model));
        LocationManager locationManager = (LocationManager) drive.activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // The engine's thread ends by itself; the join waits up to five seconds for it.
        navigator.thread.join(5000);
        assertFalse(navigator.thread.isAlive());
    }

    @Test
    public void offRouteFixAnimatesTheVehicleFromItsLastPlace() {
        start(route("en", 295));
        drive.fix(5, 0);
        drive.fix(15, 0);
        final List<Location> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner and hands over the current value at once, which
        // is why the list is cleared before the off-route fix.
        model.location.observeForever(new Observer<Location>() {
            @Override
            public void onChanged(Location location) {
                seen.add(location);
            }
        });
        seen.clear();
        drive.fix(60, 50);
        // The vehicle moves to the new fix over one second instead of jumping there.
        assertEquals(1000, NavigationPreferences.getLocationAnimator(model).getDuration());
        Location last = seen.get(seen.size() - 1);
        assertEquals(at(60, 50).getLatitude(), last.getLatitude(), 1e-7);
        assertEquals(at(60, 50).getLongitude(), last.getLongitude(), 1e-7);
        boolean between = false;
        for (Location location : seen) {
            // The distance to a point at the same latitude on the route's start meridian is the
            // location's offset east, in metres.
            double east = new MFLocationCoordinate(location.getLatitude(), at(0, 0).getLongitude())
                    .distance(new MFLocationCoordinate(location.getLatitude(), location.getLongitude()));
            // A location strictly between 5 and 45 m east is an in-between frame on the way from
            // the last place, on the road, to the fix 50 m east.
            between |= east > 5 && east < 45;
        }
        assertTrue(between);
    }

    @Test
    public void notificationShowsTheNextInstructionAndDistanceUntilStopped() {
        start(route("en", 295));
        drive.fix(5, 0);
        NotificationManager notifications = (NotificationManager) drive.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(NavigationSourceImpl.NOTIFICATION_ID);
        assertEquals("Turn right onto Trang Tien", shadowOf(notification).getContentTitle());
        // The same 990 m that the progress test finds left after the first fix.
        assertEquals("990 m", shadowOf(notification).getContentText());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        model.stopNavigation();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
