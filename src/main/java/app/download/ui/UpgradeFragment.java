/*
 * Shows the premium features screen. Its text depends on the subscription check, its price comes
 * from the "combined_price" argument, and its two buttons either ask the host's listener to launch
 * the purchase prompt or call launchOrInstallApp with another app's package name. The host
 * activity supplies toolbar control and the reward listener, which onResume notifies with false
 * when the account state check passes. Analytics screen reporting runs only when the saved setting
 * allows it.
 */
package app.download.ui;

import app.purchase.RewardTracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.database.TheoryDatabase;

import progress.AccountInfo;

import main.ActivityCallbacks;

public class UpgradeFragment extends Fragment {
	private ActivityCallbacks host;
	private FirebaseAnalytics analytics;
	private RewardTracker.RewardListener listener;
	private boolean analyticsEnabled;
	private AccountInfo purchaseHelper;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must implement both ActivityCallbacks and RewardTracker.RewardListener; the
		// casts throw ClassCastException otherwise.
		if (context instanceof Activity) {
			host = (ActivityCallbacks)context;
			listener = (RewardTracker.RewardListener)context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		
		purchaseHelper = AccountInfo.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SharedPreferences prefs = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);

		// analytics is fetched only when this flag is true, and onResume checks the same flag, so
		// it does not use analytics when it was not fetched.
		analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);

		if (analyticsEnabled) {
			analytics = FirebaseAnalytics.getInstance(getActivity());
		}

		TheoryDatabase database = TheoryDatabase.getInstance(requireContext());
		boolean theoryTestSupported = AppHelpers.isSameSubscription(database);

		View view = inflater.inflate(R.layout.status_premium_features, container, false);

		// When the subscription check passes, the layout's default title and body are replaced
		// with the premium-features strings.
		if (theoryTestSupported) {
			TextView featuresView = view.findViewById(R.id.theory_access_title);
			featuresView.setText(R.string.access_premium_features_title);

			featuresView = view.findViewById(R.id.theory_access_content);
			featuresView.setText(R.string.access_premium_features_content);
		}

		// The fragment must have arguments; a missing or empty price leaves the layout's own price
		// text.
		String combinedPrice = getArguments().getString("combined_price");

		if (!TextUtils.isEmpty(combinedPrice)) {
			TextView priceView = view.findViewById(R.id.price);
			priceView.setText(combinedPrice);
		}

		LinearLayout linkButton = view.findViewById(R.id.buy_theory_access);
		linkButton.setOnClickListener(v -> listener.launchPrompt(getActivity()));

		linkButton = view.findViewById(R.id.view_details);
		linkButton.setOnClickListener(v -> AppHelpers.launchOrInstallApp(getActivity(),
				"com.lanrizo.hazardperceptiontest", null));

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		host = null;
		listener = null;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.location).setVisible(false);
		menu.findItem(R.id.clear).setVisible(false);
		menu.findItem(R.id.add).setVisible(false);
		menu.findItem(R.id.sync).setVisible(false);

		host.setToolbarButtonVisible(false);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		host.setToolbarTitle("Hazard Perception", false);

		if (analyticsEnabled) {
			analytics.setCurrentScreen(getActivity(), "HPT Info", getClass().getSimpleName());
		}

		AppHelpers.logMessage(getActivity(), "HPT Info");
		
		// Notifies the listener with false only when the account state check on purchaseHelper
		// passes; otherwise no result is sent.
		if (AppHelpers.isSameAccountState(purchaseHelper)) {
			listener.onResult(false);
		}
	}
}
