package app.billing;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Where the app reads the signed-in account from.
 */
public final class UserSource {

    static public final UserSource instance = new UserSource();

    private UserSource() {
    }

    /**
     * The account signed in now, or null when nobody is.
     */
    public FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }
}
