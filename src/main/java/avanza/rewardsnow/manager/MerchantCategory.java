/*
 * Holds one merchant category row: its id, name, image bytes and type, each set and read through
 * an accessor with no checks.
 */
package avanza.rewardsnow.manager;

public class MerchantCategory {

	private int _categoryID;
	private String _categoryName;
	/**
	 * The setter keeps the array it is given and the getter returns that same array, so a change
	 * made by either side shows in both.
	 */
	private byte[] _image;
	private String _type;

	public MerchantCategory() {
	}

	public int getCategoryID() {
		return _categoryID;
	}

	public void setCategoryID(int categoryID) {
		this._categoryID = categoryID;
	}

	public String getCategoryName() {
		return _categoryName;
	}

	public void setCategoryName(String categoryName) {
		this._categoryName = categoryName;
	}

	public byte[] getImage() {
		return _image;
	}

	public void setImage(byte[] image) {
		this._image = image;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}
}
