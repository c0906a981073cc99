/*
 * Shows the customer's stored QR code. onCreate sets the layout, the header and the background,
 * then reads the image bytes from the local customer store and decodes them into the image view.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.utility.Utility;

public class ProfileQRCodeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_profile_qr);
        setupActionBar("Profile QR Code");
        Utility.fixBackgroundRepeat(getWindow().getDecorView().findViewById(android.R.id.content));

        CustomerDataAccess dbCustomer = new CustomerDataAccess(this);
        ImageView imgQR = (ImageView) findViewById(R.id.imgQR);
        byte[] image = dbCustomer.getQRCode();
        // An empty byte array is skipped and the view keeps its layout content.
        if(image.length!= 0){
        	imgQR.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }
        
    /**
     * The header icon closes this activity, and the title is set to the given text.
     */
    void setupActionBar(String header)
    {
        View imgIcon = findViewById(R.id.imgIcon);
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(header);              
    }
	   
}
