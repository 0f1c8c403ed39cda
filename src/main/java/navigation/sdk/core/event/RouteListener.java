package navigation.sdk.core.event;

import app.navigation.viewmodel.NavigationPreferences;
import navigation.sdk.core.route.NavigationRequest;

/**
 * Keeps the running request and its ViewModel, so the cancel button can stop it.
 */
public class RouteListener {

    public NavigationRequest request;
    public NavigationPreferences model;

    public void initialize(NavigationRequest request, NavigationPreferences model) {
        this.request = request;
        this.model = model;
    }

    public void onCancelNavigation() {
        model.stopNavigation();
    }
}
