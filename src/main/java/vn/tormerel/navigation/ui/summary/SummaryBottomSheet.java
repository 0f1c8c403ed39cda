/*
 * Shows the distance and time left in a navigation session above a scrollable list of the route's
 * steps, with the views built in code. subscribe ties the sheet to the ViewModel: a new route
 * rebuilds the step list through the step presenter, and each progress value goes through update.
 * The navigation view is the lifecycle owner, so nothing arrives while it is stopped.
 */
package vn.tormerel.navigation.ui.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.navigation.model.NavigationProgress;
import app.navigation.route.RouteUtils;
import app.navigation.viewmodel.NavigationPreferences;
import navigation.sdk.core.ui.summary.step.StepPresenter;
import vn.tormerel.navigation.ui.NavigationView;
import vn.tormerel.services.direction.MFRoute;

/**
 * The bottom sheet: distance and time left on the route, and the list of its steps.
 */
public class SummaryBottomSheet extends LinearLayout {

    public final TextView distanceRemainingView;
    public final TextView timeRemainingView;
    public final LinearLayout stepList;

    public SummaryBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        distanceRemainingView = new TextView(context);
        timeRemainingView = new TextView(context);
        distanceRemainingView.setTextSize(20);
        // The steps sit in their own vertical layout because a ScrollView takes a single child.
        stepList = new LinearLayout(context);
        stepList.setOrientation(VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(stepList);
        addView(distanceRemainingView);
        addView(timeRemainingView);
        addView(scrollView);
    }

    public void subscribe(NavigationView navigationView, NavigationPreferences model, final StepPresenter stepPresenter) {
        model.route.observe(navigationView, new Observer<MFRoute>() {
            @Override
            public void onChanged(MFRoute route) {
                stepPresenter.showSteps(stepList, route);
            }
        });
        model.progress.observe(navigationView, new Observer<NavigationProgress>() {
            @Override
            public void onChanged(NavigationProgress progress) {
                update(progress);
            }
        });
    }

    /**
     * The time left is the current leg's plus every following leg's duration, in whole minutes.
     */
    public void update(NavigationProgress progress) {
        double seconds = progress.legProgress.legDurationRemaining;
        MFRoute.Leg[] legs = progress.route.getLegs();
        // The current leg is already counted by its remaining duration, so the sum starts at the
        // next leg; on the last leg the loop adds nothing.
        for (int i = progress.legIndex + 1; i < legs.length; i++) {
            seconds += legs[i].getDuration().getValue();
        }
        distanceRemainingView.setText(RouteUtils.formatDistance(progress.distanceRemaining));
        // Rounds up, so 90 s left on this leg plus a 60 s later leg, 150 s, shows as 3 min, and a
        // single leftover second still shows 1 min.
        timeRemainingView.setText((int) Math.ceil(seconds / 60) + " min");
    }
}
