/*
 * Links a customer to a merchant and carries the merchant's name, image bytes, a card number and a
 * creation date. All of these are mutable fields filled through setters after the no-argument
 * constructor.
 */
package avanza.rewardsnow.manager;

public class CustomerMerchant{

    //Instance Variables
	long _id;
	Integer _customerID;
	Integer _merchantID;
	String _merchantName;
	byte[] _mechantImage;
	String _createdDate;  
	String _cardNumber;

	public CustomerMerchant() {}
	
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
		// Keeps the caller's array itself rather than a copy, so later changes to that array show
		// through getMerchantImage.
		this._mechantImage = mechantImage;
	}
	
	//Created Date
	public String getCreatedDate() {
		return _createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this._createdDate = createdDate;
	}

	//Card Number
	public String getCardNumber() {
		return _cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this._cardNumber = cardNumber;
	}

	   
}
