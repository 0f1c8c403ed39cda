/*
 * Applies each animated alpha frame to every polyline in the controller's list, so one animator
 * fades the whole drawn route together; the list is read anew on each frame.
 */
package app.navigation.route;

import android.animation.ValueAnimator;

import vn.tormerel.map.annotations.MFPolyline;

public class PolylineAlphaListener implements ValueAnimator.AnimatorUpdateListener {


    public final NavigationMarkerController controller;

    public PolylineAlphaListener(NavigationMarkerController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        for (MFPolyline polyline : controller.polylines) {
            polyline.setAlpha(alpha);
        }
    }
}
