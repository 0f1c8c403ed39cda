/*
 * Writes each animated latitude frame into slot 0 of a shared array, so that CameraUpdateListener
 * on the longitude animator can pair it with the longitude.
 */
package app.navigation.route;

import android.animation.ValueAnimator;

public class LatitudeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final double[] values;

    public LatitudeUpdateListener(NavigationMarkerController controller, double[] values) {
        this.values = values;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        values[0] = (float) valueAnimator.getAnimatedValue();
    }

}
