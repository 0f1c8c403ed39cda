package app.navigation.model;

/**
 * Events that a navigation progress can carry.
 */
public enum NavigationEvent {
    ROUTE_ARRIVED
}
