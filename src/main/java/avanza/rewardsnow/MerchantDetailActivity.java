/*
 * Builds the merchant screen for the single merchant in the local database. It reads the merchant,
 * the customer ID and that customer's points at the merchant. It then fills the image, name and
 * points header and creates a FragmentTabHost with five tabs: mechanics, points, perks, rewards
 * and branches. The tab contents are child fragments placed in realtabcontent. passMerchantID is
 * filled during setup, and tabName follows later tab changes. A saved "tab" string, when present,
 * reselects that tab.
 */
package avanza.rewardsnow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.TabManager;

public class MerchantDetailActivity extends Fragment { 
	FragmentTabHost mTabHost;
	TabManager mTabManager; 
	
	public Integer passMerchantID;
	public String  tabName; 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	try{
			StrictModeWrapper.init(getActivity());
		}catch(Throwable ignore) { }
        
		View view = inflater.inflate(R.layout.main_merchant_detail_no_header, container, false);

		view = setupMerchantDetail(view);
		
		if (savedInstanceState != null) {
		// The restore must follow setupMerchantDetail, because mTabHost and its tags exist only
		// after setup.
		mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		} 
		
        return view;
    } 
    
    private View setupMerchantDetail(View view){ 
    	//Call each database object from data access class
		CustomerDataAccess dbCustomer                   = new CustomerDataAccess(getActivity());
		CustomerMerchantDataAccess dbCustomerMerchant   = new CustomerMerchantDataAccess(getActivity());
		MerchantDataAccess dbMerchant                   = new MerchantDataAccess(getActivity());
        //object
		Merchant merchant                = dbMerchant.getOnlyMerchant();
        //id
		Integer customerID               = dbCustomer.getCustomerID();
		Integer merchantID               = merchant.getMerchantID();
		// passMerchantID is set before any tab fragment is created, so the tabs can read it from
		// this public field.
		passMerchantID                   = merchantID;
		// The point balance is unboxed when the header text is built, so a null result would throw
		// there.
		Integer currPoint                = dbCustomerMerchant.getCustomerPoint(customerID, merchantID); 
        //control	 
	 	ImageView imgMerchant   = (ImageView) view.findViewById(R.id.imgMerchant); 
	 	TextView txtMerchantName= (TextView) view.findViewById(R.id.txtMerchantName);
	 	TextView txtCategory    = (TextView) view.findViewById(R.id.txtCategory); 
	 	TextView txtPoint       = (TextView) view.findViewById(R.id.txtPoint);
   
	 	// The image is stored as raw bytes. If decoding fails, decodeByteArray returns null and
	 	// the ImageView shows nothing.
	 	byte[] image = merchant.getMerchantImage();
	 	 
	 	if (image != null){
			imgMerchant.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		}
				
	 	txtMerchantName.setText(merchant.getMerchantName());
	 	txtCategory.setText(""); 
	 	// Counts above 1 use the plural label, for example 3 gives "Total Points : 3", while 1 and
	 	// 0 give "Total Point : 1" and "Total Point : 0".
	 	txtPoint.setText((currPoint > 1 ?  "Total Points : " : "Total Point : ")+Integer.toString(currPoint));
    	
    	mTabHost = (FragmentTabHost)view.findViewById(android.R.id.tabhost);
        // setup must run before any addTab. Using the child fragment manager nests the tab
        // fragments inside this fragment rather than the activity.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent); 
        
        // Each tab's tag string, such as "mechanics", is the value that tabName and the saved
        // "tab" entry hold.
        mTabHost.addTab(mTabHost.newTabSpec("mechanics").setIndicator(prepareTabView(mTabHost.getContext(), "Mechanics",R.drawable.ic_mechanics)), MerchantMechanicsOnlyOne.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("points").setIndicator(prepareTabView(mTabHost.getContext(), "Points",R.drawable.ic_points)), MerchantPointListActivityOnlyOne.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("perks").setIndicator(prepareTabView(mTabHost.getContext(), "Perks",R.drawable.ic_perks)), MerchantPerksListActivityOnlyOne.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("rewards").setIndicator(prepareTabView(mTabHost.getContext(), "Rewards",R.drawable.ic_rewards)), MerchantRewardsListActivityOnlyOne.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("branches").setIndicator(prepareTabView(mTabHost.getContext(), "Branches",R.drawable.ic_branches)), MerchantBranchesListActivityOnlyOne.class, null); 
        
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// The listener is attached after the tabs are added, so the first tab selected
				// during setup is not recorded. tabName stays null until the tab changes.
				tabName = tabId;
			}
		});
    	
        return view;
    }
	 
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is dropped with the view, and the next onCreateView builds a new tab host.
        mTabHost = null;
    }  
    
    private static View prepareTabView(Context context, String text, int imgSource) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        ImageView imgIcon   = (ImageView) view.findViewById(R.id.imgIcon); 
        TextView txtTabName = (TextView) view.findViewById(R.id.tabsText);
        imgIcon.setImageResource(imgSource);
        // Only the icon is shown. The label text is set invisible with GONE, so the text argument
        // is never displayed.
        txtTabName.setVisibility(View.GONE);
        return view;
    }
}
