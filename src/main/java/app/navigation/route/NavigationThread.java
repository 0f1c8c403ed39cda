/*
 * A background HandlerThread that runs one NavigationWorker on its own looper. start acts only
 * while the thread is new: it starts the looper, creates the worker handler, builds the worker
 * around the shared RouteState and posts it. quit removes a still-pending worker before stopping
 * the looper.
 */
package app.navigation.route;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class NavigationThread extends HandlerThread {

    public final RouteRequest source;
    public final RouteState routeState;

    public NavigationWorker task;

    public final Handler callbackHandler;
    public final Callback listener;

    public Handler workerHandler;

    public NavigationThread(RouteRequest source, Handler callbackHandler, Callback listener) {
        super("map4d_navigation_thread", Process.THREAD_PRIORITY_BACKGROUND);
        this.source = source;
        this.callbackHandler = callbackHandler;
        this.listener = listener;
        this.routeState = new RouteState();
    }

    @Override
    public synchronized void start() {
        // A second call to start is ignored rather than throwing, because the state is no longer
        // NEW.
        if(super.getState() == State.NEW) {
            super.start();
            if(workerHandler == null) {
                // getLooper waits until the started thread has prepared its looper, so the handler
                // is bound to this thread.
                workerHandler = new Handler(getLooper());
            }
            task = new NavigationWorker(routeState, source, workerHandler, callbackHandler, listener);
            // The worker reads the current location at once, so it starts with the tracker's fix.
            task.currentLocation = source.locationSource.tracker.location;
            workerHandler.post(task);
        }
    }

    @Override
    public boolean quit() {
        if(isAlive()) {
            workerHandler.removeCallbacks(task);
        }
        return super.quit();
    }

    interface Callback {

    }
}
