/*
 * Hosts a turn-by-turn navigation screen: it inflates the map, instruction panel, summary bottom
 * sheet and control buttons, then serves as the view that NavigationPresenter drives through
 * NavigationViewContract. The host must forward its lifecycle calls, and onCreate must come first
 * because it creates the LifecycleRegistry that the later lifecycle methods and getLifecycle use.
 * initialize loads the map asynchronously, and onMapReady then builds the
 * NavigationMarkerController, installs the map listeners and reports readiness. startNavigation
 * stores and applies the route's language, passes the request to the RouteListener and the view
 * model, and attaches click listeners and subscriptions on its first call only. Presenter
 * callbacks then draw the route, move the camera and switch between overview and navigation modes
 * through the shared controller.
 */
package vn.tormerel.navigation.ui;

import navigation.sdk.core.event.RouteListener;
import navigation.sdk.core.listener.CancelButtonClickListener;
import navigation.sdk.core.listener.ModeButtonClickListener;
import navigation.sdk.core.listener.MuteButtonClickListener;
import navigation.sdk.core.listener.RecenterButtonClickListener;
import navigation.sdk.core.listener.RouteOverviewButtonClickListener;
import app.navigation.route.NavigationMarkerController;
import app.navigation.route.PolylineAlphaListener;
import app.navigation.route.RouteUtils;
import navigation.sdk.core.route.NavigationRequest;
import navigation.sdk.core.route.RouteNavigationRequest;
import navigation.sdk.core.ui.LanguageManager;
import app.navigation.viewmodel.NavigationPreferences;
import navigation.sdk.core.ui.NavigationPresenter;
import navigation.sdk.core.ui.NavigationReadyCallback;
import navigation.sdk.core.ui.NavigationViewContract;
import navigation.sdk.core.ui.SummaryBottomSheetCallback;
import navigation.sdk.core.ui.summary.step.StepPresenter;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import vn.tormerel.map.annotations.MFMarker;
import vn.tormerel.map.annotations.MFMarkerOptions;
import vn.tormerel.map.annotations.MFPolylineOptions;
import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.map.camera.MFCameraUpdateFactory;
import vn.tormerel.map.core.MFMapView;
import vn.tormerel.map.core.MFSwitchMode;
import vn.tormerel.map.core.Map4D;
import vn.tormerel.map.core.OnMapReadyCallback;
import vn.tormerel.navigation.R;
import vn.tormerel.navigation.ui.summary.SummaryBottomSheet;
import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.services.direction.MFWaypoint;
import vn.tormerel.types.MFLocationCoordinate;

/**
 * NavigationView is contains all unique components for navigation UI. To use it
 * faster and simpler, put this view as root view of your activity/fragment then
 * you can get all navigation UI.
 * <p>
 * NavigationView requires FragmentActivity as its context</p>
 */
public class NavigationView extends CoordinatorLayout implements LifecycleOwner, OnMapReadyCallback, NavigationViewContract {
    /**
     * Created in the constructor and registered with the view model; startNavigation
     * re-initializes it for each request, and the cancel button listener calls into it.
     */
    public RouteListener routeListener;
    /**
     * Null until onCreate runs, so onStart, onResume, onPause, onStop and onDestroy throw
     * NullPointerException if they are called before it.
     */
    public LifecycleRegistry lifecycleRegistry;
    /**
     * Obtained from ViewModelProviders scoped to the hosting FragmentActivity, so it is shared
     * with that activity and holds the running and muted state read here.
     */
    public NavigationPreferences navigationViewModel;
    /**
     * Becomes true at the end of onMapReady; initialize reads it to decide whether to load the map
     * or call back at once.
     */
    public boolean mapReady;
    /**
     * Keeps startNavigation from adding click listeners, a bottom sheet callback and subscriptions
     * a second time when navigation is started again.
     */
    public boolean listenersAttached;

    public NavigationPresenter navigationPresenter;
    public StepPresenter stepPresenter;
    public NavigationReadyCallback navigationCallback;

    /**
     * Null until onMapReady and again after onDestroy, which is why most map-related methods check
     * it before use.
     */
    public NavigationMarkerController mapController;
    public MFMapView mapView;
    public InstructionView instructionView;
    public SummaryBottomSheet summaryBottomSheet;
    public BottomSheetBehavior summaryBehavior;
    public Button recenterButton;
    public ImageButton routeOverviewButton;
    public ImageButton cancelButton;
    public ImageButton modeButton;
    public ImageButton muteButton;

