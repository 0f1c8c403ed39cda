/*
 * Copies each animated bearing frame into slot 0 of a shared one-element array, where
 * CameraUpdateListener reads it when it builds the camera position.
 */
package app.navigation.route;

import android.animation.ValueAnimator;

public class BearingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final double[] values;

    public BearingUpdateListener(NavigationMarkerController controller, double[] bearing) {
        this.values = bearing;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        values[0] = (float) valueAnimator.getAnimatedValue();
    }

}
