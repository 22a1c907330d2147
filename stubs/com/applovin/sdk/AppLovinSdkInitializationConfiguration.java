// Stand-in for AppLovin SDK 12.4.2 (an ad service): what the SDK is initialized with.
package com.applovin.sdk;

import android.content.Context;
import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    public interface SettingsConfigurator {
        void configure(AppLovinSdkSettings settings);
    }

    private final Builder builder;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    public String getSdkKey() {
        return builder.sdkKey;
    }

    public SettingsConfigurator getSettingsConfigurator() {
        return builder.settingsConfigurator;
    }

    public AppLovinTargetingData getTargetingData() {
        return builder.targetingData;
    }

    public String getMediationProvider() {
        return builder.mediationProvider;
    }

    public List<String> getAdUnitIds() {
        return builder.adUnitIds;
    }

    public String getPluginVersion() {
        return builder.pluginVersion;
    }

    public static class Builder {
        private final String sdkKey;
        private SettingsConfigurator settingsConfigurator;
        private AppLovinTargetingData targetingData;
        private String mediationProvider;
        private List<String> adUnitIds;
        private String pluginVersion;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder configureSettings(SettingsConfigurator configurator) {
            settingsConfigurator = configurator;
            return this;
        }

        public Builder setTargetingData(AppLovinTargetingData targetingData) {
            this.targetingData = targetingData;
            return this;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            this.adUnitIds = adUnitIds;
            return this;
        }

        public Builder setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
