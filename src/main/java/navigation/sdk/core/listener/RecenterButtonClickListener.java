package navigation.sdk.core.listener;

import android.view.View;

import navigation.sdk.core.ui.NavigationPresenter;

/**
 * Hands a click on the recenter button to the presenter.
 */
public class RecenterButtonClickListener implements View.OnClickListener {

    public final NavigationPresenter presenter;

    public RecenterButtonClickListener(NavigationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.onRecenterClick();
    }
}
