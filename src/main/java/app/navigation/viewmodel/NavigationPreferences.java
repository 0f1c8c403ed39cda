/*
 * Activity-scoped ViewModel that owns one navigation session at a time. startNavigation publishes
 * the route to LiveData, stops any previous Navigator, builds a new one and reuses a single
 * TextToSpeech. stopNavigation and a final onDestroy tear the session down. The static helpers
 * read and write the same public fields. animateVehicleTo feeds the location LiveData frame by
 * frame. speak takes its language from the current route through getLanguage.
 */
package app.navigation.viewmodel;

import android.animation.ValueAnimator;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

import app.navigation.model.NavigationProgress;
import navigation.sdk.core.event.RouteListener;
import navigation.sdk.core.route.NavigationRequest;
import navigation.sdk.core.route.RouteNavigationRequest;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * The navigation ViewModel, scoped to the activity: it runs the session's Navigator, keeps the
 * route, the vehicle location and the latest progress for the screen, and speaks the voice lines.
 */
public class NavigationPreferences extends AndroidViewModel {

    /**
     * Set by startNavigation before the Navigator is built, so getLanguage already sees the new
     * route's language.
     */
    public final MutableLiveData<MFRoute> route = new MutableLiveData<>();
    /**
     * Written on each animation frame by animateVehicleTo, not only on each GPS fix.
     */
    public final MutableLiveData<Location> location = new MutableLiveData<>();
    public final MutableLiveData<NavigationProgress> progress = new MutableLiveData<>();
    /**
     * The vehicle location before the latest one: where the animation of a jump starts.
     */
    public Location previousLocation;

    /**
     * Null before the first start and after stopNavigation; at most one exists, because
     * startNavigation stops the old one first.
     */
    public Navigator navigator;
    public RouteListener routeListener;
    /**
     * Replaced by each animateVehicleTo call, so getLocationAnimator returns the newest animator.
     */
    public ValueAnimator locationAnimator = new ValueAnimator();
    /**
     * Created lazily on the first start with no init listener, and kept across sessions; until
     * then speak does nothing.
     */
    public TextToSpeech textToSpeech;
    public boolean navigating;
    public boolean muted;
    public String lastInstruction = "";
    public int announcementStage;

    public NavigationPreferences(@NonNull Application application) {
        super(application);
    }

    public static ValueAnimator getLocationAnimator(NavigationPreferences model) {
        return model.locationAnimator;
    }

    /**
     * Moves the vehicle location from where it was before the latest update to the coordinate over
     * 1000 ms; the map follows each step.
     */
    public static void animateVehicleTo(final NavigationPreferences model, final MFLocationCoordinate coordinate) {
        Location previous = model.previousLocation;
        // A copy, so moving the start never alters previousLocation.
        final Location start = previous != null ? new Location(previous) : new Location(LocationManager.GPS_PROVIDER);
        // With no earlier location the start is put on the target itself, so the animation holds
        // still instead of sweeping in from zero coordinates.
        if (previous == null) {
            start.setLatitude(coordinate.getLatitude());
            start.setLongitude(coordinate.getLongitude());
        }
        model.locationAnimator = ValueAnimator.ofFloat(0f, 1f);
        model.locationAnimator.setDuration(1000);
        model.locationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                Location step = new Location(start);
                // Linear interpolation, for example from latitude 10.000 to 10.002 at fraction 0.5
                // gives 10.001; longitude is done the same way.
                step.setLatitude(start.getLatitude() + (coordinate.getLatitude() - start.getLatitude()) * fraction);
                step.setLongitude(start.getLongitude() + (coordinate.getLongitude() - start.getLongitude()) * fraction);
                // setValue has to run on the main thread, so the animator must be started from it.
                model.location.setValue(step);
            }
        });
        model.locationAnimator.start();
    }

    public static boolean isNavigating(NavigationPreferences model) {
        return model.navigating;
    }

    public static void setNavigating(NavigationPreferences model, boolean navigating) {
        model.navigating = navigating;
    }

    public static NavigationPreferences getSession(NavigationPreferences model) {
        return model;
    }

    public static String getLastInstruction(NavigationPreferences model) {
        return model.lastInstruction;
    }

    public static void setLastInstruction(NavigationPreferences model, String instruction) {
        model.lastInstruction = instruction;
    }

    public static int getAnnouncementStage(NavigationPreferences model) {
        return model.announcementStage;
    }

    public static void setAnnouncementStage(NavigationPreferences model, int stage) {
        model.announcementStage = stage;
    }

    /**
     * Says the text in the route's language, unless muted.
     */
    public static void speak(NavigationPreferences model, String text) {
        if (model.muted || model.textToSpeech == null) {
            return;
        }
        // The language is set again on every call, so a new route's language applies to the next
        // sentence.
        model.textToSpeech.setLanguage(new Locale(getLanguage(model)));
        // QUEUE_FLUSH cuts off any sentence still playing, and the text doubles as the utterance
        // id.
        model.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    /**
     * The language of the route's options, "vi" when there is none.
     */
    public static String getLanguage(NavigationPreferences model) {
        MFRoute route = model.route.getValue();
        String language = route != null ? route.getOptions().getLanguage() : null;
        // "vi" is used when there is no route yet or its options name no language.
        return language != null ? language : "vi";
    }

    public void setRouteListener(RouteListener routeListener) {
        this.routeListener = routeListener;
    }

    public boolean isRunning() {
        return navigating;
    }

    /**
     * Replaces any running session with one Navigator for the request's route.
     */
    public void startNavigation(NavigationRequest request) {
        // Only a RouteNavigationRequest is accepted; any other request type fails this cast with
        // ClassCastException.
        MFRoute newRoute = ((RouteNavigationRequest) request).route;
        if (navigator != null) {
            // Stopping first removes the old GPS subscription and thread before the new Navigator
            // registers its own.
            navigator.stop();
        }
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(getApplication(), null);
        }
        route.setValue(newRoute);
        navigator = new Navigator(this, newRoute);
        navigating = true;
    }

    public void stopNavigation() {
        if (navigator != null) {
            // Clearing the field makes a second stopNavigation call skip this block.
            navigator.stop();
            navigator = null;
        }
        navigating = false;
        if (textToSpeech != null) {
            // The engine is only silenced, not shut down, so a later start can reuse it.
            textToSpeech.stop();
        }
    }

    /**
     * A configuration change keeps the session running for the recreated view.
     */
    public void onDestroy(boolean isChangingConfigurations) {
        // On a rotation the same ViewModel serves the recreated view, so the session must keep
        // running.
        if (!isChangingConfigurations) {
            stopNavigation();
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // Muting also silences the current sentence; unmuting does not repeat it.
        if (muted && textToSpeech != null) {
            textToSpeech.stop();
        }
    }
}
