/*
 * Stores and reads the local customer reward rows: inserting one reward or a full record received
 * on login, stamping claim or expiry status, clearing the table, and querying lists, single fields
 * and counts. Every method opens the database inherited from DatabaseHelper, runs one statement
 * and closes it again, so calls share no open connection or cursor. Both list queries build the
 * same nine-column SELECT, which looks up reward name, image and merchant name from the merchant
 * tables, and hand each row to cursorToCustomerReward.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.CustomerReward;

import java.util.ArrayList;

/**
 * Rows are keyed by customerRewardID, a plain INTEGER column with no uniqueness rule, so lookups
 * and updates by that value can touch several rows.
 */
public class CustomerRewardDataAccess extends DatabaseHelper {
	
	// Customer Reward Table Columns names
	private static final String CP_KEY_CR_CUSTOMERREWARDID = "customerRewardID";
    /**
     * These names copy the private column constants in DatabaseHelper and must stay identical to
     * them, or the SQL here names a column that does not exist.
     */
    private static final String CP_KEY_CR_CUSTOMERID = "customerID";
    private static final String CP_KEY_CR_REWARDID = "rewardID";
    private static final String CP_KEY_CR_STATUS = "status";
    private static final String CP_KEY_CR_CREATEDON = "createdOn";
    private static final String CP_KEY_CR_DATECLAIMED = "dateClaimed";
    private static final String CP_KEY_CR_DATEEXPIRED = "dateExpired";
    private static final String CP_KEY_CR_VOUCHERNO = "voucherNo";
    
 // Customer reward table name
    private static final String TABLE_CustomerReward = "CustomerReward";
    
    /**
     * Nothing is opened here; the database file is created or opened on the first
     * getReadableDatabase or getWritableDatabase call made by a method below.
     */
    public CustomerRewardDataAccess(Context context) {
		super(context);
	}
    
    // Add a customer reward inside the customer reward table
    public void addCustomerReward(int customerRewardID, int customerID, int rewardID, String status) {		
	    // Only four columns are set: createdOn takes its CURRENT_TIMESTAMP default, and
	    // dateClaimed, dateExpired and voucherNo stay NULL. Calling this twice with the same
	    // customerRewardID stores two rows. SQLiteDatabase.insert reports a failed insert by
	    // returning -1 rather than throwing, and that result is not checked.
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    
	    values.put(CP_KEY_CR_CUSTOMERREWARDID, customerRewardID);
	    values.put(CP_KEY_CR_CUSTOMERID, customerID);
	    values.put(CP_KEY_CR_REWARDID, rewardID);
	    values.put(CP_KEY_CR_STATUS, status);
	    
	    db.insert(TABLE_CustomerReward, null, values);
	    db.close(); // Closing database connection
	}
    
    // Add a customer reward with all its details, as received on login
    public void addCustomerRewardOnLogin(int customerRewardID, int customerID, int rewardID, String status, String createdOn, String dateClaimed, String dateExpired, String voucherNo) {	
      // The database is opened outside the try, so a failure to open it reaches the caller; only
      // failures while building or inserting the row are caught and logged.
      SQLiteDatabase db = this.getWritableDatabase();	 	 
      try
      {
		  ContentValues values = new ContentValues();
		    
		  values.put(CP_KEY_CR_CUSTOMERREWARDID, customerRewardID);
          values.put(CP_KEY_CR_CUSTOMERID, customerID);
          values.put(CP_KEY_CR_REWARDID, rewardID);
          values.put(CP_KEY_CR_STATUS, status);
          // Passing null stores an explicit NULL instead of the default timestamp. Such rows sort
          // last under the DESC ordering in getCustomerRewardList, because SQLite treats NULL as
          // smaller than any value.
          values.put(CP_KEY_CR_CREATEDON, createdOn);
          values.put(CP_KEY_CR_DATECLAIMED, dateClaimed);
          values.put(CP_KEY_CR_DATEEXPIRED, dateExpired);
          values.put(CP_KEY_CR_VOUCHERNO, voucherNo);
	    
	      db.insert(TABLE_CustomerReward, null, values);
      }
      catch(Exception ex)
      {
    	  Log.e("Add Customer Reward", ex.getMessage());
      }
      finally
      {
    	  db.close(); // Closing database connection 
      }
	}
    
