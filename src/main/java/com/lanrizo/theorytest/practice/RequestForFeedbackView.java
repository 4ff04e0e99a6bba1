/*
 * Shows a small three-state prompt that first asks whether the user enjoys the app and then either
 * asks for a store rating or asks for feedback. Two text buttons drive the state field: the first
 * press on the primary or secondary button moves state 1 to 2 or to 3, and updateLabels rewrites
 * the message and button texts for the new state. Any later press ends the prompt by calling the
 * host's CloseListener, after first opening the Play Store and optionally logging a "Rating"
 * analytics event in state 2, or calling the FeedbackProvider in state 3. The host supplies both
 * callbacks through their setters.
 */
package com.lanrizo.theorytest.practice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RequestForFeedbackView extends LinearLayout {

    private TextView primaryButton;
    private TextView secondaryButton;
    private TextView messageView;

    private FeedbackProvider feedbackProvider;
    private CloseListener closeListener;

    // 1: initial question, 2: asking for a rating, 3: asking for feedback
    private int state = 1;

    public interface CloseListener {
        void onClose();
    }

    public interface FeedbackProvider {
        void submitFeedback();
    }

    /**
     * Optional; when it is null, the feedback step skips submission and only closes.
     */
    public void setFeedbackProvider(FeedbackProvider provider) {
        this.feedbackProvider = provider;
    }

    /**
     * When no listener is set, the final presses do nothing visible and the prompt stays in state
     * 2 or 3.
     */
    public void setOnRequestCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout.
     */
    public RequestForFeedbackView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews(context);
    }

    private void initViews(final Context context) {
        // Replaces any layout params to fill the parent's width and wrap the content's height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        int backgroundColor = AppHelpers.getThemeColorAttr(context, R.attr.PrimaryBackground);
        setBackgroundColor(backgroundColor);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // and it must happen before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.view_request_for_feedback, this, true);

        messageView = (TextView) findViewById(R.id.text_view_request_message);

        secondaryButton = (TextView) findViewById(R.id.button_no);

        primaryButton = (TextView) findViewById(R.id.button_yes);
        primaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Primary ("yes") path: from state 1 it goes on to the rating request, from 2 it
                // opens the store, and from 3 it submits feedback.
                switch (state) {
                    case 1:
                        state = 2;
                        updateLabels(context);
                        break;
                    case 2:
                        AppHelpers.openPlayStore(context);

                        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
                        // Logs the event only when the stored flag is true; a missing key counts
                        // as enabled.
                        boolean analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);
                        if (analyticsEnabled) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("Platform", "Google Play");
                            bundle1.putString("Incentivized", "NO");
                            bundle1.putString("integrated_prompt", "NO");

                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            firebaseAnalytics.logEvent("Rating", bundle1);
                        }

                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                        break;
                    case 3:
                        if (feedbackProvider != null) {
                            feedbackProvider.submitFeedback();
                        }
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                        break;
                }
            }
        });

        secondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Secondary ("no") path: from state 1 it goes to the feedback request; in states 2
                // and 3 it simply closes.
                switch (state) {
                    case 1:
                        state = 3;
                        updateLabels(context);
                        break;
                    case 2:
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                        break;
                    case 3:
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                        break;
                }
            }
        });

        // Sets the texts for the initial state 1.
        updateLabels(context);
    }

    /**
     * Texts come from string resources chosen by the current state; a state outside 1 to 3 would
     * leave the labels unchanged.
     */
    private void updateLabels(final Context context) {
        switch (state) {
            case 1:
                messageView.setText(R.string.enjoying_the_app);
                secondaryButton.setText(R.string.no_way);
                primaryButton.setText(R.string.yes);
                break;
            case 2:

                messageView.setText(R.string.excellent_review);
                secondaryButton.setText(R.string.no_thanks);
                primaryButton.setText(R.string.rate_the_app);
                break;
            case 3:
                messageView.setText(R.string.sorry_to_hear);
                secondaryButton.setText(R.string.no_thanks_feedback);
                primaryButton.setText(R.string.yes_i_think_so);
                break;
        }
    }
}
