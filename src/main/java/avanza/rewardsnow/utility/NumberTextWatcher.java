package avanza.rewardsnow.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * Groups the digits of an amount as it is typed ("1234.5" shows as "1,234.5"), with at most two
 * decimals, keeping the cursor at the same place from the end. Readers strip the commas before
 * parsing.
 */
public class NumberTextWatcher implements TextWatcher {

	private final DecimalFormat df = new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US));
	private final EditText et;

	public NumberTextWatcher(EditText et) {
		this.et = et;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String plain = s.toString().replace(",", "");
		if (plain.length() == 0) {
			return;
		}
		int point = plain.indexOf('.');
		String whole = point < 0 ? plain : plain.substring(0, point);
		String fraction = point < 0 ? "" : plain.substring(point, Math.min(plain.length(), point + 3));
		String formatted;
		try {
			formatted = (whole.length() == 0 ? "0" : df.format(df.parse(whole))) + fraction;
		} catch (ParseException e) {
			return;
		}
		if (formatted.equals(s.toString())) {
			return;
		}
		int fromEnd = et.getText().length() - et.getSelectionStart();
		et.removeTextChangedListener(this);
		et.setText(formatted);
		et.setSelection(Math.max(0, formatted.length() - fromEnd));
		et.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
