package app.navigation.progress;

import android.location.Location;

import app.navigation.model.NavigationProgress;

/**
 * Receives each location and progress that the engine hands to its observers.
 */
public interface ProgressListener {

    void onLocationChanged(Location location);

    void onProgressChanged(NavigationProgress progress);
}
