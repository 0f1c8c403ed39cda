/*
 * Hosts a NavigationView as the whole screen, passes each activity lifecycle callback on to it,
 * and starts navigation once the view reports it is ready. The route is built by hand: step()
 * turns a list of points into a step whose distance and duration come from those points, leg()
 * sums its steps into a leg, and buildRoute wraps the two legs with their waypoints and the start,
 * waypoint and destination coordinates. Because leg totals come from the steps, a change to a
 * step's points also changes its leg's distance and duration.
 */
package vn.tormerel.navigation.example;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import navigation.sdk.core.route.RouteNavigationRequest;
import navigation.sdk.core.ui.NavigationReadyCallback;
import vn.tormerel.navigation.ui.NavigationView;
import vn.tormerel.services.direction.MFManeuver;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.services.direction.MFWaypoint;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * An app's screen that uses the library: it hosts NavigationView and, once the map is ready,
 * follows a small route in Hanoi, from Hang Dao past the Opera House to Quang Trung.
 */
public class ExampleActivity extends FragmentActivity implements NavigationReadyCallback {

    /**
     * Public so ExampleRunner can reach the view and its view model after the activity is set up.
     */
    public NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationView = new NavigationView(this);
        setContentView(navigationView);
        // The view receives the saved state before initialize registers this activity as its ready
        // callback.
        navigationView.onCreate(savedInstanceState);
        navigationView.initialize(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        navigationView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationView.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down, each callback reaches the view before super runs; on the way up, it
        // reaches the view after super.
        navigationView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        navigationView.onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view adds its own state to the same bundle after the activity's state is written.
        navigationView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        navigationView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNavigationReady(boolean isRunning) {
        // The isRunning flag is not checked, so each ready callback builds a fresh English route
        // and starts it.
        navigationView.startNavigation(new RouteNavigationRequest(buildRoute("en")));
    }

    /**
     * Two legs with a waypoint at the Opera House; each leg ends with an arrival step that has no
     * points of its own.
     */
    public static MFRoute buildRoute(String language) {
        // Each coordinate is latitude first, then longitude, as ExampleRunner also reads them.
        MFLocationCoordinate start = new MFLocationCoordinate(21.03350, 105.85220);
        MFLocationCoordinate lakeCorner = new MFLocationCoordinate(21.02850, 105.85350);
        MFLocationCoordinate operaHouse = new MFLocationCoordinate(21.02450, 105.85750);
        MFLocationCoordinate lyThuongKiet = new MFLocationCoordinate(21.02150, 105.85450);
        MFLocationCoordinate destination = new MFLocationCoordinate(21.02000, 105.84900);
        // Each step's points begin where the previous step ends, so the polyline has no gaps; the
        // FINISH step passes no points, so it gets distance 0.
        MFRoute.Step[] firstSteps = {
                step("Head south on Dinh Tien Hoang", "Dinh Tien Hoang", MFManeuver.STRAIGHT, lakeCorner,
                        start, new MFLocationCoordinate(21.03100, 105.85300)),
                step("Turn left onto Trang Tien", "Trang Tien", MFManeuver.TURN_LEFT, operaHouse,
                        lakeCorner, new MFLocationCoordinate(21.02600, 105.85600)),
                step("Arrive at the Opera House", "Trang Tien", MFManeuver.FINISH, operaHouse)
        };
        MFRoute.Step[] secondSteps = {
                step("Turn right onto Ly Thuong Kiet", "Ly Thuong Kiet", MFManeuver.TURN_RIGHT, lyThuongKiet,
                        operaHouse, new MFLocationCoordinate(21.02300, 105.85600)),
                step("Keep left onto Quang Trung", "Quang Trung", MFManeuver.KEEP_LEFT, destination,
                        lyThuongKiet, new MFLocationCoordinate(21.02080, 105.85200)),
                step("Arrive at the destination", "Quang Trung", MFManeuver.FINISH, destination)
        };
        // Each leg's end matches the end of its last step and its waypoint.
        MFRoute.Leg[] legs = {leg(firstSteps, operaHouse), leg(secondSteps, destination)};
        MFWaypoint[] waypoints = {new MFWaypoint(operaHouse), new MFWaypoint(destination)};
        return new MFRoute(legs, new MFRoute.Options(language, waypoints),
                new MFLocationCoordinate[]{start, operaHouse, destination});
    }

    /**
     * A step through the given points to its end, driven at 10 m/s.
     */
    public static MFRoute.Step step(String instruction, String street, MFManeuver maneuver,
                                    MFLocationCoordinate end, MFLocationCoordinate... points) {
        // Sums each point to the next point, and the last point to end; for the first step that is
        // start to the midpoint plus the midpoint to lakeCorner, and with no points the loop is
        // skipped and the distance stays 0.
        double distance = 0;
        for (int i = 0; i < points.length; i++) {
            distance += points[i].distance(i + 1 < points.length ? points[i + 1] : end);
        }
        // A step without points starts and ends at the same coordinate.
        MFLocationCoordinate first = points.length > 0 ? points[0] : end;
        // Duration is distance divided by 10, so a 600 m step takes 60 s.
        return new MFRoute.Step(points, first, end, distance, distance / 10, instruction, street, maneuver);
    }

    public static MFRoute.Leg leg(MFRoute.Step[] steps, MFLocationCoordinate end) {
        // Totals are whatever the steps report, so a leg of steps of 600 m and 400 m gets 1000 m
        // and 100 s.
        double distance = 0;
        double duration = 0;
        for (MFRoute.Step step : steps) {
            distance += step.getDistance().getValue();
            duration += step.getDuration().getValue();
        }
        return new MFRoute.Leg(steps, end, distance, duration);
    }
}
