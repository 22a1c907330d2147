// Stand-in for AppLovin SDK 12.4.2 (an ad service): one shared SDK instance per process that keeps
// what it is initialized with and reports initialization on the main looper. It serves no ads.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.impl.uj;
import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    public static final String VERSION = "12.4.2";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final Core core = new Core();
    private AppLovinSdkInitializationConfiguration configuration;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public String getSdkKey() {
        return configuration == null ? null : configuration.getSdkKey();
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkInitializationConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration,
                           SdkInitializationListener listener) {
        this.configuration = configuration;
        if (configuration.getSettingsConfigurator() != null) {
            configuration.getSettingsConfigurator().configure(settings);
        }
        // Initialization ends at once without any network call, and the listener always gets an
        // empty configuration, unlike the SDK, which first fetches its configuration from
        // AppLovin's servers.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public Core a() {
        return core;
    }

    /** The SDK's core, which holds the internal property store. */
    public static class Core {
        private final PropertyStore propertyStore = new PropertyStore();

        public PropertyStore h0() {
            return propertyStore;
        }
    }

    public static class PropertyStore {
        private final Map<uj, Object> values = new HashMap<>();

        public void a(uj key, Object value) {
            values.put(key, value);
        }

        public Object get(uj key) {
            return values.get(key);
        }
    }
}
