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

/**
 * Mechanics tab of the single stored merchant; like MerchantMechanics, but the merchant comes from
 * getOnlyMerchant(), so any host works.
 */
public class MerchantMechanicsOnlyOne extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = (ScrollView)inflater.inflate(R.layout.main_merchant_mechanics, container, false);
		
		MerchantDataAccess db = new MerchantDataAccess(getActivity());
		Merchant merchant = db.getOnlyMerchant();
		
		TextView txtMechanics 	= (TextView) view.findViewById(R.id.txtMechanics);
		txtMechanics.setText(merchant.getMechanics());
		
		return view;
	}
}
