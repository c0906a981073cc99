/*
 * Pairs an int ID with a menu label; toString returns the label, so any display that uses the
 * object's string form shows the name.
 */
package avanza.rewardsnow.manager;

public class ProfileMenu {
	
    private int _id;
    private String _menuName;
    
    //Constructor
    public ProfileMenu(int id,String menuName){
        this._id = id;
        this._menuName = menuName;
    }
    
  //Return Data
    @Override
    public String toString(){
        return this._menuName;
    }
  //ID
    public int getId(){
        return _id;
    }
    
    public void setId(int id){
        this._id = id;
    }
  //Menu Name
    public String getMenuName(){
        return _menuName;
    }
    
    /**
     * Writes _menuName, the value that both getMenuName and toString return.
     */
    public void setName(String name){
        this._menuName = name;
    }
}
