/*
 * Decides where the app starts. When the local database file exists, has at least one row and has
 * a non-null status, a status of LOGIN opens MainTab with both first-use extras set to "NO", and
 * any other status opens LoginActivity. Either way this panel is finished. Otherwise the panel
 * stays up, offering register and sign-in buttons. The buttons are wired even after finish() has
 * been called, because finish() does not end onCreate.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.Utility;

public class MainPanelActivity extends Activity { 
	AlertDialogManager alert = new AlertDialogManager();
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	   	    
        setContentView(R.layout.main_panel);
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        Utility.fixBackgroundRepeat(view);
		        
        CustomerDataAccess customer = new CustomerDataAccess(this); 
        // The file check guards the row count and status queries. With no file, zero rows or a
        // null status, none of the branches runs and the panel stays visible.
        if (customer.checkDatabaseExist(getApplication(), "RewardsNow.db")){
        	 int record = customer.getRowCount();
        	 
        	 if (record > 0){
        		 if(customer.status() != null){
	        		 // equalsIgnoreCase means "login" or "Login" also counts as logged in.
	        		 // status() is queried a second time here after the null check.
	        		 if (customer.status().equalsIgnoreCase("LOGIN")){	
	  		        	Intent i = new Intent(getApplicationContext(), MainTab.class);
	  					i.putExtra("isFirstUse", "NO");
	  					i.putExtra("isFirstCard", "NO");
	  					startActivity(i);
	  				    finish();
	        		 }else{
	        			 Intent main = new Intent(getApplicationContext(), LoginActivity.class);
	        			 // CLEAR_TOP removes any activities above an existing LoginActivity
	        			 // instance, so back does not return to them.
	        			 main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			 startActivity(main);
	        			 finish();
	        		 }
	        	} 
	        }  
        }
                
        findViewById(R.id.btnRegister).setOnClickListener( new View.OnClickListener() { 
    		 	public void onClick(View v) { 
    		 		// Registration is gated on connectivity. Without a network an alert is shown
    		 		// and the panel stays open.
    		 		if (Utility.isNetworkAvailable(getApplicationContext())) { 
	              	  		Intent in = new Intent(getApplicationContext(), RegisterActivity.class); 
	          	          	startActivity(in);
	           	   		 	finish();           	     
	  			    }else{ 
	  			  		alert.showAlertDialog(MainPanelActivity.this, "", getResources().getString(R.string.utility_network_notavailable), false); 
	  			    }  
    		 	} 
    	});
        
        findViewById(R.id.btnSignIn).setOnClickListener( new View.OnClickListener() { 
	 	 	public void onClick(View v) {
               // Sign-in has no network check, unlike register, and finishing here drops the panel
               // from the back stack.
               Intent in = new Intent(getApplicationContext(), LoginActivity.class); 
      	       startActivity(in);
    		   finish();        
	 	 	} 
	 	});
    } 
	
}
