/*
 * Plays ExampleActivity under Robolectric with a simulated drive. It flattens the view model's
 * route into coordinates and moves a position 12 m along them per simulated second. It feeds each
 * position to the shadow location manager as a GPS fix. It then drains the main and navigator
 * loopers so the tick and its UI update run, and prints banner, summary, marker, camera and
 * speech. The loop ends after 300 rounds or once the view model stops running. The final screen is
 * drawn to a PNG.
 */
package vn.tormerel.navigation.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.navigation.route.RouteUtils;
import app.navigation.viewmodel.NavigationPreferences;
import vn.tormerel.map.core.Map4D;
import vn.tormerel.navigation.ui.NavigationView;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * Plays the device's part for ExampleActivity under Robolectric: feeds a GPS fix once a second
 * along the route, prints what the screen shows and says, and saves the screen to
 * target/example-screen.png. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ExampleRunner {

    @Test
    public void drive() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Runs work posted during setup before the route and view model are read.
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView view = activity.navigationView;
        NavigationPreferences model = view.navigationViewModel;
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

        // The route's coordinates flattened into one polyline, walked vertex by vertex below.
        List<MFLocationCoordinate> points = RouteUtils.getRouteCoordinates(model.route.getValue());
        MFLocationCoordinate position = points.get(0);
        int next = 1;
        for (int second = 0; second < 300 && model.isRunning(); second++) {
            // Drive 12 m along the route each second; stay at the destination once there.
            double left = 12;
            // Whole segments are consumed while the remaining budget reaches the next vertex: with
            // 5 m to it and 12 m left, 7 m remain after moving onto it; a zero-length segment is
            // always consumed here.
            while (next < points.size() && position.distance(points.get(next)) <= left) {
                left -= position.distance(points.get(next));
                position = points.get(next++);
            }
            if (next < points.size()) {
                // The denominator is above zero because a zero-length segment was consumed above;
                // with 7 m left on a 28 m segment, f is 0.25 and the position moves a quarter of
                // the way in latitude and longitude.
                double f = left / position.distance(points.get(next));
                position = new MFLocationCoordinate(
                        position.getLatitude() + (points.get(next).getLatitude() - position.getLatitude()) * f,
                        position.getLongitude() + (points.get(next).getLongitude() - position.getLongitude()) * f);
            }
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(position.getLatitude());
            fix.setLongitude(position.getLongitude());
            // Speed drops to 0 once the last point is reached.
            fix.setSpeed(next < points.size() ? 12 : 0);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            // The main looper delivers the fix, the navigator's looper runs its pending work, and
            // the main looper then runs what that work posted while the clock advances one second.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(model.navigator.thread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            Map4D map = view.mapController.map;
            // Null when nothing was spoken; clearing it after the row leaves only this second's
            // speech in each row.
            String spoken = shadowOf(model.textToSpeech).getLastSpokenText();
            System.out.printf("%3ds | %-8s %-32s | left %-8s %-6s | marker %s | camera %s | said: %s%n",
                    second,
                    view.instructionView.distanceView.getText(),
                    view.instructionView.instructionView.getText(),
                    view.summaryBottomSheet.distanceRemainingView.getText(),
                    view.summaryBottomSheet.timeRemainingView.getText(),
                    where(view.mapController.directionMarker == null ? null : view.mapController.directionMarker.getPosition()),
                    where(map.getCameraPosition().getTarget()),
                    spoken == null ? "" : spoken);
            shadowOf(model.textToSpeech).clearLastSpokenText();
        }
        System.out.println(model.isRunning() ? "Still navigating." : "Arrived: navigation stopped.");

        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File file = new File("target/example-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    private static String where(MFLocationCoordinate coordinate) {
        // Prints "-" for null, otherwise latitude and longitude to five decimals.
        return coordinate == null ? "-" : String.format("%.5f,%.5f", coordinate.getLatitude(), coordinate.getLongitude());
    }
}