    // Delete all customer rewards
    public void deleteAll() 
    {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try
		{
			// A null where clause deletes every row for all customers. The number of deleted rows
			// is returned but ignored, and any exception is swallowed.
			db.delete(TABLE_CustomerReward, null, null);
		}
		catch(Exception ex)
		{
		}
		finally
		{
			db.close(); 
		}	
	}
    
    // Set the status and claim date of a customer reward
    public void updateStatusClaimed(String status, String date, int customerRewardID) 
    {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try
		{
			ContentValues args = new ContentValues();
			args.put(CP_KEY_CR_STATUS, status);
			args.put(CP_KEY_CR_DATECLAIMED, date);
			
			// The id is an int, so the concatenated clause cannot carry quotes. It updates every
			// row with that customerRewardID, or none if no row matches, and the caller is not
			// told which happened.
			db.update(TABLE_CustomerReward, args, CP_KEY_CR_CUSTOMERREWARDID + " = " + customerRewardID, null);
		}
		catch(Exception ex)
		{
		}
		finally
		{
			db.close(); 
		}	
	}
    
    // Set the status and expiry date of a customer reward
    public void updateStatusExpired(String status, String date, int customerRewardID) 
    {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try
		{
			ContentValues args = new ContentValues();
			args.put(CP_KEY_CR_STATUS, status);
			args.put(CP_KEY_CR_DATEEXPIRED, date);
			
			// Only status and dateExpired change; any dateClaimed already stored on the row is
			// left as it was.
			db.update(TABLE_CustomerReward, args, CP_KEY_CR_CUSTOMERREWARDID + " = " + customerRewardID, null);
		}
		catch(Exception ex)
		{
		}
		finally
		{
			db.close(); 
		}	
	}
    
    public ArrayList<CustomerReward> getCustomerRewardList(Integer customerID) {
		
		ArrayList<CustomerReward> CustomerRewardList = new ArrayList<CustomerReward>();
		      
        // Each scalar subquery gives NULL when no MerchantReward row has this rewardID. If several
        // rows share it, SQLite uses the first one it finds. merchantName is NULL if the reward's
        // merchantID has no matching Merchant row.
        String selectQuery = "SELECT " + CP_KEY_CR_REWARDID +", (SELECT rewardName FROM MerchantReward WHERE rewardID = A." + CP_KEY_CR_REWARDID + ") as rewardName, " +
        		"(SELECT rewardImage FROM MerchantReward WHERE rewardID = A." + CP_KEY_CR_REWARDID + ") as rewardImage, " +
        		"(SELECT C.merchantName FROM MerchantReward B " + 
		"\t\tINNER JOIN Merchant C ON C.merchantID = B.merchantID " +
		"\t\tWHERE B.rewardID = A." + CP_KEY_CR_REWARDID + ") as merchantName, " +       		
        		CP_KEY_CR_STATUS+ ", " + CP_KEY_CR_CREATEDON + ", " + 
        		CP_KEY_CR_DATECLAIMED + ", " + CP_KEY_CR_DATEEXPIRED + 
		", " + CP_KEY_CR_CUSTOMERREWARDID + " FROM " + TABLE_CustomerReward + " A WHERE " + CP_KEY_CR_CUSTOMERID + " = " + customerID;
		
		// With the default CURRENT_TIMESTAMP text format, comparing as text sorts chronologically,
		// so the newest rows come first.
		selectQuery += " ORDER BY A." + CP_KEY_CR_CREATEDON + " DESC";

		SQLiteDatabase db = this.getReadableDatabase();
	    // A null customerID becomes the text "customerID = null" in the query, which matches no
	    // rows and yields an empty list.
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    try
	    {
		    // looping
		    cursor.moveToFirst();
		    // On an empty result isAfterLast is already true, so the loop is skipped and an empty
		    // list is returned.
		    while (!cursor.isAfterLast()) {
		        CustomerReward customerReward = cursorToCustomerReward(cursor);
		        CustomerRewardList.add(customerReward);
		        cursor.moveToNext();
		    } 
	    }
	    catch(Exception ex)
	    {
	    }
	    finally
	    {
	    	// Any exception raised while mapping rows is swallowed, and the list returns with the
	    	// rows added before the failure.
	    	cursor.close();
	    	db.close();	 
	    }
	        	    
	    return CustomerRewardList;
	  
	}

