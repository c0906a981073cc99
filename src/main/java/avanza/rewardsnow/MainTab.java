/*
 * Builds the four-tab screen. The Home tab's class is chosen once in onCreate from the stored
 * merchant count, and each tab's indicator is a view inflated from tabs_bg carrying its label.
 */
package avanza.rewardsnow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import avanza.rewardsnow.DA.MerchantDataAccess;

/**
 * The signed-in customer's main screen: tabs Home, Scan, Rewards and Profile. Home is the
 * category grid, or the merchant's own detail when exactly one merchant is stored. Callers pass
 * the extras "isFirstUse" and "isFirstCard".
 */
public class MainTab extends FragmentActivity {
	FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);

		MerchantDataAccess dbMerchant = new MerchantDataAccess(this);
		// A count of 1 gives the merchant detail; 0, 2 or more give the category grid. The choice
		// holds until the activity is recreated.
		Class<?> home = dbMerchant.getMerchantCount() == 1 ? MerchantDetailActivity.class : HomeActivity.class;

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab, since the host needs the fragment manager and the
		// realtabcontent container to swap fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(prepareTabView(this, "Home")), home, null);
		mTabHost.addTab(mTabHost.newTabSpec("scan").setIndicator(prepareTabView(this, "Scan")), ScanActivity.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("rewards").setIndicator(prepareTabView(this, "Rewards")), RewardsActivity.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("profile").setIndicator(prepareTabView(this, "Profile")), ProfileActivity.class, null);
	}

	private static View prepareTabView(Context context, String text) {
		// Inflated without a parent, so the host tab widget decides how the indicator view is laid
		// out.
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView txtTabName = (TextView) view.findViewById(R.id.tabsText);
		txtTabName.setText(text);
		return view;
	}
}
