package avanza.rewardsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import syncserver.SyncServer;

/**
 * Runs the app under Robolectric against a fresh sync server replacement, moving from screen to
 * screen the way the app starts them. AsyncTasks run in place, so each step finishes before the
 * next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected SyncServer server;

	@Before
	public void startServer() throws Exception {
		server = SyncServer.start(SyncServer.DEFAULT_PORT);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return activity;
	}

	/** SplashScreen and its loading task, up to the screen it opens. */
	protected static MainPanelActivity startApp() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		idle();
		return next(splash, MainPanelActivity.class);
	}

	/** From the start screen through Sign In with the seeded account, to MainTab. */
	protected static MainTab signIn() {
		LoginActivity login = next(click(startApp(), R.id.btnSignIn), LoginActivity.class);
		type(login, R.id.txtEmail, "juan@example.com");
		type(login, R.id.txtPassword, "secret123");
		return next(click(login, R.id.btnLogin), MainTab.class);
	}

	protected static <T extends Activity> T click(T activity, int id) {
		activity.findViewById(id).performClick();
		idle();
		return activity;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void clickItem(AdapterView<?> list, int position, boolean longPress) {
		View row = list.getAdapter().getView(position, null, list);
		if (longPress) {
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		} else {
			list.performItemClick(row, position, position);
		}
		idle();
	}

	/** Switches MainTab to the tab and returns the fragment shown there. */
	protected static Fragment tab(MainTab main, String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		idle();
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected static GridView categories(MainTab main) {
		return (GridView) tab(main, "home").getView().findViewById(R.id.grdMenu);
	}

	/** Home's category grid, then the merchant list of "Food" (Burger Hub, Coffee Corner). */
	protected static MerchantList food(MainTab main) {
		clickItem(categories(main), 2, false);
		return next(main, MerchantList.class);
	}

	protected static MerchantDetailTabs burgerHub(MainTab main) {
		MerchantList list = food(main);
		clickItem((ListView) list.findViewById(R.id.listMerchant), 0, false);
		return next(list, MerchantDetailTabs.class);
	}

	/** Selects a tab of MerchantDetailTabs and returns its list. */
	protected static ListView detailTab(MerchantDetailTabs detail, String tag, int listId) {
		((android.widget.TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		idle();
		return (ListView) detail.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
	}

	/** Answers the scanner intent the activity started, as the scanner app would. */
	protected static void scan(Activity activity, String code) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
		Intent started = shadowOf(activity).peekNextStartedActivity();
		if (started != null && request.intent.getAction().equals(started.getAction())) {
			shadowOf(activity).getNextStartedActivity();
		}
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		idle();
	}

	/** Types into the prompt of the latest alert and presses its OK. */
	protected static void answerPrompt(String text) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(text);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static ScanActivity enterAmount(MainTab main, String amount) {
		ScanActivity scan = (ScanActivity) tab(main, "scan");
		((EditText) scan.getView().findViewById(R.id.txtPrice)).setText(amount);
		scan.getView().findViewById(R.id.btnOk).performClick();
		return scan;
	}

	/** Asks the sync server directly, as another device would. */
	protected static JSONObject ask(String path, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONParserUtil().makeHttpRequest("http://127.0.0.1:" + SyncServer.DEFAULT_PORT + "/sync/" + path, "GET", params);
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Picks a spinner item as a person would, so its listener runs. */
	protected static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		if (spinner.getOnItemSelectedListener() != null) {
			spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
		}
		idle();
	}

	/** Taps an item of the Profile tab's menu. */
	protected static MainTab profileMenu(MainTab main, int position) {
		clickItem((ListView) tab(main, "profile").getView().findViewById(R.id.listProfile), position, false);
		return main;
	}

	/** Runs one statement on the app's database, to set up what a sync could leave there. */
	protected static void sql(String statement) {
		new CustomerDataAccess(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(statement);
	}

	/** Shows item 0 in a new row, reuses that row for item 1, and returns the image it shows. */
	protected static Drawable recycledImage(AdapterView<?> list, int imageId) {
		View row = list.getAdapter().getView(0, null, list);
		return ((ImageView) list.getAdapter().getView(1, row, list).findViewById(imageId)).getDrawable();
	}

	protected static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
