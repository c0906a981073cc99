/*
 * Describes a reward a merchant offers: name, description, status, point count, creation date,
 * owning merchant, image bytes, and start and end dates. Fields are filled through the
 * ten-argument constructor or setters and read back unchanged. Nothing here compares a customer's
 * points with the count or checks the date window.
 */
package avanza.rewardsnow.manager;

public class MerchantReward{

    //Instance Variables
	long _id;
	Integer _rewardID;
	String _rewardName;
	String _description;
	String _status;
	/**
	 * Null when unset; unboxing it to int then throws NullPointerException.
	 */
	Integer _pointCount;
	String _createdOn;
	Integer _merchantID;
	byte[] _rewardImage;
	String _startDate;
	String _endDate;
	
	public MerchantReward(){}

	//Constructor
	public MerchantReward(Integer rewardID, String rewardName,
			String description, String status, Integer pointCount,
			String createdOn, Integer merchantID,
			byte[] rewardImage, String start_date,
			String end_date) {
		
		
		_rewardID = rewardID;
		_rewardName = rewardName;
		_description = description;
		_status = status;
		_pointCount = pointCount;
		_createdOn = createdOn; 
		_merchantID = merchantID;
		_rewardImage = rewardImage;
		// The start_date and end_date parameters are stored in _startDate and _endDate, which
		// getStartDate and getEndDate read.
		_startDate = start_date;
		_endDate = end_date;
		
	}
	
	
	//ID
   	public String toGetID() {
   		// Returns _id in decimal, e.g. 9 gives "9".
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
	//Reward ID
	public Integer getRewardID() {
		return _rewardID;
	}

	public void setRewardID(Integer rewardID) {
		this._rewardID = rewardID;
	}
	
	//Reward Name
	public String getRewardName() {
		return _rewardName;
	}

	public void setRewardName(String rewardName) {
		this._rewardName = rewardName;
	}
	
	//Description
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}
	
	
	//Status
	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		this._status = status;
	}
	
	//Point Count
	public Integer getPointCount() {
		return _pointCount;
	}

	public void setPointCount(Integer pointCount) {
		this._pointCount = pointCount;
	}
	
	
	//Created on
	public String getCreatedOn() {
		return _createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this._createdOn = createdOn;
	}
	
	//Merchant ID
	public Integer getMerchantID() {
		return _merchantID;
	}

	public void setMerchantID(Integer merchantID) {
		this._merchantID = merchantID;
	}
	
	//Reward Image
	public byte[] getRewardImage() {
		return _rewardImage;
	}

	public void setRewardImage(byte[] rewardImage) {
		this._rewardImage = rewardImage;
	}
	
	//StartDate
	public String getStartDate() {
		return _startDate;
	}

	public void setStartDate(String startDate) {
		this._startDate = startDate;
	}

	//EndDate
	public String getEndDate() {
		return _endDate;
	}

	public void setEndDate(String endDate) {
		this._endDate = endDate;
	}
	

		   
}
