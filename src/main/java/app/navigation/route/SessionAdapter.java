package app.navigation.route;

import app.navigation.progress.ProgressListener;
import app.navigation.settings.NavigationPreferences;

/**
 * Implements ProgressListener and keeps the preferences it was built with.
 */
public class SessionAdapter implements ProgressListener {

    public final NavigationPreferences source;

    public SessionAdapter(NavigationPreferences source) {
        this.source = source;
    }
}
