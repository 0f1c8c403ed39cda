package navigation.sdk.core.listener;

import android.view.View;

import navigation.sdk.core.ui.NavigationPresenter;

/**
 * Hands a click on the mute button to the presenter.
 */
public class MuteButtonClickListener implements View.OnClickListener {

    public final NavigationPresenter presenter;

    public MuteButtonClickListener(NavigationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.onMuteClick();
    }
}