	/**
	 * Maps columns by position, not by name: index 0 goes to setRewardID and index 8 to
	 * setCustomerRewardID. The nine-column SELECTs in getCustomerRewardList and
	 * getRewardListByStatus list them in this order, so reordering or dropping a column there
	 * shifts every value that follows.
	 */
	private CustomerReward cursorToCustomerReward(Cursor cursor) {
		CustomerReward m = new CustomerReward();
		
	    m.setRewardID(cursor.getInt(0));
	    m.setRewardName(cursor.getString(1));
	    // A reward with no MerchantReward match yields SQL NULL here and for name and merchant,
	    // which getBlob and getString return as null.
	    m.setRewardImage(cursor.getBlob(2));
	    m.setMerchantName(cursor.getString(3));	    	    
	    m.setStatus(cursor.getString(4));
	    m.setCreatedOn(cursor.getString(5));
	    m.setDateClaimed(cursor.getString(6));
	    m.setDateExpired(cursor.getString(7));
	    // getInt reads a NULL customerRewardID as 0.
	    m.setCustomerRewardID(cursor.getInt(8));	    
	    
	    return m;
	}
    
    /**
     * The result is filtered on status only, so it holds rows from every customer in the table.
     */
    public ArrayList<CustomerReward> getRewardListByStatus(String status) {
		
		ArrayList<CustomerReward> CustomerRewardList = new ArrayList<CustomerReward>();
		      
        String selectQuery = "SELECT " + CP_KEY_CR_REWARDID +", (SELECT rewardName FROM MerchantReward WHERE rewardID = A." + CP_KEY_CR_REWARDID + ") as rewardName, " +
        		"(SELECT rewardImage FROM MerchantReward WHERE rewardID = A." + CP_KEY_CR_REWARDID + ") as rewardImage, " +
        		"(SELECT C.merchantName FROM MerchantReward B " + 
		"\t\tINNER JOIN Merchant C ON C.merchantID = B.merchantID " +
		"\t\tWHERE B.rewardID = A." + CP_KEY_CR_REWARDID + ") as merchantName, " +       		
        		CP_KEY_CR_STATUS+ ", " + CP_KEY_CR_CREATEDON + ", " + 
        		CP_KEY_CR_DATECLAIMED + ", " + CP_KEY_CR_DATEEXPIRED + 
		", " + CP_KEY_CR_CUSTOMERREWARDID + " FROM " + TABLE_CustomerReward + " A ";
		
		// The status is bound as a parameter, not concatenated, so any quote characters in it are
		// matched literally.
		selectQuery += "WHERE " + CP_KEY_CR_STATUS + " = ? ";
		
		// A null status throws NullPointerException here, before the database is opened. A status
		// other than the three below gets no ORDER BY, so row order is left to SQLite.
		if(status.equals("Available"))
		{
			// Available rewards are listed oldest first; Claimed and Expired are listed newest
			// first by their own date column.
			selectQuery += "ORDER BY A." + CP_KEY_CR_CREATEDON + " ASC";
		}
		else if(status.equals("Claimed"))
		{
			selectQuery += "ORDER BY A." + CP_KEY_CR_DATECLAIMED + " DESC";
		}
		else if(status.equals("Expired"))
		{
			selectQuery += "ORDER BY A." + CP_KEY_CR_DATEEXPIRED + " DESC";
		}

		SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, new String[] { status });
	 
