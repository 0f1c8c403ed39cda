package app.navigation.controller;

import app.navigation.viewmodel.NavigationPreferences;

/**
 * Registry entry that ties the session's callbacks to the ViewModel.
 */
public class RouteController {

    public final NavigationPreferences model;

    public RouteController(NavigationPreferences model) {
        this.model = model;
    }
}
