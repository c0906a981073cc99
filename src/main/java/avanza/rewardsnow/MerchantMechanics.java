/*
 * Content of the Mechanics tab: it inflates a scrolling layout, takes the merchant id from the
 * hosting MerchantDetailTabs, loads that merchant and shows its mechanics text.
 */
package avanza.rewardsnow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.manager.Merchant;

public class MerchantMechanics extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = (ScrollView)inflater.inflate(R.layout.main_merchant_mechanics, container, false);
		
		// The cast ties this fragment to MerchantDetailTabs, and passMerchantID must already be
		// set there.
		Integer merchantID			= ((MerchantDetailTabs) getActivity()).passMerchantID;
		MerchantDataAccess db = new MerchantDataAccess(getActivity());
		
		Merchant merchant = db.getMerchantByID(merchantID);
		
		TextView txtMechanics 	= (TextView) view.findViewById(R.id.txtMechanics);
		txtMechanics.setText(merchant.getMechanics());
		
		return view;
	}
}
