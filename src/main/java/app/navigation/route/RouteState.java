/*
 * Mutable holder for the route, the current leg and step, and coordinate lists; NavigationThread
 * shares one instance with its NavigationWorker.
 */
package app.navigation.route;

import app.navigation.model.NavigationProgress;

import java.util.List;

import vn.tormerel.services.direction.MFRoute;
import vn.tormerel.types.MFLocationCoordinate;

public class RouteState {

    public MFRoute route;
    public MFRoute.Leg leg;
    public MFRoute.Step step;

    public List<MFLocationCoordinate> coordinates;
    public List<MFLocationCoordinate> pendingCoordinates;

    public void onRouteUpdated(NavigationProgress progress) {

    }
}
