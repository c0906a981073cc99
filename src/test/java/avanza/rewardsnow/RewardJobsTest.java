/*
 * Tests redeeming and claiming rewards by driving the app's screens under Robolectric, then
 * checking the result on the device database and, through ask, on the sync server. The rewards and
 * balance helpers read customer 1's stored rows. redeemFreeBurger is the shared setup for three
 * tests: it earns 10 points at merchant 1, redeems Free Burger and waits for the restart at
 * SplashScreen before returning MainTab. setBalance changes only the device's figure, so the tests
 * can make the device and the server disagree.
 */
package avanza.rewardsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.CustomerRewardDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.manager.CustomerReward;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RewardJobsTest extends AppTest {

	/**
	 * Returns the reward rows stored on the device with the given status; the tests pass "Active"
	 * and "Claimed".
	 */
	private static List<CustomerReward> rewards(String status) {
		return new CustomerRewardDataAccess(RuntimeEnvironment.getApplication()).getRewardListByStatus(status);
	}

	/**
	 * Customer 1's points at a merchant as the device stores them. The server's own balance is
	 * read separately through ask.
	 */
	private static int balance(int merchantID) {
		return new CustomerMerchantDataAccess(RuntimeEnvironment.getApplication()).getCustomerPoint(1, merchantID);
	}

	/** Sets the Burger Hub balance on the device alone, as if points were spent or earned elsewhere. */
	private static void setBalance(int points) {
		// Customer 1 and merchant 1 are fixed here, so every caller changes the same balance.
		new CustomerMerchantDataAccess(RuntimeEnvironment.getApplication()).updatePointFromScan(1, 1, points, 0);
	}

	private static void pressYes() {
		// Presses the positive button of the latest alert, which is the Yes of a confirmation. It
		// then idles so that whatever the click starts has run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens a reward of the list and returns its detail dialog. */
	private static Dialog openReward(ListView rewards, int position) {
		clickItem(rewards, position, false);
		return latestDialog();
	}

	/** Earns 10 points at Burger Hub and redeems them for Free Burger (5 points). */
	private static MainTab redeemFreeBurger() {
		MainTab main = signIn();
		enterAmount(main, "500");
		scan(main, "BH-MKT-001");
		MerchantDetailTabs detail = burgerHub(main);
		// Position 0 of merchant 1's rewards list is Free Burger, at 5 points.
		openReward(detailTab(detail, "rewards", R.id.listMerchantReward), 0).findViewById(R.id.btnRedeem).performClick();
		pressYes();
		// After a redeem the app moves on to SplashScreen; the helper waits for it before handing
		// MainTab back.
		next(detail, SplashScreen.class);
		return main;
	}

	/** The Rewards tab's list of one status: active, claimed or expired. */
	private static ListView myRewards(MainTab main, String tag) {
		Fragment rewards = tab(main, "rewards");
		((TabHost) rewards.getView()).setCurrentTabByTag(tag);
		// Idling lets the tab switch attach the child fragment before findFragmentByTag looks it
		// up. The tag picks both the inner tab and that fragment, and all three lists use the id
		// listRewardActive.
		idle();
		return (ListView) rewards.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listRewardActive);
	}

	@Test
	public void redeemTakesTheRewardAndDeductsThePoints() throws Exception {
		MainTab main = redeemFreeBurger();
		assertEquals("You successfully add this item to your reward. Go to My Rewards to claim.", ShadowToast.getTextOfLatestToast());
		// 10 points earned less Free Burger's 5 leaves 5 on the device. The next assertion checks
		// that the server's computed count is also 5.
		assertEquals(5, balance(1));
		assertEquals("5", ask("customermerchant", "code", "RN000001").getJSONArray("Customer_Merchant").getJSONObject(0).getString("current_point_count"));
		List<CustomerReward> active = rewards("Active");
		assertEquals("Free Burger", active.get(0).getRewardName());

		// The points tab lists both transactions: the earning of 10 and the redemption row of -5.
		// The two texts are joined so that the assertion does not depend on their order.
		ListView points = detailTab(burgerHub(main), "points", R.id.listCustomerPoint);
		assertEquals(2, points.getAdapter().getCount());
		String shown = text(points.getAdapter().getView(0, null, points), R.id.txtPoint) + text(points.getAdapter().getView(1, null, points), R.id.txtPoint);
		assertTrue(shown, shown.contains("-5 pt") && shown.contains("10 pts"));
	}

	@Test
	public void redeemIsOfferedOnlyWhenItCanBeDone() {
		MainTab main = signIn();
		enterAmount(main, "500");
		scan(main, "BH-MKT-001");
		ListView rewards = detailTab(burgerHub(main), "rewards", R.id.listMerchantReward);
		// Position 1 is Meal for Two at 20 points, more than the 10 earned, so its Redeem button
		// is hidden. Free Burger at 5 points shows it.
		assertEquals(View.GONE, openReward(rewards, 1).findViewById(R.id.btnRedeem).getVisibility());
		Dialog freeBurger = openReward(rewards, 0);
		assertEquals(View.VISIBLE, freeBurger.findViewById(R.id.btnRedeem).getVisibility());

		setOnline(false);
		// While offline, the click is answered at once with the network message, and no
		// confirmation is pressed.
		freeBurger.findViewById(R.id.btnRedeem).performClick();
		assertEquals(main.getString(R.string.utility_network_notavailable), ShadowToast.getTextOfLatestToast());
		setOnline(true);
		// The points are spent elsewhere before Yes is pressed.
		setBalance(2);
		// The balance is checked again after Yes: 2 is below Free Burger's 5, so the redeem is
		// refused even though the button was shown.
		freeBurger.findViewById(R.id.btnRedeem).performClick();
		pressYes();
		assertEquals("Your point(s) is insufficient for this reward.", ShadowToast.getTextOfLatestToast());

		// The server, which holds 10 points, refuses Meal for Two (20) that the device thinks it can afford.
		setBalance(30);
		openReward(rewards, 1).findViewById(R.id.btnRedeem).performClick();
		pressYes();
		assertEquals("Redemption failed. Please try again.", ShadowToast.getTextOfLatestToast());
		// A refused redemption leaves the device balance at 30 as it was.
		assertEquals(30, balance(1));

	}

	@Test
	public void myRewardsListActiveClaimedAndExpired() {
		MainTab main = signIn();
		// Three 1-point rows at merchant 2 go straight to the server, so that merchant's balance
		// there is 3.
		for (int i = 0; i < 3; i++) {
			ask("customerpointsync", "code", "RN000001", "merchant_id", "2", "branch_id", "3", "price", "150", "point", "1", "date_acquired",
					"2026-12-01 10:00:00", "OR_number", "OR000" + i);
		}
		// The next start asks the "by merchant" Coffee Corner for its reward, which arrives active.
		main = next(startApp(), MainTab.class);
		// Active holds only the reward granted at this start. The claimed and expired entries
		// checked next are not made by this test.
		ListView active = myRewards(main, "active");
		assertEquals(1, active.getAdapter().getCount());
		assertEquals("Free Coffee", text(active.getAdapter().getView(0, null, active), R.id.txtRewardName));
		assertEquals("Coffee Corner", text(active.getAdapter().getView(0, null, active), R.id.txtMerchant));
		ListView claimed = myRewards(main, "claimed");
		assertEquals("Date Claimed : 02-03-2026", text(claimed.getAdapter().getView(0, null, claimed), R.id.txtDate));
		ListView expired = myRewards(main, "expired");
		assertEquals("Holiday Mug", text(expired.getAdapter().getView(0, null, expired), R.id.txtRewardName));

		// Coffee Corner's rewards are given by the merchant, never redeemed.
		MerchantList food = food(main);
		// Position 1 of the food list opens merchant 2's detail screen.
		clickItem((ListView) food.findViewById(R.id.listMerchant), 1, false);
		MerchantDetailTabs coffee = next(food, MerchantDetailTabs.class);
		assertEquals(3, balance(2));
		assertEquals(View.GONE, openReward(detailTab(coffee, "rewards", R.id.listMerchantReward), 0).findViewById(R.id.btnRedeem).getVisibility());
	}

	@Test
	public void claimNeedsPasswordAndABranchOfTheRewardsMerchant() throws Exception {
		MainTab main = redeemFreeBurger();
		clickItem(myRewards(main, "active"), 0, false);
		RewardViewClaim claim = next(main, RewardViewClaim.class);
		Dialog reward = latestDialog();
		reward.findViewById(R.id.btnClaim).performClick();
		// A wrong password ends the attempt with a toast, so Claim has to be pressed again for
		// each try.
		answerPrompt("wrong");
		assertEquals("Password is invalid. Try again.", ShadowToast.getTextOfLatestToast());
		reward.findViewById(R.id.btnClaim).performClick();
		answerPrompt("secret123");
		// GS-QC-001 is a branch code of a different merchant, so the scan is refused even after
		// the right password.
		scan(claim, "GS-QC-001");
		assertEquals("QR code invalid for this merchant. Please try again.", ShadowToast.getTextOfLatestToast());
		reward.findViewById(R.id.btnClaim).performClick();
		answerPrompt("secret123");
		scan(claim, "BH-MKT-001");

		// A claim that succeeds stores a voucher number starting with V on the Claimed row, and
		// the voucher screen shows that same number.
		RewardViewRedeem voucher = next(claim, RewardViewRedeem.class);
		CustomerReward claimedReward = rewards("Claimed").get(0);
		String voucherNo = new CustomerRewardDataAccess(RuntimeEnvironment.getApplication()).getVoucherNo(claimedReward.getCustomerRewardID());
		assertTrue(voucherNo.startsWith("V"));
		assertEquals("You have successfully claimed the reward Free Burger with a Voucher No " + voucherNo + ".",
				text(voucher.getWindow().getDecorView(), R.id.txtMessage));
		assertEquals("Claimed", ask("customerrewardconfirm", "customer_reward_id", String.valueOf(claimedReward.getCustomerRewardID())).getString("status"));
		// Back Home asks for confirmation before it returns to MainTab.
		click(voucher, R.id.btnBackHome);
		pressYes();
		next(voucher, MainTab.class);
	}

	@Test
	public void claimOfARewardClaimedElsewhereSaysSoAndUpdatesTheStoredRow() {
		MainTab main = redeemFreeBurger();
		int customerRewardID = rewards("Active").get(0).getCustomerRewardID();
		// The reward is marked claimed on the server only; the device row stays Active until the
		// claim attempt.
		ask("customerrewardupdate", "customer_reward_ID", String.valueOf(customerRewardID), "claimed_date", "2026-12-10 09:00:00");

		clickItem(myRewards(main, "active"), 0, false);
		RewardViewClaim claim = next(main, RewardViewClaim.class);
		latestDialog().findViewById(R.id.btnClaim).performClick();
		answerPrompt("secret123");
		scan(claim, "BH-MKT-001");
		// The claim check finds the reward already claimed. The app then restarts at SplashScreen,
		// and the same row id moves from Active to Claimed on the device.
		assertEquals("This reward is already claimed.", ShadowToast.getTextOfLatestToast());
		next(claim, SplashScreen.class);
		assertEquals(0, rewards("Active").size());
		assertEquals(customerRewardID, rewards("Claimed").get(0).getCustomerRewardID().intValue());
	}

	@Test
	public void redeemFromTheOnlyMerchantsHome() {
		signIn();
		MerchantDataAccess merchants = new MerchantDataAccess(RuntimeEnvironment.getApplication());
		// Removing merchants 2 and 3 leaves merchant 1 as the only one. After a fresh start, the
		// home tab carries that merchant's own tabs, which are reached through its tabhost.
		merchants.deleteMerchantByID(2);
		merchants.deleteMerchantByID(3);
		MainTab main = next(startApp(), MainTab.class);
		enterAmount(main, "500");
		scan(main, "BH-MKT-001");
		next(main, MerchantDetailTabs.class);

		Fragment home = tab(main, "home");
		((TabHost) home.getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("rewards");
		idle();
		ListView list = (ListView) home.getChildFragmentManager().findFragmentByTag("rewards").getView().findViewById(R.id.listMerchantReward);
		// The device claims 30 points, but the server holds 10, so Meal for Two at 20 points is
		// refused.
		setBalance(30);
		openReward(list, 1).findViewById(R.id.btnRedeem).performClick();
		pressYes();
		assertEquals("the server holds 10 points", "Redemption failed. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(30, balance(1));
		// With the device back at the true 10, Free Burger goes through and leaves 5.
		setBalance(10);
		Dialog freeBurger = openReward(list, 0);
		assertEquals(View.VISIBLE, freeBurger.findViewById(R.id.btnRedeem).getVisibility());
		freeBurger.findViewById(R.id.btnRedeem).performClick();
		pressYes();
		next(main, SplashScreen.class);
		assertEquals(5, balance(1));
		assertEquals("Free Burger", rewards("Active").get(0).getRewardName());
	}
}
