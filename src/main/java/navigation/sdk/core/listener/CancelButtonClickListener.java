/*
 * Stops navigation when the cancel button is clicked by calling the RouteListener. That
 * RouteListener must already have been given its ViewModel through initialize.
 */
package navigation.sdk.core.listener;

import android.view.View;

import navigation.sdk.core.event.RouteListener;

/**
 * Stops the navigation when the cancel button is clicked.
 */
public class CancelButtonClickListener implements View.OnClickListener {

    public final RouteListener routeListener;

    public CancelButtonClickListener(RouteListener routeListener) {
        this.routeListener = routeListener;
    }

    @Override
    public void onClick(View view) {
        routeListener.onCancelNavigation();
    }
}
