package app.settings2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.startscreen.settings.VoiceOverSettingsActivity;

public class AccentDialogFragment extends DialogFragment {

    private AccentSelectionListener listener;

    /**
     * Arguments carry the country to pre-check; the key must match the one read in onCreateDialog.
     */
    public static AccentDialogFragment newInstance(String chosenCountry) {

        Bundle args = new Bundle();
        args.putString("chosen_country_arg", chosenCountry);

        AccentDialogFragment dialogFragment = new AccentDialogFragment();
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    /**
     * This callback is called when the dialog is attached to the activity. In other words, this is a callback that we implement
     * in order to save a reference to the activity for later usage.
     *
     * @param context a reference to the activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // only save a reference of the interface to the context if the context is actually an activity
        if (context instanceof Activity) {

            // The cast throws ClassCastException unless the host activity implements
            // AccentSelectionListener; for a non-Activity context the listener stays null.
            listener = (AccentSelectionListener) context;
        }
    }

    // This callback builds the dialog that lets the user choose an accent
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // inflate the layout "accent_selection" into a view hierarchy
        View view = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.accent_selection, null);

        // find the radio group in the view hierarchy
        final RadioGroup accentSelectionRadioGroup = view.findViewById(R.id.accent_selection_radio_group);

        // get the checked country from the bundle arguments
        String chosenCountry = getArguments().getString("chosen_country_arg", "");

        // check the appropriate radio button
        switch (chosenCountry) {
            // Strings must match exactly, including "U.S." and "Austrailia"; an unknown or missing
            // country (read as "") leaves no button checked.
            case "United Kingdom":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.uk).setChecked(true);
                break;
            case "Ireland":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.ireland).setChecked(true);
                break;
            case "New Zealand":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.new_zealand).setChecked(true);
                break;
            case "U.S.":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.us).setChecked(true);
                break;
            case "India":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.india).setChecked(true);
                break;
            case "Singapore":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.singapore).setChecked(true);
                break;
            case "South Africa":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.south_africa).setChecked(true);
                break;
            case "Austrailia":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.austrailia).setChecked(true);
                break;
            case "Canada":
                accentSelectionRadioGroup.<RadioButton>findViewById(R.id.canada).setChecked(true);
        }

        // The listener is attached only after the initial check above, so pre-checking a button
        // neither reports an accent nor dismisses the dialog.
        accentSelectionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedRadioButtonId) {

                // do nothing if the dialog is no longer on the screen
                if (getDialog() == null) {

                    return;
                }

                // Each id maps to a fixed index of VoiceOverSettingsActivity.ACCENT_NAMES (uk 0,
                // ireland 1, us 2, canada 3, austrailia 4, india 5, singapore 6, new_zealand 7,
                // south_africa 8), so reordering that array changes which accent is reported.
                if (selectedRadioButtonId == R.id.uk) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[0]);
                } else if (selectedRadioButtonId == R.id.ireland) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[1]);
                } else if (selectedRadioButtonId == R.id.us) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[2]);
                } else if (selectedRadioButtonId == R.id.canada) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[3]);
                } else if (selectedRadioButtonId == R.id.austrailia) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[4]);
                } else if (selectedRadioButtonId == R.id.india) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[5]);
                } else if (selectedRadioButtonId == R.id.singapore) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[6]);
                } else if (selectedRadioButtonId == R.id.new_zealand) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[7]);
                } else if (selectedRadioButtonId == R.id.south_africa) {

                    listener.selectAccent(VoiceOverSettingsActivity.ACCENT_NAMES[8]);
                }

                // Any checked id dismisses the dialog, even one not matched above, which reports
                // nothing.
                getDialog().dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(view) // set primary view of the dialog - the custom view that we inflated
                .setTitle("Choose english accent") // set the title of the dialog
                .create(); // return the AlertDialog object
    }

    /**
     * This callback is called when the fragment is detached from the activity. Then the fragment's reference to the listener is removed.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the reference keeps the detached fragment from holding on to the activity.
        listener = null;
    }
}
