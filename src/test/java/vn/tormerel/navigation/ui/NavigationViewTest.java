/*
 * Exercises the navigation view inside a Robolectric activity: map readiness, drawing and
 * following the route, the instruction banner and summary sheet, the map buttons, muting, and what
 * survives saved state, stopping, finishing and configuration changes. Each test hosts a fresh
 * view, runs it through create, start and resume, and drives it with the shared harness, whose
 * fixes advance the main looper by one second; idle advances it by a given number of milliseconds
 * so that map callbacks and animations run.
 */
package vn.tormerel.navigation.ui;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.tormerel.navigation.NavigationHarness.at;
import static vn.tormerel.navigation.NavigationHarness.location;
import static vn.tormerel.navigation.NavigationHarness.route;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import navigation.sdk.core.route.RouteNavigationRequest;
import navigation.sdk.core.ui.LanguageManager;
import vn.tormerel.map.annotations.MFPolyline;
import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.navigation.NavigationHarness;
import vn.tormerel.navigation.R;
import vn.tormerel.types.MFLocationCoordinate;

@RunWith(RobolectricTestRunner.class)
public class NavigationViewTest {

    private FragmentActivity activity;
    private NavigationHarness drive;
    private NavigationView view;
    /**
     * Each readiness result passed to the initialize callback, in order.
     */
    private final List<Boolean> ready = new ArrayList<>();

    @Before
    public void setUp() {
        // Cleared so that a language applied in an earlier test does not carry into this one.
        LanguageManager.instance = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        drive = new NavigationHarness(activity);
        view = host(null);
    }

    @After
    public void tearDown() {
        view.navigationViewModel.stopNavigation();
    }

