package navigation.sdk.core.route;

/**
 * What NavigationView.startNavigation is asked to follow.
 */
public interface NavigationRequest {
}
