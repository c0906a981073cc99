/*
 * Stores and reads the signed-in customer's record in a local SQLite table named Customer, using
 * database handles that the DatabaseHelper superclass supplies. Most readers select with no WHERE
 * clause and take the first row, so the table works as a one-row store: createCustomer inserts
 * that row with status LOGIN, deleteCustomer empties the table, and updateStatus,
 * updateLastSynchDate and updatePassword rewrite every row. Each method opens its own handle and
 * closes it before returning, so no connection or cursor is shared between calls. Most failures
 * are logged under a fixed tag and turned into a default return value instead of being thrown.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.Customer;

import java.io.File;

public class CustomerDataAccess extends DatabaseHelper {
	
    /**
     * Table and column names used by the queries below. The lastSyncDate value is stored under the
     * column spelled lastSynchDate, and the raw SQL in getLastSyncDate repeats that spelling
     * literally, so renaming the constant alone would not update it.
     */
    private static final String TABLE_Customer = "Customer";
    private static final String CP_KEY_C_CUSTOMERID = "customerID";
    private static final String CP_KEY_C_NAME = "name";
    private static final String CP_KEY_C_BIRTHDAY = "birthday";
    private static final String CP_KEY_C_EMAILADDRESS = "emailAddress";
    private static final String CP_KEY_C_MOBILENUMBER = "mobileNumber";
    private static final String CP_KEY_C_PASSWORD = "password";
    private static final String CP_KEY_C_CODE = "code";
    private static final String CP_KEY_C_CREATEDON = "createdOn";
    private static final String CP_KEY_C_LASTSYNCDATE = "lastSynchDate";
    private static final String CP_KEY_C_QRCODE = "qrCode";
    private static final String CP_KEY_C_STATUS = "status";
    private static final String CP_KEY_C_GENDER = "gender";
    private static final String CP_KEY_C_CITYPROVINCEID = "cityProvinceID";
    private static final String CP_KEY_C_ADDRESS = "address";

    public CustomerDataAccess(Context context) {
        super(context);
    }
    
    /**
     * Checks only whether the database file exists under the app's database directory, without
     * opening it, so it can run before any table has been created.
     */
    public boolean checkDatabaseExist(ContextWrapper context, String dbName)
    {
    	File dbFile = context.getDatabasePath(dbName);
    	
    	return dbFile.exists();
    }
    
    /**
     * Inserts one row with every column except status taken from the arguments. Status is forced
     * to LOGIN, so status() reports a signed-in customer right after creation. An exception is
     * logged rather than thrown, and the method returns nothing, so the caller gets no signal of
     * success or failure.
     */
    public void createCustomer(Integer customerID, String name, String birthday, String emailAddress, String mobileNumber, String password, String code, String createdOn, String lastSyncDate, byte[] qrCode, String gender, String cityProvinceID, String address) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(CP_KEY_C_CUSTOMERID, customerID);
        values.put(CP_KEY_C_NAME, name);
        values.put(CP_KEY_C_BIRTHDAY, birthday);
        values.put(CP_KEY_C_EMAILADDRESS, emailAddress);
        values.put(CP_KEY_C_MOBILENUMBER, mobileNumber);
        values.put(CP_KEY_C_PASSWORD, password);
        values.put(CP_KEY_C_CODE, code);
        values.put(CP_KEY_C_CREATEDON, createdOn);
        values.put(CP_KEY_C_LASTSYNCDATE, lastSyncDate);
        values.put(CP_KEY_C_QRCODE, qrCode);
        values.put(CP_KEY_C_STATUS, "LOGIN");
        values.put(CP_KEY_C_GENDER, gender);
        values.put(CP_KEY_C_CITYPROVINCEID, cityProvinceID);
        values.put(CP_KEY_C_ADDRESS, address);
        
        try
        {
        	db.insert(TABLE_Customer, null, values);
        }
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage()); 
        }
        finally
        {
        	// Closed in finally so the handle is released even when the insert throws.
        	db.close();
        }
    }
    
    /**
     * Deletes every row because no WHERE clause is given. Afterwards status() returns LOGOUT,
     * getCustomerID returns 0, and getCustomerCode and getLastSyncDate return an empty string.
     */
    public void deleteCustomer() {
        SQLiteDatabase db = this.getWritableDatabase();
        
        try
        {
        	db.delete(TABLE_Customer, null, null);
        }
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage()); 
        }
        finally
        {
        	db.close();
        }	
    }
    
    /**
     * Looks up rows whose customerID equals the argument, which is bound as a string parameter.
     * Only the first match is read, and null is returned when nothing matches.
     */
    public Customer getCustomerByID(int customerID) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	 
        // The projection order fixes the cursor indexes read below: index 7 is createdOn, 8 is
        // status and 11 is address. Adding or reordering a column means shifting every index in
        // the constructor call and in the setters.
        Cursor cursor = db.query(TABLE_Customer, new String[] { 
        		CP_KEY_C_CUSTOMERID, 
        		CP_KEY_C_NAME,
        		CP_KEY_C_BIRTHDAY,
        		CP_KEY_C_EMAILADDRESS,
        		CP_KEY_C_MOBILENUMBER,
        		CP_KEY_C_PASSWORD,
        		CP_KEY_C_CODE,
        		CP_KEY_C_CREATEDON,
        		CP_KEY_C_STATUS,
        		CP_KEY_C_GENDER,
        		CP_KEY_C_CITYPROVINCEID,
        		CP_KEY_C_ADDRESS }, 
        		CP_KEY_C_CUSTOMERID + "=?",
                new String[] { String.valueOf(customerID) }, null, null, null, null);
    
    	Customer customer = null;
    	
    	if (cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		customer = new Customer(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11));
	    	
    		// customerID is read again as text and parsed. Integer.parseInt throws
    		// NumberFormatException if the stored value is not an integer string, and this method
    		// has no catch.
    		customer.setCustomerID(Integer.parseInt(cursor.getString(0)));
    		customer.setName(cursor.getString(1));
    		customer.setBirthday(cursor.getString(2));
    		customer.setEmailAddress(cursor.getString(3));
    		customer.setMobileNumber(cursor.getString(4));
    		customer.setPassword(cursor.getString(5));
    		customer.setCode(cursor.getString(6));
    		customer.setCreatedOn(cursor.getString(7));
    		customer.setStatus(cursor.getString(8));
    		customer.setGender(cursor.getString(9));
    		customer.setCityProvinceID(cursor.getString(10));
    	}
    	cursor.close();
    	db.close();
    	
    	return customer;
    }
    
    /**
     * Returns the first row of the table whatever its customerID, or null when the table is empty
     * or a read fails. Unlike getCustomerByID, it also sets the address through its setter.
     */
    public Customer getCustomer(){
    	SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Customer, new String[] { 
        		CP_KEY_C_CUSTOMERID, 
        		CP_KEY_C_NAME,
        		CP_KEY_C_BIRTHDAY,
        		CP_KEY_C_EMAILADDRESS,
        		CP_KEY_C_MOBILENUMBER,
        		CP_KEY_C_PASSWORD,
        		CP_KEY_C_CODE,
        		CP_KEY_C_CREATEDON,
        		CP_KEY_C_STATUS,
        		CP_KEY_C_GENDER,
        		CP_KEY_C_CITYPROVINCEID,
        		CP_KEY_C_ADDRESS }, 
        		null,
                null, null, null, null, null);
    	
    	Customer customer = null;
    	try{
	        if (cursor.getCount() > 0){
	    		cursor.moveToFirst();
	    		customer = new Customer(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11));
		    	
	    		customer.setCustomerID(Integer.parseInt(cursor.getString(0)));
	    		customer.setName(cursor.getString(1));
	    		customer.setBirthday(cursor.getString(2));
	    		customer.setEmailAddress(cursor.getString(3));
	    		customer.setMobileNumber(cursor.getString(4));
	    		customer.setPassword(cursor.getString(5));
	    		customer.setCode(cursor.getString(6));
	    		customer.setCreatedOn(cursor.getString(7));
	    		customer.setStatus(cursor.getString(8));
	    		customer.setGender(cursor.getString(9));
	    		customer.setCityProvinceID(cursor.getString(10));
	    		customer.setAddress(cursor.getString(11));
      	   }
    	}
        catch (Exception ex)
        {
        	Log.e("Get Customer Error", ex.getMessage()); 
        }
        finally
        {
        	cursor.close();
            db.close();
        }

    	 return customer;
    }
    
    /**
     * Counts rows by selecting all of them and asking the cursor for its count. Any failure is
     * logged and gives 0.
     */
    public int getRowCount() 
    {
    	String countQuery = "SELECT  * FROM " + TABLE_Customer;
    	SQLiteDatabase db = null;
    	int rowCount = 0;
    	
    	try
    	{
	        db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(countQuery, null);
	        rowCount = cursor.getCount();
	        cursor.close();
    	}
    	catch (Exception e)
    	{
    		Log.e("Customer Error", e.getMessage()); 
    		rowCount = 0;
    	}
    	finally
        {
    		if (db.isOpen())
    		{
    			db.close();
    		}
        }

        return rowCount;
    }
    
    /**
     * Returns customerID from the first row. Both an empty table and a failed read give 0, so 0
     * also means no stored customer.
     */
    public int getCustomerID(){
    	String getQuery = "SELECT customerID FROM Customer";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getQuery, null);
        int custID = 0;
        
    	try{
	        if (cursor.getCount() > 0){
	        	cursor.moveToFirst();
	        	custID = cursor.getInt(0);
	   	    }
	        else{
	        	custID = 0;
	        }
    	}
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage()); 
        }
        finally
        {
        	db.close();
        	cursor.close();
        }
        
        return custID;
    }
    
    /**
     * Returns the code from the first row. An empty table gives an empty string, while an
     * exception before the assignment leaves null, so callers can see two different empty results.
     */
    public String getCustomerCode(){
    	String getQuery = "SELECT code FROM Customer";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getQuery, null);
        String code = null;
        
    	try{
	        if (cursor.getCount() > 0){
	        	cursor.moveToFirst();
	        	code = cursor.getString(0);
	   	    }
	        else{
	        	code = "";
	        }
    	}
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage()); 
        }
        finally
        {
        	db.close();
        	cursor.close();
        }
        
        return code;
    }

    /**
     * Follows the same pattern as getCustomerCode for the lastSynchDate column: an empty string
     * when the table is empty, null if the read throws.
     */
    public String getLastSyncDate(){
    	String getQuery = "SELECT lastSynchDate FROM Customer";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getQuery, null);
        String lastSyncDate = null;
        
    	try{
	        if (cursor.getCount() > 0){
	        	cursor.moveToFirst();
	   		 	lastSyncDate = cursor.getString(0);
	   	    }
	        else{
	        	lastSyncDate = "";
	        }
    	}
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage()); 
        }
        finally
        {
        	db.close();
        	cursor.close();
        }
        
        return lastSyncDate;
    }
    
    /**
     * Returns true when at least one row has exactly this email and this password. Both are bound
     * as parameters. String.valueOf turns a null argument into the text "null" instead of failing,
     * so a null email only matches a row that literally stores that text.
     */
    public boolean accountExist(String email, String password){
		String countQuery = "SELECT * FROM Customer WHERE emailAddress = ? AND password = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		boolean check = false;
		
		try
        {
        	Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(email), String.valueOf(password) });
        	
        	if (cursor.getCount()>0){
				check = true;
			}
        	
        	cursor.close();
        }
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage());
        	check = false;
        }
        finally
        {
        	db.close();
        }
		
		return check;
	}
    
    /**
     * Runs the same existence check on emailAddress alone, so it reports whether the email is
     * already stored whatever the password is.
     */
    public boolean accountExistByEmail(String email){
		String countQuery = "SELECT * FROM Customer WHERE emailAddress = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		boolean check = false;
		
		try
        {
        	Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(email) });
        	
        	if (cursor.getCount()>0){
				check = true;
			}
        	
        	cursor.close();
        }
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage()); 
        	check = false;
        }
        finally
        {
        	db.close();
        }

		return check;
	}
    
    /**
     * Returns the status from the first row, as written by createCustomer (LOGIN) or updateStatus.
     * An empty table reads as LOGOUT, and a failed read returns null.
     */
    public String status(){
	String getQuery = "SELECT status FROM Customer";
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery(getQuery, null);
	String status = null;
	
	try{
        if (cursor.getCount() > 0){
        	cursor.moveToFirst();
 		 	status = cursor.getString(0);
 	    }
        else{
        	status = "LOGOUT";
        }
	}
    catch (Exception ex)
    {
    	Log.e("Customer Error", ex.getMessage()); 
    }
    finally
    {
    	db.close();
    	cursor.close();
    }
    
    return status;
   }
    
    /**
     * Rewrites the editable profile columns of rows whose code equals customerCode. Returns true
     * whenever update does not throw, so a code that matches no row still gives true.
     */
    public boolean updateCustomer(String customerCode, String name, String birthday, String mobile, String gender, String cityProvinceID, String address){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	try{
    		ContentValues args = new ContentValues();
    		args.put(CP_KEY_C_NAME, name);
    		args.put(CP_KEY_C_BIRTHDAY, birthday);
    		args.put(CP_KEY_C_MOBILENUMBER, mobile);
    		args.put(CP_KEY_C_GENDER, gender);
    		args.put(CP_KEY_C_CITYPROVINCEID, cityProvinceID);
    		args.put(CP_KEY_C_ADDRESS, address);
    		db.update(TABLE_Customer, args, "code = ?", new String[] { String.valueOf(customerCode) });
    		return true;
    	}
    	catch(Exception ex){
    		Log.e("Customer Error", ex.getMessage());
    		return false;
    	}
    	finally{
    		db.close();
    	}
    }
    
    /**
     * Sets status on every row. With the one-row layout, this changes the value that status()
     * reports.
     */
    public void updateStatus(String status){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	try{
    		ContentValues args = new ContentValues();
    		args.put(CP_KEY_C_STATUS, status);
    		db.update(TABLE_Customer, args, null, null);
    	}
    	catch(Exception ex){
    		Log.e("Customer Error", ex.getMessage()); 
    	}
    	finally{
    		db.close();
    	}
    }
    
    /**
     * Overwrites lastSynchDate on every row. The string is stored as given, with no format check.
     */
    public void updateLastSynchDate(String lastSyncDate){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	try{
    		ContentValues args = new ContentValues();
    		args.put(CP_KEY_C_LASTSYNCDATE, lastSyncDate);
    		db.update(TABLE_Customer, args, null, null);
    	}
    	catch(Exception ex){
    		Log.e("Customer Error", ex.getMessage());
    	}
    	finally{
    		db.close();
    	}
    }
    
    /**
     * Looks for a row whose password equals the argument. The WHERE clause already ensures
     * equality, so the equals check only re-confirms it. Returns false when nothing matches and
     * null only if the read throws, so a caller that unboxes the result to boolean gets a
     * NullPointerException in that case.
     */
    public Boolean matchPassword(String password){
    	String getQuery = "SELECT password FROM Customer WHERE password = ?";
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(getQuery, new String[] { String.valueOf(password) });
	    Boolean match = null;
	    
    	try{
	        if (cursor.getCount() > 0){
	        	cursor.moveToFirst();
	        	String currPassword = cursor.getString(0);
	        	if (currPassword.equals(password)){
	        		match =  true;
	        	}
	        	else{
	        		match =  false;
	        	}
	   	    }
	        else{
        		match =  false;
	        }
    	}
        catch (Exception ex)
        {
        	Log.e("Customer Error", ex.getMessage()); 
        }
        finally
        {
        	db.close();
        	cursor.close();
        }
	    
	    return match;
    }
    
    /**
     * Replaces the password on every row. Returns true unless update throws, even when the table
     * is empty.
     */
    public boolean updatePassword(String newPassword){
    	SQLiteDatabase db = this.getWritableDatabase();
    	try{
    		ContentValues args = new ContentValues();
    		args.put(CP_KEY_C_PASSWORD, newPassword);
    		db.update(TABLE_Customer, args, null, null);
    		return true;
    	}
    	catch(Exception ex){
    		Log.e("Customer Error", ex.getMessage());
    		return false;
    	}
    	finally{
    		db.close();
    	}	
    }
    
    /**
     * Returns the qrCode column of the first row as raw bytes from getBlob, or null when the table
     * is empty or the read fails.
     */
    public byte[] getQRCode(){
    	String getQuery = "SELECT qrCode FROM Customer";
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(getQuery, null);
	    byte[] qrCode = null;
	    
    	try{
	    	if (cursor.getCount() > 0){
	    		cursor.moveToFirst();
	    		qrCode = cursor.getBlob(0);
	    	}
	    }
	    catch (Exception ex)
	    {
	    	Log.e("Customer Error", ex.getMessage()); 
	    }
	    finally
	    {
	    	db.close();
	    	cursor.close();
	    }
	    
	    return qrCode;
    }

}
