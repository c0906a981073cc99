/*
 * Shows the perks of the single merchant returned by MerchantDataAccess.getOnlyMerchant and opens
 * a claim screen when one is tapped. onCreateView inflates the layout, looks up that merchant's ID
 * and passes it to getMerchantPerksList. That method loads the perks through
 * MerchantPerksDataAccess, binds them with the inner MerchantPerksAdapter, adds an empty-list view
 * and sets the click listener. Each row stores its perk ID as text, which the listener parses into
 * the "perksID" Intent extra.
 */
package avanza.rewardsnow;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantPerksDataAccess;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.manager.MerchantPerks;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

public class MerchantPerksListActivityOnlyOne extends Fragment {

    ListView listMerchantPerks;
    ArrayAdapter<MerchantPerks> adapter;
    MerchantPerksDataAccess dbMerchantPerks;
    CustomerDataAccess dbCustomer;


    ArrayList<MerchantPerks> merchantPerksList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.main_merchant_perks, container, false);

        try {
            // Any Throwable thrown by StrictModeWrapper.init is ignored, so view creation
            // continues regardless.
            StrictModeWrapper.init(getActivity());
        } catch (Throwable ignore) {
        }

        MerchantDataAccess dbMerchant = new MerchantDataAccess(getActivity());
        // The merchant comes from the database rather than the host activity, so the activity is
        // used only as a Context; the result is dereferenced at once, so getOnlyMerchant must
        // return a merchant.
        Merchant merchant = dbMerchant.getOnlyMerchant();


        Integer merchantID = merchant.getMerchantID();

        //Fill merchant perks listview
        getMerchantPerksList(merchantID, view);


        return view;
    }


    /**
     * Requires the already inflated layout, because the ListView is found inside the given view.
     */
    void getMerchantPerksList (Integer merchantID, View view){
        dbMerchantPerks = new MerchantPerksDataAccess(getActivity());
        merchantPerksList  = dbMerchantPerks.getMerchantPerks(merchantID);
        listMerchantPerks = (ListView) view.findViewById(R.id.listMerchantPerks);
        listMerchantPerks.setAdapter(new MerchantPerksAdapter(merchantPerksList, getActivity()));


        ///LISTVIEW if list is blank
        View v = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);

        ((ViewGroup) listMerchantPerks.getParent()).addView(v);
        // Added to the list's parent just above so it is laid out, this view is displayed by
        // ListView instead of the list when the adapter has 0 rows.
        listMerchantPerks.setEmptyView(v);



        // listview click listener
        listMerchantPerks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Item IDs from the adapter are positions, so the perk ID is read from the row's
                // txtID text instead.
                TextView txtID = (TextView) view.findViewById(R.id.txtID);

                // Open the claim screen for the selected perk
                Intent in = new Intent(getActivity(), MerchantPerksClaimActivity.class);
                // Reverses the Integer.toString done in getView: ID 7 is displayed as "7" and sent
                // as Integer 7.
                in.putExtra("perksID", Integer.valueOf(txtID.getText().toString()));
                startActivity(in);
            }
        });

    }


    /**
     * Adapts the perk list, held by reference, to list_merchant_perks rows, using positions as
     * item IDs.
     */
    public class MerchantPerksAdapter extends BaseAdapter{
        private ArrayList<MerchantPerks> _data;
        Context _c;

        MerchantPerksAdapter (ArrayList<MerchantPerks> data, Context c){
            _data = data;
            _c = c;
        }

        public int getCount() {
            return _data.size();
        }

        public Object getItem(int position) {
            return _data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;


            // Rows are inflated only when none is recycled; a reused row holds the prior perk's
            // values, so each field below is rewritten.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_merchant_perks, null);
            }

            MerchantPerks item = _data.get(position);

            ImageView imgPerks = (ImageView)v.findViewById(R.id.imgMerchantPerks); // Perks Image
            TextView txtPerksName = (TextView)v.findViewById(R.id.txtMerchantPerks);// Perks Name
            TextView txtValidity = (TextView)v.findViewById(R.id.txtValidity);// Perks Validity
            TextView txtID = (TextView)v.findViewById(R.id.txtID); // Perks ID

            // The array must be non-null because its length is read; clearing on an empty array
            // keeps a reused row from showing the previous perk's image.
            byte[] imgPerksByte = item.getPerksImage();

            // An empty byte array means the perk has no image: decoding is skipped and the row's
            // image is cleared.
            if(imgPerksByte.length != 0)
                imgPerks.setImageBitmap(android.graphics.BitmapFactory.decodeByteArray(imgPerksByte, 0, imgPerksByte.length));
            else
                imgPerks.setImageDrawable(null);

            txtPerksName.setText(item.getPerksName());
            txtValidity.setText("Valid until " + Utility.formatDate(item.getEndDate(), "MMM d, yyyy"));
            // The click listener later parses this text back into the perk ID.
            txtID.setText(Integer.toString(item.getPerksID()));

            return v;
        }

    }
}
