package avanza.rewardsnow.utility;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: background tiling, network state, input patterns and dates.
 */
public class Utility {

	// Dates from the server and the local database are written in this form.
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * A tiled bitmap background can lose its repeat mode; this sets it again on the view's
	 * background. Other backgrounds are left as they are.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable background = view.getBackground();
		if (background instanceof BitmapDrawable) {
			BitmapDrawable bitmap = (BitmapDrawable) background.mutate();
			bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the whole input matches the pattern. Letters match in either case, so an e-mail
	 * pattern written with [A-Z] accepts "ana@example.com".
	 */
	public static boolean isInputValid(String input, String regex) {
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(input).matches();
	}

	/**
	 * Rewrites a stored date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") in the given pattern. Text in
	 * another form comes back unchanged.
	 */
	public static String formatDate(String date, String pattern) {
		if (date == null) {
			return "";
		}
		for (String format : new String[] { DATE_TIME_FORMAT, DATE_FORMAT }) {
			try {
				Date parsed = new SimpleDateFormat(format, Locale.US).parse(date);
				return new SimpleDateFormat(pattern, Locale.US).format(parsed);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return date;
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
	}
}
