/*
 * Keeps one lazily created, process-wide instance and switches a given context's resource
 * configuration to a language code's Locale.
 */
package navigation.sdk.core.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the route's language and switches a context's resources to it.
 */
public class LanguageManager {

    public static LanguageManager instance;

    public final SharedPreferences preferences;

    public LanguageManager(Context context) {
        preferences = context.getSharedPreferences("navigation_language", Context.MODE_PRIVATE);
    }

    public static LanguageManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding an Activity.
            instance = new LanguageManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only the resources of the context passed in are changed; for example "vi" becomes
        // Locale("vi").
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
