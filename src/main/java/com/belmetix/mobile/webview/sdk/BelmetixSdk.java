package com.belmetix.mobile.webview.sdk;

import android.app.Application;

import com.belmetix.mobile.webview.device.AppInfo;
import com.belmetix.mobile.webview.device.EncryptedStorage;

import java.util.Collection;
import java.util.Locale;

/**
 * The SDK's facade: the app's registration form (asset AppInfo.json), the user info stored from
 * it and the defaults the pages use.
 */
public final class BelmetixSdk {
    /** The encrypted store of the user info the registration page collected. */
    public static final String USER_INFO_SCOPE = "PflxUserInfo";

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static BelmetixSdk instance;

    private final Application application;
    private final AppInfo appInfo;

    private BelmetixSdk(Application application) {
        this.application = application;
        this.appInfo = AppInfo.load(application);
    }

    public static synchronized BelmetixSdk getInstance(Application application) {
        // A different Application replaces the instance and reloads AppInfo for it; the same
        // Application reuses it.
        if (instance == null || instance.application != application) {
            instance = new BelmetixSdk(application);
        }
        return instance;
    }

    /** "ll", or "ll_CC" when the default locale has a country. */
    public String getDefaultLocale() {
        Locale locale = Locale.getDefault();
        // Example: language "en" with country "US" gives "en_US"; a locale without a country gives
        // "en".
        return locale.getCountry().length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * A new storage wrapper on every call; nothing is cached between reads.
     */
    private EncryptedStorage userInfo() {
        return new EncryptedStorage(application, USER_INFO_SCOPE);
    }

    public boolean hasUserInfo() {
        // True once the scope holds at least one key, whatever its value.
        return !userInfo().getKeys().isEmpty();
    }

    public String getUserInfoValue(String key) {
        // A null key yields null without opening the store.
        return key == null ? null : userInfo().getDecrypted(key);
    }

    public UserInfoKeys getUserInfoKeys() {
        return new UserInfoKeys();
    }

    /** Whether the app's registration form lets the SDK collect user data. */
    public boolean canCollectUserData() {
        return appInfo.optBoolean("collectUserData", false);
    }

    public ValidationConfig getValidationConfig() {
        return new ValidationConfig();
    }

    /** The registration fields that hold the user's postal code, country and age range. */
    public final class UserInfoKeys {
        /**
         * Inner class: every getter reads the enclosing SDK's AppInfo at call time.
         */
        public String getPostalCodeKey() {
            return appInfo.postalCodeFieldName();
        }

        public String getCountryKey() {
            return appInfo.countryFieldName();
        }

        public String getAgeRangeKey() {
            return appInfo.ageRangeFieldName();
        }
    }

    /** The validation rules of the registration fields. */
    public final class ValidationConfig {
        /** The rules of a field, or null when the form has no such field. */
        public String[] getRules(String field) {
            // A field outside the form's field names gives null rather than asking for its
            // validations.
            Collection fields = appInfo.sortedFieldNames();
            return fields.contains(field) ? appInfo.validations(field) : null;
        }
    }
}
