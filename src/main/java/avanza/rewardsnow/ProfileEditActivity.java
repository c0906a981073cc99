/*
 * Lets the signed-in customer edit their stored profile. onCreate binds the views, fills the
 * gender and province spinners, then loads the saved customer from the local database into the
 * fields and spinners. Choosing a province rebuilds the city spinner, and choosing a city records
 * cityProvinceID in a field that saving reads later. The save button checks the inputs in a fixed
 * order, writes them to the local database, and, when a network is available, posts the same
 * profile to the server in a background task. Touches outside a focused text field hide the
 * keyboard.
 */
package avanza.rewardsnow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.function.SyncProvinceCity;
import avanza.rewardsnow.manager.Customer;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.JSONParserUtil;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends Activity {

	/**
	 * View references and form values are held in fields because the click handler, the spinner
	 * listeners, GetCustomerDetail and the background task all read or reassign them, each looking
	 * the views up again by id.
	 */
	EditText inputFullName, inputBirthday, inputMobile, inputAddress;
    Spinner spnGender, spnProvince, spnCity;
    Button btnSave;
    /**
     * gender and address are set by the save handler, and cityProvinceID by the city listener;
     * UpdateProfile and SaveCustomerDetail read them from here. cityListProvince names the
     * province whose cities the city spinner currently holds.
     */
    String name, birthday, mobile, gender, address, customerCode, cityProvinceID, cityListProvince;
    /**
     * The date the picker opens on, with the month zero-based as DatePicker expects.
     */
    private int mYear, mMonth, mDay;
    public static final int Date_dialog_id = 1;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Key of the status field in the server's JSON reply.
     */
    private static String KEY_CODE = "code";

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_profile_edit);

        // Above Gingerbread this lifts every StrictMode thread check, so disk and network calls
        // made on the main thread are not flagged.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        Utility.fixBackgroundRepeat(getWindow().getDecorView().findViewById(android.R.id.content));
        btnSave = (Button) findViewById(R.id.btnSave);
        inputBirthday = (EditText) findViewById(R.id.registerBirthdate);
        inputAddress = (EditText) findViewById(R.id.registerAddress);
        spnGender = (Spinner) findViewById(R.id.spnGender);
        spnProvince = (Spinner) findViewById(R.id.spnProvince);
        spnCity = (Spinner) findViewById(R.id.spnCity);

       
        // The spinners must have adapters before GetCustomerDetail runs, because it reads
        // getAdapter() to find positions; with no adapter the cast result is null and the load
        // ends in the error toast.
        setupActionBar("Profile");
        setupSpinnerGender();
        setupSpinnerProvince();
        GetCustomerDetail();
        
        inputBirthday.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// The dialog opens on the last picked date, or on the defaults set below; the
				// birthday loaded from the database does not seed it.
				DatePickerDialog DPD = new DatePickerDialog (ProfileEditActivity.this,mDateSetListener, mYear, mMonth, mDay);
      	        DPD.show();	
			}
		});

       	// Month 0 is January, so the first picker opens on 1 January 2000.
       	mYear = 2000;
       	mMonth = 0;
        mDay = 1;
               
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The views are looked up again on each click and then read as text; the spinner
				// values are their selected items' strings.
				inputFullName = (EditText) findViewById(R.id.registerName);
				inputBirthday = (EditText) findViewById(R.id.registerBirthdate);
				inputMobile = (EditText) findViewById(R.id.registerMobile);
				inputAddress = (EditText) findViewById(R.id.registerAddress);
		        spnGender = (Spinner) findViewById(R.id.spnGender);
		        spnProvince = (Spinner) findViewById(R.id.spnProvince);
		        spnCity = (Spinner) findViewById(R.id.spnCity);
		        
				name = inputFullName.getText().toString();
				birthday = inputBirthday.getText().toString();
				mobile = inputMobile.getText().toString();
				gender = spnGender.getSelectedItem().toString();
				address = inputAddress.getText().toString();
				
				// Checks run in order and only the first failing one shows its alert; the spinner
				// checks compare the selection with each list's placeholder entry, so a list must
				// start with exactly that text for the check to work.
				if (name.equalsIgnoreCase(""))
				{
					alert.showAlertDialog(ProfileEditActivity.this, "", "Please enter your fullname.", false);					
				}
				else if(spnGender.getSelectedItem().toString().equalsIgnoreCase("- Select Gender -"))
				{
					alert.showAlertDialog(ProfileEditActivity.this, "", "Please select gender.", false);					
				}
				else if(spnProvince.getSelectedItem().toString().equalsIgnoreCase("- Select Province -"))
				{
					alert.showAlertDialog(ProfileEditActivity.this, "", "Please select province.", false);					
				}
				else if(spnCity.getSelectedItem().toString().equalsIgnoreCase("- Select City -"))				
				{
					alert.showAlertDialog(ProfileEditActivity.this, "", "Please select city.", false);					
				}
				else if (birthday.equalsIgnoreCase(""))
				{
					alert.showAlertDialog(ProfileEditActivity.this, "", "Please enter your birthday.", false);					
				}
				else if (mobile.equalsIgnoreCase(""))							
				{
					alert.showAlertDialog(ProfileEditActivity.this, "", "Please enter your mobile phone number.", false);					
				}
				else if (Utility.isInputValid(mobile, "[0][9]{1}[0-9]{9}$") == false)							
				{
					alert.showAlertDialog(ProfileEditActivity.this, "", "Mobile phone number is invalid.", false);
				}
				else
				{
					// accept 09X.....
					UpdateProfile(name, birthday, mobile);
				}
				
			}
		});

    }	

    
    /**
     * Wires the header icon to close this activity and shows the given title.
     */
    void setupActionBar(String header)
    {
        View imgIcon = findViewById(R.id.imgIcon);
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(header);              
    }
    
    void setupSpinnerGender()
	{
        
        //spinner gender
		Spinner spnGender = (Spinner) findViewById(R.id.spnGender);
		// The placeholder comes first so the save check can reject it; GetCustomerDetail selects
		// the stored gender by equal text, so it has to match "Male" or "Female" exactly.
		List<String> genderList = new ArrayList<String>();
		genderList.add("- Select Gender -");
		genderList.add("Male");
		genderList.add("Female");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.drawable.spinner_layout_col, genderList);
		dataAdapter.setDropDownViewResource(R.drawable.spinner_layout);
		spnGender.setAdapter(dataAdapter);
	}

	void setupSpinnerProvince()
	{
		//spinner province
		Spinner spnProvince = (Spinner) findViewById(R.id.spnProvince);		
		SyncProvinceCity jsonProvince = new SyncProvinceCity();
		// The province names come from SyncProvinceCity; the save check expects the placeholder
		// among them.
		List<String> provinceList = jsonProvince.getProvince(getApplicationContext());
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.drawable.spinner_layout_col, provinceList);
		dataAdapter.setDropDownViewResource(R.drawable.spinner_layout);
		spnProvince.setAdapter(dataAdapter);
		spnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
		        // Any selection, the placeholder included, rebuilds the city list for that
		        // province, unless the list already holds that province's cities.
		        String province = parent.getItemAtPosition(position).toString();
		        if(!province.equals(cityListProvince))
		        	setupSpinnerCity(province);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}			
		});
	}
	
	void setupSpinnerCity(final String province)
	{
		//spinner city
		cityListProvince = province;
		Spinner spnCity = (Spinner) findViewById(R.id.spnCity);
		final SyncProvinceCity jsonCity = new SyncProvinceCity();
		List<String> cityList = jsonCity.getCityByProvince(getApplicationContext(), province);
		// A new adapter replaces the old city list outright, so any earlier city selection is
		// dropped.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.drawable.spinner_layout_col, cityList);
		dataAdapter.setDropDownViewResource(R.drawable.spinner_layout);
		spnCity.setAdapter(dataAdapter);
		spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
		        String city = parent.getItemAtPosition(position).toString();
		        
		        // The placeholder leaves cityProvinceID as it was; saving still cannot pass with
		        // it selected, because the save check rejects it.
		        if(!city.equalsIgnoreCase("- Select City -"))
		        {
			        // The ID is looked up from the province and city pair and stored as text for
			        // the update and the POST.
			        cityProvinceID = String.valueOf(jsonCity.getCityProvinceID(getApplicationContext(), province, city));
		        }
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}			
		});
	}
	
	/**
	 * Any exception while loading or filling in is caught and shown as a toast, and the steps
	 * after it do not run.
	 */
	void GetCustomerDetail()
    {
		try {
	       	
	       	CustomerDataAccess db = new CustomerDataAccess(getApplicationContext());            
	        Customer dbCustomer = db.getCustomerByID(db.getCustomerID());
	        
	        inputFullName = (EditText) findViewById(R.id.registerName);
	        inputBirthday = (EditText) findViewById(R.id.registerBirthdate);
			inputMobile = (EditText) findViewById(R.id.registerMobile);
			inputAddress = (EditText) findViewById(R.id.registerAddress);
	        spnGender = (Spinner) findViewById(R.id.spnGender);
	        spnProvince = (Spinner) findViewById(R.id.spnProvince);
	        spnCity = (Spinner) findViewById(R.id.spnCity);

			inputFullName.setText(dbCustomer.getName());
			inputBirthday.setText(dbCustomer.getBirthday());
			inputMobile.setText(dbCustomer.getMobileNumber());
			inputAddress.setText(dbCustomer.getAddress());
			
			SyncProvinceCity jsonProvinceCity = new SyncProvinceCity();
			// Province and city are both derived from the single cityProvinceID stored with the
			// customer.
			String province = jsonProvinceCity.getProvinceByID(getApplicationContext(), dbCustomer.getCityProvinceID());
			String city = jsonProvinceCity.getCityByID(getApplicationContext(), dbCustomer.getCityProvinceID());
			
			ArrayAdapter adapter = (ArrayAdapter) spnGender.getAdapter();
			// The position is found by equal text in the adapter, so the stored value must match a
			// list entry exactly.
			int spinnerPosition = adapter.getPosition(dbCustomer.getGender());
			spnGender.setSelection(spinnerPosition);

			adapter = (ArrayAdapter) spnProvince.getAdapter();
			spinnerPosition = adapter.getPosition(province);
			// false means the jump is not animated; the new city list is built directly below,
			// and the listener, when it fires for this selection, keeps it.
			spnProvince.setSelection(spinnerPosition, false);
			
			// The city list is built here rather than left to the province listener, because the
			// city has to be selected right now; cityListProvince then makes that listener skip
			// its rebuild.
			setupSpinnerCity(province);
			adapter = (ArrayAdapter) spnCity.getAdapter();
			spinnerPosition = adapter.getPosition(city);
			// When the spinner reports this selection, the city listener fills cityProvinceID, so
			// a save without touching the spinners still sends an ID.
			spnCity.setSelection(spinnerPosition);
			
			
	    } catch(Exception e) {
	    	Toast.makeText(getApplicationContext(), "Error: " + e.toString(), Toast.LENGTH_LONG).show();
	    }
    }
	
	void UpdateProfile(String name, String birthday, String mobile)
    {
    	// The customer is read again to get its code, the key that updateCustomer writes under.
    	CustomerDataAccess db = new CustomerDataAccess(getApplicationContext());            
        Customer dbCustomer = db.getCustomerByID(db.getCustomerID());
        String customerCode = dbCustomer.getCode();
        
        // The server sync runs only after the local write succeeds; if it fails, nothing is sent.
        if ( db.updateCustomer(customerCode, name, birthday, mobile, gender, cityProvinceID, address))
        {
    		alert.showAlertDialog(ProfileEditActivity.this, "", getResources().getString(R.string.customer_update_success), true);
    		                
            //update database then sync to server
            if(Utility.isNetworkAvailable(ProfileEditActivity.this)){
            	new SaveCustomerDetail().execute();
            }
            
        }
        else
        {
    		alert.showAlertDialog(ProfileEditActivity.this, "", getResources().getString(R.string.customer_update_fail), false);	
        }
        
    }
    
    /**
     * Posts the profile to the server off the main thread. It returns null once a reply is parsed,
     * or an exception's message if the request or setup throws.
     */
    private class SaveCustomerDetail extends AsyncTask<Void, Void, String>{
    	@Override
    	protected String doInBackground(Void... params) {
    		try
            {
            	// The endpoint is the base sync URL resource followed by the customer update path
            	// resource.
            	String URL = getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_customerupdate);
            	
            	btnSave = (Button) findViewById(R.id.btnSave);
    	        inputFullName = (EditText) findViewById(R.id.registerName);
   		        inputBirthday = (EditText) findViewById(R.id.registerBirthdate);
   		        inputMobile = (EditText) findViewById(R.id.registerMobile);
   		        inputAddress = (EditText) findViewById(R.id.registerAddress);
            	
   		        CustomerDataAccess db = new CustomerDataAccess(getApplicationContext());            
   		        Customer dbCustomer = db.getCustomerByID(db.getCustomerID());
   		        // Name, birthday, mobile and address are read again from the views, while gender
   		        // and cityProvinceID still come from the fields the save handler and city listener
   		        // set.
   		        customerCode = dbCustomer.getCode();
   		        name = inputFullName.getText().toString();
   				birthday = inputBirthday.getText().toString();
   				mobile = inputMobile.getText().toString();
   			    address = inputAddress.getText().toString();
   				
   				//post the profile to the server
    			JSONParserUtil jParserMain = new JSONParserUtil();
    			List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
    			paramsMain.add(new BasicNameValuePair("name", name));
    			paramsMain.add(new BasicNameValuePair("birthday", birthday));
    			paramsMain.add(new BasicNameValuePair("mobile", mobile));
    			paramsMain.add(new BasicNameValuePair("code",customerCode));
    			paramsMain.add(new BasicNameValuePair("gender",gender));
    			paramsMain.add(new BasicNameValuePair("city_province_area_id", cityProvinceID));
    			paramsMain.add(new BasicNameValuePair("address", address));
    			
    			// The parameters are sent as a POST form.
    			JSONObject json = jParserMain.makeHttpRequest(URL, "POST", paramsMain);
    			try {	
    				// Status "200" is logged as success, "201" as a missing parameter, and
    				// anything else as an error; the user sees none of it. A reply without the key
    				// raises JSONException, which is only printed.
    				if (json.getString(KEY_CODE) != null)
    				{
    					if(json.getString(KEY_CODE).equalsIgnoreCase("200")){
    						Log.e("Profile update","success");
    					} else if(json.getString(KEY_CODE).equalsIgnoreCase("201")){
    						Log.e("Profile update","parameter missing");
    					} else {
    						Log.e("Profile update","error");
    					}
    				}
    			} catch (JSONException e) {
    	    		e.printStackTrace();
    	    	}
    			
    			 return null;
            }
    		catch (Exception e)
            {	
				// The outer catch covers the lookups, the database read and the request itself.
				try {
					return e.getLocalizedMessage();
				} catch (Exception ex) {
					return ex.getLocalizedMessage();
				}

            }	
	        
        }
    }

    
	/**
	 * Stores the picked date so the next dialog reopens on it, and writes it as M/D/YYYY with the
	 * month made one-based: year 1990, month 4, day 7 gives "5/7/1990".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =

    new DatePickerDialog.OnDateSetListener() {
    
        public void onDateSet(DatePicker view, int year, 
                          int monthOfYear, int dayOfMonth) {
        
          	mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            inputBirthday.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/").append(mYear));
            
        }
    };
    
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

	    // Focus is read before dispatch so the check applies to the field the user was in when the
	    // touch began.
	    View view = getCurrentFocus();
		boolean ret= super.dispatchTouchEvent(ev);
		// hide the keyboard when a touch ends outside the focused text field
		if ( view instanceof EditText) {
		         // Focus is read again after dispatch; the touch may have moved it to another
		         // view.
		         View w = getCurrentFocus();
		         int scrcoords[] = new int[2];
		         w.getLocationOnScreen(scrcoords);
		         // The raw screen point is moved into the field's parent coordinates: with the
		         // field at screen x 100 and left 20, a raw x of 90 gives 10, which is less than
		         // 20, so it is outside.
		         float x = ev.getRawX() + w.getLeft() - scrcoords[0];
		         float y = ev.getRawY() + w.getTop() - scrcoords[1];
		
		      // Only a finished touch (ACTION_UP) outside the field's bounds hides the keyboard.
		      if ( ev.getAction() == MotionEvent.ACTION_UP && ( x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom() ) ) {
		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		        imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
		    }
		}
	    return ret;
	    
	}

    /**
     * For dialogs shown through the managed dialog API, this resets the date to the stored fields
     * before each display; the cast assumes every such dialog is a DatePickerDialog.
     */
    @Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}  
}
