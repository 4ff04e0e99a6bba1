package main;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrizo.theorytest.startscreen.MainActivity;

import java.util.UUID;

/**
 * Gives this install a unique user id when none is stored yet (unique_user_id), then lets the
 * activity record the package's purchase under it.
 */
public class UserIdFetchTask {

    private final MainActivity activity;

    public UserIdFetchTask(MainActivity activity) {
        this.activity = activity;
    }

    public void execute() {
        SharedPreferences prefs = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        if (prefs.getString("unique_user_id", null) == null) {
            prefs.edit().putString("unique_user_id", UUID.randomUUID().toString()).apply();
        }
        // false: a missing id is not fetched again, so this cannot repeat.
        activity.checkUnlockPurchase(activity.getPackageName(), false);
    }
}