    private NavigationView host(Bundle state) {
        NavigationView created = new NavigationView(activity);
        activity.setContentView(created);
        // The Bundle is null for a fresh view and holds the saved state for a recreated one.
        created.onCreate(state);
        created.onStart();
        created.onResume();
        created.initialize(ready::add);
        return created;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void start(String language) {
        // Runs pending main-looper work, such as the map becoming ready, before navigation starts.
        idle(0);
        view.startNavigation(new RouteNavigationRequest(route(language, 295)));
    }

    private MFLocationCoordinate camera() {
        return view.mapController.map.getCameraPosition().getTarget();
    }

    private static int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(TextView text) {
        return text.getText().toString();
    }

    @Test
    public void initializeReportsReadyOnceTheMapIsAndAtOnceWhenItAlreadyIs() {
        // Nothing is reported before the main looper runs the map's ready callback.
        assertTrue(ready.isEmpty());
        idle(0);
        assertEquals(asList(true), ready);
        // A second call on a ready map answers at once, without idling.
        view.initialize(ready::add);
        assertEquals(asList(true, true), ready);
    }

    @Test
    public void startNavigationAppliesTheLanguageDrawsTheRouteOnceAndRuns() {
        // Before a route is started, the button shows the Vietnamese text.
        assertEquals("Về giữa", text(view.recenterButton));
        start("en");
        assertEquals("Recenter", text(view.recenterButton));
        // Drawing waits on the map, so one second passes before counting.
        idle(1000);
        assertEquals(2, view.mapController.map.getPolylines().size());
        for (MFPolyline line : view.mapController.map.getPolylines()) {
            assertEquals(1f, line.getAlpha(), 0);
        }
        assertEquals(4, view.mapController.map.getMarkers().size());
        // Starting the same route again leaves the polyline and marker counts as they were.
        start("en");
        assertEquals(2, view.mapController.map.getPolylines().size());
        assertEquals(4, view.mapController.map.getMarkers().size());
        assertTrue(view.navigationViewModel.isRunning());
    }

    @Test
    public void drivingMovesMarkerAndCameraAndFillsInstructionAndSummary() {
        start("en");
        drive.fix(5, 0);
        drive.fix(100, 0);
        // The marker must be within 1 m of the last fix, while the camera only has to be within 50
        // m.
        assertEquals(0, view.mapController.directionMarker.getPosition().distance(at(100, 0)), 1);
        assertEquals(0, camera().distance(at(100, 0)), 50);
        assertEquals("Turn right onto Trang Tien", text(view.instructionView.instructionView));
        // 300 m is what remains from the fix at 100 m north to the turn at 400 m.
        assertEquals("300 m", text(view.instructionView.distanceView));
        assertEquals(R.drawable.icon_navigation_turn_right, icon(view.instructionView.maneuverView));
        assertEquals("900 m", text(view.summaryBottomSheet.distanceRemainingView));
        assertEquals("2 min", text(view.summaryBottomSheet.timeRemainingView));
        // One row per step: three in leg 0 and two in leg 1.
        assertEquals(5, view.summaryBottomSheet.stepList.getChildCount());
    }

    @Test
    public void aSlowFixTurnsTheCameraTheShortWayToTheDeviceBearing() {
        idle(0);
        view.updateNavigationMap(location(0, 0, 10, 0));
        // Heading due north is computed as -360; the device then reports 350 at walking pace.
        view.updateNavigationMap(location(100, 0, 10, 0));
        idle(1000);
        final List<Double> bearings = new ArrayList<>();
        // Records each camera bearing during the turn, brought into 0 to 360 because Java's %
        // keeps the sign of negative values such as -360.
        view.mapController.map.setOnCameraMoveListener(
                () -> bearings.add((view.mapController.map.getCameraPosition().getBearing() % 360 + 360) % 360));
        view.updateNavigationMap(location(100, 0, 0, 350));
        idle(1100);
        assertFalse(bearings.isEmpty());
        for (double bearing : bearings) {
            // Turning the short way from north to 350 keeps every bearing below 1 or above 349;
            // the long way round would pass through values such as 180.
            assertTrue(String.valueOf(bearing), bearing < 1 || bearing > 349);
        }
    }

    @Test
    public void aStoppedScreenFollowsNoMoreAndCatchesUpWhenStartedAgain() {
        start("en");
        drive.fix(5, 0);
        drive.fix(100, 0);
        view.onPause();
        view.onStop();
        // While the view is stopped, the banner keeps its old text.
        drive.fix(195, 0);
        assertEquals("300 m", text(view.instructionView.distanceView));
        // On start the observers receive the latest value again, so the banner catches up to the
        // fix at 195 m.
        view.onStart();
        view.onResume();
        assertEquals("200 m", text(view.instructionView.distanceView));
    }

    @Test
    public void tappingAStepMovesTheCameraToItsStartAndKeeps3D() {
        start("en");
        view.mapController.map.enable3DMode(true);
        // Row 1 is the Trang Tien step, which starts at the corner, 400 m north and 0 east.
        view.summaryBottomSheet.stepList.getChildAt(1).performClick();
        assertEquals(0, camera().distance(at(400, 0)), 0.01);
        // Zoom 18 is not below 17, so 3D stays on, unlike the zoom-16 case in the last test.
        assertEquals(18, view.mapController.map.getCameraPosition().getZoom(), 0);
        assertTrue(view.mapController.map.is3DMode());
    }

    @Test
    public void hiddenSummarySheetComesBackCollapsed() {
        start("en");
        view.summaryBehavior.setState(STATE_HIDDEN);
        idle(1000);
        assertEquals(STATE_COLLAPSED, view.summaryBehavior.getState());
    }

    @Test
    public void gestureShowsRecenterWhichMakesTheCameraFollowAgain() {
        start("en");
        drive.fix(5, 0);
        // A single touch-down on the map counts as a gesture.
        view.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(VISIBLE, view.recenterButton.getVisibility());
        assertEquals(1, view.mapController.mode);
        // The camera stays where the gesture left it while fixes keep coming.
        MFLocationCoordinate panned = camera();
        drive.fix(100, 0);
        assertEquals(panned, camera());
        view.recenterButton.performClick();
        assertEquals(INVISIBLE, view.recenterButton.getVisibility());
        // Mode is 1 while the recenter button shows and back to 0 once the camera follows again.
        assertEquals(0, view.mapController.mode);
        drive.fix(200, 0);
        assertEquals(0, camera().distance(at(200, 0)), 50);
    }

    @Test
    public void recenterBeforeTheFirstFixFollowsOnceFixesCome() {
        start("en");
        view.routeOverviewButton.performClick();
        // Recenter is pressed before any fix, so following starts with nothing to follow yet.
        view.recenterButton.performClick();
        assertEquals(0, view.mapController.mode);
        drive.fix(5, 0);
        drive.fix(100, 0);
        assertEquals(0, camera().distance(at(100, 0)), 50);
    }

    @Test
    public void routeOverviewShowsRecenterAndFitsTheRoute() {
        start("en");
        drive.fix(5, 0);
        view.routeOverviewButton.performClick();
        assertEquals(VISIBLE, view.recenterButton.getVisibility());
        assertEquals(1, view.mapController.mode);
        // (350, 152) is the middle of the route's extent, 0 to 700 m north and 0 to 305 m east; a
        // zoom below 17 means the camera pulled back to fit it.
        assertEquals(0, camera().distance(at(350, 152)), 50);
        assertTrue(view.mapController.map.getCameraPosition().getZoom() < 17);
    }

    @Test
    public void cancelButtonAndStopNavigationEndTheSession() {
        start("en");
        view.cancelButton.performClick();
        assertFalse(view.navigationViewModel.isRunning());
        start("en");
        view.stopNavigation();
        assertFalse(view.navigationViewModel.isRunning());
    }

    @Test
    public void modeButtonToggles3DAndItsIconFollowsTheMap() {
        start("en");
        view.modeButton.performClick();
        assertTrue(view.mapController.map.is3DMode());
        assertEquals(R.drawable.ic_3d_mode_btn, icon(view.modeButton));
        view.modeButton.performClick();
        assertFalse(view.mapController.map.is3DMode());
        assertEquals(R.drawable.ic_2d_mode_btn, icon(view.modeButton));
    }

    @Test
    public void muteButtonTogglesMutingAndSilencesTheVoice() {
        start("en");
        drive.fix(5, 0);
        // 185 m before the turn onto Trang Tien, inside the 200 m band, so the voice has spoken
        // and is not stopped.
        drive.fix(215, 0);
        ShadowTextToSpeech voice = shadowOf(view.navigationViewModel.textToSpeech);
        assertFalse(voice.isStopped());
        view.muteButton.performClick();
        assertTrue(view.navigationViewModel.isMuted());
        assertEquals(R.drawable.ic_mute_btn, icon(view.muteButton));
        // Muting stops speech already under way, not only later calls.
        assertTrue(voice.isStopped());
        view.muteButton.performClick();
        assertFalse(view.navigationViewModel.isMuted());
        assertEquals(R.drawable.ic_unmute_btn, icon(view.muteButton));
    }

    @Test
    public void savedStateCarriesTheRunningFlagToANewView() {
        start("en");
        Bundle state = new Bundle();
        // The bundle carries the running flag, and a view created from it starts with its
        // presenter marked as running.
        view.onSaveInstanceState(state);
        assertTrue(host(state).navigationPresenter.navigationRunning);
    }

    @Test
    public void destroyWhenFinishingStopsNavigationAndDropsTheLanguage() {
        start("en");
        // Finishing the activity makes this destroy a final one.
        activity.finish();
        view.onDestroy();
        assertFalse(view.navigationViewModel.isRunning());
        // The language key is gone from the navigation_language preferences.
        assertFalse(storedLanguage());
    }

    @Test
    public void destroyForAConfigurationChangeKeepsSessionAndLanguageForTheNewView() {
        start("en");
        // Activity.isChangingConfigurations reads this field, so the destroy counts as part of a
        // configuration change.
        ReflectionHelpers.setField(activity, "mChangingConfigurations", true);
        view.onDestroy();
        assertTrue(view.navigationViewModel.isRunning());
        assertTrue(storedLanguage());
        // A new view shows the English text without a route being started.
        assertEquals("Recenter", text(host(null).recenterButton));
    }

    @Test
    public void overviewAndStepZoomBelow17Turn3DOff() {
        start("en");
        view.mapController.map.enable3DMode(true);
        // The overview zooms below 17, which switches 3D off and sets the mode icon back to 2D.
        view.routeOverviewButton.performClick();
        assertFalse(view.mapController.map.is3DMode());
        assertEquals(R.drawable.ic_2d_mode_btn, icon(view.modeButton));
        view.mapController.map.enable3DMode(true);
        // A step camera at zoom 16 has the same effect.
        view.onStepItemClick(new MFCameraPosition(at(400, 0), 16, 0, 0));
        assertFalse(view.mapController.map.is3DMode());
    }

    private boolean storedLanguage() {
        // Mode 0 opens the private preferences; only the key's presence is checked, not its value.
        return activity.getSharedPreferences("navigation_language", 0).contains("language_key");
    }
}
