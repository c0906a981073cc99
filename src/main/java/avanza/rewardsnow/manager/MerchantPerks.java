/*
 * Describes a perk a merchant offers: name, description, creation, start and end dates, owning
 * merchant ID and image bytes. Fields are filled through the eight-argument constructor or
 * setters. Start and end dates are plain strings, so this class never decides whether a perk is
 * currently active; that is left to callers.
 */
package avanza.rewardsnow.manager;

public class MerchantPerks{

    //Instance Variables
    long _id;
	Integer _perksID;
	String _perksName;
	String _description;
	String _createdOn;
	String _startDate;
	String _endDate;
	Integer _merchantID;
	/**
	 * Holds the caller's array itself, so later changes to that array show through getPerksImage.
	 */
	byte[] _perksImage;


	public MerchantPerks() {}

	//Constructor
	public MerchantPerks(Integer perksID, String perksName,
			String description, String createdOn, String startDate,
			String endDate, Integer merchantID, byte[] perksImage) {

		
		_perksID = perksID;
		_perksName = perksName;
		_description = description;
		_createdOn = createdOn; 
		_startDate = startDate;
		_endDate = endDate;
		_merchantID = merchantID;
		_perksImage = perksImage;
		
	}
	
	//ID
   	public String toGetID() {
   		// Returns _id in decimal, e.g. 5 gives "5"; the result is "0" if the ID was never set.
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
	//Perks ID
	public Integer getPerksID() {
		return _perksID;
	}

	public void setPerksID(Integer perksID) {
		this._perksID = perksID;
	}
	
	//Perks Name
	public String getPerksName() {
		return _perksName;
	}

	public void setPerksName(String perksName) {
		this._perksName = perksName;
	}
	
	//Description
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}
	
	//Created on
	public String getCreatedOn() {
		return _createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this._createdOn = createdOn;
	}
	
	//Start Date
	public String getStartDate() {
		return _startDate;
	}

	public void setStartDate(String startDate) {
		this._startDate = startDate;
	}
	
	//End Date
	public String getEndDate() {
		return _endDate;
	}

	public void setEndDate(String endDate) {
		this._endDate = endDate;
	}
	
	
	//Merchant ID
	public Integer getMerchantID() {
		return _merchantID;
	}

	public void setMerchantID(Integer merchantID) {
		this._merchantID = merchantID;
	}

	//Perks Image
	public byte[] getPerksImage() {
		return _perksImage;
	}

	public void setPerksImage(byte[] perksImage) {
		this._perksImage = perksImage;
	}
}
