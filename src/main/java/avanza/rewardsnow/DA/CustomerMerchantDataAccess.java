/*
 * Stores and reads per-customer, per-merchant point balances, card numbers and a float point value
 * in the CustomerMerchant table of the app's SQLite database. Each public method opens a database
 * from the inherited helper, runs one insert, update, delete or query, and closes it before
 * returning, so calls share no state beyond the stored rows. Rows are keyed by the pair of
 * customerID and merchantID. addCustomerMerchant creates a row and the two update methods rewrite
 * it. The getters read single values, test for existence, or build lists joined to the Merchant
 * table by merchantID.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.CustomerMerchant;

import java.util.ArrayList;

public class CustomerMerchantDataAccess extends DatabaseHelper
{
	/**
	 * Column names used both in ContentValues and in hand-built WHERE clauses, so renaming one
	 * changes both the written and the queried column.
	 */
	private static final String CP_KEY_CM_CUSTOMERID = "customerID";
	private static final String CP_KEY_CM_CURRENTPOINTCOUNT = "currentPointCount";
	private static final String CP_KEY_CM_CARDNUMBER = "cardNumber";
	private static final String CP_KEY_CM_MERCHANTID = "merchantID";
	private static final String CP_KEY_CM_CURRENTPOINTFLOAT  = "currentPointFloat";
		
	private static final String TABLE_CustomerMerchant = "CustomerMerchant";
			
	public CustomerMerchantDataAccess(Context context) 
	{			
		super(context);	
		
	}
	
	//Add new row in CustomerMerchant table
	public void addCustomerMerchant(int customerID, int merchantID, int pointCount, String cardNumber, float pointFloat) 
	{			
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put(CP_KEY_CM_CUSTOMERID, customerID);
		values.put(CP_KEY_CM_MERCHANTID, merchantID);
		values.put(CP_KEY_CM_CURRENTPOINTCOUNT, pointCount);
		values.put(CP_KEY_CM_CARDNUMBER, cardNumber);
		values.put(CP_KEY_CM_CURRENTPOINTFLOAT, pointFloat);
			
		// No existence check is made here; callers that must keep one row per customer and
		// merchant can test with checkIfMerchantExist first.
		db.insert(TABLE_CustomerMerchant, null, values);
		db.close();		
	}
	
	//delete all the rows
	public void deleteAll() 
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    try 
	    {
	    	// A null where clause removes every row; an exception is swallowed, so the caller
	    	// cannot tell whether the table was emptied.
	    	db.delete(TABLE_CustomerMerchant, null, null); 
		}
	    catch (Exception e) 
	    {
	    	//no action is required
		}
	    finally 
	    {
			db.close();
		}
	        
	}
	
	//delete a customer merchant row
	public void deleteCustomerMerchant(int customerId, int merchantID)
	{
	   SQLiteDatabase db = this.getWritableDatabase();
	   
	   try 
	   {
		   // Both ids go into the clause as literal numbers, so only rows matching the exact
		   // customer and merchant pair are deleted.
		   db.delete(TABLE_CustomerMerchant, 
					CP_KEY_CM_CUSTOMERID + " = " + customerId + " AND " + CP_KEY_CM_MERCHANTID + " = " + merchantID, null);
	   } 
	   catch (Exception e) 
	   {
		   //no action is required
	   }
	   finally
	   {
		   db.close();
	   }
	}	
	
	//Update point count, card number and point float
	public void updatePoint(int customerId, int merchantID, int pointCount, String cardNumber, float pointFloat)
	{	
		SQLiteDatabase db = this.getWritableDatabase();
		try 
		{
			ContentValues args = new ContentValues();
			
			args.put(CP_KEY_CM_CURRENTPOINTCOUNT, pointCount);
			args.put(CP_KEY_CM_CARDNUMBER, cardNumber);
			args.put(CP_KEY_CM_CURRENTPOINTFLOAT, pointFloat);
	   
			// Same pair filter as deleteCustomerMerchant; if no row matches, nothing is written
			// and no row is created.
			db.update(TABLE_CustomerMerchant, args, CP_KEY_CM_CUSTOMERID + " = " + customerId + " AND " + CP_KEY_CM_MERCHANTID + " = " + merchantID, null);
		} 
		catch (Exception e) 
		{
			//no action required
		}
		finally 
		{
			db.close();
		}
	}
	
	//update point count based from scanning
	public void updatePointFromScan(int customerId, int merchantID, int pointCount, float pointFloat)
	{	
		SQLiteDatabase db = this.getWritableDatabase();
		try 
		{
			// Unlike updatePoint, only the count and float are set, so the stored card number is
			// kept.
			ContentValues args = new ContentValues();
			
			args.put(CP_KEY_CM_CURRENTPOINTCOUNT, pointCount);
			args.put(CP_KEY_CM_CURRENTPOINTFLOAT, pointFloat);
			
			db.update(TABLE_CustomerMerchant, args, CP_KEY_CM_CUSTOMERID + " = " + customerId + " AND " + CP_KEY_CM_MERCHANTID + " = " + merchantID, null);
		
		} 
		catch (Exception e) 
		{
			//no action required
		}
		finally 
		{
			db.close();
		}
	}		
	
	//Get pointCount by customerID and merchantID
	public int getCustomerPoint(Integer customerID, Integer merchantID) 
	{			
    	String getQuery = "SELECT " + CP_KEY_CM_CURRENTPOINTCOUNT + " FROM " + TABLE_CustomerMerchant + " WHERE " +
    					  CP_KEY_CM_CUSTOMERID + " = " + customerID + " AND " + CP_KEY_CM_MERCHANTID + " = " + merchantID;
    
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(getQuery, null);
    	
    	// No matching row yields 0, the same value as a stored balance of 0; checkIfMerchantExist
    	// tells the two apart. A null customerID or merchantID becomes "= null" in the query,
    	// which matches no row, so that also returns 0.
    	int count = cursor.getCount();    	
    	int pointCount = 0;
    	
    	if (count > 0)
    	{
    		cursor.moveToFirst();
    		
    		pointCount = cursor.getInt(0);    		
    	}    	
    	
    	db.close();
    	cursor.close();
    	
    	return pointCount;
	}
	
	//Get PointFloat by customerID and merchantID
		public float getPointFloat(Integer customerID, Integer merchantID) 
		{			
	    	String getQuery = "SELECT " + CP_KEY_CM_CURRENTPOINTFLOAT + " FROM " + TABLE_CustomerMerchant + " WHERE " +
	    					  CP_KEY_CM_CUSTOMERID + " = " + customerID + " AND " + CP_KEY_CM_MERCHANTID + " = " + merchantID;
	    
	    	SQLiteDatabase db = this.getReadableDatabase();
	    	Cursor cursor = db.rawQuery(getQuery, null);
	    			    	
	    	float pointFloat = 0;
	    	
	    	// Same lookup as getCustomerPoint but on the float column; a missing row gives 0.
	    	if (cursor.getCount() > 0)
	    	{
	    		cursor.moveToFirst();
	    		
	    		pointFloat = cursor.getFloat(0);    		
	    	}    	
	    	
	    	db.close();
	    	cursor.close();
	    	
	    	return pointFloat;
		}
	
	//check if merchant is existing
	public boolean checkIfMerchantExist(Integer customerID, Integer merchantID)
	{
		String getQuery = "SELECT * FROM " + TABLE_CustomerMerchant
				+ " WHERE " + CP_KEY_CM_CUSTOMERID + " = " + customerID + " AND " +
						CP_KEY_CM_MERCHANTID + " = " + merchantID;

		boolean isExists = false;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(getQuery, null);

		// Any matching row counts; the result of moveToFirst plays no part in the answer.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			isExists = true;
		}
		db.close();
		cursor.close();

		return isExists;
	}

	public ArrayList<CustomerMerchant> getCustomerMerchantList(Integer customerID)
	{
		ArrayList<CustomerMerchant> CustomerMerchantList = new ArrayList<CustomerMerchant>();
		// Merchant name and image come from correlated subqueries on Merchant, so a merchantID
		// with no Merchant row still returns its CustomerMerchant row, with null name and image.
		String selectQuery = "SELECT A.id, A.customerID, A.merchantID, A.createdDate, (SELECT merchantName FROM Merchant WHERE merchantID = A.merchantID) AS merchantName, (SELECT merchantImage FROM Merchant WHERE merchantID = A.merchantID) AS merchantImage " +
				" FROM " + TABLE_CustomerMerchant + " A WHERE customerID = " + customerID;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try
		{
			// On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and an empty list is returned.
			cursor.moveToFirst();

			while (cursor.isAfterLast() != true)
			{
				CustomerMerchant customerMerchant = cursorToCustomerMerchant(cursor);
				CustomerMerchantList.add(customerMerchant);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{
			//return what was read so far
		}
		finally 
		{
			cursor.close();		
			db.close();
		}			
		
		return CustomerMerchantList;
	}
	
	/**
	 * Reads by position, so the indices depend on the column order of the query in
	 * getCustomerMerchantList; reordering that SELECT shifts every field.
	 */
	private CustomerMerchant cursorToCustomerMerchant(Cursor cursor) 
	{
		CustomerMerchant m = new CustomerMerchant();
		m.setId(cursor.getInt(0));
		m.setCustomerID(cursor.getInt(1));
		m.setMerchantID(cursor.getInt(2));
		m.setCreatedDate(cursor.getString(3));
		m.setMerchantName(cursor.getString(4));
		m.setMerchantImage(cursor.getBlob(5));
		
		return m;
	}
	
	public ArrayList<CustomerMerchant> getCustomerMerchantForSync()
	{
		ArrayList<CustomerMerchant> CustomerMerchantList = new ArrayList<CustomerMerchant>();
		// Only merchants whose rewardMethod is the exact text 'by merchant' are returned, across
		// all customers; a merchantID stored for several customers appears once per row.
		String selectQuery = 	"SELECT merchantID FROM " + TABLE_CustomerMerchant + " WHERE " + CP_KEY_CM_MERCHANTID +
								" IN (SELECT merchantID FROM Merchant WHERE rewardMethod = 'by merchant')";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try
		{
			cursor.moveToFirst();

			while (cursor.isAfterLast() != true)
			{
				CustomerMerchant customerMerchant = cursorToCustomerMerchantForSync(cursor);
				CustomerMerchantList.add(customerMerchant);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{
			Log.e("Error", e.getMessage());
		}
		finally 
		{
			cursor.close();		
			db.close();
		}			
		
		return CustomerMerchantList;
		
	}
	
	private CustomerMerchant cursorToCustomerMerchantForSync(Cursor cursor) 
	{
		CustomerMerchant m = new CustomerMerchant();
		// Only merchantID is set; no other field of the returned object is filled here.
		m.setMerchantID(cursor.getInt(0));
		
		return m;
	}
	
	public ArrayList<CustomerMerchant> getCustomerMerchantCards()
	{
		ArrayList<CustomerMerchant> CustomerMerchantList = new ArrayList<CustomerMerchant>();
		// Rows with an empty or NULL card number are excluded; MerchantName is null when no
		// Merchant row matches.
		String selectQuery = "SELECT cm.id, (SELECT MerchantName FROM Merchant m WHERE m.merchantID = cm.merchantID) as MerchantName, cardNumber " +
				 			 "FROM " + TABLE_CustomerMerchant + " cm WHERE cm.cardNumber <> '' AND cm.cardNumber IS NOT NULL";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try
		{
			cursor.moveToFirst();

			while (cursor.isAfterLast() != true)
			{
				CustomerMerchant customerMerchant = cursorToCustomerMerchantCard(cursor);
				CustomerMerchantList.add(customerMerchant);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{
			Log.e("Error", e.getMessage());
		}
		finally 
		{
			cursor.close();		
			db.close();
		}			
		
		return CustomerMerchantList;
	}	
	
	private CustomerMerchant cursorToCustomerMerchantCard(Cursor cursor) 
	{
		CustomerMerchant m = new CustomerMerchant();
		// Indices follow the three columns of the query in getCustomerMerchantCards: id,
		// MerchantName, cardNumber.
		m.setId(cursor.getInt(0));
		m.setMerchantName(cursor.getString(1));
		m.setCardNumber(cursor.getString(2));
		
		return m;
	}
	
	public boolean isAlreadyExist(int merchantID)
	{
		// Matches on merchantID alone, so a row for any customer counts, unlike
		// checkIfMerchantExist, which also needs the customerID.
		String countQuery = "SELECT * FROM " + TABLE_CustomerMerchant + " WHERE " + CP_KEY_CM_MERCHANTID + " = " + merchantID;
		
		boolean isExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
		try 
		{
			Cursor cursor = db.rawQuery(countQuery, null);
	        if(cursor.getCount()>0) isExist = true;
	        
	        cursor.close();
		} 
        catch (Exception e) 
        {
		 // A failing query is logged and reported as not existing.
		 Log.e("Customer Error", e.getMessage());
		}
        finally 
        {
        	db.close();
		}
        
        return isExist;
	}
	
}
