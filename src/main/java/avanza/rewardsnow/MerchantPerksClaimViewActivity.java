/*
 * Confirmation screen after a perk is claimed: it loads the perk for the "perksID" extra and shows
 * its image and name. Its back-home button asks the user to confirm before starting MainTab and
 * finishing.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import avanza.rewardsnow.DA.MerchantPerksDataAccess;
import avanza.rewardsnow.manager.MerchantPerks;

public class MerchantPerksClaimViewActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main_reward_view_redeem);
	    
	    Intent i = getIntent();
	    
	    TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
	    TextView txtEnjoyLabel = (TextView) findViewById(R.id.txtEnjoyLabel);
	    	
	    ImageView imgReward = (ImageView) findViewById(R.id.imgReward);
	    
	    int perksID = i.getExtras().getInt("perksID");
	    MerchantPerksDataAccess dbMerchantPerks = new MerchantPerksDataAccess(this);
	    
	    MerchantPerks mr = dbMerchantPerks.getMerchantPerksByID(perksID);
	    
	    
	    byte[] image = mr.getPerksImage();
	    // A zero-length image skips decoding, leaving whatever the layout shows.
	    if(image.length != 0)
        {
	   	 imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    
	    txtMessage.setText("You had successfully claimed the perks " + mr.getPerksName() + ".");
	    txtEnjoyLabel.setText("Enjoy your perks!");
	    
	    findViewById(R.id.btnBackHome).setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		// To go back to the main tab
	    		
	    		AlertDialog.Builder alert = new AlertDialog.Builder(MerchantPerksClaimViewActivity.this);
	            	
            	// A plain TextView serves as the dialog's body so the warning can be longer than a
            	// title.
            	TextView txtMes  = new TextView(MerchantPerksClaimViewActivity.this);            	
            	txtMes.setText("Please make sure that you already claim your perks from the merchant before navigating to home.");
            	
	    		alert.setTitle("Attention");
				alert.setView(txtMes);
				
				alert.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
						Intent in = new Intent(MerchantPerksClaimViewActivity.this, MainTab.class);
						// MainTab is started with isFirstUse set to "NO".
						in.putExtra("isFirstUse", "NO");
						startActivity(in);
						// Finishing drops this confirmation from the back stack once the user
						// leaves for home.
						finish();
					}
				});

				alert.setNegativeButton("Stay Here",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
					dialog.cancel();
				}
				});

				alert.show();
				
			}
		});
	    
	    

    }
}
