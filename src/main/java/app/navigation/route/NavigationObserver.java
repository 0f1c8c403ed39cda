package app.navigation.route;

import app.navigation.progress.ProgressListener;

/**
 * Registry entry that hands each location and progress on to its listener.
 */
public class NavigationObserver {

    public final ProgressListener listener;

    public NavigationObserver(ProgressListener listener) {
        this.listener = listener;
    }
}
