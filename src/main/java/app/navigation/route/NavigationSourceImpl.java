/*
 * Shows route progress in one ongoing, low-importance notification. Each progress update builds a
 * notification titled with the next step's instruction and showing the route's remaining distance.
 * It is posted under a fixed id, so every update replaces the previous one, and cancel removes it
 * by that same id. The constructor creates the channel before any notification is posted on it.
 */
package app.navigation.route;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.navigation.model.IntermediateRouteProgress;
import app.navigation.model.NavigationProgress;
import vn.tormerel.navigation.R;
import vn.tormerel.services.direction.MFRoute;

/**
 * Shows the ongoing navigation notification: the next instruction and the distance left.
 */
public class NavigationSourceImpl implements NavigationSource, RouteProgressListener {

    public static final String CHANNEL_ID = "navigation";
    public static final int NOTIFICATION_ID = 1;

    public final Context context;
    public final NotificationManager notificationManager;

    public NavigationSourceImpl(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id also serves as its visible name; creating a channel that already exists
        // again leaves it unchanged.
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public void onRouteProgress(NavigationProgress progress) {
        IntermediateRouteProgress legProgress = progress.legProgress;
        MFRoute.Step nextStep = legProgress.getNextStep();
        // On the leg's last step getNextStep returns null, so the current step's own instruction
        // is shown.
        String instruction = (nextStep != null ? nextStep : legProgress.currentStep).getInstruction();
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_navigation_direction_marker)
                .setContentTitle(instruction)
                .setContentText(RouteUtils.formatDistance(progress.distanceRemaining))
                .setOngoing(true)
                .build();
        // Reusing NOTIFICATION_ID replaces the shown notification instead of adding a new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Removes the notification once navigation stops.
     */
    public void cancel() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
