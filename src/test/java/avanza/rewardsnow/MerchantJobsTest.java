package avanza.rewardsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.GridView;
import android.widget.ListView;

import avanza.rewardsnow.DA.CustomerFavoriteDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.CustomerPerksDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.manager.CustomerPoint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantJobsTest extends AppTest {

	@Test
	public void homeRoutesCategoriesByName() {
		MainTab main = signIn();
		GridView grid = categories(main);
		assertEquals(4, grid.getAdapter().getCount());

		setOnline(false);
		clickItem(grid, 0, false);
		assertEquals(main.getString(R.string.utility_network_notavailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		setOnline(true);
		clickItem(grid, 0, false);
		next(main, NearMeActivity.class);
		clickItem(grid, 1, false);
		next(main, FavoritesActivity.class);
		MerchantList food = food(main);
		assertEquals("Food", text(food.getWindow().getDecorView(), R.id.txtHeader));
		assertEquals(3, food.getIntent().getIntExtra("categoryID", 0));
	}

	@Test
	public void homeOfTheOnlyMerchantIsItsDetailWithFiveTabs() {
		signIn();
		MerchantDataAccess merchants = new MerchantDataAccess(RuntimeEnvironment.getApplication());
		merchants.deleteMerchantByID(2);
		merchants.deleteMerchantByID(3);
		MainTab main = next(startApp(), MainTab.class);
		Fragment home = tab(main, "home");
		assertTrue(home instanceof MerchantDetailActivity);
		assertEquals("Burger Hub", text(home.getView(), R.id.txtMerchantName));
		assertEquals("Earn 1 point for every 50 spent.", text(home.getView(), R.id.txtMechanics));
		FragmentTabHost tabs = (FragmentTabHost) home.getView().findViewById(android.R.id.tabhost);
		Class<?>[] expected = { MerchantMechanicsOnlyOne.class, MerchantPointListActivityOnlyOne.class, MerchantPerksListActivityOnlyOne.class,
				MerchantRewardsListActivityOnlyOne.class, MerchantBranchesListActivityOnlyOne.class };
		String[] tags = { "mechanics", "points", "perks", "rewards", "branches" };
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTabByTag(tags[i]);
			idle();
			assertEquals(expected[i], home.getChildFragmentManager().findFragmentByTag(tags[i]).getClass());
		}
	}

	@Test
	public void merchantListOpensDetailAndAddsAFavoriteOnce() {
		MainTab main = signIn();
		sql("UPDATE Merchant SET merchantImage = x'' WHERE merchantID = 2");
		MerchantList food = food(main);
		ListView list = (ListView) food.findViewById(R.id.listMerchant);
		assertEquals(2, list.getAdapter().getCount());
		assertNull("a row reused for a merchant without an image", recycledImage(list, R.id.imgMerchant));
		assertEquals("Coffee Corner", text(list.getAdapter().getView(1, null, list), R.id.txtMerchantName));
		assertEquals("Coffee and pastries", text(list.getAdapter().getView(1, null, list), R.id.txtShortDesc));

		clickItem(list, 1, true);
		assertEquals(food.getString(R.string.favorite_add_success), alertMessage());
		clickItem(list, 1, true);
		assertEquals(food.getString(R.string.favorite_add_already), alertMessage());
		clickItem(list, 1, false);
		assertEquals(2, next(food, MerchantDetailTabs.class).passMerchantID.intValue());
	}

	@Test
	public void favoritesListOpensAndRemoves() {
		MainTab main = signIn();
		MerchantList food = food(main);
		clickItem((ListView) food.findViewById(R.id.listMerchant), 0, true);
		clickItem((ListView) food.findViewById(R.id.listMerchant), 1, true);
		clickItem(categories(main), 1, false);
		sql("UPDATE Merchant SET merchantImage = x'' WHERE merchantID = 2");
		FavoritesActivity favorites = next(main, FavoritesActivity.class);
		ListView list = (ListView) favorites.findViewById(R.id.listFavorites);
		assertEquals(2, list.getAdapter().getCount());
		assertNull("a row reused for a merchant without an image", recycledImage(list, R.id.imgMerchant));

		clickItem(list, 0, false);
		assertEquals(1, next(favorites, MerchantDetailTabs.class).passMerchantID.intValue());
		clickItem(list, 0, true);
		assertEquals(favorites.getString(R.string.favorite_remove), alertMessage());
		list = (ListView) favorites.findViewById(R.id.listFavorites);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Coffee Corner", text(list.getAdapter().getView(0, null, list), R.id.txtMerchantName));
	}

	@Test
	public void removedFavoriteStaysRemovedAfterTheNextStart() throws Exception {
		MainTab main = signIn();
		MerchantList food = food(main);
		clickItem((ListView) food.findViewById(R.id.listMerchant), 0, true);
		clickItem((ListView) food.findViewById(R.id.listMerchant), 1, true);
		startApp();
		clickItem(categories(main), 1, false);
		FavoritesActivity favorites = next(main, FavoritesActivity.class);
		clickItem((ListView) favorites.findViewById(R.id.listFavorites), 0, true);
		startApp();
		assertEquals(1, new CustomerFavoriteDataAccess(RuntimeEnvironment.getApplication()).getCustomerFavoriteList().size());
		assertEquals(1, ask("customerfavorite", "code", "RN000001").getJSONArray("Customer_Favorite").length());
	}

	@Test
	public void nearMeMarksEveryBranchAndCentresOnTheDevice() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(14.55);
		here.setLongitude(121.02);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		MainTab main = signIn();
		clickItem(categories(main), 0, false);
		NearMeActivity nearMe = next(main, NearMeActivity.class);
		GoogleMap map = ((SupportMapFragment) nearMe.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(4, map.getMarkers().size());
		assertEquals("Coffee Corner Pasig", map.getMarkers().get(2).getTitle());
		assertEquals(14.55, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(121.02, map.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void merchantDetailShowsHeaderTabsAndBranchMap() {
		MainTab main = signIn();
		enterAmount(main, "500");
		scan(main, "BH-MKT-001");
		MerchantDetailTabs detail = burgerHub(main);
		assertEquals("Burger Hub", text(detail.getWindow().getDecorView(), R.id.txtMerchantName));
		assertEquals("Total Points : 10", text(detail.getWindow().getDecorView(), R.id.txtPoint));

		ListView points = detailTab(detail, "points", R.id.listCustomerPoint);
		assertEquals("10 pts", text(points.getAdapter().getView(0, null, points), R.id.txtPoint));
		assertEquals("Approved", text(points.getAdapter().getView(0, null, points), R.id.txtStatus));
		assertEquals(2, detailTab(detail, "perks", R.id.listMerchantPerks).getAdapter().getCount());
		assertEquals(2, detailTab(detail, "rewards", R.id.listMerchantReward).getAdapter().getCount());

		ListView branches = detailTab(detail, "branches", R.id.listMerchantBranches);
		clickItem(branches, 1, false);
		latestDialog().findViewById(R.id.btnShowMap).performClick();
		MerchantBranchMapActivity map = next(detail, MerchantBranchMapActivity.class);
		Marker marker = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().get(0);
		assertEquals("Burger Hub Cebu", marker.getTitle());
		assertEquals(10.3157, marker.getPosition().latitude, 1e-4);
		assertTrue(marker.isInfoWindowShown());
	}

	@Test
	public void scanEarnsPointsByTheMerchantsMethod() {
		MainTab main = signIn();
		enterAmount(main, "200");
		scan(main, "BH-MKT-001");
		next(main, MerchantDetailTabs.class);
		assertEquals("You earned 4 point(s). ", alertMessage());

		ScanActivity scan = enterAmount(main, "1250");
		assertEquals("1,250", text(scan.getView(), R.id.txtPrice));
		scan(main, "BH-MKT-001");
		MerchantDetailTabs detail = next(main, MerchantDetailTabs.class);
		assertEquals("Congratulations!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("You earned 25 point(s). You can now add Meal for Two to your reward.", alertMessage());
		assertEquals(1, detail.passMerchantID.intValue());
		assertEquals(29, new CustomerMerchantDataAccess(RuntimeEnvironment.getApplication()).getCustomerPoint(1, 1));
	}

	@Test
	public void scanAsksForOrAndSerialNumbersWhereRequired() throws Exception {
		MainTab main = signIn();
		enterAmount(main, "150");
		scan(main, "CC-PSG-001");
		answerPrompt("OR12");
		assertEquals("OR number must be minimum of 6 characters.", ShadowToast.getTextOfLatestToast());
		enterAmount(main, "150");
		scan(main, "CC-PSG-001");
		answerPrompt("OR1234");
		next(main, MerchantDetailTabs.class);
		assertEquals("To completely earn this 1 point(s), sync your device to validate your transactions.", alertMessage());
		assertEquals(1, new CustomerMerchantDataAccess(RuntimeEnvironment.getApplication()).getCustomerPoint(1, 2));

		enterAmount(main, "1000");
		scan(main, "GS-QC-001");
		answerPrompt("OR5678");
		answerPrompt("SN-0001");
		next(main, MerchantDetailTabs.class);
		assertEquals(4, new CustomerMerchantDataAccess(RuntimeEnvironment.getApplication()).getCustomerPoint(1, 3));
		assertEquals("Approved", ask("customerpoint", "code", "RN000001").getJSONArray("Customer_Point").getJSONObject(1).getString("status"));
	}

	@Test
	public void scanCarriesNothingFromThePreviousScan() {
		MainTab main = signIn();
		enterAmount(main, "2600");
		scan(main, "GS-QC-001");
		answerPrompt("OR778899");
		answerPrompt("SN-GS-42");
		next(main, MerchantDetailTabs.class);
		enterAmount(main, "100");
		scan(main, "BH-CEB-002");
		next(main, MerchantDetailTabs.class);
		assertEquals("You earned 2 point(s). ", alertMessage());
		CustomerPoint row = new CustomerPointDataAccess(RuntimeEnvironment.getApplication()).getCustomerPoint(1).get(0);
		assertEquals("", row.getORNumber());
		assertEquals("", row.getSerialNumber());
	}

	@Test
	public void scanCarriesWhatRoundingLeavesWhereThePointFloatIsOn() {
		MainTab main = signIn();
		sql("UPDATE Merchant SET isPointFloatAvailable = 'true'");
		CustomerMerchantDataAccess points = new CustomerMerchantDataAccess(RuntimeEnvironment.getApplication());
		enterAmount(main, "70");
		scan(main, "BH-MKT-001");
		next(main, MerchantDetailTabs.class);
		enterAmount(main, "80");
		scan(main, "BH-MKT-001");
		next(main, MerchantDetailTabs.class);
		assertEquals("You earned 2 point(s). ", alertMessage());
		assertEquals(3, points.getCustomerPoint(1, 1));

		enterAmount(main, "700");
		scan(main, "GS-QC-001");
		answerPrompt("OR5678");
		answerPrompt("SN-0001");
		next(main, MerchantDetailTabs.class);
		assertEquals(3, points.getCustomerPoint(1, 3));
	}

	@Test
	public void scanRejectsUnknownCodesAndSmallAmounts() {
		MainTab main = signIn();
		enterAmount(main, "500");
		scan(main, "XX-000");
		assertEquals("Invalid QR code.", alertMessage());
		enterAmount(main, "10");
		scan(main, "BH-MKT-001");
		assertEquals("Purchase did not reach the amount of 50.0", alertMessage());
	}

	@Test
	public void claimPerkNeedsPasswordAndABranchOfItsMerchant() {
		MainTab main = signIn();
		sql("UPDATE MerchantPerks SET perksImage = x'' WHERE perksID = 2");
		MerchantDetailTabs detail = burgerHub(main);
		ListView perks = detailTab(detail, "perks", R.id.listMerchantPerks);
		assertNull("a row reused for a perk without an image", recycledImage(perks, R.id.imgMerchantPerks));
		clickItem(perks, 0, false);
		MerchantPerksClaimActivity claim = next(detail, MerchantPerksClaimActivity.class);
		android.app.Dialog perk = latestDialog();
		assertTrue(text(perk.getWindow().getDecorView(), R.id.txtValidityPeriod).endsWith(" - Dec 31, 2030"));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		perk.findViewById(R.id.btnClaim).performClick();
		answerPrompt("secret123");
		assertEquals("No barcode scanner is installed.", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		perk.findViewById(R.id.btnClaim).performClick();
		answerPrompt("wrong");
		assertEquals("Password is invalid. Try again.", ShadowToast.getTextOfLatestToast());
		perk.findViewById(R.id.btnClaim).performClick();
		answerPrompt("secret123");
		scan(claim, "CC-PSG-001");
		assertEquals("QR code invalid for this merchant. Please try again.", ShadowToast.getTextOfLatestToast());
		perk.findViewById(R.id.btnClaim).performClick();
		answerPrompt("secret123");
		scan(claim, "BH-MKT-001");
		MerchantPerksClaimViewActivity view = next(claim, MerchantPerksClaimViewActivity.class);
		assertEquals(1, new CustomerPerksDataAccess(RuntimeEnvironment.getApplication()).getCustomerPerksForSync().size());

		click(view, R.id.btnBackHome);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		next(view, MainTab.class);
		// The next start pushes the claim.
		next(startApp(), MainTab.class);
		assertEquals(0, new CustomerPerksDataAccess(RuntimeEnvironment.getApplication()).getCustomerPerksForSync().size());
	}
}
