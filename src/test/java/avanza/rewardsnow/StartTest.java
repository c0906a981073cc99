/*
 * Checks which screen the app reaches on start. With no stored customer, it shows the panel with
 * Register and Sign In. With customer 1 stored on the device, it goes on to MainTab, whose four
 * tabs hold the home, scan, rewards and profile fragments.
 */
package avanza.rewardsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import avanza.rewardsnow.DA.CustomerDataAccess;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void withoutCustomerShowsRegisterAndSignIn() {
		MainPanelActivity panel = startApp();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.btnRegister).getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.btnSignIn).getVisibility());
	}

	@Test
	public void registerNeedsANetwork() {
		setOnline(false);
		// While offline, Register answers with an alert that carries the network-unavailable
		// string.
		MainPanelActivity panel = click(startApp(), R.id.btnRegister);
		assertEquals(panel.getString(R.string.utility_network_notavailable), alertMessage());
	}

	@Test
	public void signedInCustomerGoesToMainTabWithFourTabs() {
		new CustomerDataAccess(RuntimeEnvironment.getApplication()).createCustomer(1, "Juan Dela Cruz", "1/15/1990", "juan@example.com",
				"09171234567", "secret123", "RN000001", "2026-01-01 00:00:00", "2026-01-01 00:00:00", new byte[0], "Male", "1", "");
		MainTab main = next(startApp(), MainTab.class);
		assertTrue(tab(main, "home") instanceof HomeActivity);
		assertTrue(tab(main, "scan") instanceof ScanActivity);
		assertTrue(tab(main, "rewards") instanceof RewardsActivity);
		assertTrue(tab(main, "profile") instanceof ProfileActivity);
	}
}
