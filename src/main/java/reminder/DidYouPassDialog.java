package reminder;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanrizo.theorytest.auxiliary.AppHelpers;

/**
 * Opened from the reminder sent after days without use: asks whether the user has passed the
 * test. Once they have, the reminder is not shown again.
 */
public class DidYouPassDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // 24 dp converted to pixels with the screen density.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(AppHelpers.getThemeColorAttr(context, android.R.attr.colorBackground));
        // A clickable panel consumes touches on its empty space, so they do not reach the views
        // beneath it.
        layout.setClickable(true);

        TextView question = new TextView(context);
        question.setText("Did you pass your theory test?");
        question.setTextSize(22);
        question.setGravity(Gravity.CENTER);
        layout.addView(question);

        Button passed = new Button(context);
        passed.setText("Yes, I passed");
        passed.setOnClickListener(v -> {
            context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("dont_show_one_week_no_use_notification", true).apply();
            close();
        });
        layout.addView(passed);

        Button notYet = new Button(context);
        notYet.setText("Not yet");
        notYet.setOnClickListener(v -> close());
        layout.addView(notYet);
        return layout;
    }

    private void close() {
        // commit schedules the removal on the main thread, so the fragment goes away once the
        // transaction runs, not during this call.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
