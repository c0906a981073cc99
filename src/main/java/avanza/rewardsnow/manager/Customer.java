/*
 * Holds one customer's profile as plain mutable fields. The fields are filled either by the
 * twelve-argument constructor or one by one through setters, and read back through the matching
 * getters. No value is checked, parsed or converted: dates, status, gender and the city/province
 * ID stay as the strings supplied, and null is stored as given.
 */
package avanza.rewardsnow.manager;

public class Customer {

    //Instance Variables
	long _id;
	Integer _customerID;
	String _name;
	String _birthday;
	String _emailAddress;
	String _mobileNumber;
	String _password;
	String _code;
	String _createdOn;
	String _status;
	String _gender;
	String _cityProvinceID;
	String _address;

	/**
	 * Leaves every field at its default: _id is 0 and each other field is null.
	 */
	public Customer(){ }
	//Constructor
	public Customer(Integer customerID, String name, String birthday,
			String emailAddress, String mobileNumber, String password,
			String code, String createdOn, String status, String gender,
			String cityProvinceID, String address) {

		// Copies the arguments into the fields in parameter order; _id is not among them.
		_customerID = customerID;
		_name = name;
		_birthday = birthday;
		_emailAddress = emailAddress;
		_mobileNumber = mobileNumber;
		_password = password;
		_code=code;
		_createdOn = createdOn;
		_status = status;
		_gender = gender;
		_cityProvinceID = cityProvinceID;
		_address = address;

		
	}
	
	//ID
   	public String toGetID() {
   		// Returns _id in decimal, e.g. 42 becomes "42"; an ID that was never set gives "0".
   		return String.valueOf(_id);
   	}
    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
    
    
	/**
	 * Returns null when no customer ID was set, so unboxing the result to int then throws
	 * NullPointerException.
	 */
	public Integer getCustomerID() {
		return _customerID;
	}

	public void setCustomerID(Integer customerID) {
		this._customerID = customerID;
	}
	
	//Name
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}
	
	//Birthdate
	public String getBirthday() {
		return _birthday;
	}

	public void setBirthday(String birthday) {
		this._birthday = birthday;
	}
	
	//Email Address
	public String getEmailAddress() {
		return _emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this._emailAddress = emailAddress;
	}
	//Mobile Number
	public String getMobileNumber() {
		return _mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this._mobileNumber = mobileNumber;
	}
	
	//Password
	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		this._password = password;
	}
	
	//Code
	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		this._code = code;
	}
	
	//Created on
	public String getCreatedOn() {
		return _createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this._createdOn = createdOn;
	}
	
	//Status
	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		this._status = status;
	}
	
	//Gender
	public String getGender() {
		return _gender;
	}

	public void setGender(String gender) {
		this._gender = gender;
	}
	
	//City/Province
	public String getCityProvinceID() {
		return _cityProvinceID;
	}

	public void setCityProvinceID(String CityProvinceID) {
		this._cityProvinceID = CityProvinceID;
	}
	//User Address
	public String getAddress() {
		return _address;
	}

	public void setAddress(String address) {
		this._address = address;
	}

	  
}
