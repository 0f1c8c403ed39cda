package app.navigation.controller;

import app.navigation.viewmodel.NavigationPreferences;

/**
 * Registry entry that ties the session's callbacks to the ViewModel.
 */
public class InstructionListener {

    public final NavigationPreferences model;

    public InstructionListener(NavigationPreferences model) {
        this.model = model;
    }
}
