/*
 * Calls the app's Sync classes directly, with no screens, after storing customer 1 with code
 * RN000001 on the device. The tests then check the rows those classes write through the
 * data-access classes, and the server's view through ask. pullMerchantData runs the category,
 * merchant, branch, perks and reward syncs in that order, and both tests call it first.
 */
package avanza.rewardsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.DA.MerchantCategoryDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantPerksDataAccess;
import avanza.rewardsnow.DA.MerchantRewardDataAccess;
import avanza.rewardsnow.function.SyncCustomerPoint;
import avanza.rewardsnow.function.SyncMerchant;
import avanza.rewardsnow.function.SyncMerchantBranch;
import avanza.rewardsnow.function.SyncMerchantCategory;
import avanza.rewardsnow.function.SyncMerchantPerks;
import avanza.rewardsnow.function.SyncMerchantReward;
import avanza.rewardsnow.manager.CustomerPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own Sync* classes against the sync server replacement. */
public class SyncTest extends AppTest {

	/**
	 * Set before each test, because every data-access class and Sync call takes the application
	 * context.
	 */
	private Context context;

	@Before
	public void storeCustomer() {
		context = RuntimeEnvironment.getApplication();
		new CustomerDataAccess(context).createCustomer(1, "Juan Dela Cruz", "1/15/1990", "juan@example.com", "09171234567", "secret123",
				"RN000001", "2026-01-01 00:00:00", "2026-01-01 00:00:00", new byte[0], "Male", "1", "");
	}

	/**
	 * The flag is passed to every sync. The first test uses true for a full pull and false for an
	 * incremental pull after moving the stored last sync date.
	 */
	private void pullMerchantData(boolean isSyncAll) {
		new SyncMerchantCategory().StartSynchronize(context, isSyncAll);
		new SyncMerchant().StartSynchronize(context, isSyncAll);
		new SyncMerchantBranch().StartSynchronize(context, isSyncAll);
		new SyncMerchantPerks().StartSynchronize(context, isSyncAll);
		new SyncMerchantReward().StartSynchronize(context, isSyncAll);
	}

	@Test
	public void merchantDataArrivesWithImagesAndLinksToTheCustomer() {
		pullMerchantData(true);
		// The counts are those of the server's seed data: 4 categories, 3 merchants, 4 branches,
		// and 2 perks and 2 rewards at merchant 1.
		assertEquals(4, new MerchantCategoryDataAccess(context).getMerchantCategoryList().size());
		assertTrue(new MerchantCategoryDataAccess(context).getMerchantCategoryList().get(0).getImage().length > 0);
		assertEquals(3, new MerchantDataAccess(context).getMerchantCount());
		assertEquals("Phones and accessories", new MerchantDataAccess(context).getMerchantByID(3).getShortDesc());
		assertEquals(4, new MerchantBranchDataAccess(context).getMerchantAll().size());
		assertEquals(2, new MerchantPerksDataAccess(context).getMerchantPerks(1).size());
		assertEquals(2, new MerchantRewardDataAccess(context).getMerchantReward(1).size());
		// The merchant pull also links customer 1 to merchant 3 on the device.
		assertTrue(new CustomerMerchantDataAccess(context).checkIfMerchantExist(1, 3));

		// Incremental pulls bring nothing new and keep every row, since none is gone from the server.
		new CustomerDataAccess(context).updateLastSynchDate("2999-01-01 00:00:00");
		// The last sync date now lies ahead of every row's updated_on, so the server reports no
		// changes.
		pullMerchantData(false);
		assertEquals(3, new MerchantDataAccess(context).getMerchantCount());
		assertEquals(2, new MerchantPerksDataAccess(context).getMerchantPerks(1).size());
	}

	@Test
	public void pointRowsGetTheServerStatusByTheOrAndSerialNumberRules() throws Exception {
		pullMerchantData(true);
		CustomerPointDataAccess points = new CustomerPointDataAccess(context);
		// All four rows start Processing on the device. Two of them share OR0002 and differ only
		// in serial number.
		points.addPointTransaction(0, 1, 1, 1, "100.0", 2, "Processing", "", "");
		points.addPointTransaction(0, 1, 2, 3, "150.0", 1, "Processing", "OR0001", "");
		points.addPointTransaction(0, 1, 3, 4, "1000.0", 4, "Processing", "OR0002", "SN-1");
		points.addPointTransaction(0, 1, 3, 4, "1000.0", 4, "Processing", "OR0002", "SN-2");
		new SyncCustomerPoint().StartSynchronize(context);

		// One row has no OR number and the other has an unused one, so the server approves both.
		assertEquals(list("Approved"), statuses(1));
		assertEquals(list("Approved"), statuses(2));
		// The serial-number merchant's row waits For Approval, then the validate pass approves it;
		// the second use of the OR number is rejected.
		assertEquals(list("Approved", "Rejected"), statuses(3));
		assertEquals(4, new CustomerMerchantDataAccess(context).getCustomerPoint(1, 3));
		assertEquals("4", ask("customermerchant", "code", "RN000001").getJSONArray("Customer_Merchant").getJSONObject(2)
				.getString("current_point_count"));
	}

	private List<String> statuses(int merchantID) {
		List<String> statuses = new ArrayList<String>();
		for (CustomerPoint point : new CustomerPointDataAccess(context).getCustomerPoint(merchantID)) {
			statuses.add(point.getStatus());
		}
		// Sorting makes the comparison independent of the order in which the rows are stored.
		java.util.Collections.sort(statuses);
		return statuses;
	}

	private static List<String> list(String... values) {
		return java.util.Arrays.asList(values);
	}
}
