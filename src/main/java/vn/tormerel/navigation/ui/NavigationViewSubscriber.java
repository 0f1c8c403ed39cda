/*
 * Passes each new route and vehicle location from the ViewModel's LiveData on to the presenter.
 * The navigation view is the lifecycle owner, so updates arrive only while it is at least started,
 * the latest value is delivered again when it starts, and the observers are dropped when it is
 * destroyed.
 */
package vn.tormerel.navigation.ui;

import android.location.Location;

import androidx.lifecycle.Observer;

import app.navigation.viewmodel.NavigationPreferences;
import navigation.sdk.core.ui.NavigationPresenter;
import vn.tormerel.services.direction.MFRoute;

/**
 * Hands the ViewModel's route and vehicle locations to the presenter while the view is started.
 */
public class NavigationViewSubscriber {

    public final NavigationView navigationView;
    public final NavigationPreferences model;
    public final NavigationPresenter presenter;

    public NavigationViewSubscriber(NavigationView navigationView, NavigationPreferences model, NavigationPresenter presenter) {
        this.navigationView = navigationView;
        this.model = model;
        this.presenter = presenter;
    }

    /**
     * Each call adds two more observers, so calling it twice makes the presenter get every update
     * twice.
     */
    public void subscribe() {
        model.route.observe(navigationView, new Observer<MFRoute>() {
            @Override
            public void onChanged(MFRoute route) {
                presenter.onRouteUpdate(route);
            }
        });
        model.location.observe(navigationView, new Observer<Location>() {
            @Override
            public void onChanged(Location location) {
                presenter.onNavigationLocationUpdate(location);
            }
        });
    }
}
