/*
 * Builds the top banner in code: a maneuver icon next to a column holding the distance and the
 * instruction text. The banner is redrawn from each progress value that the ViewModel's LiveData
 * emits. update picks one of three banner states from the current leg progress, and the distance
 * text is shown in each of them.
 */
package vn.tormerel.navigation.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.navigation.model.IntermediateRouteProgress;
import app.navigation.model.NavigationProgress;
import app.navigation.route.RouteUtils;
import app.navigation.viewmodel.NavigationPreferences;
import vn.tormerel.navigation.R;
import vn.tormerel.services.direction.MFRoute;

/**
 * The banner at the top: the next maneuver's icon, the distance to it and its instruction.
 */
public class InstructionView extends LinearLayout {

    public final ImageView maneuverView;
    public final TextView distanceView;
    public final TextView instructionView;

    public InstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maneuverView = new ImageView(context);
        distanceView = new TextView(context);
        instructionView = new TextView(context);
        distanceView.setTextColor(Color.WHITE);
        instructionView.setTextColor(Color.WHITE);
        distanceView.setTextSize(24);
        instructionView.setTextSize(18);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.addView(distanceView);
        texts.addView(instructionView);
        // Wrap width and full height let the icon span both lines of text.
        addView(maneuverView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(texts);
    }

    public void subscribe(NavigationView navigationView, NavigationPreferences model) {
        // Bound to the NavigationView's lifecycle, so values arrive only while it is started and
        // the observer goes away when it is destroyed.
        model.progress.observe(navigationView, new Observer<NavigationProgress>() {
            @Override
            public void onChanged(NavigationProgress progress) {
                update(progress);
            }
        });
    }

    /**
     * Past 500 m the banner says to continue straight; without a next step it shows the finish.
     */
    public void update(NavigationProgress progress) {
        IntermediateRouteProgress legProgress = progress.legProgress;
        // Distance left in the current step, in metres; it drives both the threshold below and the
        // distance text.
        double distance = legProgress.stepProgress.distanceRemaining;
        MFRoute.Step nextStep = legProgress.getNextStep();
        // With no next step, the current step is the leg's last, so the finish icon is shown with
        // that step's own instruction.
        if (nextStep == null) {
            maneuverView.setImageResource(R.drawable.ic_navigation_finish);
            instructionView.setText(legProgress.currentStep.getInstruction());
        } else if (distance > 500.0) {
            maneuverView.setImageResource(R.drawable.icon_navigation_straight);
            instructionView.setText(R.string.continueInstruction);
        } else {
            maneuverView.setImageResource(RouteUtils.getManeuverIcon(nextStep.getManeuver()));
            instructionView.setText(nextStep.getInstruction());
        }
        distanceView.setText(RouteUtils.formatDistance(distance));
    }
}
