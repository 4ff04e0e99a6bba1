// Stand-in for Firebase's FirebaseApp (the Firebase SDK is not served here): the default app. The
// other Firebase stand-ins need no google-services configuration, so initializing only makes it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
