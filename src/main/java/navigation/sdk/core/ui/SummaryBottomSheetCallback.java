/*
 * Watches the summary bottom sheet's state and undoes a hide by the user while the NavigationView
 * says the sheet should stay shown.
 */
package navigation.sdk.core.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import vn.tormerel.navigation.ui.NavigationView;

/**
 * Brings a swiped-away summary sheet back to its peek height while the view wants it shown.
 */
public class SummaryBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final NavigationView navigationView;

    public SummaryBottomSheetCallback(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Only STATE_HIDDEN is undone, and only when the view does not itself want the sheet
        // hidden; the sheet then collapses to its peek height. Dragging, settling and expanding
        // are left alone.
        if (newState == BottomSheetBehavior.STATE_HIDDEN && !navigationView.isSummaryBottomSheetHidden()) {
            navigationView.setSummaryBehaviorState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Slide offsets need no handling.
     */
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
