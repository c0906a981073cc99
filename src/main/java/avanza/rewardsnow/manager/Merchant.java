/*
 * Describes one merchant: name, short description, mechanics, point and reward methods, category,
 * cost per point, image bytes, two last-modified dates, an OR-required value, a point factor and a
 * point-float value. Values are filled through the fourteen-argument constructor or setters and
 * returned exactly as stored. The cost per point and both "is" values stay strings and the point
 * factor stays an Integer. No parsing, arithmetic or date comparison happens in this class.
 */
package avanza.rewardsnow.manager;

public class Merchant {

    //Instance Variables
	long _id;
	Integer _merchantID;
	String _merchantName;
	String _shortDesc;
	String _mechanics;
	String _pointMethod; 
	String _rewardMethod; 
	Integer _categoryID; 
	/**
	 * Text as supplied; parse it before doing arithmetic with it.
	 */
	String _costPerPoint; 
	/**
	 * Holds the caller's array itself, not a copy, so changes made through either reference are
	 * shared.
	 */
	byte[] _mechantImage; 	
	String _lastModifiedDate; 
	String _imageLastModifiedDate; 
	/**
	 * Stored as a string rather than a boolean, with no check here on which values are allowed.
	 */
	String _isORRequired; 
	/**
	 * Null until set; unboxing it to int without a null check throws NullPointerException.
	 */
	Integer _pointFactor; 
	String _isPointFloatAvailable; 

	  
	public Merchant() { }
	
	//Constructor
	public Merchant(Integer merchantID, String merchantName, String shortDesc,
			String mechanics, String pointMethod, String rewardMethod, Integer categoryID, String costPerPoint,
			byte[] mechantImage,  String lastModifiedDate, 
			String imageLastModifiedDate, String isORRequired, Integer pointFactor, String isPointFloatAvailable
			) {
	
		_merchantID = merchantID;
		_merchantName = merchantName;
		_shortDesc = shortDesc;
		_mechanics = mechanics;
		_pointMethod = pointMethod;
		_rewardMethod = rewardMethod;
		_categoryID = categoryID;
		_costPerPoint = costPerPoint;
		_mechantImage = mechantImage; 
		_lastModifiedDate = lastModifiedDate;
		_imageLastModifiedDate = imageLastModifiedDate;
		_isORRequired = isORRequired;
		_pointFactor = pointFactor;
		_isPointFloatAvailable = isPointFloatAvailable;

	}
	
 
	//ID
   	public String toGetID() {
   		// Returns _id in decimal, e.g. 3 gives "3"; the result is "0" before setId is called.
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
	//Merchant ID
	public Integer getMerchantID() {
		return _merchantID;
	}

	public void setMerchantID(Integer merchantID) {
		this._merchantID = merchantID;
	}

	//Merchant Name
	public String getMerchantName() {
		return _merchantName;
	}

	public void setMerchantName(String merchantName) {
		this._merchantName = merchantName;
	}
	
	//Short Description
	public String getShortDesc() {
		return _shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this._shortDesc = shortDesc;
	}
	
	//Mechanics
	public String getMechanics() {
		return _mechanics;
	}

	public void setMechanics(String mechanics) {
		this._mechanics = mechanics;
	}
	
	//Point Method 
	public String getPointMethod() {
		return _pointMethod;
	}

	public void setPointMethod(String pointMethod) {
		this._pointMethod = pointMethod;
	}
	
	//Reward Method
	public String getRewardMethod() {
		return _rewardMethod;
	}

	public void setRewardMethod(String rewardMethod) {
		this._rewardMethod = rewardMethod;
	}
	
	//Category ID
	public Integer getCategoryID() {
		return _categoryID;
	}

	public void setCategoryID(Integer categoryID) {
		this._categoryID = categoryID;
	}
	
	//Cost Per Point
	public String getCostPerPoint() {
		return _costPerPoint;
	}

	public void setCostPerPoint(String costPerPoint) {
		this._costPerPoint = costPerPoint;
	}
	
	//Merchant Image
	public byte[] getMerchantImage() {
		return _mechantImage;
	}

	public void setMerchantImage(byte[] mechantImage) {
		this._mechantImage = mechantImage;
	}
	
	//Last Modified Date
	public String getLastModifiedDate() {
		return _lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this._lastModifiedDate = lastModifiedDate;
	}
	
	//image Last Modified Date
	public String getImageLastModifiedDate() {
		return _imageLastModifiedDate;
	}

	public void setImageLastModifiedDate(String imageLastModifiedDate) {
		this._imageLastModifiedDate = imageLastModifiedDate;
	}
	
	//is Or Required
	public String getIsORRequired() {
		return _isORRequired;
	}

	public void setIsORRequired(String isORRequired) {
		this._isORRequired = isORRequired;
	}

	//Point Factor
	public Integer getPointFactor() {
		return _pointFactor;
	}

	public void setPointFactor(Integer pointFactor) {
		this._pointFactor = pointFactor;
	}

	public String getIsPointFloatAvailable() {
		return _isPointFloatAvailable;
	}

	public void setIsPointFloatAvailable(String isPointFloatAvailable) {
		this._isPointFloatAvailable = isPointFloatAvailable;
	}

	


}
