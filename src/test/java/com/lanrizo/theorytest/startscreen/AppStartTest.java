/*
 * Checks the launch path for a user who has already learned the navigation drawer. The onboarding
 * activity hands off to MainActivity at once and finishes, and the MainActivity it starts shows
 * the Practice screen in its list container.
 */
package com.lanrizo.theorytest.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.startscreen.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import practice.ui.PracticeFragment;

/** The app's start for a returning user: straight on to the Practice screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void returningUserGoesToThePracticeScreen() {
        Context context = ApplicationProvider.getApplicationContext();
        // commit() writes synchronously, so the flag is stored before the onboarding activity is
        // created below.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("navigation_drawer_learned", "true").commit();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertTrue(onboarding.isFinishing());
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The intent queued by onboarding is reused here, so any extras it carries reach the main
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted main-thread work so the first screen's fragment is attached before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.listContentFragmentPortrait) instanceof PracticeFragment);
    }
}
