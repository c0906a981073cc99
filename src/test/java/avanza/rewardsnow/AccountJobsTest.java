package avanza.rewardsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ImageView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

	private static CustomerDataAccess customer() {
		return new CustomerDataAccess(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registerCreatesUnverifiedAccountUntilTheMailLinkIsOpened() throws Exception {
		RegisterActivity register = next(click(startApp(), R.id.btnRegister), RegisterActivity.class);
		type(register, R.id.registerName, "Ana Santos");
		type(register, R.id.txtEmail, "ana@example.com");
		type(register, R.id.registerMobile, "0917123");
		type(register, R.id.txtPassword, "secret123");
		click(register, R.id.btnRegister);
		assertEquals("Mobile phone number is invalid.", alertMessage());

		type(register, R.id.registerMobile, "09171112222");
		LoginActivity login = next(click(register, R.id.btnRegister), LoginActivity.class);
		type(login, R.id.txtEmail, "ana@example.com");
		type(login, R.id.txtPassword, "secret123");
		click(login, R.id.btnLogin);
		assertEquals(login.getString(R.string.login_not_verified), text(login.getWindow().getDecorView(), R.id.txtLog));

		// The first account a fresh server makes gets the code RN001000; its mail links here.
		ask("verify", "code", "RN001000");
		assertEquals("200", ask("login", "email_address", "ana@example.com", "password", "secret123").getString("code"));
	}

	@Test
	public void resendVerificationChecksTheAddressAndShowsEachAnswer() {
		LoginActivity login = next(click(startApp(), R.id.btnSignIn), LoginActivity.class);
		ResendVerificationActivity resend = next(click(login, R.id.txtResend), ResendVerificationActivity.class);
		click(resend, R.id.btnResend);
		assertEquals(resend.getString(R.string.login_entry_email), ((EditText) resend.findViewById(R.id.txtEmail)).getError().toString());
		type(resend, R.id.txtEmail, "ana@example");
		click(resend, R.id.btnResend);
		assertEquals(resend.getString(R.string.login_entry_email_invalid), alertMessage());
		type(resend, R.id.txtEmail, "nobody@example.com");
		click(resend, R.id.btnResend);
		assertEquals(resend.getString(R.string.login_resent_not_found), text(resend.getWindow().getDecorView(), R.id.txtLog));
		type(resend, R.id.txtEmail, "juan@example.com");
		click(resend, R.id.btnResend);
		assertEquals(resend.getString(R.string.login_resent_already_verified), text(resend.getWindow().getDecorView(), R.id.txtLog));

		ask("register", "name", "Ana Santos", "email_address", "ana@example.com", "mobile", "09171112222", "password", "secret123");
		type(resend, R.id.txtEmail, "ana@example.com");
		next(click(resend, R.id.btnResend), LoginActivity.class);
		assertEquals(resend.getString(R.string.login_resent_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInStoresCustomerAndPullsMerchantData() throws Exception {
		LoginActivity login = next(click(startApp(), R.id.btnSignIn), LoginActivity.class);
		type(login, R.id.txtEmail, "juan@example.com");
		type(login, R.id.txtPassword, "wrong123");
		click(login, R.id.btnLogin);
		assertEquals(login.getString(R.string.login_invalid), text(login.getWindow().getDecorView(), R.id.txtLog));
		next(click(login, R.id.txtRegister), RegisterActivity.class);

		signIn();
		assertEquals("RN000001", customer().getCustomerCode());
		assertEquals("LOGIN", customer().status());
		byte[] qr = customer().getQRCode();
		assertEquals("PNG", new String(qr, 1, 3, "US-ASCII"));
		assertEquals(3, new MerchantDataAccess(RuntimeEnvironment.getApplication()).getMerchantCount());
	}

	@Test
	public void startSyncsOnlyWhenOnline() throws Exception {
		signIn();
		ask("customerpointsync", "code", "RN000001", "merchant_id", "1", "branch_id", "1", "price", "250", "point", "5", "date_acquired",
				"2026-12-01 10:00:00");
		customer().updateLastSynchDate("2000-01-01 00:00:00");
		customer().updateCustomer("RN000001", "Juan Santos", "1/15/1990", "09171234567", "Male", "1", "");

		setOnline(false);
		next(startApp(), MainTab.class);
		assertEquals("2000-01-01 00:00:00", customer().getLastSyncDate());

		setOnline(true);
		next(startApp(), MainTab.class);
		assertTrue(customer().getLastSyncDate().compareTo("2000-01-01 00:00:00") > 0);
		assertEquals(1, new CustomerPointDataAccess(RuntimeEnvironment.getApplication()).getCustomerPoint(1).size());
		assertEquals(5, new CustomerMerchantDataAccess(RuntimeEnvironment.getApplication()).getCustomerPoint(1, 1));
		assertEquals("Juan Santos", ask("login", "email_address", "juan@example.com", "password", "secret123").getString("name"));
	}

	@Test
	public void cardsListsCardMerchantsChecksTheNumberAndSendsIt() throws Exception {
		MainTab main = signIn();
		List<Runnable> later = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		CardsActivity cards = next(profileMenu(main, 3), CardsActivity.class);
		type(cards, R.id.txtCardNo, "01234567");
		click(cards, R.id.btnAddCardNo);
		assertEquals("no merchant list yet", cards.getString(R.string.card_missing_merchant), alertMessage());
		later.forEach(Runnable::run);
		idle();
		Spinner merchants = (Spinner) cards.findViewById(R.id.spnMerchant);
		assertEquals(3, merchants.getCount());
		assertEquals("Coffee Corner", merchants.getItemAtPosition(1));

		type(cards, R.id.txtCardNo, "1234");
		click(cards, R.id.btnAddCardNo);
		assertEquals("Your card number is invalid. Must be an 8-digit.", ((EditText) cards.findViewById(R.id.txtCardNo)).getError().toString());
		type(cards, R.id.txtCardNo, "01234567");
		click(cards, R.id.btnAddCardNo);
		assertEquals(cards.getString(R.string.card_missing_merchant), alertMessage());

		merchants.setSelection(1);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		click(cards, R.id.btnAddCardNo);
		assertEquals("Successfully added new card number.", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) cards.findViewById(R.id.listCards);
		assertEquals("Card Number: 01234567", text(list.getAdapter().getView(0, null, list), R.id.txtCardNumber));
		JSONObject row = ask("customermerchant", "code", "RN000001").getJSONArray("Customer_Merchant").getJSONObject(0);
		assertEquals("2", row.getString("merchant_ID"));
		assertEquals("01234567", row.getString("card_no"));
	}

	@Test
	public void editProfileChecksThenSavesLocallyAndOnTheServer() throws Exception {
		ProfileEditActivity edit = next(profileMenu(signIn(), 0), ProfileEditActivity.class);
		Spinner province = (Spinner) edit.findViewById(R.id.spnProvince);
		Spinner city = (Spinner) edit.findViewById(R.id.spnCity);
		assertEquals("Metro Manila", province.getSelectedItem());
		assertEquals("Makati", city.getSelectedItem());

		type(edit, R.id.registerName, "");
		click(edit, R.id.btnSave);
		assertEquals("Please enter your fullname.", alertMessage());

		type(edit, R.id.registerName, "Juan Santos");
		select(province, 2);
		select(city, 0);
		click(edit, R.id.btnSave);
		assertEquals("Please select city.", alertMessage());
		select(city, 1);
		type(edit, R.id.registerMobile, "0917");
		click(edit, R.id.btnSave);
		assertEquals("Mobile phone number is invalid.", alertMessage());
		type(edit, R.id.registerMobile, "09179998888");
		type(edit, R.id.registerAddress, "34 Mabini Street");
		click(edit, R.id.btnSave);
		assertEquals(edit.getString(R.string.customer_update_success), alertMessage());

		assertEquals("Juan Santos", customer().getCustomer().getName());
		assertEquals("34 Mabini Street", customer().getCustomer().getAddress());
		JSONObject account = ask("login", "email_address", "juan@example.com", "password", "secret123");
		assertEquals("Juan Santos", account.getString("name"));
		assertEquals("09179998888", account.getString("mobile"));
		assertEquals("4", account.getString("city_province_area_id"));
	}

	@Test
	public void changePasswordChecksTheCurrentOneThenUpdatesBoth() throws Exception {
		ProfileChangePasswordActivity change = next(profileMenu(signIn(), 1), ProfileChangePasswordActivity.class);
		type(change, R.id.txtCurrPassword, "secret123");
		type(change, R.id.txtNewPassword, "abc");
		click(change, R.id.btnSave);
		assertEquals("New password must be 6 characters in length.", alertMessage());
		type(change, R.id.txtCurrPassword, "other123");
		type(change, R.id.txtNewPassword, "newpass1");
		click(change, R.id.btnSave);
		assertEquals("Current password invalid.", alertMessage());
		type(change, R.id.txtCurrPassword, "secret123");
		type(change, R.id.txtNewPassword, "newpass1");
		List<Runnable> later = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		click(change, R.id.btnSave);
		assertEquals("Password updated successfully.", alertMessage());
		later.forEach(Runnable::run);
		idle();

		assertTrue(customer().matchPassword("newpass1"));
		assertEquals("200", ask("login", "email_address", "juan@example.com", "password", "newpass1").getString("code"));
	}

	@Test
	public void qrCodeShowsTheStoredImage() {
		ProfileQRCodeActivity qr = next(profileMenu(signIn(), 2), ProfileQRCodeActivity.class);
		assertNotNull(((ImageView) qr.findViewById(R.id.imgQR)).getDrawable());
	}

	@Test
	public void signOutGoesToSignInAndSigningInAgainWorks() {
		MainTab main = signIn();
		next(profileMenu(main, 4), LoginActivity.class);
		assertEquals("LOGOUT", customer().status());
		next(startApp(), LoginActivity.class);
		signIn();
		assertEquals(1, customer().getRowCount());
	}
}
