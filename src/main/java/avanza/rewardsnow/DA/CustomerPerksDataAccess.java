/*
 * Records perk uses locally and tracks which records still need syncing. addCustomerPerks inserts
 * each row with isSync 0, getCustomerPerksForSync reads every row still at 0, and
 * updateCustomerPerks sets one row's isSync to 1 by its id. A row therefore leaves the sync list
 * only after that update, and deleteAll clears the table.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import avanza.rewardsnow.manager.CustomerPerks;

import java.util.ArrayList;

public class CustomerPerksDataAccess extends DatabaseHelper
{
	private static final String CP_KEY_CPERKS_ID = "id";
	private static final String CP_KEY_CPERKS_PERKSID = "perksID";
	private static final String CP_KEY_CPERKS_BRANCHID = "branchID";
	private static final String CP_KEY_CPERKS_USEDDATE = "usedDate";
	private static final String CP_KEY_CPERKS_ISSYNC = "isSync";
	
	private static final String TABLE_CustomerPerks = "CustomerPerks";		
	
	public CustomerPerksDataAccess(Context context) 
	{			
		super(context);
	}
	
	//add new row in CustomerPerks table
	public void addCustomerPerks(int perksID, int branchID) 
	{			
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
					
		values.put(CP_KEY_CPERKS_PERKSID, perksID);
		values.put(CP_KEY_CPERKS_BRANCHID, branchID);
		// New rows start unsynced so getCustomerPerksForSync picks them up; usedDate is not
		// written here.
		values.put(CP_KEY_CPERKS_ISSYNC, 0);
		
		db.insert(TABLE_CustomerPerks, null, values);				
		db.close();	
		
	}
	
	//set the isSync flag of the given row
	public void updateCustomerPerks(int id) 
	{			
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
				  
		values.put(CP_KEY_CPERKS_ISSYNC, 1);
		
		// id is the local row id, the value read at index 0 by cursorToCustomerPerks; an id that
		// matches no row updates nothing.
		db.update(TABLE_CustomerPerks, values, CP_KEY_CPERKS_ID + " = " + id, null);				
		db.close();	
		
	}
	
	//delete all rows of the table
	public void deleteAll() 
	{
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    try 
	    {
	    	db.delete(TABLE_CustomerPerks, null, null); 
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
	
	public ArrayList<CustomerPerks> getCustomerPerksForSync()
	{
		ArrayList<CustomerPerks> CustomerPerksList = new ArrayList<CustomerPerks>();
		// The column order id, perksID, branchID, usedDate fixes the indices used in
		// cursorToCustomerPerks.
		String selectQuery = 	"SELECT " +
				CP_KEY_CPERKS_ID + " ," +
				CP_KEY_CPERKS_PERKSID + " ," +
				CP_KEY_CPERKS_BRANCHID + " ," +
				CP_KEY_CPERKS_USEDDATE + 
				   " FROM " + TABLE_CustomerPerks + " WHERE " + CP_KEY_CPERKS_ISSYNC + "= 0";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try
		{
			// On an empty result isAfterLast is already true, so an empty list is returned.
			cursor.moveToFirst();

			while (!cursor.isAfterLast())
			{
				CustomerPerks customerPerks = cursorToCustomerPerks(cursor);
				
				CustomerPerksList.add(customerPerks);
				cursor.moveToNext();
			}	
		}
		catch (Exception e) 
		{			
			//return what was read so far
		}
		finally 
		{
			if (cursor != null)
			{
				cursor.close();				
			}
					
			db.close();
		}			
		
		return CustomerPerksList;		
	}
	
	private CustomerPerks cursorToCustomerPerks(Cursor cursor) 
	{
		CustomerPerks m = new CustomerPerks();
		m.setId(cursor.getInt(0));
		m.setPerksID(cursor.getInt(1));
		m.setBranchID(cursor.getInt(2));
		// The usedDate column is stored into the createdOn field.
		m.setCreatedOn(cursor.getString(3));
		
		return m;
	}	
}
