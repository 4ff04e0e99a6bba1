/*
 * Bottom-sheet dialog that pages through three unlock options: a paywall built from the combined
 * price, the like-us page and the Facebook sharing page. It opens fully expanded, and a row of
 * four icons follows the pager, with the current page's icon black and the rest light grey. Create
 * it through newInstance so the arguments the adapter reads are present; close dismisses it for
 * callers holding it as a Dismissible.
 */
package app.purchase;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.lanrizo.theorytest.R;

import app.adapter.SlidesAdapter;

public class UnlockBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener,
        Dismissible {

    /**
     * Page indicator icons for positions 0 to 3, looked up in onCreateView.
     */
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView fourthIcon;

    /**
     * Set in onCreateView and used by updateIconColors for every non-current icon.
     */
    private int inactiveColor;

    /**
     * Builds pages on the child fragment manager and the view lifecycle, so it must run from
     * onCreateView or later; the arguments must be set, as newInstance does, or reading them fails
     * on null.
     */
    private SlidesAdapter createAdapter() {
        SlidesAdapter adapter = new SlidesAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        Bundle arguments = getArguments();
        String cp = arguments.getString("combined_price");
        // Page order fixes the indicator mapping: paywall is position 0, like-us 1, Facebook
        // sharing 2.
        adapter.addFragment( PaywallFragment.newInstance(cp), "");
        adapter.addFragment( new LikeUsFragment(), "");
        adapter.addFragment( new SharingFacebookFragment(), "");
        return adapter;
    }

    /**
     * Both prices go into the arguments bundle, which the framework restores when the fragment is
     * recreated, rather than into fields.
     */
    public static UnlockBottomSheet newInstance(String theoryPrice, String combinedPrice) {
        Bundle arguments = new Bundle();
        arguments.putString("full_theory_price", theoryPrice);
        arguments.putString("combined_price", combinedPrice);
        UnlockBottomSheet result = new UnlockBottomSheet();
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the sheet's theme before the dialog is built in onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.Body4Style);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // open the sheet fully expanded once it is shown
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Expanding in the show listener makes the sheet open at full height instead of the
        // collapsed peek state.
        dialog.setOnShowListener(dialog1 -> {
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog)
                    .findViewById(com.google.android.material.R.id.design_bottom_sheet);

            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from( bottomSheet );
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return  dialog;
    }

    /**
     * Static bridge the pager callback uses to reach the private updateIconColors of the given
     * sheet.
     */
    static void onPageSelected(UnlockBottomSheet sheet, int position) {
        sheet.updateIconColors(position);
    }

    /**
     * Resets all four icons to inactiveColor, then blacks the one for position; for example
     * position 2 leaves only thirdIcon black, and a position outside 0 to 3 leaves all of them
     * grey.
     */
    private void updateIconColors(int position) {

        firstIcon.setColorFilter(inactiveColor);
        secondIcon.setColorFilter(inactiveColor);
        thirdIcon.setColorFilter(inactiveColor);
        fourthIcon.setColorFilter(inactiveColor);

        switch (position) {
            case 0:
                firstIcon.setColorFilter(Color.BLACK);
                break;
            case 1:
                secondIcon.setColorFilter(Color.BLACK);
                break;
            case 2:
                thirdIcon.setColorFilter(Color.BLACK);
                break;
            case 3:
                fourthIcon.setColorFilter(Color.BLACK);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.unlock_bottom_sheet, container, false);

        ViewPager2 pager = inflated.findViewById(R.id.bottom_sheet_slides_pager);
        // The adapter is created here rather than in onCreate because it needs the view lifecycle
        // owner.
        pager.setAdapter( createAdapter() );

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged( state );
            }

            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
                super.onPageScrolled( position, offset, pixels );
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Forwards each page change so the indicator row tracks the visible page.
                UnlockBottomSheet.onPageSelected(UnlockBottomSheet.this, position);
            }

        });

        // updateIconColors reads these fields and inactiveColor with no null checks, so they are
        // set here alongside the pager.
        firstIcon = inflated.findViewById(R.id.first_bsh_icon);
        secondIcon = inflated.findViewById(R.id.second_bsh_icon);
        thirdIcon = inflated.findViewById(R.id.third_bsh_icon);
        fourthIcon = inflated.findViewById(R.id.fourth_bsh_icon);

        // Light grey applied to every icon except the current page's.
        inactiveColor = Color.parseColor("#BBBBC1");

        return inflated;
    }

    @Override
    public void close() {
        this.dismiss();
    }

}
