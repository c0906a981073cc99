/*
 * Keeps merchant rewards in the MerchantReward SQLite table: arguments become ContentValues for
 * inserts and updates, and cursor rows become MerchantReward objects for reads. Each method opens
 * a database handle from the inherited helper and closes it before returning, so methods can be
 * called in any order without sharing a connection. Rows are addressed by rewardID for update,
 * delete, lookup and existence, and by merchantID for the per-merchant list and for
 * getQualifiedReward, which picks the one reward a point balance can pay for. The SELECT * reader
 * and the explicit-column readers index columns differently.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.MerchantReward;

import java.util.ArrayList;
import java.util.List;

public class MerchantRewardDataAccess extends DatabaseHelper {
	

	// MerchantReward Table Columns names
	private static final String CP_KEY_MR_REWARDID = "rewardID";
	private static final String CP_KEY_MR_REWARDNAME = "rewardName";
	private static final String CP_KEY_MR_DESCRIPTION = "description";
	private static final String CP_KEY_MR_CREATEDON = "createdOn";
	private static final String CP_KEY_MR_POINTCOUNT = "pointCount";
	private static final String CP_KEY_MR_STATUS = "status";
	private static final String CP_KEY_MR_MERCHANTID = "merchantID";
	private static final String CP_KEY_MR_REWARDIMAGE = "rewardImage";
	private static final String CP_KEY_MR_STARTDATE = "startDate";
	private static final String CP_KEY_MR_ENDDATE = "endDate";

	private static final String TABLE_MerchantReward = "MerchantReward";


	public MerchantRewardDataAccess(Context context) {
		super(context);
	
	}

	/**
	 * Inserts one row with all ten columns; null Integer, String or byte[] arguments are stored as
	 * SQL NULL. Status comes before pointCount in the parameter list, the same order as the
	 * projection in getMerchantRewardByID.
	 */
	public void addMerchantReward(Integer rewardID, String rewardName,
			String description, String status, Integer pointCount,
			String createdOn, Integer merchantID,byte[] rewardImage, String startDate, String endDate) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(CP_KEY_MR_REWARDID, rewardID);
		values.put(CP_KEY_MR_REWARDNAME, rewardName);
		values.put(CP_KEY_MR_DESCRIPTION, description);
		values.put(CP_KEY_MR_STATUS, status);
		values.put(CP_KEY_MR_POINTCOUNT, pointCount);
		values.put(CP_KEY_MR_CREATEDON, createdOn);
		values.put(CP_KEY_MR_MERCHANTID, merchantID);
		values.put(CP_KEY_MR_REWARDIMAGE, rewardImage);
		values.put(CP_KEY_MR_STARTDATE, startDate);
		values.put(CP_KEY_MR_ENDDATE, endDate);

		// Inserting Row
		db.insert(TABLE_MerchantReward, null, values);
		db.close(); // Closing database connection
	}

	// update a merchant rewards
		public void updateMerchantReward(Integer rewardID, String rewardName,
				String description, String status, Integer pointCount,
				String createdOn, Integer merchantID, byte[] rewardImage, String startDate, String endDate) {
			SQLiteDatabase db = this.getWritableDatabase();

			// rewardID is not put into the values, so the key stays fixed and the other nine
			// columns are replaced for the matching row; with no match nothing changes.
			ContentValues values = new ContentValues();
		
			values.put(CP_KEY_MR_REWARDNAME, rewardName);
			values.put(CP_KEY_MR_DESCRIPTION, description);
			values.put(CP_KEY_MR_STATUS, status);
			values.put(CP_KEY_MR_POINTCOUNT, pointCount);
			values.put(CP_KEY_MR_CREATEDON, createdOn);
			values.put(CP_KEY_MR_MERCHANTID, merchantID);
			values.put(CP_KEY_MR_REWARDIMAGE, rewardImage);
			values.put(CP_KEY_MR_STARTDATE, startDate);
			values.put(CP_KEY_MR_ENDDATE, endDate);

			// Updating Row

			db.update(TABLE_MerchantReward, values, CP_KEY_MR_REWARDID + " = "
					+ rewardID, null);
			db.close(); // Closing database connection

		}
		

	// Deleting single record if id is given
	public void deleteMerchantRewardByID(int merchantRewardID) {

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			db.delete(TABLE_MerchantReward, CP_KEY_MR_REWARDID + " = "
					+ merchantRewardID, null);

		} catch (Exception e) {

		} finally {
			db.close();
		}
	}

	// Deleting all records
			public void deleteAllMerchantReward() {

				SQLiteDatabase db = this.getWritableDatabase();

				try {

					// A null where clause deletes every reward row.
					db.delete(TABLE_MerchantReward, null, null);

				} catch (Exception e) {

				} finally {
					db.close();
				}
			}
	// get all rewards for a merchant
	public ArrayList<MerchantReward> getMerchantReward(Integer merchantID) {

		ArrayList<MerchantReward> MerchantRewardList = new ArrayList<MerchantReward>();

		// A null merchantID becomes "= null" in the SQL, which matches nothing, so an empty list
		// is returned.
		String selectQuery = "SELECT * FROM " + TABLE_MerchantReward
				+ " WHERE " + CP_KEY_MR_MERCHANTID + " = " + merchantID;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {

			// seeking the cursor to first element
			cursor.moveToFirst();

			// When the query finds no rows the cursor already starts after the last row, so the
			// list stays empty.
			while (!cursor.isAfterLast()) {

				MerchantReward merchantReward = cursorToMechantReward(cursor);

				MerchantRewardList.add(merchantReward);

				cursor.moveToNext();
			}

		} catch (Exception er) {
			// A failure while reading stops the loop, and the rows read before it are still
			// returned.
			Log.e("", er.toString());
		} finally {

			// closing database connection
			cursor.close();
			db.close();
		}

		return MerchantRewardList;

	}

	/**
	 * Getting all merchantReward ids if merchantReward are stored in database
	 * */
	public List<String> getAllMerchantRewardID() {

		List<String> listMerchantRewardID = new ArrayList<String>();

		// Only the key column is read; getString(0) turns each id into text, e.g. 7 becomes "7".
		String selectQuery = "SELECT " + CP_KEY_MR_REWARDID + " FROM "
				+ TABLE_MerchantReward ;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		try {

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				listMerchantRewardID.add(cursor.getString(0));

				cursor.moveToNext();

			}

		} catch (Exception e) {

		} finally {

			cursor.close();
			// closing connection
			db.close();
		}

		return listMerchantRewardID;
	}

	
	/**
	 * Method To fetch MerchantReward Object from Cursor
	 * 
	 * @param cursor
	 * @return MerchantReward object
	 * 
	 */
	private MerchantReward cursorToMechantReward(Cursor cursor) {

		// Positional mapping for SELECT * rows: index 0 goes to setId, then rewardID at 1 through
		// endDate at 10, so it fits only a query returning all eleven columns in table order.
		MerchantReward m = new MerchantReward();

		m.setId(cursor.getInt(0));
		m.setRewardID(cursor.getInt(1));
		m.setRewardName(cursor.getString(2));
		m.setDescription(cursor.getString(3));
		m.setStatus(cursor.getString(4));
		m.setPointCount(cursor.getInt(5));
		m.setCreatedOn(cursor.getString(6));
		m.setMerchantID(cursor.getInt(7));
		m.setRewardImage(cursor.getBlob(8));
		m.setStartDate(cursor.getString(9));
		m.setEndDate(cursor.getString(10));

		return m;
	}

	public MerchantReward getMerchantRewardByID(int rewardID) {

		SQLiteDatabase db = this.getReadableDatabase();

		// Ten named columns, so rewardID is at index 0 and each column sits one index lower than
		// in cursorToMechantReward.
		Cursor cursor = db.query(TABLE_MerchantReward, new String[] {
				CP_KEY_MR_REWARDID, CP_KEY_MR_REWARDNAME, CP_KEY_MR_DESCRIPTION,
				CP_KEY_MR_STATUS, CP_KEY_MR_POINTCOUNT, CP_KEY_MR_CREATEDON,
				CP_KEY_MR_MERCHANTID, CP_KEY_MR_REWARDIMAGE, CP_KEY_MR_STARTDATE, CP_KEY_MR_ENDDATE }, CP_KEY_MR_REWARDID
				+ "=?",
				new String[] { String.valueOf(rewardID) }, null, null, null,
				null);
		MerchantReward reward;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			reward = new MerchantReward(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4),
					cursor.getString(5), cursor.getInt(6),
					cursor.getBlob(7), cursor.getString(8),
					cursor.getString(9));

			// The setters set each field again from the same columns already passed to the
			// constructor.
			reward.setRewardID(cursor.getInt(0));
			reward.setRewardName(cursor.getString(1));
			reward.setDescription(cursor.getString(2));
			reward.setStatus(cursor.getString(3));
			reward.setPointCount(cursor.getInt(4));
			reward.setCreatedOn(cursor.getString(5));
			reward.setMerchantID(cursor.getInt(6));
			reward.setRewardImage(cursor.getBlob(7));
			reward.setStartDate(cursor.getString(8));
			reward.setEndDate(cursor.getString(9));
		} else {
			// null means no reward has this rewardID.
			reward = null;
		}
		cursor.close();
		db.close();
		return reward;
	}

	//get qualified reward (point <= current point), highest point count first
			public MerchantReward getQualifiedReward(Integer merchantID, Integer currPoint) {

				// Picks the single costliest reward the balance covers: this merchant's rows with
				// pointCount <= currPoint, sorted by pointCount descending, limited to 1. Example:
				// merchant 5 with rewards costing 50, 100 and 150 and currPoint 120: 150 is
				// filtered out, 100 sorts first and is returned. Both arguments are bound as text
				// via String.valueOf; among equal pointCounts SQLite may return any of the tied
				// rows.
				SQLiteDatabase db = this.getReadableDatabase();

				Cursor cursor = db.query(TABLE_MerchantReward, new String[] {
						CP_KEY_MR_REWARDID, CP_KEY_MR_REWARDNAME, CP_KEY_MR_DESCRIPTION,
						CP_KEY_MR_STATUS, CP_KEY_MR_POINTCOUNT, CP_KEY_MR_CREATEDON,
						CP_KEY_MR_MERCHANTID, CP_KEY_MR_REWARDIMAGE, CP_KEY_MR_STARTDATE, CP_KEY_MR_ENDDATE }, CP_KEY_MR_MERCHANTID + "=?" + " AND " + CP_KEY_MR_POINTCOUNT + "<=?",
						new String[] { String.valueOf(merchantID), String.valueOf(currPoint) }, null, null, CP_KEY_MR_POINTCOUNT + " DESC", "1");
				MerchantReward reward;

			 try {
				 // With no reward at or below currPoint, or if reading fails, the method returns
				 // null, so callers must check for null before use.
				 if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						reward = new MerchantReward(cursor.getInt(0),
								cursor.getString(1), cursor.getString(2),
								cursor.getString(3), cursor.getInt(4),
								cursor.getString(5), cursor.getInt(6),
								cursor.getBlob(7), cursor.getString(8),
								cursor.getString(9));

						reward.setRewardID(cursor.getInt(0));
						reward.setRewardName(cursor.getString(1));
						reward.setDescription(cursor.getString(2));
						reward.setStatus(cursor.getString(3));
						reward.setPointCount(cursor.getInt(4));
						reward.setCreatedOn(cursor.getString(5));
						reward.setMerchantID(cursor.getInt(6));
						reward.setRewardImage(cursor.getBlob(7));
						reward.setStartDate(cursor.getString(8));
						reward.setEndDate(cursor.getString(9));

						
					} else {
						reward = null;
					}
			} catch (Exception e) {
				reward = null;
			} finally {
				cursor.close();
				db.close();
			}

			return reward;
			}

	// is exist
	public boolean isMerchantRewardExist(Integer rewardID) {

		String getQuery = "SELECT " + CP_KEY_MR_REWARDID + " FROM "
				+ TABLE_MerchantReward + " WHERE " + CP_KEY_MR_REWARDID + " = "
				+ rewardID;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(getQuery, null);
		Boolean isExist = false;
		try {

			// True when at least one row has this rewardID; a null rewardID makes the SQL "=
			// null", which matches nothing, so the result is false.
			if (cursor.getCount() > 0) {

				isExist = true;

			} else {

				isExist = false;
			}

		} catch (Exception er) {

			isExist = false;

		} finally {

			cursor.close();
			db.close();
		}

		return isExist;

	}

}
