/*
 * Builds a tab host with three child fragments, for Active, Claimed and Expired rewards, each
 * labelled with a custom inflated tab view. The ID of the last selected tab is kept in tabName.
 */
package avanza.rewardsnow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import avanza.rewardsnow.utility.StrictModeWrapper;

public class RewardsActivity extends Fragment {
	private FragmentTabHost mTabHost;
	public String tabName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// for strict mode
		try {
		StrictModeWrapper.init(getActivity());
		}
		catch (Throwable e) { }
		
	    mTabHost = new FragmentTabHost(getActivity());
	    // The child fragment manager is used because the tab fragments live inside this fragment;
	    // R.id.realtabcontent is the container they are placed in.
	    mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
	 
	    mTabHost.addTab(mTabHost.newTabSpec("active").setIndicator(prepareTabView(getActivity(), "Active")),
	    		RewardActive.class, null);
	    mTabHost.addTab(mTabHost.newTabSpec("claimed").setIndicator(prepareTabView(getActivity(), "Claimed")),
	    		RewardClaimed.class, null);
	    mTabHost.addTab(mTabHost.newTabSpec("expired").setIndicator(prepareTabView(getActivity(), "Expired")),
	    		RewardExpired.class, null);
		
	    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tabId) {
					// Holds the tab tag ("active", "claimed" or "expired"), not the label; it
					// stays null until the first tab change.
					tabName = tabId;
				}
			});
	    
	    return mTabHost;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    // Drops the reference so the destroyed view hierarchy can be released.
	    mTabHost = null;
	}
	
	private static View prepareTabView(Context context, String text) {
	    // Inflated without a parent because the tab host attaches the indicator view itself.
	    View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
	    TextView txtTabName = (TextView) view.findViewById(R.id.tabsText);
	    txtTabName.setText(text);
	    return view;
	} 
}
