/*
 * Holds a reward issued to a customer: the reward's name, image bytes and merchant name, along
 * with its status, creation, claim and expiry dates and voucher number. It can be built whole by
 * the twelve-argument constructor, which unlike most classes here also sets the local _id, or
 * field by field through setters. Dates and status stay as strings, and nothing here compares
 * dates or decides whether a reward has expired or been claimed.
 */
package avanza.rewardsnow.manager;

public class CustomerReward{

    //Instance Variables
	long _id;
	Integer _customerRewardID;
	Integer _customerID;
	Integer _rewardID;
	String _rewardName;
	byte[] _rewardImage;
	String _merchantName;
	String _status;
	String _createdOn;
	String _dateClaimed;
	String _dateExpired;
	String _voucherNo;

	
	
	/**
	 * Leaves _id at 0 and every other field null until the setters run.
	 */
	public CustomerReward(){ } 
	//Constructor
	public CustomerReward(long id, Integer customerRewardID,
			Integer customerID, Integer rewardID, String rewardName,
			byte[] rewardImage, String merchantName, String status,
			String createdOn, String dateClaimed, String dateExpired, String voucherNo) {
		
		_id = id;
		_customerRewardID = customerRewardID;
		_customerID = customerID;
		_rewardID = rewardID;
		_rewardName = rewardName;
		// Stores the caller's array itself, so later changes to it show through getRewardImage.
		_rewardImage = rewardImage;
		_merchantName = merchantName;
		_status = status;
		_createdOn = createdOn;
		_dateClaimed = dateClaimed;
		_dateExpired = dateExpired;
		_voucherNo = voucherNo;

	}

	
	//ID
   	public String toGetID() {
   		// Returns _id in decimal, e.g. 15 gives "15".
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
    //Customer Reward ID
 	public Integer getCustomerRewardID() {
 		return _customerRewardID;
 	}

 	public void setCustomerRewardID(Integer customerRewardID) {
 		this._customerRewardID = customerRewardID;
 	}
    
    
	public Integer getCustomerID() {
		return _customerID;
	}

	public void setCustomerID(Integer customerID) {
		this._customerID = customerID;
	}
	
	//Reward ID
	public Integer getRewardID() {
		// Returns null if no reward ID was set.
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
	
	//Reward Image
	public byte[] getRewardImage() {
		return _rewardImage;
	}

	public void setRewardImage(byte[] rewardImage) {
		this._rewardImage = rewardImage;
	}
	
	//Merchant Name
	public String getMerchantName() {
		return _merchantName;
	}

	public void setMerchantName(String merchantName) {
		this._merchantName = merchantName;
	}
	
	//Status
	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		this._status = status;
	}
	
	
	//Created on
	public String getCreatedOn() {
		return _createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this._createdOn = createdOn;
	}

	//Date Claimed
	public String getDateClaimed() {
		return _dateClaimed;
	}

	public void setDateClaimed(String dateClaimed) {
		this._dateClaimed = dateClaimed;
	}
	
	//Date Expired
	public String getDateExpired() {
		return _dateExpired;
	}

	public void setDateExpired(String dateExpired) {
		this._dateExpired = dateExpired;
	}

	//Voucher No
	public String getVoucherNo() {
		return _voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this._voucherNo = voucherNo;
	}

	   
}
