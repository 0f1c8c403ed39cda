/*
 * Rebuilds the summary list with one TextView row for each step of every leg, in route order. Each
 * row carries its own step, so a tap sends a camera position at that step's start to the screen
 * through the NavigationPresenter's view.
 */
package navigation.sdk.core.ui.summary.step;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.route.RouteUtils;
import navigation.sdk.core.ui.NavigationPresenter;
import vn.tormerel.map.camera.MFCameraPosition;
import vn.tormerel.services.direction.MFRoute;

/**
 * Fills the summary sheet's list with the route's steps; a tapped step moves the camera to it.
 */
public class StepPresenter {

    /**
     * Zoom level for the camera when a step is tapped.
     */
    public static final double STEP_ZOOM = 18;

    public final NavigationPresenter presenter;
    public final Context context;

    public StepPresenter(NavigationPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    public void showSteps(LinearLayout list, MFRoute route) {
        // Clearing first keeps a second call, for a new route, from appending after the old rows.
        list.removeAllViews();
        for (MFRoute.Leg leg : route.getLegs()) {
            // The step is final so that each row's click listener captures its own step.
            for (final MFRoute.Step step : leg.getSteps()) {
                TextView item = new TextView(context);
                // A row reads as the instruction, " - ", then the step distance as formatted by
                // RouteUtils.formatDistance.
                item.setText(step.getInstruction() + " - " + RouteUtils.formatDistance(step.getDistance().getValue()));
                item.setPadding(16, 16, 16, 16);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onStepClick(step);
                    }
                });
                list.addView(item);
            }
        }
    }

    public void onStepClick(MFRoute.Step step) {
        // Targets the step's start coordinate rather than its end, at STEP_ZOOM.
        presenter.view.onStepItemClick(new MFCameraPosition.Builder()
                .target(step.getStartCoordinate())
                .zoom(STEP_ZOOM)
                .build());
    }
}
