/*
 * Reads and writes rows of the MerchantBranch SQLite table, converting between column values and
 * MerchantBranch objects. Every public method gets its own database handle from the inherited
 * helper, runs one insert, update, delete or query, and closes that handle before returning, so no
 * connection or cursor is kept between calls and callers need no open or close sequence. Lookups
 * built on SELECT * share cursorToMechantBranch, while the single-row lookups project eight named
 * columns and fill the object themselves. Most read failures are caught and become an empty list,
 * null, false or 0 instead of an exception.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import avanza.rewardsnow.manager.MerchantBranch;

import java.util.ArrayList;
import java.util.List;

public class MerchantBranchDataAccess extends DatabaseHelper {

    /**
     * Table and column names used to build every statement; they must match the stored column
     * names exactly, including longtitude.
     */
    private static final String TABLE_MerchantBranch = "MerchantBranch";
    private static final String CP_KEY_MB_BRANCHID = "branchID";
    private static final String CP_KEY_MB_BRANCHNAME = "branchName";
    private static final String CP_KEY_MB_MERCHANTID = "merchantID";
    private static final String CP_KEY_MB_ADDRESS = "address";
    private static final String CP_KEY_MB_LATITUDE = "latitude";
    private static final String CP_KEY_MB_LONGTITUDE = "longtitude";
    private static final String CP_KEY_MB_DESCRIPTION = "description";
    private static final String CP_KEY_MB_CODE = "code";

    public MerchantBranchDataAccess(Context context) {
        super(context);
    }

    /**
     * Whether a repeated branchID adds a second row or is rejected depends on the table's
     * constraints, and the row id or -1 that insert returns is discarded, so a failed insert goes
     * unnoticed here.
     */
    public void addMerchantBranch(int branchID, String branchName, int merchantID, String address, String description, String latitude, String longtitude, String code) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(CP_KEY_MB_BRANCHID, branchID);
        values.put(CP_KEY_MB_BRANCHNAME, branchName);
        values.put(CP_KEY_MB_MERCHANTID, merchantID);
        values.put(CP_KEY_MB_ADDRESS, address);
        values.put(CP_KEY_MB_DESCRIPTION, description);
        values.put(CP_KEY_MB_LATITUDE, latitude);
        values.put(CP_KEY_MB_LONGTITUDE, longtitude);
        values.put(CP_KEY_MB_CODE, code);
        db.insert(TABLE_MerchantBranch, null, values);
        db.close();
    }

    /**
     * Rewrites every non-key column of the rows whose branchID matches; branchID is only the
     * filter and is never changed. If no row matches, nothing is written and nothing is inserted,
     * so a new branch needs addMerchantBranch instead.
     */
    public void updateMerchantBranch(int branchID, String branchName, int merchantID, String address, String description, String latitude, String longtitude, String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CP_KEY_MB_BRANCHNAME, branchName);
        values.put(CP_KEY_MB_MERCHANTID, merchantID);
        values.put(CP_KEY_MB_ADDRESS, address);
        values.put(CP_KEY_MB_DESCRIPTION, description);
        values.put(CP_KEY_MB_LATITUDE, latitude);
        values.put(CP_KEY_MB_LONGTITUDE, longtitude);
        values.put(CP_KEY_MB_CODE, code);

        // The int key is concatenated into the where clause, e.g. branchID 12 gives "branchID =
        // 12"; as an int it cannot carry other SQL text.
        db.update(TABLE_MerchantBranch, values, CP_KEY_MB_BRANCHID + " = " + branchID, null);
        db.close();
    }

    /**
     * Any exception from the delete is swallowed, and the handle is still closed in finally.
     */
    public void deleteMerchantBranchByID(int merchantBranchID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_MerchantBranch, CP_KEY_MB_BRANCHID + " = " + merchantBranchID, null);
        } catch (Exception ex) {

        } finally {
            db.close();
        }
    }

    /**
     * A null where clause makes the delete remove every row of the table.
     */
    public void deleteAllMerchantBranch() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_MerchantBranch, null, null);
        } catch (Exception ex) {

        } finally {
            db.close();
        }
    }

    /**
     * Collects every branch of one merchant, e.g. merchantID 7 builds "SELECT * FROM
     * MerchantBranch WHERE merchantID = 7". A null merchantID becomes "merchantID = null", which
     * SQL matches against no row, so the result is an empty list.
     */
    public ArrayList<MerchantBranch> getMerchantBranchList(Integer merchantID) {

        ArrayList<MerchantBranch> MerchantBranchList = new ArrayList<MerchantBranch>();
        String selectQuery = "SELECT * FROM " + TABLE_MerchantBranch + " WHERE " + CP_KEY_MB_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MerchantBranch merchantBranch = cursorToMechantBranch(cursor);
                MerchantBranchList.add(merchantBranch);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
        } finally {
            cursor.close();
            db.close();
        }
        // If a row fails to convert, the exception is swallowed and the rows read before it are
        // returned.
        return MerchantBranchList;
    }

    /**
     * Each branchID comes back as text through getString, so 12 becomes "12"; with no ORDER BY the
     * order is whatever SQLite yields.
     */
    public List<String> getAllMerchantBranchID() {
        List<String> listMerchantBranchID = new ArrayList<String>();
        String selectQuery = "SELECT " + CP_KEY_MB_BRANCHID + " FROM " + TABLE_MerchantBranch;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listMerchantBranchID.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return listMerchantBranchID;
    }

    /**
     * Maps a SELECT * row by position: index 0 goes to id and branchID is read from index 1, so it
     * relies on one leading column before branchID and on the rest following the order branchID,
     * branchName, merchantID, address, description, latitude, longtitude, code. Reordering the
     * table's columns would shift values into the wrong fields without any error.
     */
    private MerchantBranch cursorToMechantBranch(Cursor cursor) {
        MerchantBranch m = new MerchantBranch();
        m.setId(cursor.getInt(0));
        m.setBranchID(cursor.getInt(1));
        m.setBranchName(cursor.getString(2));
        m.setMerchantID(cursor.getInt(3));
        m.setAddress(cursor.getString(4));
        m.setDescription(cursor.getString(5));
        m.setLatitude(cursor.getString(6));
        m.setLongtitude(cursor.getString(7));
        m.setCode(cursor.getString(8));
        return m;
    }

    /**
     * Same loop as getMerchantBranchList but unfiltered, so every stored branch is returned.
     */
    public ArrayList<MerchantBranch> getMerchantAll() {
        ArrayList<MerchantBranch> MerchantBranchList = new ArrayList<MerchantBranch>();
        String selectQuery = "SELECT * FROM " + TABLE_MerchantBranch;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MerchantBranch merchantBranch = cursorToMechantBranch(cursor);
                MerchantBranchList.add(merchantBranch);
                cursor.moveToNext();
            }
        } catch (Exception ex) {

        } finally {
            cursor.close();
            db.close();
        }
        return MerchantBranchList;
    }

    /**
     * Looks up one branch with a bound ? argument and an explicit projection, so here index 0 is
     * branchID, unlike in cursorToMechantBranch. Returns null when no row matches or reading the
     * row throws; with several matches only the first is used.
     */
    public MerchantBranch getMerchantBranchByID(int branchID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String TABLE_NAME = "MerchantBranch";
        MerchantBranch branch = null;
        Cursor cursor = db.query(TABLE_NAME, new String[]{
                        CP_KEY_MB_BRANCHID,
                        CP_KEY_MB_BRANCHNAME,
                        CP_KEY_MB_MERCHANTID,
                        CP_KEY_MB_ADDRESS,
                        CP_KEY_MB_DESCRIPTION,
                        CP_KEY_MB_LATITUDE,
                        CP_KEY_MB_LONGTITUDE,
                        CP_KEY_MB_CODE},
                CP_KEY_MB_BRANCHID + "=?",
                new String[]{String.valueOf(branchID)},
                null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The constructor takes the eight projected values in projection order; the setter
                // calls that follow assign the same values again, with branchID re-read through
                // Integer.parseInt on the text of column 0.
                branch = new MerchantBranch(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7)
                );
                branch.setBranchID(Integer.parseInt(cursor.getString(0)));
                branch.setBranchName(cursor.getString(1));
                branch.setMerchantID(cursor.getInt(2));
                branch.setAddress(cursor.getString(3));
                branch.setDescription(cursor.getString(4));
                branch.setLatitude(cursor.getString(5));
                branch.setLongtitude(cursor.getString(6));
                branch.setCode(cursor.getString(7));
            }
        } catch (Exception ex) {
            branch = null;
        } finally {
            cursor.close();
            db.close();
        }
        return branch;
    }

    /**
     * Same as getMerchantBranchByID but filtered on code. String.valueOf turns a null code into
     * the text "null", so a null argument matches only a row whose code is literally that text;
     * otherwise null is returned.
     */
    public MerchantBranch getMerchantBranchByCode(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        String TABLE_NAME = "MerchantBranch";
        MerchantBranch branch = null;
        Cursor cursor = db.query(TABLE_NAME, new String[]{
                        CP_KEY_MB_BRANCHID,
                        CP_KEY_MB_BRANCHNAME,
                        CP_KEY_MB_MERCHANTID,
                        CP_KEY_MB_ADDRESS,
                        CP_KEY_MB_DESCRIPTION,
                        CP_KEY_MB_LATITUDE,
                        CP_KEY_MB_LONGTITUDE,
                        CP_KEY_MB_CODE},
                CP_KEY_MB_CODE + "=?",
                new String[]{String.valueOf(code)},
                null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                branch = new MerchantBranch(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7)
                );

                branch.setBranchID(Integer.parseInt(cursor.getString(0)));
                branch.setBranchName(cursor.getString(1));
                branch.setMerchantID(cursor.getInt(2));
                branch.setAddress(cursor.getString(3));
                branch.setDescription(cursor.getString(4));
                branch.setLatitude(cursor.getString(5));
                branch.setLongtitude(cursor.getString(6));
                branch.setCode(cursor.getString(7));
            }
        } catch (Exception ex) {
            branch = null;
        } finally {
            cursor.close();
            db.close();
        }
        return branch;
    }

    /**
     * merchantID is concatenated into the SQL while code is bound to the ? placeholder. Any
     * matching row gives true; no match or an exception gives false.
     */
    public boolean isQRCodeValidPerMerchant(int merchantID, String code) {
        String countQuery = "SELECT * FROM " + TABLE_MerchantBranch
                + " WHERE " + CP_KEY_MB_MERCHANTID + " = " + merchantID
                + " AND " + CP_KEY_MB_CODE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        boolean check = false;
        try {
            Cursor cursor = db.rawQuery(countQuery, new String[]{code});
            if (cursor.getCount() > 0)
                check = true;
            cursor.close();
        } catch (Exception ex) {
            check = false;
        } finally {
            db.close();
        }
        return check;
    }

    /**
     * Returns the branchID of the first row matching both merchantID and code, or 0 when none
     * matches or the query fails, so a stored branchID of 0 cannot be told apart from no match.
     */
    public int getBranchID(int merchantID, String code) {
        int branchID = 0;
        String countQuery = "SELECT " + CP_KEY_MB_BRANCHID + " FROM " + TABLE_MerchantBranch
                + " WHERE " + CP_KEY_MB_MERCHANTID + " = " + merchantID
                + " AND " + CP_KEY_MB_CODE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(countQuery, new String[]{code});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                branchID = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception ex) {
        } finally {
            db.close();
        }
        return branchID;
    }

    /**
     * Reverse lookup from a branch to its merchant; returns 0 when the branch is not stored.
     */
    public int getMerchantID(int branchID) {
        int merchantID = 0;
        String countQuery = "SELECT " + CP_KEY_MB_MERCHANTID + " FROM " + TABLE_MerchantBranch + " WHERE " + CP_KEY_MB_BRANCHID + " = " + branchID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(countQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                merchantID = cursor.getInt(0);
            }
        } catch (Exception ex) {

        } finally {
            cursor.close();
            db.close();
        }
        return merchantID;
    }

    /**
     * True when any row carries this branchID; a null argument becomes "branchID = null", which
     * matches nothing, so the answer is false.
     */
    public boolean isMerchantBranchExist(Integer branchID) {
        String getQuery = "SELECT " + CP_KEY_MB_BRANCHID + " FROM " + TABLE_MerchantBranch + " WHERE " + CP_KEY_MB_BRANCHID + " = " + branchID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getQuery, null);
        Boolean isExist = false;
        try {
            if (cursor.getCount() > 0)
                isExist = true;
        } catch (Exception ex) {

        } finally {
            db.close();
            cursor.close();
        }
        return isExist;
    }
}
