package app.navigation.controller;

import app.navigation.viewmodel.NavigationPreferences;

/**
 * Registry entry that ties the session's callbacks to the ViewModel.
 */
public class NavigationAction {

    public final NavigationPreferences model;

    public NavigationAction(NavigationPreferences model) {
        this.model = model;
    }
}
