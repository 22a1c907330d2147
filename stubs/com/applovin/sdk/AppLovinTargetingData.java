// Stand-in for AppLovin SDK 12.4.2 (an ad service): the targeting data given on initialization.
package com.applovin.sdk;

import java.util.List;

public class AppLovinTargetingData {
    public enum Gender { FEMALE, MALE }

    private final Builder builder;

    private AppLovinTargetingData(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Gender getGender() {
        return builder.gender;
    }

    public Integer getYearOfBirth() {
        return builder.yearOfBirth;
    }

    public List<String> getKeywords() {
        return builder.keywords;
    }

    public static class Builder {
        private Gender gender;
        private Integer yearOfBirth;
        private List<String> keywords;

        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public Builder setYearOfBirth(Integer yearOfBirth) {
            this.yearOfBirth = yearOfBirth;
            return this;
        }

        public Builder setKeywords(List<String> keywords) {
            this.keywords = keywords;
            return this;
        }

        public AppLovinTargetingData build() {
            return new AppLovinTargetingData(this);
        }
    }
}
