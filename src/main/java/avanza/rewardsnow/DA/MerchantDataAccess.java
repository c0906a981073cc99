/*
 * Stores and reads merchant records in a local SQLite table named Merchant, using the database
 * handles inherited from DatabaseHelper. Writers build ContentValues keyed by the column-name
 * constants, then insert, update or delete rows matched on merchantID. Readers run a query, walk
 * the Cursor and map rows into Merchant objects or single values. Each public method opens its own
 * database handle and closes it when done, so no connection or cursor is shared between calls.
 * Lookups that find no row return a default (0, empty string, false, null or an empty list), and
 * most swallow exceptions.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import avanza.rewardsnow.manager.Merchant;

import java.util.ArrayList;
import java.util.List;

public class MerchantDataAccess extends DatabaseHelper {
    /**
     * Table and column names used to build every query and ContentValues map in this class.
     * Renaming one changes the SQL sent, but not the positional column indexes used by the cursor
     * readers, which depend on column order rather than names.
     */
    private static final String TABLE_Merchant = "Merchant";
    private static final String CP_KEY_MERCHANTID = "merchantID";
    private static final String CP_KEY_MERCHANTNAME = "merchantName";
    private static final String CP_KEY_SHORTDESC = "shortDesc";
    private static final String CP_KEY_MECHANICS = "mechanics";
    private static final String CP_KEY_POINTMETHOD = "pointMethod";
    private static final String CP_KEY_REWARDMETHOD = "rewardMethod";
    private static final String CP_KEY_CATEGORYID = "categoryID";
    private static final String CP_KEY_COSTPERPOINT = "costPerPoint";
    private static final String CP_KEY_MERCHANTIMAGE = "merchantImage";
    private static final String CP_KEY_LASTMODIFIEDDATE = "lastModifiedDate";
    private static final String CP_KEY_IMAGELASTMODIFIEDDATE = "imageLastModifiedDate";
    private static final String CP_KEY_ISORREQUIRED = "isORRequired";
    private static final String CP_KEY_ISSNREQUIRED = "isSNRequired";
    private static final String CP_KEY_POINTFACTOR = "pointFactor";
    private static final String CP_KEY_ISPOINTFLOATAVAILABLE = "isPointFloatAvailable";

    /**
     * Hands the Context to DatabaseHelper, whose inherited getReadableDatabase and
     * getWritableDatabase calls supply the handle each method opens.
     */
    public MerchantDataAccess(Context con) {
        super(con);
    }

    /**
     * Inserts one full merchant row, image bytes included, built from the fifteen arguments. There
     * is no check for an existing merchantID first, so whether a second row with the same
     * merchantID is refused depends on the table's own constraints; the insert's result is not
     * passed back to the caller.
     */
    public void addMerchant(int merchantID, String merchantName, String shortDesc,
                            String mechanics, String pointMethod, String rewardMethod,
                            int categoryID, String costPerPoint, byte[] merchantImage,
                            String lastModifiedDate, String imageLastModifiedDate,
                            String isORRequired, String isSNRequired, int pointFactor,
                            String isPointFloatAvailable) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValue = new ContentValues();
        contentValue.put(CP_KEY_MERCHANTID, merchantID);
        contentValue.put(CP_KEY_MERCHANTNAME, merchantName);
        contentValue.put(CP_KEY_SHORTDESC, shortDesc);
        contentValue.put(CP_KEY_MECHANICS, mechanics);
        contentValue.put(CP_KEY_POINTMETHOD, pointMethod);
        contentValue.put(CP_KEY_REWARDMETHOD, rewardMethod);
        contentValue.put(CP_KEY_CATEGORYID, categoryID);
        contentValue.put(CP_KEY_COSTPERPOINT, costPerPoint);
        contentValue.put(CP_KEY_MERCHANTIMAGE, merchantImage);
        contentValue.put(CP_KEY_LASTMODIFIEDDATE, lastModifiedDate);
        contentValue.put(CP_KEY_IMAGELASTMODIFIEDDATE, imageLastModifiedDate);
        contentValue.put(CP_KEY_ISORREQUIRED, isORRequired);
        contentValue.put(CP_KEY_ISSNREQUIRED, isSNRequired);
        contentValue.put(CP_KEY_POINTFACTOR, pointFactor);
        contentValue.put(CP_KEY_ISPOINTFLOATAVAILABLE, isPointFloatAvailable);

        // A null nullColumnHack is acceptable here because contentValue always holds fifteen
        // entries and is never empty.
        db.insert(TABLE_Merchant, null, contentValue);
        db.close();
    }

    /**
     * Rewrites every text and numeric field of the row whose merchantID matches, but leaves
     * merchantImage and imageLastModifiedDate as they are; those change only through
     * updateMerchantImage. When no row matches, nothing changes and the method gives no sign of
     * it.
     */
    public void updateMerchant(int merchantID, String merchantName, String shortDesc,
                               String mechanics, String pointMethod, String rewardMethod,
                               int categoryID, String costPerPoint, String lastModifiedDate,
                               String isORRequired, String isSNRequired, int pointFactor,
                               String isPointFloatAvailable) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValue = new ContentValues();
        // merchantID is not put in the values, so the key column itself is never altered by this
        // update.
        contentValue.put(CP_KEY_MERCHANTNAME, merchantName);
        contentValue.put(CP_KEY_SHORTDESC, shortDesc);
        contentValue.put(CP_KEY_MECHANICS, mechanics);
        contentValue.put(CP_KEY_POINTMETHOD, pointMethod);
        contentValue.put(CP_KEY_REWARDMETHOD, rewardMethod);
        contentValue.put(CP_KEY_CATEGORYID, categoryID);
        contentValue.put(CP_KEY_COSTPERPOINT, costPerPoint);
        contentValue.put(CP_KEY_LASTMODIFIEDDATE, lastModifiedDate);
        contentValue.put(CP_KEY_ISORREQUIRED, isORRequired);
        contentValue.put(CP_KEY_ISSNREQUIRED, isSNRequired);
        contentValue.put(CP_KEY_POINTFACTOR, pointFactor);
        contentValue.put(CP_KEY_ISPOINTFLOATAVAILABLE, isPointFloatAvailable);

        // merchantID is an int, so the where-clause becomes a numeric literal, for example 42
        // gives "merchantID = 42", and no selection arguments are needed.
        db.update(TABLE_Merchant, contentValue, CP_KEY_MERCHANTID + " = " + merchantID, null);
        db.close();
    }

    /**
     * Replaces only the image blob and its own modification date, so an image refresh can be done
     * apart from the field changes in updateMerchant.
     */
    public void updateMerchantImage(int merchantID, byte[] merchantImage, String imageLastModifiedDate) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValue = new ContentValues();
        contentValue.put(CP_KEY_MERCHANTIMAGE, merchantImage);
        contentValue.put(CP_KEY_IMAGELASTMODIFIEDDATE, imageLastModifiedDate);

        // Matched on merchantID the same way as updateMerchant, so an unknown id updates no row.
        db.update(TABLE_Merchant, contentValue, CP_KEY_MERCHANTID + " = " + merchantID, null);
        db.close();
    }

    /**
     * Removes the rows whose merchantID equals the argument; any exception from the delete is
     * dropped, and the handle is still closed in finally.
     */
    public void deleteMerchantByID(int merchantID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete row in TABLE_Merchant where merchantID == 'merchantID'
        try {
            db.delete(TABLE_Merchant, CP_KEY_MERCHANTID + " = " + merchantID, null
                    );
        } catch (Exception e) {
        } finally {
            db.close();
        }
    }

    public void deleteAllMerchant() {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete all rows in TABLE_Merchant
        try {
            // Failures from the delete are dropped silently, so a caller cannot tell a cleared
            // table from a failed clear.
            db.delete(TABLE_Merchant, null, null);
        } catch (Exception e) {
        } finally {
            db.close();
        }
    }

    // Get Table by Category ID
    public ArrayList<Merchant> getMerchant(Integer categoryID) {
        ArrayList<Merchant> MerchantList = new ArrayList<Merchant>();
        // Rows come back through SELECT *, so every column arrives in table order and is mapped by
        // position in cursorToMechant.
        String selectQuery = "SELECT * FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_CATEGORYID + " = " + categoryID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Merchant merchant = cursorToMechant(cursor);
                MerchantList.add(merchant);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed before its database handle, so it is released while the
            // connection is still open.
            db.close();
        }
        // If mapping throws part way through, the catch drops the error and the rows added so far
        // are still returned.
        return MerchantList;
    }

    /**
     * Maps a SELECT * row by column position: index 0 goes to setId and indexes 1 to 14 go to the
     * merchant fields. Because positions, not names, are used, this stays correct only while the
     * table's column order matches these indexes.
     */
    private Merchant cursorToMechant(Cursor cursor) {
        Merchant m = new Merchant();
        m.setId(cursor.getInt(0));
        m.setMerchantID(cursor.getInt(1));
        m.setMerchantName(cursor.getString(2));
        m.setShortDesc(cursor.getString(3));
        m.setMechanics(cursor.getString(4));
        m.setPointMethod(cursor.getString(5));
        m.setRewardMethod(cursor.getString(6));
        m.setCategoryID(cursor.getInt(7));
        m.setCostPerPoint(cursor.getString(8));
        m.setMerchantImage(cursor.getBlob(9));
        m.setLastModifiedDate(cursor.getString(10));
        m.setImageLastModifiedDate(cursor.getString(11));
        m.setIsORRequired(cursor.getString(12));
        m.setPointFactor(cursor.getInt(13));
        m.setIsPointFloatAvailable(cursor.getString(14));
        return m;
    }

    // Get Table by Category ID for List
    public ArrayList<Merchant> getMerchanList(Integer categoryID) {
        ArrayList<Merchant> MerchantList = new ArrayList<Merchant>();
        // Adds a per-merchant point figure from CustomerMerchant through a correlated sub-select
        // aliased TotalPoint; a merchant with no CustomerMerchant row gets NULL there. Results are
        // sorted by merchantName ascending.
        String selectQuery = "SELECT id, B.merchantID, B.merchantName, B.shortDesc, B.mechanics," +
                " B.merchantImage, (SELECT A.currentPointCount FROM CustomerMerchant A" +
                " WHERE A.merchantID = B.merchantID)" +
                " as TotalPoint " +
                " FROM " + TABLE_Merchant + " B WHERE " +
                "B." + CP_KEY_CATEGORYID + " = " + categoryID +
                " ORDER BY " + CP_KEY_MERCHANTNAME + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Merchant merchant = cursorToMechantList(cursor);
                MerchantList.add(merchant);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return MerchantList;
    }

    /**
     * Lists every merchantID in the table as strings; getString on an integer column converts it,
     * so 42 comes back as "42". There is no ORDER BY, so the order is whatever SQLite returns.
     */
    public List<String> getAllMerchantID() {
        List<String> listMerchantID = new ArrayList<String>();
        String selectQuery = "SELECT " + CP_KEY_MERCHANTID + " FROM " + TABLE_Merchant;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listMerchantID.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return listMerchantID;
    }

    // Column 6 holds TotalPoint from getMerchanList's query
    private Merchant cursorToMechantList(Cursor cursor) {
        Merchant m = new Merchant();
        m.setId(cursor.getInt(0));
        m.setMerchantID(cursor.getInt(1));
        m.setMerchantName(cursor.getString(2));
        m.setShortDesc(cursor.getString(3));
        m.setMechanics(cursor.getString(4));
        m.setMerchantImage(cursor.getBlob(5));
        m.setCostPerPoint(cursor.getString(6));
        return m;
    }

    // Get all Merchant names
    public ArrayList<Merchant> getMerchantName() {
        ArrayList<Merchant> MerchantList = new ArrayList<Merchant>();
        String selectQuery = "SELECT " + CP_KEY_MERCHANTNAME + " FROM " + TABLE_Merchant +
                " ORDER BY " + CP_KEY_MERCHANTNAME + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Merchant merchant = cursorToMerchantName(cursor);
                MerchantList.add(merchant);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
            db.close();
        }
        return MerchantList;
    }

    private Merchant cursorToMerchantName(Cursor cursor) {
        Merchant m = new Merchant();
        m.setMerchantName(cursor.getString(0));

        return m;
    }

    /**
     * Returns the costPerPoint of the first row matching merchantID as an int, or 0 when none
     * matches. addMerchant writes the column as a String, and getInt relies on SQLite converting
     * the text, so a stored "5" reads back as 5.
     */
    public int getCostPerPoint(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_COSTPERPOINT + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        int point = cursor.getCount();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                point = cursor.getInt(0);
            } else {
                point = 0;
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return point;
    }

    /**
     * Same pattern as getCostPerPoint, applied to pointFactor: the first matching row's value, or
     * 0 for a merchantID with no row.
     */
    public int getPointFactor(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_POINTFACTOR + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        int point = cursor.getCount();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                point = cursor.getInt(0);
            } else {
                point = 0;
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return point;
    }

    /**
     * Returns the pointMethod text for merchantID, or an empty string when no row matches; a
     * stored NULL comes back as null from getString.
     */
    public String getPointMethod(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_POINTMETHOD + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        String pointMethod = null;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                pointMethod = cursor.getString(0);
            } else {
                pointMethod = "";
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return pointMethod;
    }

    /**
     * Mirrors getPointMethod for rewardMethod: an empty string when merchantID has no row, and
     * null if the stored value is NULL.
     */
    public String getRewardMethod(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_REWARDMETHOD + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        String rewardMethod = null;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rewardMethod = cursor.getString(0);
            } else {
                rewardMethod = "";
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return rewardMethod;
    }

    /**
     * Checks presence only by counting matching rows, so any count above zero, duplicates
     * included, gives true. A failure inside the try yields false.
     */
    public boolean isMerchantExist(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_MERCHANTID + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        Boolean isExist = false;
        try {
            if (cursor.getCount() > 0) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (Exception e) {
            isExist = false;
        } finally {
            db.close();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Returns the row's lastModifiedDate exactly as stored, or null when merchantID has no row.
     * getPointMethod returns an empty string for that same case.
     */
    public String getLastModifiedDate(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_LASTMODIFIEDDATE + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        String returnValue = null;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                returnValue = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Same as getLastModifiedDate, but for the image's own date, which only addMerchant and
     * updateMerchantImage write.
     */
    public String getImageLastModifiedDate(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_IMAGELASTMODIFIEDDATE + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        String returnValue = null;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                returnValue = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Loads one merchant through a parameterised query, binding the id as a string, and returns
     * null when no row matches. The projection has no id column, so index 0 here is merchantID,
     * and each index runs one lower than in cursorToMechant.
     */
    public Merchant getMerchantByID(int merchantID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Merchant merchant;
        Cursor cursor = db.query(TABLE_Merchant, new String[]{
                        CP_KEY_MERCHANTID, CP_KEY_MERCHANTNAME, CP_KEY_SHORTDESC,
                        CP_KEY_MECHANICS, CP_KEY_POINTMETHOD, CP_KEY_REWARDMETHOD,
                        CP_KEY_CATEGORYID, CP_KEY_COSTPERPOINT, CP_KEY_MERCHANTIMAGE,
                        CP_KEY_LASTMODIFIEDDATE, CP_KEY_IMAGELASTMODIFIEDDATE,
                        CP_KEY_ISORREQUIRED, CP_KEY_POINTFACTOR, CP_KEY_ISPOINTFLOATAVAILABLE},
                CP_KEY_MERCHANTID + "=?",
                new String[]{String.valueOf(merchantID)}, null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The constructor receives the fourteen selected values in projection order. The
            // setters below then assign the same positions again, with merchantID parsed from its
            // string form.
            merchant = new Merchant(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4)
                    , cursor.getString(5), cursor.getInt(6),
                    cursor.getString(7), cursor.getBlob(8), cursor.getString(9),
                    cursor.getString(10), cursor.getString(11), cursor.getInt(12)
                    , cursor.getString(13)
            );

            merchant.setMerchantID(Integer.parseInt(cursor.getString(0)));
            merchant.setMerchantName(cursor.getString(1));
            merchant.setShortDesc(cursor.getString(2));
            merchant.setMechanics(cursor.getString(3));
            merchant.setPointMethod(cursor.getString(4));
            merchant.setRewardMethod(cursor.getString(5));
            merchant.setCategoryID(cursor.getInt(6));
            merchant.setCostPerPoint(cursor.getString(7));
            merchant.setMerchantImage(cursor.getBlob(8));
            merchant.setLastModifiedDate(cursor.getString(9));
            merchant.setImageLastModifiedDate(cursor.getString(10));
            merchant.setIsORRequired(cursor.getString(11));
            merchant.setPointFactor(cursor.getInt(12));
            merchant.setIsPointFloatAvailable(cursor.getString(13));
        } else {
            merchant = null;
        }
        cursor.close();
        db.close();

        return merchant;
    }

    /**
     * Reads isORRequired as text and returns true only for "true" in any letter case, such as
     * "TRUE". Any other text or no matching row gives false. A NULL value makes the code inside
     * the try throw, the catch sets false, and so it also gives false.
     */
    public boolean isORRequired(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_ISORREQUIRED + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        Boolean isRequired = false;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String value = cursor.getString(0);
                Log.e("value", value);
                if (value.equalsIgnoreCase("true")) {
                    isRequired = true;
                }

            } else {
                isRequired = false;
            }
        } catch (Exception e) {
            isRequired = false;
        } finally {
            db.close();
            cursor.close();
        }
        return isRequired;
    }

    /**
     * Applies the same rule as isORRequired to isSNRequired: only a case-insensitive "true" yields
     * true, and the value is logged before the test.
     */
    public boolean isSNRequired(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_ISSNREQUIRED + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        Boolean isRequired = false;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String value = cursor.getString(0);
                Log.e("value", value);
                if (value.equalsIgnoreCase("true")) {
                    isRequired = true;
                }
            } else {
                isRequired = false;
            }
        } catch (Exception e) {
            isRequired = false;
        } finally {
            db.close();
            cursor.close();
        }
        return isRequired;
    }

    /**
     * Applies the same case-insensitive "true" test to isPointFloatAvailable, without logging the
     * value; a NULL value throws inside the try and ends as false.
     */
    public boolean isPointFloatAvailable(Integer merchantID) {
        String getQuery = "SELECT " + CP_KEY_ISPOINTFLOATAVAILABLE + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTID + " = " + merchantID;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        Boolean isRequired = false;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getString(0).equalsIgnoreCase("true")) {
                    isRequired = true;
                }
            } else {
                isRequired = false;
            }
        } catch (Exception e) {
            isRequired = false;
        } finally {
            db.close();
            cursor.close();
        }
        return isRequired;
    }

    /**
     * COUNT(*) always produces one row, so the value read at index 0 is the number of merchants;
     * for example, 3 rows give 3 and an empty table gives 0.
     */
    public int getMerchantCount() {
        String getQuery = "SELECT COUNT(*) FROM " + TABLE_Merchant;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, null);
        int count = cursor.getCount();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } else {
                count = 0;
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the first row of an unfiltered query over the same fourteen columns as
     * getMerchantByID, in whatever order SQLite yields them. An empty table gives a Merchant from
     * the no-argument constructor rather than null, and errors while reading are swallowed.
     */
    public Merchant getOnlyMerchant() {
        SQLiteDatabase db = this.getReadableDatabase();
        Merchant merchant = new Merchant();
        Cursor cursor = db.query(TABLE_Merchant, new String[]{
                        CP_KEY_MERCHANTID, CP_KEY_MERCHANTNAME, CP_KEY_SHORTDESC,
                        CP_KEY_MECHANICS, CP_KEY_POINTMETHOD, CP_KEY_REWARDMETHOD,
                        CP_KEY_CATEGORYID, CP_KEY_COSTPERPOINT, CP_KEY_MERCHANTIMAGE,
                        CP_KEY_LASTMODIFIEDDATE, CP_KEY_IMAGELASTMODIFIEDDATE,
                        CP_KEY_ISORREQUIRED, CP_KEY_POINTFACTOR, CP_KEY_ISPOINTFLOATAVAILABLE},
                null, null, null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                merchant = new Merchant(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4)
                        , cursor.getString(5), cursor.getInt(6),
                        cursor.getString(7), cursor.getBlob(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11), cursor.getInt(12)
                        , cursor.getString(13)
                );

                merchant.setMerchantID(Integer.parseInt(cursor.getString(0)));
                merchant.setMerchantName(cursor.getString(1));
                merchant.setShortDesc(cursor.getString(2));
                merchant.setMechanics(cursor.getString(3));
                merchant.setPointMethod(cursor.getString(4));
                merchant.setRewardMethod(cursor.getString(5));
                merchant.setCategoryID(cursor.getInt(6));
                merchant.setCostPerPoint(cursor.getString(7));
                merchant.setMerchantImage(cursor.getBlob(8));
                merchant.setLastModifiedDate(cursor.getString(9));
                merchant.setImageLastModifiedDate(cursor.getString(10));
                merchant.setIsORRequired(cursor.getString(11));
                merchant.setPointFactor(cursor.getInt(12));
                merchant.setIsPointFloatAvailable(cursor.getString(13));

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return merchant;
    }

    /**
     * Looks up a merchantID by exact name, binding the name as a selection argument. With
     * duplicate names the first row returned wins, and an unknown name gives 0.
     */
    public int getMerchantIDByName(String merchant) {
        String getQuery = "SELECT " + CP_KEY_MERCHANTID + " FROM " + TABLE_Merchant +
                " WHERE " + CP_KEY_MERCHANTNAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(getQuery, new String[]{String.valueOf(merchant)});
        int id = cursor.getCount();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            } else {
                id = 0;
            }
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }
        return id;
    }


}
