/*
 * Records a perk against a branch, with a sync flag and a creation date, as mutable fields set
 * through the five-argument constructor or the setters.
 */
package avanza.rewardsnow.manager;

public class CustomerPerks {

    //Instance Variables
    int _id;
	Integer _perksID;
	Integer _branchID;
	Integer _isSync;
	String _createdOn;

 	
	public CustomerPerks() {
		  
	}
	//Constructor
	public CustomerPerks(Integer id, Integer perksID,
			Integer branchID, Integer isSync, String createdOn) {

		// Auto-unboxes the Integer id, so passing null throws NullPointerException here.
		_id = id;
		_perksID = perksID;
		_branchID = branchID;
		_isSync = isSync;
		_createdOn = createdOn; 
		
	}

	//ID
    public int getId() {
        return _id;
    }
	
    public void setId(int id) {
        this._id = id;
    }
    
	   
	//Perks ID
	public Integer getPerksID() {
		return _perksID;
	}

	public void setPerksID(Integer perksID) {
		this._perksID = perksID;
	}
	
	//Branch ID
	public Integer getBranchID() {
		return _branchID;
	}

	public void setBranchID(Integer branchID) {
		this._branchID = branchID;
	}
	
	//Is Sync
	public Integer getIsSync() {
		return _isSync;
	}

	public void setIsSynch(Integer isSync) {
		this._isSync = isSync;
	}
	//Created On
	public String getCreatedOn() {
		return _createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this._createdOn = createdOn;
	}
	
}
