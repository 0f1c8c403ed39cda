package vn.tormerel.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import java.lang.reflect.Field;
import java.time.Duration;

import app.navigation.viewmodel.NavigationPreferences;
import vn.tormerel.navigation.example.ExampleActivity;
import vn.tormerel.services.direction.MFManeuver;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.services.direction.MFWaypoint;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * Plays the device for the tests: GPS fixes through the LocationManager and the passing of time,
 * on a route laid out in metres north and east of one corner.
 */
public class NavigationHarness {

    public final FragmentActivity activity;
    public final NavigationPreferences model;

    public NavigationHarness(FragmentActivity activity) {
        forgetEarlierApplication();
        this.activity = activity;
        this.model = ViewModelProviders.of(activity).get(NavigationPreferences.class);
    }

    /**
     * AndroidViewModelFactory keeps the first Application it saw in a static field; each test has
     * an Application of its own, so the field is cleared before a ViewModel is made.
     */
    public static void forgetEarlierApplication() {
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException exception) {
            throw new AssertionError(exception);
        }
    }

    public static MFLocationCoordinate at(double north, double east) {
        double metresPerDegree = Math.PI * 6371000 / 180;
        return new MFLocationCoordinate(21.0 + north / metresPerDegree,
                105.85 + east / (metresPerDegree * Math.cos(Math.toRadians(21.0))));
    }

    /**
     * Leg 0: north 400 m on Hang Bai (a bend at 200 m), right 305 m onto Trang Tien, arrive at the
     * waypoint. Leg 1: left, north 300 m on Ngo Quyen, arrive 10 m beside the road's end, on the
     * left when destinationEast is 295 and on the right when it is 315.
     */
    public static MFRoute route(String language, double destinationEast) {
        MFRoute.Step[] first = {
                ExampleActivity.step("Head north on Hang Bai", "Hang Bai", MFManeuver.STRAIGHT, at(400, 0), at(0, 0), at(200, 0)),
                ExampleActivity.step("Turn right onto Trang Tien", "Trang Tien", MFManeuver.TURN_RIGHT, at(400, 305), at(400, 0)),
                ExampleActivity.step("Arrive at the waypoint", "Trang Tien", MFManeuver.FINISH, at(400, 305))
        };
        MFRoute.Step[] second = {
                ExampleActivity.step("Turn left onto Ngo Quyen", "Ngo Quyen", MFManeuver.TURN_LEFT, at(700, 305), at(400, 305)),
                ExampleActivity.step("Arrive at the destination", "Ngo Quyen", MFManeuver.FINISH, at(700, 305))
        };
        MFWaypoint[] waypoints = {new MFWaypoint(at(400, 305)), new MFWaypoint(at(700, destinationEast))};
        return new MFRoute(new MFRoute.Leg[]{ExampleActivity.leg(first, at(400, 305)), ExampleActivity.leg(second, at(700, 305))},
                new MFRoute.Options(language, waypoints), new MFLocationCoordinate[]{at(0, 0), at(400, 305), at(700, 305)});
    }

    /**
     * Sends a fix at the point, then lets one second pass so that the engine ticks and the screen
     * shows the result.
     */
    public void fix(double north, double east) {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(north, east, 10, 0));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /**
     * A GPS fix at the point with the device's speed and bearing.
     */
    public static Location location(double north, double east, float speed, float bearing) {
        MFLocationCoordinate coordinate = at(north, east);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(coordinate.getLatitude());
        location.setLongitude(coordinate.getLongitude());
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Runs what the main looper and the engine's thread have due, then what the engine posted back.
     */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (model.isRunning() && model.navigator.thread.isAlive()) {
            shadowOf(model.navigator.thread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
