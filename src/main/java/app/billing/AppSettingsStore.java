/*
 * Stores three boolean flags and one promo offer id in a private SharedPreferences file, one key
 * each. Each getter reads its key with a default, so a flag that was never set reads false and an
 * unset offer reads null. Each setter writes only its own key through apply.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the feature flags that BillingManager derives from the store's entitlements, and the promo
 * offer id the paywall looks for.
 */
public final class AppSettingsStore {

    static private final String PREFS_NAME = "app_settings";
    static private final String CGI_ENABLED = "cgi_enabled";
    static private final String NON_CGI_ENABLED = "non_cgi_enabled";
    static private final String HAS_SUBSCRIPTION = "has_subscription";
    static private final String AVAILABLE_PROMO_OFFER = "available_promo_offer";

    private final SharedPreferences preferences;

    public AppSettingsStore(Context context) {
        // MODE_PRIVATE keeps the file to this app, and every instance opens the same named file,
        // so any two stores see the same values.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCgiEnabled() {
        return preferences.getBoolean(CGI_ENABLED, false);
    }

    public void setCgiEnabled(boolean enabled) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this already sees the new flag.
        preferences.edit().putBoolean(CGI_ENABLED, enabled).apply();
    }

    public boolean isNonCgiEnabled() {
        return preferences.getBoolean(NON_CGI_ENABLED, false);
    }

    public void setNonCgiEnabled(boolean enabled) {
        preferences.edit().putBoolean(NON_CGI_ENABLED, enabled).apply();
    }

    public boolean hasSubscription() {
        return preferences.getBoolean(HAS_SUBSCRIPTION, false);
    }

    public void setHasSubscription(boolean hasSubscription) {
        preferences.edit().putBoolean(HAS_SUBSCRIPTION, hasSubscription).apply();
    }

    public String getAvailablePromoOffer() {
        return preferences.getString(AVAILABLE_PROMO_OFFER, null);
    }

    public void setAvailablePromoOffer(String offerId) {
        // Putting null removes the key, so the getter falls back to its null default again.
        preferences.edit().putString(AVAILABLE_PROMO_OFFER, offerId).apply();
    }
}
