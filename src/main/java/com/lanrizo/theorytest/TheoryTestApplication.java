package com.lanrizo.theorytest;

import android.app.Application;

import app.analytics.Analytics;
import app.billing.BillingManager;
import app.billing.ZendeskHelper;

/**
 * Starts the services every screen relies on before the first one opens: analytics, billing
 * (MainActivity restores purchases at once) and support chat.
 */
public class TheoryTestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.INSTANCE.init(this);
        BillingManager.INSTANCE.initialize(this);
        ZendeskHelper.init(this);
    }
}
