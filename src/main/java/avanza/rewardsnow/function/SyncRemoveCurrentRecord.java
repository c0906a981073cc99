/*
 * Empties the local tables filled by synchronization, split into merchant-side tables and
 * customer-side tables. Each method builds its own data access objects from the given Context and
 * clears each listed table in turn. Nothing is returned and no filter applies.
 */
package avanza.rewardsnow.function;

import android.content.Context;

import avanza.rewardsnow.DA.CustomerFavoriteDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.CustomerPerksDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.CustomerRewardDataAccess;
import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.DA.MerchantCategoryDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantPerksDataAccess;
import avanza.rewardsnow.DA.MerchantRewardDataAccess;

/*
 * This class is used to delete the synchronization record from local database
 * */
public class SyncRemoveCurrentRecord {
	
	/*
	 * This function is used to delete local company records
	 * */
	public void deleteStaticRecords(Context context){
		MerchantCategoryDataAccess dbMerchantCategory = new MerchantCategoryDataAccess(context);
		MerchantDataAccess dbMerchant = new MerchantDataAccess(context);
		MerchantBranchDataAccess dbMerchantBranch = new MerchantBranchDataAccess(context);
		MerchantPerksDataAccess dbMerchantPerks = new MerchantPerksDataAccess(context);
		MerchantRewardDataAccess dbMerchantReward = new MerchantRewardDataAccess(context);
		
		// Calls run one after another, so an exception in one leaves the tables before it already
		// cleared and those after it untouched.
		dbMerchantCategory.deleteAllMerchantCategory();
		dbMerchant.deleteAllMerchant();
		dbMerchantBranch.deleteAllMerchantBranch();
		dbMerchantPerks.deleteAllMerchantPerks();
		dbMerchantReward.deleteAllMerchantReward();
		
	}
	
	/*
	 * This function is used to delete local customer records
	 * */
	public void deleteCustomerRecord(Context context){
		CustomerFavoriteDataAccess dbCustomerFavorite = new CustomerFavoriteDataAccess(context);
		CustomerMerchantDataAccess dbCustomerMerchant = new CustomerMerchantDataAccess(context);
		CustomerPointDataAccess dbCustomerPoint = new CustomerPointDataAccess(context);
		CustomerRewardDataAccess dbCustomerReward = new CustomerRewardDataAccess(context);
		CustomerPerksDataAccess dbCustomerPerks = new CustomerPerksDataAccess(context);
		
		// Merchant data is left in place here, so a full reset also needs deleteStaticRecords.
		dbCustomerFavorite.deleteAll();
		dbCustomerMerchant.deleteAll();
		dbCustomerPoint.deleteAll();
		dbCustomerReward.deleteAll();
		dbCustomerReward.deleteAll();
		dbCustomerPerks.deleteAll();
	}
	
}
