/*
 * Forwards progress-listener callbacks into NavigationPreferences. A new location first saves the
 * current value as previousLocation and then replaces it, so previousLocation always lags by one
 * fix; progress is stored as given.
 */
package app.navigation.route;

import android.location.Location;

import app.navigation.model.NavigationProgress;
import app.navigation.progress.ProgressListener;
import app.navigation.viewmodel.NavigationPreferences;

public class SessionAdapter implements ProgressListener {

    public final NavigationPreferences source;

    public SessionAdapter(NavigationPreferences source) {
        this.source = source;
    }

    @Override
    public void onLocationChanged(Location location) {
        source.previousLocation = source.location.getValue();
        source.location.setValue(location);
    }

    @Override
    public void onProgressChanged(NavigationProgress progress) {
        source.progress.setValue(progress);
    }
}