    public NavigationView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr on to the three-argument constructor.
        this(context, attrs, -1);
    }

    public NavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the saved language under "language_key", falling back to "vi"; startNavigation
        // writes this key and onDestroy removes it unless the activity is only changing
        // configuration.
        LanguageManager languageManager = LanguageManager.getInstance(context);
        String language = languageManager.preferences.getString("language_key", "vi");
        setupLanguage(languageManager, context, language);

        inflate(getContext(), R.layout.navigation_view_layout, this);

        mapView = findViewById(R.id.navigationMapView);
        recenterButton = findViewById(R.id.recenterBtn);

        summaryBottomSheet = findViewById(R.id.summaryBottomSheet);
        summaryBehavior = BottomSheetBehavior.from(summaryBottomSheet);

        instructionView = findViewById(R.id.instructionView);
        routeOverviewButton = findViewById(R.id.routeOverviewBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        modeButton = findViewById(R.id.modeBtn);
        muteButton = findViewById(R.id.muteButton);

        // Any context that is not a FragmentActivity fails here, and the ClassCastException is
        // rethrown with a message telling the caller what is required.
        try {
            navigationViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(NavigationPreferences.class);
        } catch (ClassCastException exception) {
            throw new ClassCastException("Please ensure that the provided Context is a valid FragmentActivity");
        }
        // The presenter must exist before the StepPresenter, which takes it as an argument.
        navigationPresenter = new NavigationPresenter(this);
        stepPresenter = new StepPresenter(navigationPresenter, getContext());
        routeListener = new RouteListener();
        navigationViewModel.setRouteListener(routeListener);
    }

    /**
     * Sets the language on the given context and, when the application context is a different
     * object, on that context as well.
     */
    private void setupLanguage(LanguageManager languageManager, Context context, String language) {
        // Apply the language to the application context too when it differs from the given context
        Context contextPerAppCompat = context.getApplicationContext();
        if (contextPerAppCompat != context) {
            languageManager.setLanguage(contextPerAppCompat, language);
        }

        languageManager.setLanguage(context, language);
    }

    /**
     * You must call this method from the parent's activity or fragment onSaveInstanceState method,
     * it's important to save current navigation state for user when the Activity is killed by the
     * OS but navigation is still running.
     *
     * @param outState the activity's outState Bundle
     */
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same string-resource key that onCreate reads, so the running flag survives the
        // activity being recreated.
        outState.putBoolean(getContext().getString(R.string.navigation_running), navigationViewModel.isRunning());
    }

    /**
     * You must call this method from the parent's activity or fragment onCreate method or in your
     * custom onCreate method, then the navigation running state is restored from the saved bundle.
     *
     * @param savedInstanceState the activity's savedInstanceState value
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // On a first launch the bundle is null and the presenter's running flag keeps its current
        // value.
        if (savedInstanceState != null) {
            boolean running = savedInstanceState.getBoolean(getContext().getString(R.string.navigation_running));
            navigationPresenter.navigationRunning = running;
        }
        // Bind lifecycle to the view
        lifecycleRegistry = new LifecycleRegistry(this);
        // A new registry is created on every onCreate and starts in CREATED; the other lifecycle
        // methods only move it between states.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * You must call this method from the parent's activity or fragment onDestroy method or in your
     * custom onDestroy method, to destroy ViewModel and the navigation if it's still running.
     */
    public void onDestroy() {
        boolean isChangingConfigurations;
        try {
            // Reports whether the activity is being destroyed only because of a configuration
            // change such as rotation.
            isChangingConfigurations = ((FragmentActivity) getContext()).isChangingConfigurations();
        } catch (ClassCastException exception) {
            throw new ClassCastException("Please ensure that the provided Context is a valid FragmentActivity");
        }
        // On a real finish the stored language is removed and the static LanguageManager instance
        // is cleared; on a configuration change both are kept, so the recreated view's constructor
        // reads the same language back.
        if (!isChangingConfigurations) {
            LanguageManager.getInstance(getContext()).preferences.edit().remove("language_key").commit();
            LanguageManager.instance = null;
        }
        // The view model receives the same flag, so it can tell a recreation apart from a real
        // teardown.
        navigationViewModel.onDestroy(isChangingConfigurations);
        // Cancels both animators and removes the polylines before dropping the controller, so that
        // no animation keeps updating lines on a destroyed map.
        if (mapController != null) {
            mapController.markerAnimator.cancel();
            mapController.routeAnimator.cancel();
            mapController.clearPolylines();
            mapController = null;
        }
        mapView.onDestroy();
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    /**
     * Only moves the lifecycle state; unlike onResume and onPause, it does not notify the map
     * view.
     */
    public void onStart() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    /**
     * You must call this method from the parent's activity or fragment onResume method or in your
     * custom onResume method, to resume the map and move the lifecycle to the resumed state.
     */
    public void onResume() {
        mapView.onResume();
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    /**
     * You must call this method from the parent's activity or fragment onPause method or in your
     * custom onPause method, to pause the map and move the lifecycle back to the started state.
     */
    public void onPause() {
        mapView.onPause();
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    /**
     * You must call this method from the parent's activity or fragment onStop method; the screen
     * stops following the navigation until onStart.
     */
    public void onStop() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * The callback is stored first because onMapReady invokes it; once the map is ready, a later
     * call reports readiness right away without reloading the map.
     */
    public void initialize(NavigationReadyCallback callback) {
        navigationCallback = callback;
        if (!mapReady) {
            mapView.getMapAsync(this);
        } else {
            navigationCallback.onNavigationReady(true);
        }
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    // When the map is ready, this method is called.
    @Override
    public void onMapReady(Map4D map) {
        // The controller is built before the callback fires, so code that runs in
        // onNavigationReady can already use the map-backed methods of this view.
        this.mapController = new NavigationMarkerController(getContext(), mapView, map);
        navigationCallback.onNavigationReady(true);

        // Set map mode to manual
        map.setSwitchMode(MFSwitchMode.Manual);
        // Keeps the mode button icon and the presenter's is2DMode flag in step with the map every
        // time its 2D/3D mode changes.
        map.setOnMapModeChange(new Map4D.OnMapModeChangeListener() {
            @Override
            public void onMapModeChange(boolean is2D) {
                if (is2D)
                    getModeButton(NavigationView.this).setImageResource(R.drawable.ic_2d_mode_btn);
                else
                    getModeButton(NavigationView.this).setImageResource(R.drawable.ic_3d_mode_btn);
                getNavigationPresenter(NavigationView.this).is2DMode = is2D;
            }
        });

        // Show recenter button for camera moves started with reason 1
        map.setOnCameraMoveStartedListener(new Map4D.OnCameraMoveStartedListener() {
            // Only a camera move started with reason 1 shows the recenter button, which also puts
            // the controller into summary mode.
            @Override
            public void onCameraMoveStarted(int gesture) {
                if (gesture == 1)
                    showRecenterBtn();
            }
        });

        // Set last, after the controller and listeners exist.
        mapReady = true;
    }

    public void startNavigation(NavigationRequest navigationRequest) {
        System.out.println("Start Navigation !");

        // The request must be a RouteNavigationRequest, or this cast throws; the route options
        // supply the language for the whole session.
        String language = ((RouteNavigationRequest) navigationRequest).route.getOptions().getLanguage();
        LanguageManager languageManager = LanguageManager.getInstance(getContext());
        // commit writes the language synchronously, so it is stored before setupLanguage runs and
        // before a later constructor could read it.
        languageManager.preferences.edit().putString("language_key", language).commit();
        setupLanguage(languageManager, getContext(), language);
        // The recenter label is fetched after setupLanguage and assigned here, because the
        // button's text was set before the language changed.
        String recenter = getContext().getString(R.string.recenter);
        recenterButton.setText(recenter);

        // The route listener is initialized with the request before the view model starts
        // navigating with it.
        routeListener.initialize(navigationRequest, navigationViewModel);

        navigationViewModel.startNavigation(navigationRequest);
        if (!listenersAttached) {
            recenterButton.setOnClickListener(new RecenterButtonClickListener(navigationPresenter));
            routeOverviewButton.setOnClickListener(new RouteOverviewButtonClickListener(navigationPresenter));
            cancelButton.setOnClickListener(new CancelButtonClickListener(routeListener));
            modeButton.setOnClickListener(new ModeButtonClickListener(navigationPresenter));
            muteButton.setOnClickListener(new MuteButtonClickListener(navigationPresenter));

            // The bottom sheet callback, the panel subscriptions and NavigationViewSubscriber all
            // use this view as the LifecycleOwner; adding them once avoids duplicate observers on
            // a restart.
            summaryBehavior.addBottomSheetCallback(new SummaryBottomSheetCallback(this));
            instructionView.subscribe(this, navigationViewModel);
            summaryBottomSheet.subscribe(this, navigationViewModel, stepPresenter);
            new NavigationViewSubscriber(this, navigationViewModel, navigationPresenter).subscribe();

            listenersAttached = true;
        }
    }

    /**
     * Stops the current navigation session
     */
    public void stopNavigation() {
        // Hides the way name through the presenter's view before the view model stops the session.
        navigationPresenter.view.updateWayNameVisibility(false);
        navigationViewModel.stopNavigation();
    }

    public boolean isSummaryBottomSheetHidden() {
        return false;
    }

    public void updateWayNameView(@NonNull String wayName) {

    }

    @Override
    public void updateWayNameVisibility(boolean visible) {

    }

    @Override
    public void setSummaryBehaviorState(int state) {
        // The state is passed straight to BottomSheetBehavior, so it must be one of that class's
        // state constants.
        summaryBehavior.setState(state);
    }

    @Override
    public void resetCameraPosition() {
        // Returns the camera to navigation mode; before the map is ready this does nothing.
        if (mapController != null) {
            mapController.setMode(NavigationMarkerController.MODE_NAVIGATION);
        }
    }

    public void showRecenterBtn() {
        // Changes visibility only when the button is hidden, and always switches the controller to
        // summary mode, the mode the camera-gesture listener and overview mode both rely on.
        if (recenterButton.getVisibility() != View.VISIBLE) {
            recenterButton.setVisibility(View.VISIBLE);
        }
        mapController.setMode(NavigationMarkerController.MODE_SUMMARY);
    }

    @Override
    public void hideRecenterBtn() {
        // INVISIBLE keeps the button's space in the layout instead of collapsing it.
        if (recenterButton.getVisibility() == View.VISIBLE) {
            recenterButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void drawRoute(MFRoute directionsRoute) {
        NavigationMarkerController controller = mapController;
        if (controller != null) {
            controller.route = directionsRoute;
            // The polyline coordinates come from the route just stored, while the markers use the
            // route's snapped coordinates.
            List<MFLocationCoordinate> coordinates = RouteUtils.getRouteCoordinates(controller.route);
            // Removes every line and marker from the previous route, so a redraw replaces the old
            // drawing instead of stacking on top of it.
            controller.clearPolylines();
            if (controller.startMarker != null) {
                controller.startMarker.remove();
            }
            if (controller.endMarker != null) {
                controller.endMarker.remove();
            }
            if (controller.waypointMarker != null) {
                controller.waypointMarker.remove();
            }
            for (MFMarker marker : controller.markers) {
                marker.remove();
            }
            controller.markers.clear();

            // Index 0 becomes the start marker and the last index becomes the end marker; the
            // array must hold at least one element, and with exactly one both markers sit on the
            // same point.
            MFLocationCoordinate[] snappedCoordinates = directionsRoute.getSnappedCoordinates();
            int length = snappedCoordinates.length;
            MFLocationCoordinate startCoordinate = snappedCoordinates[0];
            int lastIndex = length - 1;
            MFLocationCoordinate endCoordinate = snappedCoordinates[lastIndex];
            // Markers for the snapped coordinates between start and end
            if (length > 2) {
                for (int index = 1; index < lastIndex; index++) {
                    MFMarkerOptions options = new MFMarkerOptions();
                    // Intermediate and waypoint markers are anchored at bottom-center, while the
                    // start and end icons below are anchored at their center; all markers use
                    // zIndex 2, above the polylines at zIndex 1.
                    options.position(snappedCoordinates[index]).anchor(0.5F, 1.0F).zIndex(2.0F);
                    controller.markers.add(controller.map.addMarker(options));
                }
            }

            ImageView startView = new ImageView(controller.context);
            startView.setImageResource(R.drawable.ic_start_marker);
            MFMarkerOptions startOptions = new MFMarkerOptions();
            startOptions.position(startCoordinate).iconView(startView).anchor(0.5F, 0.5F).zIndex(2.0F);
            controller.startMarker = controller.map.addMarker(startOptions);

            ImageView destinationView = new ImageView(controller.context);
            destinationView.setImageResource(R.drawable.ic_destination_location);
            MFMarkerOptions destinationOptions = new MFMarkerOptions();
            destinationOptions.position(endCoordinate).iconView(destinationView).anchor(0.5F, 0.5F).zIndex(2.0F);
            controller.endMarker = controller.map.addMarker(destinationOptions);

            // Only the last waypoint in the route options gets a marker; when the array is empty,
            // no waypoint marker is added.
            MFWaypoint[] waypoints = directionsRoute.getOptions().getWaypoints();
            if (waypoints.length > 0) {
                MFLocationCoordinate waypointCoordinate = waypoints[waypoints.length - 1].getCoordinate();
                MFMarkerOptions waypointOptions = new MFMarkerOptions();
                waypointOptions.position(waypointCoordinate).anchor(0.5F, 1.0F).zIndex(2.0F);
                controller.waypointMarker = controller.map.addMarker(waypointOptions);
            }

            // Route outline and route line start transparent and fade in
            controller.polylines.add(controller.map.addPolyline(new MFPolylineOptions()
                    .add(coordinates.toArray(new MFLocationCoordinate[coordinates.size()])).color("#6290b2")
                    .width(10.0F).alpha(0.0F).zIndex(1.0F)));
            controller.polylines.add(controller.map.addPolyline(new MFPolylineOptions()
                    .add(coordinates.toArray(new MFLocationCoordinate[coordinates.size()])).color("#88b1d7")
                    .width(6.0F).alpha(0.0F).zIndex(1.0F)));

            // A linear animation from 0 to 1 over 750 ms sends each value to a
            // PolylineAlphaListener that holds the controller and its polylines.
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            alphaAnimator.addUpdateListener(new PolylineAlphaListener(controller));
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(750L);
            animatorSet.play(alphaAnimator);
            animatorSet.start();
        }
    }

    @Override
    public boolean isRecenterButtonVisible() {
        return false;
    }

    @Override
    public void enableOverviewMode(boolean isOverviewMode) {
        // Entering overview shows the recenter button, which also sets summary mode, and then
        // shows the whole route; leaving it hides the button.
        if (mapController != null) {
            if (isOverviewMode) {
                showRecenterBtn();
                mapController.showRouteOverview();
            } else {
                hideRecenterBtn();
                // Leaving overview uses navigation mode, the same mode resetCameraPosition uses.
                mapController.setMode(NavigationMarkerController.MODE_NAVIGATION);
            }
        }
    }

    @Override
    public void updateCameraRouteOverview() {
        if (mapController != null) {
            mapController.showRouteOverview();
        }
    }

    @Override
    public void updateNavigationMap(Location location) {
        // The controller updates the location first and then moves the camera to the same
        // location.
        if (mapController != null) {
            mapController.updateLocation(location);
            mapController.moveToLocation(location);
        }
    }

    @Override
    public void change3DMode(boolean is3DMode) {
        // Forwards the flag directly to the map; before onMapReady the call does nothing.
        if (mapController != null) {
            mapController.map.enable3DMode(is3DMode);
        }
    }

    @Override
    public void addMarker(MFLocationCoordinate position) {

    }

    /**
     * These static accessors give outside code, such as the anonymous listeners in onMapReady,
     * access to this view's fields.
     */
    public static ImageButton getModeButton(NavigationView view) {
        return view.modeButton;
    }

    public static NavigationPresenter getNavigationPresenter(NavigationView view) {
        return view.navigationPresenter;
    }

    public static Button getRecenterButton(NavigationView view) {
        return view.recenterButton;
    }

    public static NavigationMarkerController getMapController(NavigationView view) {
        return view.mapController;
    }

    @Override
    public void startCamera(MFRoute mfRoute) {

    }

    @Override
    public void resumeCamera(Location location) {

    }

    @Override
    public void onMuteButtonToggle() {
        // Flips the muted flag in the view model and sets the icon for the new state, so after
        // muting the button shows ic_mute_btn.
        if (!navigationViewModel.isMuted()) {
            navigationViewModel.setMuted(true);
            muteButton.setImageResource(R.drawable.ic_mute_btn);
        } else {
            navigationViewModel.setMuted(false);
            muteButton.setImageResource(R.drawable.ic_unmute_btn);
        }
    }

    @Override
    public void onStepItemClick(MFCameraPosition position) {
        // Switches to summary mode, and when the map is in 3D and the target zoom is below 17 (for
        // example 15), turns 3D off before animating; at zoom 18 the map stays in 3D.
        if (mapController != null) {
            mapController.setMode(NavigationMarkerController.MODE_SUMMARY);
            if (mapController.map.is3DMode() && position.getZoom() < 17) {
                mapController.map.enable3DMode(false);
            }
            mapController.map.animateCamera(MFCameraUpdateFactory.newCameraPosition(position));
        }
    }
}
