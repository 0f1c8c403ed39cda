package app.navigation.viewmodel;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import app.navigation.controller.InstructionListener;
import app.navigation.controller.NavigationAction;
import app.navigation.controller.RouteController;
import app.navigation.route.ListenerRegistry;
import app.navigation.route.LocationSource;
import app.navigation.route.NavigationHolder;
import app.navigation.route.NavigationObserver;
import app.navigation.route.NavigationSourceImpl;
import app.navigation.route.NavigationThread;
import app.navigation.route.RouteListenerImpl;
import app.navigation.route.RouteRequest;
import app.navigation.route.SessionAdapter;
import vn.tormerel.services.direction.MFRoute;

/**
 * The running engine of one navigation session: GPS fixes from the LocationManager feed the
 * tracker, and the NavigationThread posts each second's progress to the main looper.
 */
public class Navigator implements LocationListener {

    public final LocationManager locationManager;
    public final NavigationHolder holder;
    public final LocationSource locationSource;
    public final NavigationThread thread;

    @SuppressWarnings("MissingPermission")
    public Navigator(NavigationPreferences model, MFRoute route) {
        Context context = model.getApplication();
        ListenerRegistry registry = new ListenerRegistry();
        registry.routeControllers.add(new RouteController(model));
        registry.navigationActions.add(new NavigationAction(model));
        registry.instructionListeners.add(new InstructionListener(model));
        registry.observers.add(new NavigationObserver(new SessionAdapter(model)));
        holder = new NavigationHolder(context);
        RouteListenerImpl routeListener = new RouteListenerImpl(registry, holder);
        locationSource = new LocationSource(route);
        RouteRequest request = new RouteRequest(route, locationSource);
        thread = new NavigationThread(request, new Handler(Looper.getMainLooper()), routeListener);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
    }

    /**
     * Each fix is both the tracker's location and the worker's current location. The first fix
     * starts the thread, which hands it to the worker and posts it at once; later calls to start()
     * do nothing.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationSource.tracker.location = location;
        thread.start();
        thread.task.currentLocation = location;
    }

    public void stop() {
        locationManager.removeUpdates(this);
        thread.quit();
        holder.enabled = false;
        ((NavigationSourceImpl) holder.source).cancel();
    }
}
