package navigation.sdk.core.listener;

import android.view.View;

import navigation.sdk.core.ui.NavigationPresenter;

/**
 * Hands a click on the 2D/3D mode button to the presenter.
 */
public class ModeButtonClickListener implements View.OnClickListener {

    public final NavigationPresenter presenter;

    public ModeButtonClickListener(NavigationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.onModeClick();
    }
}
