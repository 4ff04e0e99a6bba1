/*
 * Runs the first-launch onboarding: a four-page ViewPager2 whose fragments report button presses
 * through OnboardingCallbacks, which this activity implements. onCreate first reads the
 * app_settings preferences and forwards returning users to MainActivity, then builds the pager and
 * wires the back button, the skip button and the page callback. The current page index decides
 * whether the back button shows and which of the four dots is tinted. Every exit goes through
 * openMainScreen, which starts MainActivity with a tutorial flag and finishes this activity.
 */
package com.lanrizo.theorytest.startscreen.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.lanrizo.theorytest.startscreen.MainActivity;

import app.adapter.SlidesAdapter;

public class OnboardingActivity extends AppCompatActivity
        implements OnboardingIntroFragment.OnboardingCallbacks
{
    private ViewPager2 pager;
    private SlidesAdapter pagerAdapter;
    private ImageView firstIndicator;
    private ImageView secondIndicator;
    private ImageView thirdIndicator;
    private ImageView fourthIndicator;

    /**
     * Resolved color values rather than resource ids, read in onCreate from R.color.dusk and
     * R.color.grey, because setColorFilter takes the color itself.
     */
    private int activeTint;
    private int inactiveTint;

    private ImageView backButton;

    /**
     * Page positions follow the addFragment order: intro 0, privacy 1, welcome 2, choice 3.
     * tintIndicators maps these same indices to dot1 to dot4, so a reorder here must keep the dots
     * in step. Page titles are left empty.
     */
    private SlidesAdapter createPagerAdapter() {

        SlidesAdapter pagerAdapter = new SlidesAdapter(getSupportFragmentManager(), getLifecycle());
        pagerAdapter.addFragment(new OnboardingIntroFragment(), "");
        pagerAdapter.addFragment(new OnboardingPrivacyFragment(), "");
        pagerAdapter.addFragment(new OnboardingWelcomeFragment(), "");
        pagerAdapter.addFragment(new OnboardingChoiceFragment(), "");
        return pagerAdapter;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout space, so the header does not shift
     * when the user leaves the first page.
     */
    private void setBackButtonVisible(int itemPosition) {
        if (itemPosition==0) {
            backButton.setVisibility(View.INVISIBLE);
        }
        else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four dots are reset to the inactive tint, and then only the dot for itemPosition is
     * highlighted. For example, position 2 leaves just the third dot dusk-colored. A position
     * outside 0 to 3 matches no case and leaves every dot grey.
     */
    private void tintIndicators(int itemPosition) {
        firstIndicator.setColorFilter(inactiveTint);
        secondIndicator.setColorFilter(inactiveTint);
        thirdIndicator.setColorFilter(inactiveTint);
        fourthIndicator.setColorFilter(inactiveTint);

        switch (itemPosition) {
            case 0:
                firstIndicator.setColorFilter(activeTint);
                break;

            case 1:
                secondIndicator.setColorFilter(activeTint);
                break;

            case 2:
                thirdIndicator.setColorFilter(activeTint);
                break;

            case 3:
                fourthIndicator.setColorFilter(activeTint);
                break;
        }
    }

    @Override
    public void onNextPage() {
        // Called by the intro, privacy and welcome pages to animate one page forward from the
        // current one.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    @Override
    public void onLogin() {
        MainActivity.startLoginActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3004 is handled here, and any other result goes to the superclass
        // unchanged. For 3004, a verification email is sent only on RESULT_OK, while the
        // subscription state is refreshed whatever the result.
        if (requestCode != 3004) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            AppHelpers.sendVerificationEmail(this);
        }

        AppHelpers.refreshSubscriptionState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ActivityHelper.setupActivity(this);

        //Forward user to the main activity if returning user
        SharedPreferences prefs = getSharedPreferences("app_settings", Activity.MODE_PRIVATE);
        // The flag is stored as a string, so Boolean.valueOf parses it. Only "true", in any letter
        // case, counts, and a missing key falls back to "false".
        boolean isOnboarded = Boolean.valueOf(prefs.getString("navigation_drawer_learned", "false"));
        if (isOnboarded) {
            openMainScreen(false);
        }

        pager = findViewById(R.id.pager);
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        firstIndicator = findViewById(R.id.dot1);
        secondIndicator = findViewById(R.id.dot2);
        thirdIndicator = findViewById(R.id.dot3);
        fourthIndicator = findViewById(R.id.dot4);
        activeTint = ContextCompat.getColor(this, R.color.dusk);
        inactiveTint = ContextCompat.getColor(this, R.color.grey);

        backButton = findViewById(R.id.button_previous_fragment);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemPosition = pager.getCurrentItem();
                // This guards position 0 even though the button is invisible there, so a click can
                // never request page -1.
                if (itemPosition>0) {
                    pager.setCurrentItem(itemPosition - 1, true);
                }
            }
        });

        ImageView skipOnboardingButton = findViewById(R.id.button_skip_onboarding);
        skipOnboardingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping from any page still asks MainActivity for the tutorial.
                openMainScreen(true);
            }
        });

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The back button and dots are updated from the page index.
                setBackButtonVisible(position);
                tintIndicators(position);
            }
            @Override
            public void onPageScrollStateChanged(int state){
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the back button is resynced here; the dots change only through onPageSelected.
        setBackButtonVisible(pager.getCurrentItem());
    }

    @Override
    public void openMainScreen(boolean needTutorial) {
        Intent mainActivityStartIntent = MainActivity.createTutorialIntent(this, needTutorial);
        startActivity(mainActivityStartIntent);
        // Finishing removes onboarding, so pressing Back in MainActivity does not return here.
        finish();
    }

}
