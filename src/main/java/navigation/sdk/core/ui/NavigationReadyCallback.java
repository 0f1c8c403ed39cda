/*
 * Tells whether navigation is already running once the navigation view is ready.
 */
package navigation.sdk.core.ui;

public interface NavigationReadyCallback {

    void onNavigationReady(boolean isRunning);
}
