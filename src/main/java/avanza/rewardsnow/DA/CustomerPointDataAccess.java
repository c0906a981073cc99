/*
 * Keeps a local log of point transactions in the CustomerPoint table and selects them for syncing.
 * Rows added by addPointTransaction start with isSynch 'No'. Those with status 'Processing' are
 * split by the merchant's isORRequired value into two sync lists. updateDateSync then marks a row
 * 'Yes' with a sync time, a new status and a customerPointID. Rows loaded by
 * addPointTransactionOnLogin are inserted already marked 'Yes'. Every list query selects the same
 * eleven columns in the same order, so cursorToCustomerPoint can map them by position.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.CustomerPoint;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

public class CustomerPointDataAccess extends DatabaseHelper
{
	private static final String CP_KEY_CP_CUSTOMERPOINTID = "customerPointID";
	private static final String CP_KEY_CP_CUSTOMERID = "customerID";
	private static final String CP_KEY_CP_MERCHANTID = "merchantID";
	private static final String CP_KEY_CP_BRANCHID = "branchID";
	private static final String CP_KEY_CP_PRICE = "price";
	private static final String CP_KEY_CP_POINT = "point";
	private static final String CP_KEY_CP_DATEACQUIRED = "dateAcquired";
	private static final String CP_KEY_CP_DATESYNCH = "dateSynch";
	/**
	 * isSynch and status hold text values such as 'Yes', 'No', 'Processing' and 'For Approval',
	 * and the filters compare them as exact strings, so any other spelling is never selected by
	 * these queries.
	 */
	private static final String CP_KEY_CP_ISSYNCH = "isSynch";
	private static final String CP_KEY_CP_STATUS = "status";
	private static final String CP_KEY_CP_SN = "serialNumber";
	private static final String CP_KEY_CP_ORNUMBER = "ORNumber";
	
	private static final String TABLE_CustomerPoint = "CustomerPoint";		
	
	public CustomerPointDataAccess(Context context) 
	{			
		super(context);		
	}
	
	//add new row in CustomerPoint table
	public void addPointTransaction(Integer customerPointID, Integer customerID, Integer merchantID, Integer branchID, String price, Integer point, String status, String ORNumber, String serialNumber) 
	{			
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
					
		values.put(CP_KEY_CP_CUSTOMERPOINTID, customerPointID);
		values.put(CP_KEY_CP_CUSTOMERID, customerID);
		values.put(CP_KEY_CP_MERCHANTID, merchantID);
		values.put(CP_KEY_CP_BRANCHID, branchID);
		values.put(CP_KEY_CP_PRICE, price);
		values.put(CP_KEY_CP_POINT, point);
		// dateAcquired and dateSynch are not set here; the row enters one of the two Processing
		// sync lists only if status is 'Processing'.
		values.put(CP_KEY_CP_ISSYNCH, "No");
		values.put(CP_KEY_CP_STATUS, status);
		values.put(CP_KEY_CP_ORNUMBER, ORNumber);
		values.put(CP_KEY_CP_SN, serialNumber);
		
		db.insert(TABLE_CustomerPoint, null, values);
		db.close();	
		
	}
	
	//Add new Point transaction that is already synchronized
	public void addPointTransactionOnLogin(Integer customerPointID, Integer customerID, Integer merchantID, Integer branchID, String price, 
										   Integer point, String dateAcquired, String dateSync, String status, String ORNumber, String serialNumber) 
	{			
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
					
		values.put(CP_KEY_CP_CUSTOMERPOINTID, customerPointID);
		values.put(CP_KEY_CP_CUSTOMERID, customerID);
		values.put(CP_KEY_CP_MERCHANTID, merchantID);		
		values.put(CP_KEY_CP_BRANCHID, branchID);
		values.put(CP_KEY_CP_PRICE, price);
		values.put(CP_KEY_CP_POINT, point);
		// Marked 'Yes' with the given dates, so the two 'No' sync queries skip it; among the list
		// queries only getCustomerPointForSynch_ForApproval and getCustomerPoint can return it.
		values.put(CP_KEY_CP_ISSYNCH, "Yes");
		values.put(CP_KEY_CP_DATEACQUIRED, dateAcquired);
		values.put(CP_KEY_CP_DATESYNCH, dateSync);
		values.put(CP_KEY_CP_STATUS, status);
		values.put(CP_KEY_CP_ORNUMBER, ORNumber);
		values.put(CP_KEY_CP_SN, serialNumber);
		
		db.insert(TABLE_CustomerPoint, null, values);
		db.close();	
		
	}
	
	//delete all rows of the table
	public void deleteAll() 
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    try 
	    {
	    	// Errors are swallowed, so a failed clear leaves rows that the sync queries will still
	    	// return.
	    	db.delete(TABLE_CustomerPoint, null, null); 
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
	
	//retrieve points that are not synchronize to the server but not need Official Receipt No && Status = Processing
	public ArrayList<CustomerPoint> getCustomerPointForSynch_NoORNo()
	{
		ArrayList<CustomerPoint> CustomerPointList = new ArrayList<CustomerPoint>();
	    // 'id' is the local row key and comes first; customerPointID is a separate column at index
	    // 9.
	    String selectQuery = "SELECT " +
						    "id" + ", " +
						    CP_KEY_CP_CUSTOMERID + ", " +
						    CP_KEY_CP_MERCHANTID + ", " +
						    CP_KEY_CP_BRANCHID + ", " +
						    CP_KEY_CP_PRICE + ", " +
						    CP_KEY_CP_POINT + ", " +
						    CP_KEY_CP_DATEACQUIRED + ", " + 
						    CP_KEY_CP_STATUS + ", " +
						    CP_KEY_CP_ORNUMBER + ", " + 
						    CP_KEY_CP_CUSTOMERPOINTID + ", " +
						    CP_KEY_CP_SN +
						    " FROM " + TABLE_CustomerPoint + 
						    " WHERE " + 
						    		CP_KEY_CP_ISSYNCH + " = 'No' AND " +
						    		CP_KEY_CP_STATUS + " = 'Processing' AND " + 
						    		CP_KEY_CP_MERCHANTID + " IN (SELECT merchantID FROM Merchant" + 
						    										" WHERE isORRequired = 'false')";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		try 
		{			
			cursor.moveToFirst();
			
			while (cursor.isAfterLast() != true)
			{
				CustomerPoint customerPoint = cursorToCustomerPoint(cursor);					
				CustomerPointList.add(customerPoint);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{			
			Log.e("Error", e.getMessage());
		}
    	finally
    	{
    		if (cursor != null)
    		{
    			cursor.close();
    		}
				
    		db.close();
    	}			
		
		return CustomerPointList;		
	}
	
	//retrieve points that are not synchronize to the server but need to check the Official Receipt No && Status = Processing
	public ArrayList<CustomerPoint> getCustomerPointForSynch_WithORNo()
	{
		ArrayList<CustomerPoint> CustomerPointList = new ArrayList<CustomerPoint>();
	    String selectQuery = "SELECT " +
						    "id" + ", " +
						    CP_KEY_CP_CUSTOMERID + ", " +
						    CP_KEY_CP_MERCHANTID + ", " +
						    CP_KEY_CP_BRANCHID + ", " +
						    CP_KEY_CP_PRICE + ", " +
						    CP_KEY_CP_POINT + ", " +
						    CP_KEY_CP_DATEACQUIRED + ", " + 
						    CP_KEY_CP_STATUS + ", " +
						    CP_KEY_CP_ORNUMBER + ", " + 
						    CP_KEY_CP_CUSTOMERPOINTID + ", " + 
						    CP_KEY_CP_SN +
						    " FROM " + TABLE_CustomerPoint + 
						    " WHERE " + 
						    		CP_KEY_CP_ISSYNCH + " = 'No' AND " +
									CP_KEY_CP_STATUS + " = 'Processing' AND " + 
									CP_KEY_CP_MERCHANTID + " IN (SELECT merchantID FROM Merchant" + 
																	" WHERE isORRequired = 'true')";	

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		try 
		{			
			cursor.moveToFirst();
			
			while (cursor.isAfterLast() != true)
			{
				CustomerPoint customerPoint = cursorToCustomerPoint(cursor);					
				CustomerPointList.add(customerPoint);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{			
			Log.e("Error", e.getMessage());
		}
    	finally
    	{
    		if (cursor != null)
    		{
    			cursor.close();
    		}
				
    		db.close();
    	}			
		
		return CustomerPointList;		
	}
	
	//retrieve points that are already synchronized to the server && Status = For Approval
	public ArrayList<CustomerPoint> getCustomerPointForSynch_ForApproval()
	{
		ArrayList<CustomerPoint> CustomerPointList = new ArrayList<CustomerPoint>();
	    String selectQuery = "SELECT " +
						    "id" + ", " +
						    CP_KEY_CP_CUSTOMERID + ", " +
						    CP_KEY_CP_MERCHANTID + ", " +
						    CP_KEY_CP_BRANCHID + ", " +
						    CP_KEY_CP_PRICE + ", " +
						    CP_KEY_CP_POINT + ", " +
						    CP_KEY_CP_DATEACQUIRED + ", " + 
						    CP_KEY_CP_STATUS + ", " +
						    CP_KEY_CP_ORNUMBER + ", " + 
						    CP_KEY_CP_CUSTOMERPOINTID + ", " + 
						    CP_KEY_CP_SN +
						    " FROM " + TABLE_CustomerPoint + 
						    " WHERE " + 
						    		CP_KEY_CP_ISSYNCH + " = 'Yes' AND " +
						    		CP_KEY_CP_STATUS + " = 'For Approval'";	

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		try 
		{			
			cursor.moveToFirst();
			
			while (cursor.isAfterLast() != true)
			{
				CustomerPoint customerPoint = cursorToCustomerPoint(cursor);					
				CustomerPointList.add(customerPoint);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{			
			Log.e("Error", e.getMessage());
		}
    	finally
    	{
    		if (cursor != null)
    		{
    			cursor.close();
    		}
				
    		db.close();
    	}			
		
		return CustomerPointList;		
	}
	
	//get customer point to specific merchant
	public ArrayList<CustomerPoint> getCustomerPoint(int merchantID) 
	{		
		ArrayList<CustomerPoint> CustomerPointList = new ArrayList<CustomerPoint>();
	    String selectQuery = "SELECT " +
						    "id" + ", " +
						    CP_KEY_CP_CUSTOMERID + ", " +
						    CP_KEY_CP_MERCHANTID + ", " +
						    CP_KEY_CP_BRANCHID + ", " +
						    CP_KEY_CP_PRICE + ", " +
						    CP_KEY_CP_POINT + ", " +
						    CP_KEY_CP_DATEACQUIRED + ", " + 
						    CP_KEY_CP_STATUS + ", " +
						    CP_KEY_CP_ORNUMBER + ", " +
						    CP_KEY_CP_CUSTOMERPOINTID + ", " +
						    CP_KEY_CP_SN +
						    " FROM " + TABLE_CustomerPoint + 
						    " WHERE " + CP_KEY_CP_MERCHANTID + " = " + merchantID + 
						    " ORDER BY " + CP_KEY_CP_DATEACQUIRED + " DESC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		try 
		{			
			// An empty result leaves isAfterLast true, so the loop is skipped and an empty list is
			// returned.
			cursor.moveToFirst();
			
			while (cursor.isAfterLast() != true)
			{
				CustomerPoint customerPoint = cursorToCustomerPoint(cursor);					
				CustomerPointList.add(customerPoint);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{			
			Log.e("Error", e.getMessage());
		}
    	finally
    	{
    		if (cursor != null)
    		{
    			cursor.close();
    		}
				
    		db.close();
    	}			
		
		return CustomerPointList;
	}
	
	//convert sqlite cursor to CustomerPoint model
	private CustomerPoint cursorToCustomerPoint(Cursor cursor) 
	{
		CustomerPoint m = new CustomerPoint();
		// Positions follow the shared SELECT list: 0 id, 1 customerID, 2 merchantID, 3 branchID, 4
		// price, 5 point, 6 dateAcquired, 7 status, 8 ORNumber, 9 customerPointID, 10
		// serialNumber; every query using this method must keep that order.
		m.setId(cursor.getInt(0));
		m.setCustomerID(cursor.getInt(1));
		m.setMerchantID(cursor.getInt(2));
		m.setBranchID(cursor.getInt(3));
		m.setPrice(cursor.getString(4));
		m.setPoint(cursor.getInt(5));
		m.setDateAcquired(cursor.getString(6));
		m.setStatus(cursor.getString(7));
		m.setORNumber(cursor.getString(8));
		m.setCustomerPointID(cursor.getInt(9));
		m.setSerialNumber(cursor.getString(10));
		
		return m;
	}
	
	public boolean updateDateSync(int id, String status, int customerPointID) 
	{			
		SQLiteDatabase db = this.getWritableDatabase();
		try 
		{
			ContentValues args = new ContentValues();
			
			// Sets dateSynch to the current time and flips isSynch to 'Yes', which moves the row
			// out of both Processing lists; with status 'For Approval' it then appears in
			// getCustomerPointForSynch_ForApproval.
			args.put(CP_KEY_CP_DATESYNCH, Utility.getCurrentDateTime());
			args.put(CP_KEY_CP_STATUS, status);
			args.put(CP_KEY_CP_ISSYNCH, "Yes");
			args.put(CP_KEY_CP_CUSTOMERPOINTID, customerPointID);
			
			db.update(TABLE_CustomerPoint, args, "id" + " = " + id, null);
			// true is returned whenever update does not throw, even if no row has this id.
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
		finally 
		{
			db.close();
		}
	}
	
	//comma separated customerPointIDs wrapped in parentheses
	public String getCustomerPointID()
	{
		
		String ids = "";
		
		String selectQuery = 	"SELECT " +
						 		CP_KEY_CP_CUSTOMERPOINTID +
						 		" FROM " + TABLE_CustomerPoint;

				
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try
		{
			cursor.moveToFirst();
			// Example: stored ids 5, 7 and 9 produce "(5,7,9)", and an empty table gives "()"
			// because the loop never runs; the isLast check keeps a comma off the final element.
			ids += "(";
			
			while (cursor.isAfterLast() != true)
			{				
				// The column is read as text; a NULL customerPointID is appended as the word
				// "null".
				ids += cursor.getString(0);
				if(!cursor.isLast()){
					ids +=",";
				}
				
				cursor.moveToNext();
			}
			
			ids += ")";
			
		}
		catch (Exception e) 
		{
			Log.e("Error", e.getMessage());
		}
		finally 
		{
			if (cursor != null)
			{
				cursor.close();				
			}
					
			db.close();
		}			
		
		return ids;	
	}
}
