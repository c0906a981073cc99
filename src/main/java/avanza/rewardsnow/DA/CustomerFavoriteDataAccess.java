/*
 * Keeps the merchants a customer has marked as favourites in a local SQLite table named
 * CustomerFavorite. It reads them back either with merchant details looked up in the Merchant
 * table, for display, or as bare rows, for syncing. Rows are added one at a time, removed by
 * customer and merchant pair or all at once, and their customerFavoriteID can be set later by row
 * id. Each method opens its own handle from the DatabaseHelper superclass and closes it before
 * returning.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.CustomerFavorite;

import java.util.ArrayList;

public class CustomerFavoriteDataAccess extends DatabaseHelper {
	
    /**
     * Column names. The queries below also use the id and createdDate columns, which are written
     * literally rather than through constants.
     */
    private static final String TABLE_CustomerFavorite = "CustomerFavorite";
    private static final String CP_KEY_CF_CUSTOMERFAVORITEID = "customerFavoriteID";
    private static final String CP_KEY_CF_CUSTOMERID = "customerID";
    private static final String CP_KEY_CF_MERCHANTID = "merchantID";

    public CustomerFavoriteDataAccess(Context context) {
        super(context);
    }
    
    /**
     * Inserts one favourite. Unlike the other writers here, nothing catches an exception, so it
     * propagates to the caller.
     */
    public void addCustomerFavorite(int customerFavoriteID, int customerID, int merchantID) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(CP_KEY_CF_CUSTOMERFAVORITEID, customerFavoriteID);
        values.put(CP_KEY_CF_CUSTOMERID, customerID);
        values.put(CP_KEY_CF_MERCHANTID, merchantID);
 
        db.insert(TABLE_CustomerFavorite, null, values);
        db.close();
    }
    
    /**
     * Sets customerFavoriteID on the row whose id column equals id. The int is concatenated into
     * the clause, so id 7 gives id = 7. Exceptions are dropped without a log entry, so the caller
     * cannot tell whether a row changed.
     */
    public void updateCustomerFavoriteID(int customerFavoriteID, int id){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	try{
    		ContentValues args = new ContentValues();
    		args.put(CP_KEY_CF_CUSTOMERFAVORITEID, customerFavoriteID);
    		db.update(TABLE_CustomerFavorite, args, "id = " + id, null);
    	}
    	catch(Exception ex){}
    	finally{
    		db.close();
    	}	
    }
  
    /**
     * Removes every favourite row for all customers, since no WHERE clause is given.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        
        try
        {
        	db.delete(TABLE_CustomerFavorite, null, null);
        }
        catch (Exception ex)
        {
        	Log.e("Customer Favorite Error", ex.getMessage()); 
        }
        finally
        {
        	db.close();
        }
    }
    
    //delete Merchant from customer favorite list
    public void deleteCustomerFavorite(int customerID, int merchantID) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        
        try
        {
        	// Both ints are concatenated into the clause: customer 3 and merchant 12 give
        	// customerID = 3 AND merchantID = 12. Every matching row is removed, duplicates
        	// included.
        	db.delete(TABLE_CustomerFavorite, CP_KEY_CF_CUSTOMERID + " = " + customerID + " AND " + CP_KEY_CF_MERCHANTID + " = " + merchantID, null);
        }
        catch (Exception ex)
        {
        	Log.e("Customer Favorite Error", ex.getMessage()); 
        }
        finally
        {
        	db.close();
        }
    }
    
    //check if the merchant is in the customer favorite list or not
    public boolean checkMerchantExist(int customerID, int merchantID)
    {
    	boolean check = false;
    	
    	String selectQuery = "SELECT * FROM " + TABLE_CustomerFavorite 
        				   + " WHERE " + CP_KEY_CF_CUSTOMERID + " = " + customerID 
        				   				+ " AND " + CP_KEY_CF_MERCHANTID + " = " + merchantID;
    	 
        SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	try
        {
	    	// moveToFirst returns false on an empty result, so check stays false when the pair is
	    	// not stored.
	    	if (cursor.moveToFirst())
	        {
	            check = true;
	        }
        }
        catch (Exception ex)
        {
        	Log.e("Customer Favorite Error", ex.getMessage()); 
        }
        finally
        {
        	cursor.close();
            db.close();
		}
    	
		return check;
    }
    
    //get the customer favorites with merchant name, image and short description from tableMerchant
    public ArrayList<CustomerFavorite> getCustomerFavoriteList(){
    	ArrayList<CustomerFavorite> CustomerFavoriteList = new ArrayList<CustomerFavorite>(); 
	    // Each merchant column comes from a scalar subquery on merchantID. A favourite with no
	    // matching Merchant row still appears, with null name, image and description. The select
	    // order fixes the indexes that cursorToCustomerFavorite reads.
	    String selectQuery = "SELECT A.id, A.customerID, A.merchantID, A.createdDate, " +
	    						    "(SELECT merchantName FROM Merchant WHERE merchantID = A.merchantID) AS merchantName, " +
	    						    "(SELECT merchantImage FROM Merchant WHERE merchantID = A.merchantID) AS merchantImage," +
	    						    "(SELECT shortDesc FROM Merchant WHERE merchantID = A.merchantID) AS merchantShort " +
	    					  "FROM CustomerFavorite A";	     	
	    	
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    
	    try{
	    	// isAfterLast is true for an empty cursor, so the loop body never runs and an empty
	    	// list is returned.
	    	cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	        	CustomerFavorite customerFavorite = cursorToCustomerFavorite(cursor);
	        	CustomerFavoriteList.add(customerFavorite);
	        	cursor.moveToNext();
	        }
        }
        catch (Exception ex)
        {
        	Log.e("Customer Favorite Error", ex.getMessage());
        }
        finally
        {
        	cursor.close();
	        db.close();
        }
	    // A failure partway through the loop returns the rows read so far instead of throwing.
	    return CustomerFavoriteList;
	 }
    
    /**
     * Maps one row by position: 0 id, 1 customerID, 2 merchantID, 3 createdDate, 4 merchantName, 5
     * merchantImage read as bytes, 6 shortDesc.
     */
    private CustomerFavorite cursorToCustomerFavorite(Cursor cursor){
    	CustomerFavorite m = new CustomerFavorite();
        m.setId(cursor.getInt(0));
        m.setCustomerID(cursor.getInt(1));
        m.setMerchantID(cursor.getInt(2));
        m.setCreatedDate(cursor.getString(3));
        m.setMerchantName(cursor.getString(4));
        m.setMerchantImage(cursor.getBlob(5));
        m.setShortDesc(cursor.getString(6));
        
        return m;
    }
    
    //get the plain customer favorite rows for syncing
    public ArrayList<CustomerFavorite> getCustomerFavoriteSync(){
    	// Uses the same loop as getCustomerFavoriteList but selects only the four base columns, so
    	// the merchant fields stay unset on each item.
    	ArrayList<CustomerFavorite> CustomerFavoriteList = new ArrayList<CustomerFavorite>(); 
	    String selectQuery = "SELECT id, customerID, merchantID, createdDate FROM CustomerFavorite";	
	    	
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    
	    try{
	    	cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	        	CustomerFavorite customerFavorite = cursorToCustomerFavoriteSync(cursor);
	        	CustomerFavoriteList.add(customerFavorite);
	        	cursor.moveToNext();
	        }
        }
        catch (Exception ex)
        {
        	Log.e("Customer Favorite Error", ex.getMessage());
        }
        finally
        {
        	cursor.close();
	        db.close();
        }
	    return CustomerFavoriteList;
	 }
    
    private CustomerFavorite cursorToCustomerFavoriteSync(Cursor cursor){
    	CustomerFavorite m = new CustomerFavorite();
        m.setId(cursor.getInt(0));
        m.setCustomerID(cursor.getInt(1));
        m.setMerchantID(cursor.getInt(2));
        m.setCreatedDate(cursor.getString(3));
        
        return m;
    }
    
    /**
     * Returns the stored IDs as text in the form (a,b,c). Rows holding 4, 9 and 15 give (4,9,15),
     * an empty table gives (), and a NULL value appears as the word null. A failure inside the
     * loop returns the partial text without the closing parenthesis.
     */
    public String getCustomerFavoriteID(){
    	String ids = "";
		
    	String selectQuery = "SELECT customerFavoriteID FROM CustomerFavorite";
		
	   	SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
			
	    try{	
	    	cursor.moveToFirst();
	    	ids = ids + "(";
	    	while(!cursor.isAfterLast()){
	    		ids = ids + cursor.getString(0);
	    		// isLast is checked before moving on, so no comma follows the final ID.
	    		if (!cursor.isLast()){
	    			ids = ids + ",";
				}
	    		cursor.moveToNext();	
	    	}
	    	ids = ids + ")";
	    }
	    catch (Exception ex){
	    	Log.e("Error", ex.getMessage());
	    }
	    finally{
	    	if(cursor != null){
		    	cursor.close();
		    }
	    	db.close();
	    }
	    
	    return ids;
    }
}
