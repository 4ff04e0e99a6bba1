/*
 * Holds a single shared instance plus static Firestore and login-state holders, all created in the
 * static initializer when the class loads.
 */
package app.billing;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.firebase.firestore.FirebaseFirestore;

public final class FirestoreManager {

    static public final FirestoreManager instance = new FirestoreManager();

    static private final String TAG;
    static private final Lazy firestore;

    static private final MutableLiveData loginState;
    static private final LiveData loginStateSource;

    private FirestoreManager() {
    }

    private static FirebaseFirestore createFirestore() {
        return FirebaseFirestore.getInstance();
    }

    static {
        TAG = "FirestoreManager";
        // Defers FirebaseFirestore.getInstance() until the lazy value is first read; NONE mode
        // puts no synchronization around that first read.
        firestore = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> createFirestore());
        loginState = new MutableLiveData();
        // distinctUntilChanged passes a value on only when it differs by equals from the last one
        // emitted, so setting the same login state twice notifies once.
        loginStateSource = Transformations.distinctUntilChanged(loginState);
    }
}
