/*
 * Shows one merchant's header (image, name and the customer's point total) above five icon-only
 * tabs, whose fragments TabManager swaps into realtabcontent. When the intent's action is
 * "viewScan", a congratulation dialog built from the scan extras is shown first.
 * setupMerchantDetail stores the merchant id in passMerchantID before any tab is added, and tab
 * fragments such as MerchantMechanics read it back from the activity. The selected tab's tag is
 * saved in onSaveInstanceState and reselected after the tabs are rebuilt.
 */
package avanza.rewardsnow;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.TabManager;

public class MerchantDetailTabs extends FragmentActivity {
	AlertDialogManager alert = new AlertDialogManager();
	TabHost mTabHost;
	TabManager mTabManager;
	
	/**
	 * Merchant id from the "merchantID" extra. It is public so tab fragments can read it through
	 * getActivity(), and it stays null until setupMerchantDetail runs.
	 */
	public Integer passMerchantID;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_merchant_detail);
        
        setupActionBar();
        
        Intent i = getIntent();
        
		// Only a scan result gets the dialog. For example, isORRequired "NO", point "5",
		// rewardName "Coffee" and rewardMethod "by customer" give "You earned 5 point(s). You can
		// now add Coffee to your reward."
		if(i.getExtras().getString("action").equalsIgnoreCase("viewScan"))
		{
			String isORRequired  = i.getExtras().getString("isORRequired");
			String point 		 = i.getExtras().getString("point");
			String rewardMethod	 = i.getExtras().getString("rewardMethod");
			String rewardName 	 = i.getExtras().getString("rewardName", "");
			
			String message = "";
			
			// When an official receipt is required, the points are not final until a sync, so the
			// reward name and method are ignored.
			if(isORRequired.equalsIgnoreCase("YES"))
			{
				message = "To completely earn this " + point + " point(s), sync your device to validate your transactions.";
			}else{
				message = "You earned " + point + " point(s). ";				
				// An empty reward name (the default when the extra is absent) leaves only the
				// points sentence, and so does a reward method other than the two matched below.
				if(!rewardName.equalsIgnoreCase(""))
				{
					if(rewardMethod.equalsIgnoreCase("by customer"))
					{
						message 	= message + "You can now add " + rewardName + " to your reward.";
					}else if(rewardMethod.equalsIgnoreCase("by merchant"))
					{
						message		= message + "You may get rewarded with " + rewardName + " if you sync your device.";
					}
				}
			}
			
			alert.showAlertDialog(MerchantDetailTabs.this, "Congratulations!", message, false);
		}
        
        // Runs before the tabs are added, so passMerchantID already holds the id when the tab
        // fragments are built.
        setupMerchantDetail();
        
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        // A TabHost found by id, outside a TabActivity, must be set up before any tab spec is
        // added.
        mTabHost.setup();

        mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);

        // The tag strings given here ("mechanics", "points" and so on) are what
        // onSaveInstanceState stores and what the restore below looks up.
        mTabManager.addTab(mTabHost.newTabSpec("mechanics").setIndicator(prepareTabView(mTabHost.getContext(), "Mechanics", R.drawable.ic_mechanics)), MerchantMechanics.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("points").setIndicator(prepareTabView(mTabHost.getContext(), "Points", R.drawable.ic_points)), MerchantPointListActivity.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("perks").setIndicator(prepareTabView(mTabHost.getContext(), "Perks", R.drawable.ic_perks)), MerchantPerksListActivity.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("rewards").setIndicator(prepareTabView(mTabHost.getContext(), "Rewards", R.drawable.ic_rewards)), MerchantRewardsListActivity.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("branches").setIndicator(prepareTabView(mTabHost.getContext(), "Branches", R.drawable.ic_branches)), MerchantBranchesListActivity.class, null);

        // The restore comes after all tabs are added, because setCurrentTabByTag can only select a
        // tab that already exists.
        if (savedInstanceState != null)
        {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }
    
    /**
     * The action bar's icon acts as the back button and closes this screen.
     */
    void setupActionBar()
	{
		findViewById(R.id.imgIcon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
     			finish();
			}
		});
	}
    
    public void setupMerchantDetail()
	{
    	Intent i = getIntent();
    	
    	MerchantDataAccess db = new MerchantDataAccess(this);
		CustomerDataAccess dbCustomer 					= new CustomerDataAccess(this);
		CustomerMerchantDataAccess dbCustomerMerchant	= new CustomerMerchantDataAccess(this);
		
		Integer customerID		= dbCustomer.getCustomerID();
		Integer merchantID		= i.getExtras().getInt("merchantID");
		passMerchantID			= merchantID;
		
		// Points this customer holds with this merchant, used only for the header total.
		Integer currPoint 		= dbCustomerMerchant.getCustomerPoint(customerID, merchantID);
		
		Merchant merchant = db.getMerchantByID(merchantID);
    	
    	ImageView imgMerchant 	= (ImageView) findViewById(R.id.imgMerchant);
    	TextView txtMerchantName = (TextView) findViewById(R.id.txtMerchantName);
    	TextView txtCategory = (TextView) findViewById(R.id.txtCategory);
    	TextView txtPoint = (TextView) findViewById(R.id.txtPoint);
    	
    	byte[] image = merchant.getMerchantImage();
    	// With no stored image, the ImageView keeps whatever the layout gives it.
    	if (image != null)
    		imgMerchant.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
    	txtMerchantName.setText(merchant.getMerchantName());
    	txtCategory.setText("");
    	
    	// The label's plural depends on the count: 1 gives "Total Point : 1", 0 gives "Total Point
    	// : 0" and 3 gives "Total Points : 3".
    	txtPoint.setText((currPoint > 1 ? "Total Points : " : "Total Point : ") + Integer.toString(currPoint));
	}
	
	/**
	 * Builds a tab indicator from tabs_bg showing only the icon. The label view is hidden, so the
	 * text argument never appears on screen.
	 */
	private static View prepareTabView(Context context, String text, int imgSource) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        TextView txtTabName = (TextView) view.findViewById(R.id.tabsText);
        
        imgIcon.setImageResource(imgSource);
        txtTabName.setVisibility(View.GONE);
        
        return view;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab's tag so onCreate can reselect it after the activity is
        // recreated.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }
}
