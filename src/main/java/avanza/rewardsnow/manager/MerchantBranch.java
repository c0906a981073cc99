/*
 * Describes one branch of a merchant: name, owning merchant ID, address, description, coordinates
 * and code. Fields are filled through the eight-argument constructor or setters. Latitude and
 * longtitude are kept as strings and are never parsed or validated here, so any numeric use must
 * convert them first.
 */
package avanza.rewardsnow.manager;

public class MerchantBranch {

  //Instance Variables
	long _id;	
	Integer _branchID;
	String _branchName;
	/**
	 * The merchant this branch belongs to; nothing here checks that such a merchant exists.
	 */
	Integer _merchantID;
	String _address;
	String _description; 
	/**
	 * Text as supplied, e.g. "14.55"; parse it before any numeric use.
	 */
	String _latitude;
	String _longtitude;
	String _code; 
	 
	public MerchantBranch(){}
	
	//Constructor
	public MerchantBranch(Integer branchID, String branchName,
			Integer merchantID, String address, String description, 
			String latitude, String longtitude, String code) {
		
		
		_branchID = branchID;
		_branchName = branchName;
		_merchantID = merchantID;
		_address = address;
		_description = description;
		_latitude = latitude;
		_longtitude = longtitude;
		_code = code;
		
	}
	
	//ID
   	public String toGetID() {
   		// Returns _id in decimal, e.g. 12 gives "12".
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
	//Branch ID
	public Integer getBranchID() {
		return _branchID;
	}

	public void setBranchID(Integer branchID) {
		this._branchID = branchID;
	}
	
	//Branch Name
	public String getBranchName() {
		return _branchName;
	}

	public void setBranchName(String branchName) {
		this._branchName = branchName;
	}
	
	//Merchant ID
	public Integer getMerchantID() {
		return _merchantID;
	}

	public void setMerchantID(Integer merchantID) {
		this._merchantID = merchantID;
	}
	
	//Address
		public String getAddress() {
			return _address;
		}

		public void setAddress(String address) {
			this._address = address;
		}
		
	//Description
		public String getDescription() {
			return _description;
		}

		public void setDescription(String description) {
			this._description = description;
		}
		
	//Latitude
		public String getLatitude() {
			return _latitude;
		}

		public void setLatitude(String latitude) {
			this._latitude = latitude;
		}
		
	//Longtitude
		public String getLongtitude() {
			return _longtitude;
		}

		public void setLongtitude(String longtitude) {
			this._longtitude = longtitude;
		}

		//Code
			public String getCode() {
				return _code;
			}

			public void setCode(String code) {
				this._code = code;
			}
			
	   
}
