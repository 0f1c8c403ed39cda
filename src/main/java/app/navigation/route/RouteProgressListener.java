/*
 * Receives each NavigationProgress update while a route is followed.
 */
package app.navigation.route;

import app.navigation.model.NavigationProgress;

public interface RouteProgressListener {

    void onRouteProgress(NavigationProgress progress);
}
