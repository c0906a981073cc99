/*
 * Holds one customer's saved merchant as mutable fields that can only be set through setters,
 * since the sole constructor takes no arguments. It carries the customer and merchant IDs plus the
 * merchant name, image bytes, short description and creation date, all stored as given.
 */
package avanza.rewardsnow.manager;

public class CustomerFavorite {

    //Instance Variables
	long _id;
	Integer _customerFavoriteID;
	Integer _customerID;
	Integer _merchantID;
	String _merchantName;
	/**
	 * The array reference is stored and returned as is. A caller that changes the array after
	 * setMerchantImage or getMerchantImage therefore also changes what this object holds.
	 */
	byte[] _mechantImage;
	String _createdDate;  
	String _shortDesc; 

	
	
	public CustomerFavorite() {}
	
	//ID
   	public String toGetID() {
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
    //Customer Favorite ID
 	public Integer getCustomerFavoriteID() {
 		return _customerFavoriteID;
 	}

 	public void setCustomerFavoriteID(Integer customerFavoriteID) {
 		this._customerFavoriteID = customerFavoriteID;
 	}
    
    
	public Integer getCustomerID() {
		return _customerID;
	}

	public void setCustomerID(Integer customerID) {
		this._customerID = customerID;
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

	//Merchant Image
	public byte[] getMerchantImage() {
		return _mechantImage;
	}

	public void setMerchantImage(byte[] mechantImage) {
		this._mechantImage = mechantImage;
	}
	
	//Created Date
	public String getCreatedDate() {
		return _createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this._createdDate = createdDate;
	}
	
	public String getShortDesc() {
		return _shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this._shortDesc = shortDesc;
	}

	   
}
