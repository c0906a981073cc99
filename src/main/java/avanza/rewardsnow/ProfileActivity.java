/*
 * Lists five menu entries in a ListView. A tap looks up the entry's id and opens the matching
 * screen or signs out. Signing out keeps the merchant data but ends the signed-in state, which the
 * splash sync checks before doing any work.
 */
package avanza.rewardsnow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.function.SyncRemoveCurrentRecord;
import avanza.rewardsnow.manager.ProfileMenu;

import java.util.ArrayList;

/**
 * Profile tab: a menu of the profile screens, cards and sign-out.
 */
public class ProfileActivity extends Fragment {

	/**
	 * Ids carried by each ProfileMenu. The click handler switches on these ids, not on the row
	 * position, so the order in which the entries are added decides only what the list shows.
	 */
	static final int MENU_EDIT = 1;
	static final int MENU_PASSWORD = 2;
	static final int MENU_QR = 3;
	static final int MENU_CARDS = 4;
	static final int MENU_SIGN_OUT = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_profile, container, false);

		ArrayList<ProfileMenu> menu = new ArrayList<ProfileMenu>();
		menu.add(new ProfileMenu(MENU_EDIT, "Edit Profile"));
		menu.add(new ProfileMenu(MENU_PASSWORD, "Change Password"));
		menu.add(new ProfileMenu(MENU_QR, "QR Code"));
		menu.add(new ProfileMenu(MENU_CARDS, "Cards"));
		menu.add(new ProfileMenu(MENU_SIGN_OUT, "Sign Out"));

		ListView listProfile = (ListView) view.findViewById(R.id.listProfile);
		listProfile.setAdapter(new ArrayAdapter<ProfileMenu>(getActivity(), android.R.layout.simple_list_item_1, menu));
		listProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id comes from the item at the tapped position, so the ids given to the menu
				// and the cases below must match.
				switch (((ProfileMenu) parent.getItemAtPosition(position)).getId()) {
				case MENU_EDIT:
					startActivity(new Intent(getActivity(), ProfileEditActivity.class));
					break;
				case MENU_PASSWORD:
					startActivity(new Intent(getActivity(), ProfileChangePasswordActivity.class));
					break;
				case MENU_QR:
					startActivity(new Intent(getActivity(), ProfileQRCodeActivity.class));
					break;
				case MENU_CARDS:
					startActivity(new Intent(getActivity(), CardsActivity.class));
					break;
				// Handles MENU_SIGN_OUT and any id not matched above.
				default:
					signOut();
				}
			}
		});
		return view;
	}

	/**
	 * Marks the stored customer as signed out and clears the customer's records; merchant data
	 * stays for the next sign-in.
	 */
	void signOut() {
		// LoadingTask syncs only while the status reads "LOGIN", so after this call the next
		// launch skips syncing.
		new CustomerDataAccess(getActivity()).updateStatus("LOGOUT");
		new SyncRemoveCurrentRecord().deleteCustomerRecord(getActivity());
		Intent in = new Intent(getActivity(), LoginActivity.class);
		// CLEAR_TOP removes activities above an existing sign-in screen in the task. Finishing the
		// host below keeps Back from returning to the tabs.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
		getActivity().finish();
	}
}
