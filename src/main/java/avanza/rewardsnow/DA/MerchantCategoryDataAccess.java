/*
 * Stores merchant categories, each with an id, a name, an image held as a byte blob and a type, in
 * the MerchantCategory SQLite table. Each public method opens its own database handle from the
 * inherited helper, runs one statement and closes the handle before returning, so calls may come
 * in any order. Failed deletes and reads are swallowed and yield an empty or partial list or false
 * rather than an exception.
 */
package avanza.rewardsnow.DA;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import avanza.rewardsnow.manager.MerchantCategory;

import java.util.ArrayList;
import java.util.List;

public class MerchantCategoryDataAccess extends DatabaseHelper {

    private static final String TABLE_MerchantCategory = "MerchantCategory";
    private static final String CP_KEY_CATEGORYID = "categoryID";
    private static final String CP_KEY_CATEGORYNAME = "categoryName";
    private static final String CP_KEY_IMAGE = "image";
    private static final String CP_KEY_TYPE = "type";

    public MerchantCategoryDataAccess(Context context) {
        super(context);
    }

    /**
     * The image bytes go into the image column as a blob; insert's return value, the new row id or
     * -1, is ignored.
     */
    public void addMerchantCategory(Integer categoryID, String categoryName, byte[] image, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CP_KEY_CATEGORYID, categoryID);
        values.put(CP_KEY_CATEGORYNAME, categoryName);
        values.put(CP_KEY_IMAGE, image);
        values.put(CP_KEY_TYPE, type);
        db.insert(TABLE_MerchantCategory, null, values);
        db.close();
    }

    /**
     * Overwrites name, image and type of the rows with this categoryID; the id is only the filter,
     * no row is created when none matches, and a null categoryID gives "categoryID = null", which
     * updates nothing.
     */
    public void updateMerchantCategory(Integer categoryID, String categoryName, byte[] categoryImage, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CP_KEY_CATEGORYNAME, categoryName);
        values.put(CP_KEY_IMAGE, categoryImage);
        values.put(CP_KEY_TYPE, type);
        db.update(TABLE_MerchantCategory, values, CP_KEY_CATEGORYID + " = " + categoryID, null);
        db.close();
    }

    /**
     * Replaces only the image blob, leaving name and type as they were.
     */
    public void updateMerchantCategoryImage(int categoryID, byte[] categoryImage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CP_KEY_IMAGE, categoryImage);
        db.update(TABLE_MerchantCategory, values, CP_KEY_CATEGORYID + " = " + categoryID, null);
        db.close();
    }

    public void deleteMerchantCategoryByID(int merchantCategoryID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_MerchantCategory, CP_KEY_CATEGORYID + " = " + merchantCategoryID, null);
        } catch (Exception ex) {

        } finally {
            db.close();
        }
    }

    /**
     * A null where clause removes all category rows.
     */
    public void deleteAllMerchantCategory() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_MerchantCategory, null, null);
        } catch (Exception ex) {

        } finally {
            db.close();
        }
    }

    /**
     * Reads every category through cursorToMechantCategory; an empty table yields an empty list
     * because moveToFirst then leaves the cursor after the last row, and a conversion error
     * returns the rows read so far.
     */
    public ArrayList<MerchantCategory> getMerchantCategoryList() {
        ArrayList<MerchantCategory> MerchantCategoryList = new ArrayList<MerchantCategory>();
        String selectQuery = "SELECT * FROM " + TABLE_MerchantCategory;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MerchantCategory mc = cursorToMechantCategory(cursor);
                MerchantCategoryList.add(mc);
                cursor.moveToNext();
            }
        } catch (Exception ex) {

        } finally {
            cursor.close();
            db.close();
        }
        return MerchantCategoryList;
    }

    /**
     * IDs are returned as text, e.g. 5 becomes "5".
     */
    public List<String> getAllMerchantCategoryID() {
        List<String> listMerchantCategoryID = new ArrayList<String>();
        String selectQuery = "SELECT " + CP_KEY_CATEGORYID + " FROM " + TABLE_MerchantCategory;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listMerchantCategoryID.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return listMerchantCategoryID;
    }

    /**
     * Reads SELECT * columns by position starting at index 1, so index 0 is skipped and the
     * mapping relies on the order categoryID, categoryName, image, type after it.
     */
    private MerchantCategory cursorToMechantCategory(Cursor cursor) {
        MerchantCategory mc = new MerchantCategory();
        mc.setCategoryID(cursor.getInt(1));
        mc.setCategoryName(cursor.getString(2));
        mc.setImage(cursor.getBlob(3));
        mc.setType(cursor.getString(4));
        return mc;
    }

    /**
     * True when at least one row has this categoryID; a null argument produces "categoryID =
     * null", which matches no row, so the result is false.
     */
    public boolean isMerchantCategoryExist(Integer categoryID) {
        String getQuery = "SELECT " + CP_KEY_CATEGORYID +
                " FROM " + TABLE_MerchantCategory +
                " WHERE " + CP_KEY_CATEGORYID + " = " +
                categoryID;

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
