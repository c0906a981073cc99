/*
 * Lists the merchants of the category given in the intent, with the "selectedItem" extra as the
 * header. CustomAdapter draws each row and keeps its views in a holder. A tap opens
 * MerchantDetailTabs for the id held in the row's hidden txtID view. A long press adds the
 * merchant to the customer's favorites using merchantID, an array that runs in the same order as
 * merchantList. onDestroy walks the layout, detaching background drawables and removing child
 * views.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerFavoriteDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.StrictModeWrapper;

import java.util.ArrayList;

public class MerchantList extends Activity {
	
	ArrayList<Merchant> merchantList;
	MerchantDataAccess db;
	ListView listMerchant;
	
	ArrayAdapter<Merchant> adapter;
	
	CustomerDataAccess dbCustomer;
	/**
	 * Merchant ids as strings, index for index with merchantList, so a list position picks the
	 * merchant in the long-click handler.
	 */
	String[] merchantID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main_merchant);

	    // Any Throwable from StrictMode setup is ignored, so the list still loads if it fails.
	    try {
	    	StrictModeWrapper.init(this);
	    } catch (Throwable e) {
	    }
	    
	    Intent i = getIntent();
	    
	    int categoryID 			= i.getExtras().getInt("categoryID");
	    String selectedItem		= i.getExtras().getString("selectedItem");
	    
	    setupActionBar(selectedItem);
	    
	    db = new MerchantDataAccess(this);
	    
	    // Merchants for the category. The same list backs the adapter and fills the id array
	    // below.
	    merchantList = db.getMerchanList(categoryID);
        listMerchant = (ListView) findViewById(R.id.listMerchant);
        listMerchant.setAdapter(new CustomAdapter(merchantList,this));
        
        
        // Fills the position-to-id array. For example, if merchants 7 and 12 come back in that
        // order, merchantID is {"7", "12"}.
        merchantID = new String[merchantList.size()];
        Merchant merchantItem;
        for(int index=0; index < merchantList.size(); index++)
        {
        	merchantItem = merchantList.get(index);
        	merchantID[index] = merchantItem.getMerchantID().toString();
        }
        listMerchant.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// The id comes from the row's own txtID text rather than from position. A row
        		// showing "42" opens merchant 42.
        		TextView txtID = (TextView)view.findViewById(R.id.txtID);
        		Intent in = new Intent(getApplicationContext(), MerchantDetailTabs.class);
    			    in.putExtra("merchantID", Integer.valueOf((String) txtID.getText()));
    			    // Any action other than "viewScan" makes MerchantDetailTabs skip the
    			    // congratulation dialog.
    			    in.putExtra("action"	, "viewMerchant");
                startActivity(in);
            }
        });
        
        listMerchant.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
        	@Override
        	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        		
        		AlertDialogManager  alert = new AlertDialogManager();
        		CustomerFavoriteDataAccess cf = new CustomerFavoriteDataAccess(getApplicationContext());
        		dbCustomer = new CustomerDataAccess(getApplicationContext());
        		
        		// Looks up the id by position in the parallel array, which matches the adapter
        		// because both come from merchantList.
        		int ID 			= Integer.valueOf(merchantID[position]);
        		int customerID 	= dbCustomer.getCustomerID();
        		
        		// An existing favorite is not added again; the user sees the "already added"
        		// message instead.
        		if(cf.checkMerchantExist(customerID, ID))
        		{
        			alert.showAlertDialog(MerchantList.this, "", getResources().getString(R.string.favorite_add_already).toString(), false);
        		}else{
        			cf.addCustomerFavorite(0, customerID, ID);
        			alert.showAlertDialog(MerchantList.this, "", getResources().getString(R.string.favorite_add_success).toString(), true);
        		}
        		
        		// Returning true consumes the long press, so the short-click handler does not also
        		// open the detail screen.
        		return true;
            }
        });
        
     // We can set the empty view on the ListView so that if its adapter is empty,
        // this will be displayed.
        View empty = getLayoutInflater().inflate(R.layout.listview_empty, null, false);
        ((ViewGroup)listMerchant.getParent()).addView(empty);
        // The empty view must already be in the list's parent; setEmptyView only switches
        // visibility between it and the list.
        listMerchant.setEmptyView(empty);
        
        
	}
	
	void setupActionBar(String header)
	{
		findViewById(R.id.imgIcon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
     			finish();
			}
		});
		
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		
		txtHeader.setText(header);
	}
	
	 @Override
     protected void onDestroy() {

      super.onDestroy();
      // Detaches drawables and clears the view tree, then System.gc() asks the runtime to collect.
      unbindDrawables(findViewById(R.id.layoutMerchantList));
      System.gc();
     }
	
	/**
	 * Works depth-first: it clears the background drawable's callback so the drawable no longer
	 * refers to the view, handles every child, then empties the group.
	 */
	private void unbindDrawables(View view) {

        if (view.getBackground() != null) {

           view.getBackground().setCallback(null);

        }

        if (view instanceof ViewGroup) {

             for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

              unbindDrawables(((ViewGroup) view).getChildAt(i));

             }
        // AdapterView subclasses such as ListView throw UnsupportedOperationException from
        // removeAllViews, so the exception is swallowed and the walk goes on.
        try {
        ((ViewGroup) view).removeAllViews();
        }
        catch(Exception ex){}
      }

     }
	
	/**
	 * Adapter over the merchant list. Item ids are simply positions.
	 */
	public class CustomAdapter extends BaseAdapter {
		private ArrayList<Merchant> _data;
		Context _c;
	    
	    CustomAdapter (ArrayList<Merchant> data, Context c){

	        _data = data;
	        _c = c;
	    }

	    @Override
	    public int getCount() {
	        return _data.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return _data.get(position);
	    }

	    @Override
	    public long getItemId(int position) {

	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	         View v = convertView;
	         MerchantView viewHolder;

	         // A row is inflated only when no recycled view is given. The holder is stored in the
	         // view's tag so recycled rows skip the findViewById calls.
	         if (v == null) {
	           LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	           v = vi.inflate(R.layout.list_merchant, null);

	           viewHolder = new MerchantView(v);
	           v.setTag(viewHolder);
	         } else {
	           viewHolder = (MerchantView) v.getTag();
	         }

	         Merchant item = _data.get(position);

	         byte[] image = item.getMerchantImage();
	         // A zero-length image skips decoding and clears the recycled row's image.
	         if(image.length != 0)
	         {
	        	 viewHolder.imgMerchant.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	         }
	         else
	        	 viewHolder.imgMerchant.setImageDrawable(null);
	         viewHolder.txtMerchantName.setText(item.getMerchantName());
	         viewHolder.txtShortDesc.setText(item.getShortDesc());
	         // costPerPoint is a string, parsed only to choose the plural: "1" gives "Total Point
	         // : 1" and "10" gives "Total Points : 10".
	         viewHolder.txtTotalPoint.setText((Integer.parseInt(item.getCostPerPoint()) > 1 ? "Total Points : " : "Total Point : ") + item.getCostPerPoint());
	         // Writes the id into the row's txtID view, where the click listener reads it back and
	         // parses it.
	         viewHolder.txtID.setText(Integer.toString(item.getMerchantID()));
	         return v;
	    }

	    /**
	     * Holds the row's views so getView can reuse them on recycled rows.
	     */
	    class MerchantView {
	    	ImageView imgMerchant;
	        TextView txtMerchantName, txtShortDesc, txtTotalPoint, txtID;

	        MerchantView(View v)
	        {
	        	imgMerchant		= (ImageView) v.findViewById(R.id.imgMerchant);
	        	txtMerchantName	= (TextView) v.findViewById(R.id.txtMerchantName);
	        	txtShortDesc	= (TextView) v.findViewById(R.id.txtShortDesc);
	        	txtTotalPoint 	= (TextView) v.findViewById(R.id.txtTotalPoint);
	        	txtID 			= (TextView) v.findViewById(R.id.txtID);
	        }
	    }
	}
	    
}
