/*
 * Shows a dialog with a multi-line text box and, on Send, passes the typed text to
 * AppHelpers.sendSupportEmail.
 */
package com.lanrizo.theorytest.auxiliary;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for the user's feedback and hands it to an e-mail app addressed to support.
 */
public class FeedbackDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the Send lambda can read its text when the button is tapped, not when the
        // dialog is built.
        final EditText message = new EditText(requireContext());
        message.setHint("What could we do better?");
        message.setMinLines(3);
        // Cancel has no listener, so tapping it only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle("Send feedback")
                .setView(message)
                .setPositiveButton("Send", (dialog, which) ->
                        AppHelpers.sendSupportEmail(requireContext(), message.getText().toString()))
                .setNegativeButton("Cancel", null)
                .create();
    }
}
