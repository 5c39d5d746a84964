package com.google.firebase.analytics.connector.internal;

import components.ComponentSource;

/**
 * Stand-in for Firebase's analytics-connector component registrar (Firebase is not served here).
 * Analytics is off, so the component it makes is a plain object with no behaviour.
 */
public final class AnalyticsConnectorRegistrar {
    private AnalyticsConnectorRegistrar() {}

    public static Object _lambda$getComponents$0(ComponentSource source) {
        // Gives a bare Object and reads nothing from source, unlike Firebase, whose factory builds
        // the analytics connector from components in the container.
        return new Object();
    }
}
