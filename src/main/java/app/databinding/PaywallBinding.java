/*
 * Wraps an already inflated paywall view and looks up each child once, so the paywall can change
 * its texts and visibility through these fields. The static bind method is the only way to make
 * one.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import com.lanrizo.theorytest.R;

/**
 * View binding for the fragment_paywall layout: one field per view the paywall reads or changes.
 */
public final class PaywallBinding {

    public final View root;
    public final TextView topics;
    public final TextView subtitle;
    public final TextView description;
    public final View trialNote;
    public final View divider;
    public final View priceNote;
    public final View extraNote;
    public final View footer;
    public final TextView purchaseButton;

    private PaywallBinding(View root) {
        this.root = root;
        // findViewById returns null when the root holds no view with that id, so a field is left
        // null rather than raising an error.
        topics = root.findViewById(R.id.topics);
        subtitle = root.findViewById(R.id.subtitle);
        description = root.findViewById(R.id.description);
        trialNote = root.findViewById(R.id.trial_note);
        divider = root.findViewById(R.id.divider);
        priceNote = root.findViewById(R.id.price_note);
        extraNote = root.findViewById(R.id.extra_note);
        footer = root.findViewById(R.id.footer);
        purchaseButton = root.findViewById(R.id.purchase_button);
    }

    public static PaywallBinding bind(View root) {
        return new PaywallBinding(root);
    }
}
