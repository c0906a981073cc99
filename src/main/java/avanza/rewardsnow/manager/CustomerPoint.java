/*
 * Records one point entry for a customer at a merchant branch: price, points, acquisition and sync
 * dates, status, OR number and serial number. Fields are filled by the eleven-argument constructor
 * or by setters and are returned unchanged. Price stays a string and is never turned into a
 * number, and this class computes no link between price and points.
 */
package avanza.rewardsnow.manager;

public class CustomerPoint {

  //Instance Variables
	long _id;
	Integer _customerPointID;
	Integer _customerID;
	Integer _merchantID;
	Integer _branchID;
	/**
	 * Kept as text exactly as supplied; callers that need arithmetic must parse it themselves.
	 */
	String _price;
	Integer _point;
	String _dateAcquired;
	String _dateSynch;
	String _status; 
	String _ORNumber; 
	String _serialNumber; 
	 
	 
	public CustomerPoint() {}

	//Constructor
	public CustomerPoint(Integer customerPointID,Integer customerID, Integer merchantID,
			Integer branchID, String price , Integer point,
			String dateAcquired, String dateSynch, String status,String ORNumber,String serialNumber){
					
		_customerPointID = customerPointID;
		_customerID = customerID;
		_merchantID = merchantID;
		_branchID = branchID;
		_price = price;
		_point = point;
		_dateAcquired = dateAcquired;
		_dateSynch = dateSynch;
		_status = status;
		_ORNumber = ORNumber;
		_serialNumber = serialNumber;

	}
	
	//ID
   	public String toGetID() {
   		// Returns _id in decimal, e.g. 7 gives "7"; an ID that was never set gives "0".
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
	public Integer getCustomerPointID() {
		return _customerPointID;
	}

	public void setCustomerPointID(Integer customerPointID) {
		this._customerPointID = customerPointID;
	}

	public Integer getCustomerID() {
		return _customerID;
	}

	public void setCustomerID(Integer customerID) {
		this._customerID = customerID;
	}
	
	//Mechant ID
	public Integer getMerchantID() {
		return _merchantID;
	}

	public void setMerchantID(Integer merchantID) {
		this._merchantID = merchantID;
	}
	
	//Branch ID
	public Integer getBranchID() {
		return _branchID;
	}

	public void setBranchID(Integer branchID) {
		this._branchID = branchID;
	}
	
	//Price
	public String getPrice() {
		return _price;
	}

	public void setPrice(String price) {
		this._price = price;
	}
	
	//Point
	public Integer getPoint() {
		// May return null if no point value was set; unboxing it to int then throws
		// NullPointerException.
		return _point;
	}

	public void setPoint(Integer point) {
		this._point = point;
	}
	
	//Date Acquired
	public String getDateAcquired() {
		return _dateAcquired;
	}

	public void setDateAcquired(String dateAcquired) {
		this._dateAcquired = dateAcquired;
	}
	//Date Synch
	public String getDateSynch() {
		return _dateSynch;
	}

	public void setDateSynch(String dateSynch) {
		this._dateSynch = dateSynch;
	}
	//Status
	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		this._status = status;
	}
	
	public String getORNumber() {
		return _ORNumber;
	}

	public void setORNumber(String ORNumber) {
		this._ORNumber = ORNumber;
	}

	public String getSerialNumber() {
		return _serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this._serialNumber = serialNumber;
	}

}
