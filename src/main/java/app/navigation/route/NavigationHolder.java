/*
 * Holds an enabled flag, true by default, and a NavigationSourceImpl built from the given Context.
 */
package app.navigation.route;

import android.content.Context;

public class NavigationHolder {

    public boolean enabled = true;
    public NavigationSource source;

    public NavigationHolder(Context context) {
        source = new NavigationSourceImpl(context);
    }
}
