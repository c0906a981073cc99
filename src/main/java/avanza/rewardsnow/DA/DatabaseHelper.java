/*
 * Defines the single SQLite file shared by the data-access classes and creates its eleven tables.
 * Five tables hold merchant data, and six hold customer data such as points, rewards and perks.
 * Subclasses such as CustomerRewardDataAccess inherit getReadableDatabase and getWritableDatabase
 * from SQLiteOpenHelper, so they all open the same file under the same version number. onCreate
 * builds every table with CREATE TABLE IF NOT EXISTS, and onUpgrade simply reruns onCreate. Every
 * table has its own "id INTEGER PRIMARY KEY" in addition to the ids the rest of the app stores,
 * such as merchantID, rewardID or customerRewardID.
 */
package avanza.rewardsnow.DA;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each subclass instance is a separate helper object that points at the same database file name.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	// All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "RewardsNow.db";
 
    // Merchant table names
    private static final String TABLE_Merchant = "Merchant";
    /**
     * These names are also written out literally inside SQL text elsewhere, for example
     * "MerchantReward" and "Merchant" in CustomerRewardDataAccess. Renaming a table here does not
     * change those strings.
     */
    private static final String TABLE_MerchantCategory = "MerchantCategory";
    private static final String TABLE_MerchantBranch = "MerchantBranch";
    private static final String TABLE_MerchantPerks = "MerchantPerks";
    private static final String TABLE_MerchantReward = "MerchantReward";
    
    // Customer Table names 
    private static final String TABLE_Customer = "Customer";
    private static final String TABLE_CustomerFavorite = "CustomerFavorite";
    private static final String TABLE_CustomerMerchant = "CustomerMerchant";
    private static final String TABLE_CustomerPoint = "CustomerPoint";
    private static final String TABLE_CustomerReward = "CustomerReward";
    private static final String TABLE_CustomerPerks = "CustomerPerks"; 
    
    // Merchant Table Columns names
    private static final String CP_KEY_ID = "id";
    private static final String CP_KEY_MP_PERKSID = "perksID";
    /**
     * rewardID is the join column between tables: CustomerReward.rewardID is matched against
     * MerchantReward.rewardID to look up reward names and images.
     */
    private static final String CP_KEY_MR_REWARDID = "rewardID";
    private static final String CP_KEY_MR_STATUS = "status";
    private static final String CP_KEY_MR_POINTCOUNT = "pointCount";
    private static final String CP_KEY_MR_STARTDATE = "startDate";
    private static final String CP_KEY_MR_ENDDATE = "endDate";
    /**
     * Both coordinate columns are declared TEXT, so SQLite's TEXT affinity stores any number
     * written into them as its text form.
     */
    private static final String CP_KEY_MB_LATITUDE = "latitude";
    private static final String CP_KEY_MB_LONGTITUDE = "longtitude";
    
    private static final String CP_KEY_MR_DESCRIPTION = "description";	
	private static final String CP_KEY_MR_REWARDNAME = "rewardName";
	private static final String CP_KEY_MR_REWARDIMAGE = "rewardImage";    
    
    private static final String CP_KEY_MB_CODE = "code";    
    /**
     * Several constants here and below share the value "id" because each table has its own
     * primary-key column with that same name.
     */
    private static final String CP_KEY_MB_ID = "id";
    private static final String CP_KEY_MB_BRANCHID = "branchID";
    private static final String CP_KEY_MB_BRANCHNAME = "branchName";
    private static final String CP_KEY_MB_MERCHANTID = "merchantID";
    private static final String CP_KEY_MB_ADDRESS = "address";
    private static final String CP_KEY_MB_DESCRIPTION = "description";
    private static final String CP_KEY_MB_LASTMODIFIEDDATE = "lastModifiedDate";
    
    private static final String CP_KEY_MP_PERKSNAME = "perksName";
    private static final String CP_KEY_MP_STARTDATE = "startDate";
    private static final String CP_KEY_MP_ENDDATE = "endDate";
    private static final String CP_KEY_MP_CREATEDON = "createdOn";
    private static final String CP_KEY_MP_MERCHANTID = "merchantID";
    private static final String CP_KEY_MP_PERKSIMAGE = "perksImage";
    private static final String CP_KEY_MP_DESCRIPTION = "description";
    private static final String CP_KEY_MP_ID = "id";
    
    /**
     * In the MerchantCategory table, categoryID holds the category's own id, while "id" is the row
     * key.
     */
    private static final String CP_KEY_CATEGORYID_MC = "categoryID";
    private static final String CP_KEY_ID_MC = "id";
    private static final String CP_KEY_CATEGORYNAME = "categoryName";
    private static final String CP_KEY_IMAGE = "image";
    private static final String CP_KEY_TYPE = "type";
    
    /**
     * Customer.createdOn is declared DATETIME DEFAULT CURRENT_TIMESTAMP, so it is filled only when
     * an insert leaves the column out.
     */
    private static final String CP_KEY_C_CREATEDON = "createdOn"; 
    private static final String CP_KEY_C_STATUS = "status";
    
    private static final String CP_KEY_MR_ID = "id";
    private static final String CP_KEY_MR_CREATEDON = "createdOn";    
    private static final String CP_KEY_MR_MERCHANTID = "merchantID";
    	
    private static final String CP_KEY_MERCHANTID = "merchantID";
	private static final String CP_KEY_MERCHANTNAME = "merchantName";
	private static final String CP_KEY_SHORTDESC = "shortDesc";
	private static final String CP_KEY_MECHANICS = "mechanics";
	private static final String CP_KEY_POINTMETHOD = "pointMethod";
	private static final String CP_KEY_REWARDMETHOD = "rewardMethod";
	/**
	 * Both flag columns are declared TEXT, so an integer written to them is stored as text, for
	 * example 1 becomes "1".
	 */
	private static final String CP_KEY_ISORREQUIRED = "isORRequired";
	private static final String CP_KEY_ISSNREQUIRED = "isSNRequired";
	private static final String CP_KEY_CATEGORYID = "categoryID";
	private static final String CP_KEY_COSTPERPOINT = "costPerPoint";
	private static final String CP_KEY_MERCHANTIMAGE = "merchantImage";
	private static final String CP_KEY_LASTMODIFIEDDATE = "lastModifiedDate";
	private static final String CP_KEY_IMAGELASTMODIFIEDDATE = "imageLastModifiedDate";
	private static final String CP_KEY_POINTFACTOR = "pointFactor";
    private static final String CP_KEY_ISPOINTFLOATAVAILABLE = "isPointFloatAvailable";
    
    //Customer Table Columns names
  	private static final String CP_KEY_C_CUSTOMERID = "customerID";
  	private static final String CP_KEY_C_NAME = "name";
  	private static final String CP_KEY_C_BIRTHDAY = "birthday";
  	private static final String CP_KEY_C_EMAILADDRESS = "emailAddress";
    private static final String CP_KEY_C_MOBILENUMBER = "mobileNumber";
    private static final String CP_KEY_C_PASSWORD = "password";
    private static final String CP_KEY_C_CODE = "code";
    private static final String CP_KEY_C_QRCODE = "qrCode";
    private static final String CP_KEY_C_GENDER = "gender";
    private static final String CP_KEY_C_CITYPROVINCEID = "cityProvinceID";
    private static final String CP_KEY_C_ADDRESS = "address";
    private static final String CP_KEY_C_LASTSYNCDATE = "lastSynchDate";
    private static final String CP_KEY_C_ID = "id";
    
    // Customer Favorite Table Columns names
    private static final String CP_KEY_CF_CUSTOMERFAVORITEID = "customerFavoriteID";
    private static final String CP_KEY_CF_CUSTOMERID = "customerID";
    private static final String CP_KEY_CF_MERCHANTID = "merchantID";
    private static final String CP_KEY_CF_CREATEDDATE = "createdDate";
    private static final String CP_KEY_CF_ID = "id";
    
    // Customer Merchant Table Columns names
    private static final String CP_KEY_CM_CUSTOMERID = "customerID";
    private static final String CP_KEY_CM_MERCHANTID = "merchantID";
    /**
     * The point balance is split across two columns: currentPointCount has INTEGER affinity and
     * currentPointFloat has REAL affinity.
     */
    private static final String CP_KEY_CM_CURRENTPOINTCOUNT = "currentPointCount";
    private static final String CP_KEY_CM_CARDNUMBER = "cardNumber";
    private static final String CP_KEY_CM_CURRENTPOINTFLOAT = "currentPointFloat";
    private static final String CP_KEY_CM_ID = "id";
    
    //Customer Point Table Columns names
    private static final String CP_KEY_CP_CUSTOMERPOINTID = "customerPointID";
  	private static final String CP_KEY_CP_CUSTOMERID = "customerID";
  	private static final String CP_KEY_CP_MERCHANTID = "merchantID";
  	private static final String CP_KEY_CP_BRANCHID = "branchID";
    private static final String CP_KEY_CP_PRICE = "price";
    private static final String CP_KEY_CP_DATESYNCH = "dateSynch";
    private static final String CP_KEY_CP_DATEACQUIRED = "dateAcquired";
    private static final String CP_KEY_CP_ISSYNCH = "isSynch";
    private static final String CP_KEY_CP_POINT = "point";
    private static final String CP_KEY_CP_STATUS = "status";
    private static final String CP_KEY_CP_ORNUMBER = "ORNumber";
    private static final String CP_KEY_CP_SERIALNUMBER = "serialNumber";
    private static final String CP_KEY_CP_ID = "id";
    
    //Customer Reward Table Columns names
  	private static final String CP_KEY_CR_CUSTOMERREWARDID = "customerRewardID";
    private static final String CP_KEY_CR_CUSTOMERID = "customerID";
    private static final String CP_KEY_CR_REWARDID = "rewardID";
    private static final String CP_KEY_CR_STATUS = "status";
    private static final String CP_KEY_CR_CREATEDON = "createdOn";
    private static final String CP_KEY_CR_DATECLAIMED = "dateClaimed";
    private static final String CP_KEY_CR_DATEEXPIRED = "dateExpired";
    private static final String CP_KEY_CR_VOUCHERNO = "voucherNo";
    /**
     * This "id" is the row key SQLite fills in itself. The data-access queries look rows up by
     * customerRewardID instead, and that column is not unique.
     */
    private static final String CP_KEY_CR_ID = "id";
    
    //Customer Perks Table Columns names
  	private static final String CP_KEY_CPERKS_ID = "id";
    private static final String CP_KEY_CPERKS_BRANCHID = "branchID";
    private static final String CP_KEY_CPERKS_PERKSID = "perksID";
    private static final String CP_KEY_CPERKS_USEDDATE = "usedDate";
    /**
     * isSync here has INTEGER affinity, while the similar isSynch column in CustomerPoint is TEXT.
     * The same value written to each can therefore come back as different types.
     */
    private static final String CP_KEY_CPERKS_ISSYNC = "isSync";
 
    /**
     * Constructing the helper opens no file. SQLiteOpenHelper creates or opens it, and runs
     * onCreate if needed, on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper stores this version number in the file. onCreate runs only when the
        // file has no version yet, so a table added to onCreate later reaches existing installs
        // only after DATABASE_VERSION is raised, which calls onUpgrade with the old and new
        // numbers. A lower number calls onDowngrade, which throws by default.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because every table uses IF NOT EXISTS, rerunning this method is harmless. A column
        // added to one of these statements reaches only new installs, since an existing table
        // keeps its old columns even when onUpgrade reruns this method. "id INTEGER PRIMARY KEY"
        // makes id an alias of SQLite's rowid, so an insert that leaves id out gets the next free
        // value.
        String CREATE_Mechant_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Merchant + "(" 
        		+ CP_KEY_ID + " INTEGER PRIMARY KEY," + CP_KEY_MERCHANTID + " INTEGER,"
        		+ CP_KEY_MERCHANTNAME + " TEXT," + CP_KEY_SHORTDESC + " TEXT," 
         		+ CP_KEY_MECHANICS + " TEXT," + CP_KEY_POINTMETHOD + " TEXT,"
         		+ CP_KEY_REWARDMETHOD + " TEXT," + CP_KEY_ISORREQUIRED + " TEXT," 
        		+ CP_KEY_ISSNREQUIRED + " TEXT," + CP_KEY_CATEGORYID + " INTEGER," 
        		+ CP_KEY_COSTPERPOINT + " TEXT," + CP_KEY_MERCHANTIMAGE + " BLOB,"
         		+ CP_KEY_LASTMODIFIEDDATE + " TEXT, " + CP_KEY_IMAGELASTMODIFIEDDATE + " TEXT, "
         		+ CP_KEY_POINTFACTOR + " INTEGER, " + CP_KEY_ISPOINTFLOATAVAILABLE + " TEXT)";
        // SQLiteOpenHelper runs onCreate inside a transaction. If any execSQL here throws, none of
        // the tables is kept, the stored version stays unset, and the next open runs onCreate
        // again.
        db.execSQL(CREATE_Mechant_TABLE);
        
        // MerchantCategory defines its key with CP_KEY_ID_MC, which has the same value "id" as
        // CP_KEY_ID.
        String CREATE_MechantCategory_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MerchantCategory + "("
        		+ CP_KEY_ID_MC + " INTEGER PRIMARY KEY," + CP_KEY_CATEGORYID_MC + " INTEGER," 
        		+ CP_KEY_CATEGORYNAME + " TEXT," + CP_KEY_IMAGE + " BLOB," 
        		+ CP_KEY_TYPE + " TEXT)";
        db.execSQL(CREATE_MechantCategory_TABLE);
        
        // The branch row holds merchantID but no constraint links it to the Merchant table, so a
        // branch row can name a merchant that is not stored.
        String CREATE_MechantBranch_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MerchantBranch + "("
        		+ CP_KEY_ID + " INTEGER PRIMARY KEY," + CP_KEY_MB_BRANCHID + " INTEGER," 
        		+ CP_KEY_MB_BRANCHNAME + " TEXT," + CP_KEY_MB_MERCHANTID + " INTEGER," 
        		+ CP_KEY_MB_ADDRESS + " TEXT," + CP_KEY_MB_DESCRIPTION + " TEXT," 
        		+ CP_KEY_MB_LATITUDE + " TEXT," + CP_KEY_MB_LONGTITUDE + " TEXT," 
        		+ CP_KEY_MB_CODE + " TEXT," + CP_KEY_MB_LASTMODIFIEDDATE + " TEXT)";
        db.execSQL(CREATE_MechantBranch_TABLE);
        
        // The perk image is declared BLOB, so its bytes are stored as given and are read back with
        // getBlob.
        String CREATE_MechantPerks_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MerchantPerks + "("
        		+ CP_KEY_ID + " INTEGER PRIMARY KEY," + CP_KEY_MP_PERKSID + " INTEGER," 
        		+ CP_KEY_MP_PERKSNAME + " TEXT," + CP_KEY_MP_DESCRIPTION + " TEXT," 
        		+ CP_KEY_MP_CREATEDON + " TEXT," + CP_KEY_MP_STARTDATE + " TEXT," 
        		+ CP_KEY_MP_ENDDATE + " TEXT," + CP_KEY_MP_MERCHANTID + " INTEGER," 
        		+ CP_KEY_MP_PERKSIMAGE + " BLOB)";
        db.execSQL(CREATE_MechantPerks_TABLE);
        
        // CustomerRewardDataAccess reads rewardName and rewardImage from this table, and joins
        // merchantID to Merchant.merchantID to get merchantName. Renaming these columns breaks
        // those subqueries.
        String CREATE_MechantReward_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MerchantReward + "("
        		+ CP_KEY_ID + " INTEGER PRIMARY KEY," + CP_KEY_MR_REWARDID + " INTEGER," 
        		+ CP_KEY_MR_REWARDNAME + " TEXT," + CP_KEY_MR_DESCRIPTION + " TEXT," 
        		+ CP_KEY_MR_STATUS + " TEXT," + CP_KEY_MR_POINTCOUNT + " INTEGER,"		
        		+ CP_KEY_MR_CREATEDON + " TEXT," + CP_KEY_MR_MERCHANTID + " INTEGER," 
        		+ CP_KEY_MR_REWARDIMAGE + " BLOB," + CP_KEY_MR_STARTDATE + " TEXT," 
        		+ CP_KEY_MR_ENDDATE + " TEXT)";
        db.execSQL(CREATE_MechantReward_TABLE);
        
        // The DATETIME default stores UTC text in "YYYY-MM-DD HH:MM:SS" form. An insert that
        // passes null explicitly stores NULL instead of the default.
        String CREATE_Customer_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Customer
                + "(" + CP_KEY_ID
                + " INTEGER PRIMARY KEY," + CP_KEY_C_CUSTOMERID + " INTEGER," 
                + CP_KEY_C_NAME + " TEXT," + CP_KEY_C_BIRTHDAY + " TEXT," 
                + CP_KEY_C_EMAILADDRESS + " TEXT," + CP_KEY_C_MOBILENUMBER + " TEXT," 
                + CP_KEY_C_PASSWORD + " TEXT," + CP_KEY_C_CODE + " TEXT," 
                + CP_KEY_C_CREATEDON + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
         		+ CP_KEY_C_STATUS + " TEXT," + CP_KEY_C_LASTSYNCDATE + " TEXT,"
         		+ CP_KEY_C_QRCODE + " TEXT," + CP_KEY_C_GENDER + " TEXT,"
         		+ CP_KEY_C_CITYPROVINCEID + " TEXT," + CP_KEY_C_ADDRESS + " TEXT)";
        db.execSQL(CREATE_Customer_TABLE);
        
        // createdDate defaults to the insert time, and customerFavoriteID is a plain INTEGER with
        // no uniqueness rule.
        String CREATE_CustomerFavorite_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CustomerFavorite
                + "(" + CP_KEY_CF_ID
                + " INTEGER PRIMARY KEY," + CP_KEY_CF_CUSTOMERFAVORITEID + " INTEGER,"
                + CP_KEY_CF_CUSTOMERID + " INTEGER," + CP_KEY_CF_MERCHANTID + " INTEGER,"
                + CP_KEY_CF_CREATEDDATE + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(CREATE_CustomerFavorite_TABLE);
        
        // cardNumber is TEXT, so a cardNumber of "0012" keeps its leading zeros. SQLite gives the
        // type name STRING numeric affinity, so text that looks like a number is stored as a
        // number: a CustomerPoint price of "12.50" comes back as 12.5.
        String CREATE_CustomerMerchant_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CustomerMerchant
                + "(" + CP_KEY_CM_ID
                + " INTEGER PRIMARY KEY," + CP_KEY_CM_CUSTOMERID + " INTEGER," 
                + CP_KEY_CM_MERCHANTID + " INTEGER," + CP_KEY_CM_CURRENTPOINTCOUNT + " INTEGER,"
                + CP_KEY_CM_CARDNUMBER + " TEXT,"
                + CP_KEY_CM_CURRENTPOINTFLOAT + " REAL,"
                + "createdDate DATETIME DEFAULT CURRENT_TIMESTAMP)";
        // The createdDate column is written here as a literal, not through a constant, so it has
        // no name constant to share with other code.
        db.execSQL(CREATE_CustomerMerchant_TABLE);
        
        // dateAcquired defaults to the insert time. dateSynch and isSynch are TEXT, so whatever
        // form is written into them is kept as text.
        String CREATE_CustomerPoint_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CustomerPoint
                + "(" + CP_KEY_CP_ID
                + " INTEGER PRIMARY KEY," + CP_KEY_CP_CUSTOMERPOINTID + " INTEGER," 
                + CP_KEY_CP_CUSTOMERID + " INTEGER," + CP_KEY_CP_MERCHANTID + " INTEGER," 
                + CP_KEY_CP_BRANCHID + " INTEGER," + CP_KEY_CP_PRICE + " STRING," 
                + CP_KEY_CP_POINT + " INTEGER," + CP_KEY_CP_DATEACQUIRED + " DATETIME DEFAULT CURRENT_TIMESTAMP," 
                + CP_KEY_CP_DATESYNCH + " TEXT," + CP_KEY_CP_ISSYNCH + " TEXT,"  
                + CP_KEY_CP_STATUS + " TEXT," + CP_KEY_CP_ORNUMBER + " TEXT,"
                + CP_KEY_CP_SERIALNUMBER + " TEXT)";
        db.execSQL(CREATE_CustomerPoint_TABLE);
        
        // createdOn defaults to the insert time in a fixed-width text format. That format is why
        // ORDER BY createdOn in CustomerRewardDataAccess sorts chronologically. dateClaimed and
        // dateExpired are plain TEXT with no default.
        String CREATE_CustomerReward_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CustomerReward
                + "(" + CP_KEY_CR_ID
                + " INTEGER PRIMARY KEY," + CP_KEY_CR_CUSTOMERREWARDID + " INTEGER," 
                + CP_KEY_CR_CUSTOMERID + " INTEGER," + CP_KEY_CR_REWARDID + " INTEGER," 
                + CP_KEY_CR_STATUS + " TEXT," + CP_KEY_CR_CREATEDON + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
                + CP_KEY_CR_DATECLAIMED + " TEXT, "
                + CP_KEY_CR_DATEEXPIRED + " TEXT, "
                + CP_KEY_CR_VOUCHERNO + " TEXT)";
        db.execSQL(CREATE_CustomerReward_TABLE);
        
        // CustomerPerks records perksID, branchID and the time of use, with usedDate defaulting to
        // the insert time. It has no customerID column, so its rows are not tied to a customer.
        String CREATE_CustomerPerks_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CustomerPerks
                + "(" + CP_KEY_CPERKS_ID
                + " INTEGER PRIMARY KEY," + CP_KEY_CPERKS_PERKSID + " INTEGER," 
                + CP_KEY_CPERKS_BRANCHID + " INTEGER," + CP_KEY_CPERKS_USEDDATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
                + CP_KEY_CPERKS_ISSYNC + " INTEGER)";    
        // This is the last table created. A table added after it must also use IF NOT EXISTS, so
        // that the onUpgrade path of rerunning onCreate still works on existing files.
        db.execSQL(CREATE_CustomerPerks_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Create the tables that are missing; existing tables and their rows stay
        onCreate(db);
    }
}
