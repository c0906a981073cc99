/*
 * Stores and reads perk rows of the MerchantPerks SQLite table, turning method arguments into
 * ContentValues for writes and cursor rows into MerchantPerks objects for reads. Every method
 * opens its own database handle from the inherited helper and closes it before returning, so the
 * methods need no call order and share no open connection. Rows are addressed by perksID for
 * update, delete, lookup and existence checks, and by merchantID for the per-merchant list. The
 * list reader uses SELECT * with positional columns while the single lookup names its columns, so
 * the two use different column indexes.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.MerchantPerks;

import java.util.ArrayList;
import java.util.List;

public class MerchantPerksDataAccess extends DatabaseHelper {
	

	/**
	 * Column names of the MerchantPerks table; every query and ContentValues key in this class is
	 * built from these, so they must match the table's columns.
	 */
	private static final String CP_KEY_MP_PERKSID = "perksID";
	private static final String CP_KEY_MP_PERKSNAME = "perksName";
	private static final String CP_KEY_MP_DESCRIPTION = "description";
	private static final String CP_KEY_MP_CREATEDON = "createdOn";
	private static final String CP_KEY_MP_STARTDATE = "startDate";
	private static final String CP_KEY_MP_ENDDATE = "endDate";
	private static final String CP_KEY_MP_MERCHANTID = "merchantID";
	private static final String CP_KEY_MP_PERKSIMAGE = "perksImage";



	private static final String TABLE_MerchantPerks = "MerchantPerks";


	public MerchantPerksDataAccess(Context context) {
		super(context);
	
	}

	/**
	 * Inserts one row; a null merchantID or perksImage is stored as SQL NULL. The row id from
	 * insert is not passed back, so a caller checks for the row with isMerchantPerksExist.
	 */
	public void addMerchantPerks(int perksID, String perksName, String description,
			String createdOn, String startDate, String endDate, Integer merchantID,byte[] perksImage) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(CP_KEY_MP_PERKSID, perksID);
		values.put(CP_KEY_MP_PERKSNAME, perksName);
		values.put(CP_KEY_MP_DESCRIPTION, description);
		values.put(CP_KEY_MP_CREATEDON, createdOn);
		values.put(CP_KEY_MP_STARTDATE, startDate);
		values.put(CP_KEY_MP_ENDDATE, endDate);
		values.put(CP_KEY_MP_MERCHANTID, merchantID);
		values.put(CP_KEY_MP_PERKSIMAGE, perksImage);
		

		// Inserting Row
		db.insert(TABLE_MerchantPerks, null, values);
		db.close(); // Closing database connection
	}

	// update a merchant perks
		public void updateMerchantPerks(int perksID, String perksName,
				String description, String createdOn, String startDate,
				String endDate, Integer merchantID, byte[] perksImage) {
			SQLiteDatabase db = this.getWritableDatabase();

			// perksID is left out of the values, so the key column keeps its value and only the
			// other seven columns are overwritten; if no row has this perksID, nothing changes.
			ContentValues values = new ContentValues();
			values.put(CP_KEY_MP_PERKSNAME, perksName);
			values.put(CP_KEY_MP_DESCRIPTION, description);
			values.put(CP_KEY_MP_CREATEDON, createdOn);
			values.put(CP_KEY_MP_STARTDATE, startDate);
			values.put(CP_KEY_MP_ENDDATE, endDate);
			values.put(CP_KEY_MP_MERCHANTID, merchantID);
			values.put(CP_KEY_MP_PERKSIMAGE, perksImage);
			
			// Updating Row

			db.update(TABLE_MerchantPerks, values, CP_KEY_MP_PERKSID + " = "
					+ perksID, null);
			db.close(); // Closing database connection

		}


	// update the image of a perk
	public void updateMerchantCategoryPerks(int perksID,
			byte[] perksImage) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Only the image column is written, leaving name, dates and merchant untouched for the row
		// whose perksID matches.
		ContentValues values = new ContentValues();
		values.put(CP_KEY_MP_PERKSIMAGE, perksImage);
		// Updating Row

		db.update(TABLE_MerchantPerks, values, CP_KEY_MP_PERKSID + " = "
				+ perksID, null);
		db.close(); // Closing database connection

	}
		

	// Deleting single record if id is given
	public void deleteMerchantPerksByID(int merchantPerksID) {

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			db.delete(TABLE_MerchantPerks, CP_KEY_MP_PERKSID + " = "
					+ merchantPerksID, null);

		} catch (Exception e) {

		} finally {
			db.close();
		}
	}

	// Deleting all records
		public void deleteAllMerchantPerks() {

			SQLiteDatabase db = this.getWritableDatabase();

			try {

				// A null where clause removes every row in the table.
				db.delete(TABLE_MerchantPerks, null, null);

			} catch (Exception e) {

			} finally {
				db.close();
			}
		}

	// get all perks for a merchant
	public ArrayList<MerchantPerks> getMerchantPerks(Integer merchantID) {

		ArrayList<MerchantPerks> MerchantPerksList = new ArrayList<MerchantPerks>();

		// merchantID is concatenated into the SQL text; a null merchantID yields "= null", which
		// SQLite never treats as true, so an empty list comes back.
		String selectQuery = "SELECT * FROM " + TABLE_MerchantPerks
				+ " WHERE " + CP_KEY_MP_MERCHANTID + " = " + merchantID;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {

			// seeking the cursor to first element
			cursor.moveToFirst();

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned.
			while (!cursor.isAfterLast()) {

				MerchantPerks merchantPerks = cursorToMechantPerks(cursor);

				MerchantPerksList.add(merchantPerks);

				cursor.moveToNext();
			}

		} catch (Exception er) {
			Log.e("", er.toString());
		} finally {

			// closing database connection
			cursor.close();
			db.close();
		}

		return MerchantPerksList;

	}

	/**
	 * Getting all merchantPerks ids if merchantPerks are stored in database
	 * */
	public List<String> getAllMerchantPerksID() {

		List<String> listMerchantPerksID = new ArrayList<String>();

		// Reads only the key column; getString(0) returns each id as text, e.g. 42 becomes "42".
		String selectQuery = "SELECT " + CP_KEY_MP_PERKSID + " FROM "
				+ TABLE_MerchantPerks;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		try {

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				listMerchantPerksID.add(cursor.getString(0));

				cursor.moveToNext();

			}

		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}

			// closing connection
			db.close();
		}

		return listMerchantPerksID;
	}

	
	/**
	 * Method To fetch MerchantPerks Object from Cursor
	 * 
	 * @param cursor
	 * @return MerchantPerks object
	 * 
	 */
	private MerchantPerks cursorToMechantPerks(Cursor cursor) {

		// Indexes follow the table's column order from SELECT *: index 0 goes to setId ahead of
		// perksID at 1, and the image blob is at 8, so this mapping fits only queries that return
		// all columns in that order.
		MerchantPerks m = new MerchantPerks();
		m.setId(cursor.getInt(0));
		m.setPerksID(cursor.getInt(1));
		m.setPerksName(cursor.getString(2));
		m.setDescription(cursor.getString(3));
		m.setCreatedOn(cursor.getString(4));
		m.setStartDate(cursor.getString(5));
		m.setEndDate(cursor.getString(6));
		m.setMerchantID(cursor.getInt(7));

		m.setPerksImage(cursor.getBlob(8));

		return m;
	}

	public MerchantPerks getMerchantPerksByID(int perksID) {

		SQLiteDatabase db = this.getReadableDatabase();

		// Names eight columns, so perksID sits at index 0 here, one lower than in
		// cursorToMechantPerks; the placeholder is bound with perksID as text.
		Cursor cursor = db.query(TABLE_MerchantPerks, new String[] { CP_KEY_MP_PERKSID,
				CP_KEY_MP_PERKSNAME, CP_KEY_MP_DESCRIPTION, CP_KEY_MP_CREATEDON,
				CP_KEY_MP_STARTDATE, CP_KEY_MP_ENDDATE, CP_KEY_MP_MERCHANTID , CP_KEY_MP_PERKSIMAGE}, CP_KEY_MP_PERKSID
				+ "=?", new String[] { String.valueOf(perksID) }, null, null,
				null, null);
		MerchantPerks perks;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			perks = new MerchantPerks(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getInt(6), cursor.getBlob(7));
			
			// The setters set each field again from the same columns passed to the constructor;
			// perksID is read as text and parsed to int.
			perks.setPerksID(Integer.parseInt(cursor.getString(0)));
			perks.setPerksName(cursor.getString(1));
			perks.setDescription(cursor.getString(2));
			perks.setCreatedOn(cursor.getString(3));
			perks.setStartDate(cursor.getString(4));
			perks.setEndDate(cursor.getString(5));
			perks.setMerchantID(cursor.getInt(6));
			perks.setPerksImage(cursor.getBlob(7));
		} else {
			// Callers get null, not an exception, when no row has this perksID.
			perks = null;
		}
		cursor.close();
		db.close();
		return perks;
	}

	// is exist
	public boolean isMerchantPerksExist(Integer perksID) {

		// A null perksID produces "= null", which matches no row, so the method returns false.
		String getQuery = "SELECT " + CP_KEY_MP_PERKSID + " FROM "
				+ TABLE_MerchantPerks + " WHERE " + CP_KEY_MP_PERKSID + " = "
				+ perksID;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(getQuery, null);
		Boolean isExist = false;
		try {

			// Any number of matching rows counts; duplicate perksIDs still give true.
			if (cursor.getCount() > 0) {

				isExist = true;

			} else {

				isExist = false;
			}

		} catch (Exception er) {

			isExist = false;

		} finally {

			db.close();
			cursor.close();
		}

		return isExist;

	}

}
