/*
 * Four copy-on-write lists, one for each kind of listener in a session.
 */
package app.navigation.route;

import java.util.concurrent.CopyOnWriteArrayList;

import app.navigation.controller.InstructionListener;
import app.navigation.controller.NavigationAction;
import app.navigation.controller.RouteController;

/**
 * The listeners of one navigation session, read by RouteListenerImpl and NavigationUpdateTask.
 */
public class ListenerRegistry {

    /**
     * Loops over these lists work on a snapshot, so adding or removing a listener during a
     * dispatch does not throw ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<RouteController> routeControllers = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<NavigationAction> navigationActions = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<NavigationObserver> observers = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<InstructionListener> instructionListeners = new CopyOnWriteArrayList<>();
}
