package navigation.sdk.core.listener;

import android.view.View;

import navigation.sdk.core.ui.NavigationPresenter;

/**
 * Hands a click on the route overview button to the presenter.
 */
public class RouteOverviewButtonClickListener implements View.OnClickListener {

    public final NavigationPresenter presenter;

    public RouteOverviewButtonClickListener(NavigationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.onRouteOverviewClick();
    }
}
