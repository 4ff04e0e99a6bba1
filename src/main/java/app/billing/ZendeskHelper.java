/*
 * Connects the Zendesk messaging SDK to the app. init records the Application, tracks the most
 * recently resumed activity and starts asynchronous SDK initialization, which logs SDK events once
 * it is ready. Opening messaging first attaches device, app, log and account details as
 * conversation fields. It then signs the Firebase user into Zendesk with a JWT from the jwtAuth
 * callable function and shows the messaging screen. All state is static and shared, and each SDK
 * call is guarded by a Zendesk.getInstance() null check.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.firebase.auth.FirebaseUser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import zendesk.android.Zendesk;
import zendesk.android.events.ZendeskEvent;
import zendesk.messaging.android.DefaultMessagingFactory;

public abstract class ZendeskHelper {

    static private Application application;
    /**
     * Held weakly so the stored reference does not keep a finished activity alive, which means
     * get() may return null once the activity is collected.
     */
    static private WeakReference<Activity> currentActivity;

    static void setCurrentActivity(WeakReference<Activity> weakReference) {
        currentActivity = weakReference;
    }

    /**
     * Set only by the SDK's init success callback, and logout reads it to skip the SDK call before
     * initialization has finished.
     */
    static private boolean initialized = false;
    /**
     * True after a successful loginUser, so login can answer true at once without another token
     * and JWT round trip; logout resets it.
     */
    static private boolean loggedIn = false;

    /**
     * Each call registers another lifecycle callback and starts SDK initialization again, so one
     * call at startup is enough.
     */
    static public void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates the reference, so pausing or destroying an activity leaves
                // it in place until another activity resumes or the weak reference is cleared.
                ZendeskHelper.setCurrentActivity(new WeakReference<>(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Initialization is asynchronous, and initialized stays false until the success callback
        // runs.
        ZendeskHelper.initZendesk(app);
    }

    static private void initZendesk(Application app) {
        zendesk.logger.Logger.setLoggable(false);
        Zendesk.initialize(
                app,
                "eyJzZXR0aW5nc191cmwiOiJodHRwczovL2dsZW5tYXguemVuZGVzay5jb20vbW9iaWxlX3Nka19hcGkvc2V0dGluZ3MvMDFLTjI4UktZWUFNWTBaOVpGRkdFS0ZOSjkuanNvbiJ9",
                zendesk -> { // onInitializeSuccess
                    initialized = true;
                    android.util.Log.d("ZendeskHelper", "Zendesk initialized successfully");
                    // The listener is added only after a successful init and only logs; event
                    // types not matched below still get the generic log line.
                    zendesk.addEventListener(event -> {
                        android.util.Log.d("ZendeskHelper", "ZendeskEvent: " + event);
                        if (event instanceof ZendeskEvent.AuthenticationFailed) {
                            android.util.Log.e("ZendeskHelper", "EVENT: AuthenticationFailed - " + ((ZendeskEvent.AuthenticationFailed) event).getError());
                        } else if (event instanceof ZendeskEvent.ConnectionStatusChanged) {
                            android.util.Log.d("ZendeskHelper", "EVENT: ConnectionStatusChanged - " + ((ZendeskEvent.ConnectionStatusChanged) event).getConnectionStatus());
                        } else if (event instanceof ZendeskEvent.SendMessageFailed) {
                            android.util.Log.e("ZendeskHelper", "EVENT: SendMessageFailed - " + event);
                        } else if (event instanceof ZendeskEvent.FieldValidationFailed) {
                            android.util.Log.e("ZendeskHelper", "EVENT: FieldValidationFailed - " + ((ZendeskEvent.FieldValidationFailed) event).getErrors());
                        }
                    });
                },
                e -> { // onInitializeError
                    android.util.Log.e("ZendeskHelper", "Zendesk init FAILED: " + e.getMessage(), e);
                },
                new DefaultMessagingFactory()
        );
    }

    static private void showMessaging(Activity activity) {
        // Both the SDK instance and its messaging part must exist, otherwise an error is logged
        // and nothing is shown.
        if (Zendesk.getInstance() != null && Zendesk.getInstance().getMessaging() != null) {
            Zendesk.getInstance().getMessaging().showMessaging(activity);
        } else {
            android.util.Log.e("ZendeskHelper", "Cannot show messaging - not initialized");
        }
    }

    static public void logout() {
        // Cleared before the readiness checks, so the next login always goes through the full
        // token and JWT path even when the SDK call is skipped.
        loggedIn = false;
        if (!initialized) {
            return;
        }
        if (Zendesk.getInstance() == null) {
            return;
        }
        Zendesk.getInstance().logoutUser(
                result -> android.util.Log.d("ZendeskHelper", "Zendesk logout success"),
                error -> android.util.Log.e("ZendeskHelper", "Zendesk logout failed: " + error)
        );
    }

    /**
     * Collects diagnostic strings into one map and hands it to the SDK in a single call, returning
     * before reading anything if the SDK or its messaging part is missing.
     */
    static private void setConversationFields(Activity activity) {
        if (Zendesk.getInstance() == null || Zendesk.getInstance().getMessaging() == null) {
            return;
        }
        Map fields = new HashMap();
        // Package name
        fields.put("360000011493", activity.getPackageName());
        // Device model
        fields.put("360000011473", Build.MANUFACTURER + " " + Build.MODEL);
        // Android version
        fields.put("360000008814", "Android " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")");
        // App version
        try {
            // getPackageInfo can throw NameNotFoundException, in which case the catch drops only
            // the version field and the rest are still sent.
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            fields.put("360000011513", versionName);
        } catch (Exception e) {
            // skip
        }
        // The builder is passed to AppHelpers.readLogsInto, and whatever it holds afterwards is
        // sent as one field value.
        StringBuilder logs = new StringBuilder();
        AppHelpers.readLogsInto(activity, logs);
        fields.put("360000011154", logs.toString());
        // Firebase user
        FirebaseUser user = UserSource.instance.getCurrentUser();
        // The uid field is added only when a Firebase user is signed in and has a uid.
        if (user != null) {
            String uid = user.getUid();
            if (uid != null) {
                fields.put("14682024172572", uid);
            }
        }
        // RevenueCat App User ID
        try {
            // Any exception here, such as the shared Purchases instance not being configured,
            // drops only this field.
            String rcAppUserId = com.revenuecat.purchases.Purchases.getSharedInstance().getAppUserID();
            fields.put("24848431273116", rcAppUserId);
        } catch (Exception e) {
            // skip
        }
        android.util.Log.d("ZendeskHelper", "Setting conversation fields: " + fields);
        Zendesk.getInstance().getMessaging().setConversationFields(fields);
    }



    /**
     * Receives true once a Zendesk login is in place and false for any failure along the way.
     */
    public interface LoginCallback {
        void onResult(boolean success);
    }


    static public void login() {
        login(null);
    }

    static public void login(LoginCallback onResult) {
        // When already logged in, the answer is true, given synchronously with no network call.
        if (loggedIn) {
            if (onResult != null) onResult.onResult(true);
            return;
        }
        // With no signed-in Firebase user there is no account to exchange for a JWT, so the result
        // is false.
        FirebaseUser firebaseUser = UserSource.instance.getCurrentUser();
        if (firebaseUser == null) {
            if (onResult != null) onResult.onResult(false);
            return;
        }
        // getIdToken(false) may return a cached token; the callable runs only after it succeeds,
        // and tokenResult itself is not read.
        firebaseUser.getIdToken(false).addOnSuccessListener(tokenResult -> {
            com.google.firebase.functions.FirebaseFunctions.getInstance()
                    .getHttpsCallable("jwtAuth")
                    .call()
                    .addOnSuccessListener(result -> {
                        // The callable's data is taken as the JWT string, and a null result ends
                        // with false.
                        String jwt = (String) result.getData();
                        if (jwt == null) {
                            if (onResult != null) onResult.onResult(false);
                            return;
                        }
                        if (Zendesk.getInstance() == null) {
                            if (onResult != null) onResult.onResult(false);
                            return;
                        }
                        Zendesk.getInstance().loginUser(
                                jwt,
                                user -> { // onSuccess
                                    // Set only on SDK login success, so later login calls
                                    // short-circuit until logout.
                                    loggedIn = true;
                                    android.util.Log.d("ZendeskHelper", "Zendesk login success: " + user);
                                    if (onResult != null) onResult.onResult(true);
                                },
                                error -> { // onError
                                    android.util.Log.e("ZendeskHelper", "Zendesk login failed: " + error);
                                    // loggedIn stays false, so the next login repeats the whole
                                    // sequence.
                                    if (onResult != null) onResult.onResult(false);
                                }
                        );
                    })
                    .addOnFailureListener(error -> {
                        android.util.Log.e("ZendeskHelper", "jwtAuth Cloud Function failed", error);
                        if (onResult != null) onResult.onResult(false);
                    });
        }).addOnFailureListener(error -> {
            android.util.Log.e("ZendeskHelper", "Failed to get Firebase ID token", error);
            if (onResult != null) onResult.onResult(false);
        });
    }

    /**
     * Uses the last resumed activity and does nothing if none was recorded or it has been
     * collected.
     */
    static public void showMessagingFromCurrent() {
        Activity activity = null;
        if (currentActivity != null) {
            activity = currentActivity.get();
        }
        if (activity != null) {
            ZendeskHelper.openMessaging(activity);
        }
    }

    /**
     * Fields are set synchronously before login starts. The callback ignores success, so the
     * messaging screen opens once login finishes, whether or not it succeeded.
     */
    static public void openMessaging(Activity activity) {
        // Configure conversation fields first
        setConversationFields(activity);
        // Then login to Zendesk, and only show messaging once login is done
        login(success -> ZendeskHelper.showMessaging(activity));
    }
}