	    try
	    {
		    // looping
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		        CustomerReward customerReward = cursorToCustomerReward(cursor);
		        CustomerRewardList.add(customerReward);
		        cursor.moveToNext();
		    } 
	    }
	    catch(Exception ex)
	    {
	    }
	    finally
	    {
	    	cursor.close();
	    	db.close();	 
	    }
	        	    
	    return CustomerRewardList;
	  
	}
    
    public int getRewardID(Integer customerRewardID)
	{
	  int rewardID = 0;
	  // If duplicates exist, the value comes from whichever matching row SQLite returns first.
	  String getQuery = "SELECT " + CP_KEY_CR_REWARDID + " FROM " + TABLE_CustomerReward + " WHERE " + CP_KEY_CR_CUSTOMERREWARDID + " = " + customerRewardID;
	  
	  SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor = db.rawQuery(getQuery, null);
      
      try
      {  
		  // The result is 0 when no row matches, when the stored rewardID is NULL, and when an
		  // exception is swallowed, so callers cannot tell these cases apart.
		  if(cursor.getCount()>0)
		  {
			  cursor.moveToFirst();
			  rewardID = cursor.getInt(0);	  
		  }
		  else
		  {
			  rewardID = 0;
		  }
      }
      catch(Exception e)
      {
    	 
      }
      finally
      {
    	  db.close();
          cursor.close();
      }
      
      return rewardID;
	}
    
    public String getVoucherNo(Integer customerRewardID)
	{
    	// The empty string is returned only when no row matches. A matching row whose voucherNo is
    	// NULL, as every row from addCustomerReward has, returns null.
    	String voucherNo = "";
	    String getQuery = "SELECT " + CP_KEY_CR_VOUCHERNO + " FROM " + TABLE_CustomerReward + " WHERE " + CP_KEY_CR_CUSTOMERREWARDID + " = " + customerRewardID;
	  
	    SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getQuery, null);
      
        try
        {  
		    if(cursor.getCount()>0)
		    {
			    cursor.moveToFirst();
			    voucherNo = cursor.getString(0);	  
		    }      
        }
        catch(Exception e)
        {
    	 
        }
        finally
        {
    	   db.close();
           cursor.close();
        }
      
        return voucherNo;
	}
    
    public int getRewardCount()
   	{
	  int count = 0;
	  // The count covers all customers and uses a case-sensitive match on the exact text 'Active'.
	  // COUNT(*) always yields exactly one row, which is 0 when nothing matches.
	  String getQuery = "SELECT COUNT(*) FROM " + TABLE_CustomerReward + " WHERE " + CP_KEY_CR_STATUS + " = 'Active'";
	  
	  SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor = db.rawQuery(getQuery, null);
      
      try
      {  
		  if(cursor.getCount()>0)
		  {
			  cursor.moveToFirst();
			  count = cursor.getInt(0);	  
		  }
		  else
		  {
			  count = 0;
		  }
      }
      catch(Exception e)
      {
    	 
      }
      finally
      {
    	  db.close();
          cursor.close();
      }
      
      return count;
	}
    
    // Returns all customer reward IDs as a parenthesized, comma-separated list
    public String getCustomerRewardID() {
    	
    	String customerRewardList = "";
		
	    String selectQuery = "SELECT " + CP_KEY_CR_CUSTOMERREWARDID + " FROM " + TABLE_CustomerReward;

	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    try 
	    {   	   
		    // looping
		    cursor.moveToFirst();
		    
		    // Example: rows with ids 5 and 9 give "(5,9)". An empty table gives "()", because
		    // moveToFirst fails and the loop is skipped.
		    customerRewardList += "(";		    
		    while (!cursor.isAfterLast()) {
		    	// getString returns an INTEGER value as decimal text. A NULL id comes back as
		    	// null, and string concatenation appends it as "null".
		    	customerRewardList += cursor.getString(0);
			       		        
			    // The comma is added only before another row, so the list never ends with a
			    // trailing comma.
			    if (!cursor.isLast()){
			    	customerRewardList += ",";			    
			    } 
			   		      
			    cursor.moveToNext();
		    } 
		    customerRewardList += ")";
	    } 
	    catch (Exception e) {
	        Log.e("Error",e.getMessage());
	    } 
	    finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	        db.close();
	    }
	    
	    return customerRewardList;
	  
	}
}
