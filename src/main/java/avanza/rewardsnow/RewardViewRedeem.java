/*
 * Shows the confirmation for a successful claim: it loads the reward named by the rewardID extra,
 * shows its image, name and the voucher number passed in by the claim screen, and asks for
 * confirmation before going back to the main tabs.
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

import avanza.rewardsnow.DA.MerchantRewardDataAccess;
import avanza.rewardsnow.manager.MerchantReward;

public class RewardViewRedeem extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_reward_view_redeem);
		
		Intent i = getIntent();
		
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		TextView txtEnjoyLabel = (TextView) findViewById(R.id.txtEnjoyLabel);
		ImageView imgReward = (ImageView) findViewById(R.id.imgReward);
		
		// Only rewardID and voucherNo are read; the customerRewardID extra sent with them is not
		// used here.
		int rewardID = i.getExtras().getInt("rewardID");
		String voucherNo = i.getExtras().getString("voucherNo");
		
		// get rewards
		MerchantRewardDataAccess merchantRewardDA = new MerchantRewardDataAccess(this);
		MerchantReward merchantReward = merchantRewardDA.getMerchantRewardByID(rewardID);
		byte[] image = merchantReward.getRewardImage();
		// An empty image array leaves the layout's own image in place.
		if(image.length != 0) {
			imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length)); 
        }
		txtMessage.setText("You have successfully claimed the reward " + 
				merchantReward.getRewardName() + " with a Voucher No " +
				voucherNo + ".");
		
		txtEnjoyLabel.setText("Enjoy your reward!");
		
		// back home button
		findViewById(R.id.btnBackHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A confirmation dialog warns the user to collect the reward from the merchant
				// before leaving this screen.
				AlertDialog.Builder alert = new AlertDialog.Builder(RewardViewRedeem.this);
				final TextView txtMes = new TextView(RewardViewRedeem.this);
				txtMes.setText("Please make sure that you already claim your reward from the merchant before navigating to home.");
				alert.setTitle("Attention");
				alert.setView(txtMes);
				// proceed button, go back to the main tabs
				alert.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent in = new Intent(RewardViewRedeem.this, MainTab.class);
						// The flag is passed as the string "NO", not a boolean, so it has to be
						// read back with getString.
						in.putExtra("isFirstUse", "NO");
						startActivity(in);
						// Finishing removes this screen from the back stack, so Back from the main
						// tabs does not return here.
						finish();
					}
				});
				// cancel button
				alert.setNegativeButton("Stay Here", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				alert.show();
			}
		});
	}
}
