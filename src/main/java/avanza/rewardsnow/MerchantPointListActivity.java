/*
 * Lists a customer's point entries for one merchant in a fragment. onCreateView takes the merchant
 * ID from the hosting MerchantDetailTabs activity and passes it to getCustomerPointList, which
 * loads entries through CustomerPointDataAccess, binds them with the inner CustomerPointAdapter
 * and attaches an empty-list view. The adapter formats each entry's points, date, OR number, price
 * and status, coloring pending statuses red and relabeling pending negative entries as
 * redemptions. Rows keep a CustomerPointView holder in their tag so view lookups run once per
 * inflated row.
 */
package avanza.rewardsnow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.manager.CustomerPoint;
import avanza.rewardsnow.utility.StrictModeWrapper;

import java.util.ArrayList;

public class MerchantPointListActivity extends Fragment {

    ListView listCustomerPoint;
    ArrayAdapter<CustomerPoint> adapter;
    CustomerPointDataAccess dbCustomerPoint;
    ArrayList<CustomerPoint> customerPointList;
    String latitude;
    String longtitude;
    String address;
    String branchName;
    final Context context = getActivity();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.main_merchant_point, container, false);

        try {
            StrictModeWrapper.init(getActivity());
        } catch (Throwable ignore) {
        }

        // The cast requires the host to be a MerchantDetailTabs, or a ClassCastException is
        // thrown.
        Integer merchantID = ((MerchantDetailTabs)getActivity()).passMerchantID;
        //Fill customerpoint listview
        getCustomerPointList(view, merchantID);


        return view;
    }


    /**
     * Needs the inflated layout, since listCustomerPoint is found inside it.
     */
    void getCustomerPointList (View view, int merchantID){
        dbCustomerPoint = new CustomerPointDataAccess(getActivity());
               customerPointList = dbCustomerPoint.getCustomerPoint(merchantID);

        listCustomerPoint = (ListView) view.findViewById(R.id.listCustomerPoint);
        listCustomerPoint.setAdapter(new CustomerPointAdapter(customerPointList, getActivity()));

        ///LISTVIEW if list is blank
        View v = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);

        ((ViewGroup) listCustomerPoint.getParent()).addView(v);
        // The empty view, added to the list's parent above so it is laid out, replaces the list on
        // screen whenever getCount returns 0.
        listCustomerPoint.setEmptyView(v);

    }

    /**
     * Binds the point entries, held by reference, to list_merchant_points rows; item IDs are row
     * positions.
     */
    public class CustomerPointAdapter extends BaseAdapter{
        private ArrayList<CustomerPoint> _data;
        Context _c;

        CustomerPointAdapter (ArrayList<CustomerPoint> data, Context c){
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
            CustomerPointView viewHolder;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_merchant_points, null);

                viewHolder = new CustomerPointView(v);
                // The holder is stored in the tag so recycled rows skip findViewById; the getTag
                // cast below assumes every recycled row was inflated here.
                v.setTag(viewHolder);
            }else
            {
                viewHolder = (CustomerPointView)v.getTag();
            }


            CustomerPoint item = _data.get(position);



            String txtPoint;

            // Only values above 1 get "pts": 5 shows "5 pts", while 1, 0 and -2 show "1 pt", "0
            // pt" and "-2 pt".
            if(item.getPoint() > 1)
            {
                txtPoint = item.getPoint() + " pts";
            }else
            {
                txtPoint = item.getPoint() + " pt";
            }



            viewHolder.txtPoint.setText(txtPoint);
            viewHolder.txtDate.setText(item.getDateAcquired());
            viewHolder.txtORNumber.setText("OR #: " + item.getORNumber());

            // The price string is parsed to a float and printed with grouping and two decimals,
            // e.g. "1234.5" becomes "1,234.50" where the default locale groups with commas; a
            // non-numeric string throws NumberFormatException.
            viewHolder.txtPrice.setText(String.format("%,.2f",Float.parseFloat(item.getPrice())));
            viewHolder.txtStatus.setText(item.getStatus());


            // The match ignores case, so "processing" also counts as pending; every branch sets a
            // color, so a recycled row never keeps a stale one.
            if(item.getStatus().equalsIgnoreCase("Processing") ||  item.getStatus().equalsIgnoreCase("For Approval"))
            {
                viewHolder.txtStatus.setTextColor(Color.RED);

                // negative points on a pending entry are shown as a redemption
                if(item.getPoint() < 0)
                {
                    // Negating turns -3 into 3, shown as "3 pts" with the status replaced by a
                    // green "Redemption"; a negative entry that is not pending keeps its sign,
                    // e.g. "-3 pt".
                    int newPoint =  item.getPoint() * -1;
                    viewHolder.txtStatus.setTextColor(Color.GREEN);
                    viewHolder.txtPoint.setText(newPoint > 1 ? String.valueOf(newPoint)  + " pts" : String.valueOf(newPoint)  + " pt" );
                    viewHolder.txtStatus.setText("Redemption");

                }

            }else
                viewHolder.txtStatus.setTextColor(Color.GREEN);


            viewHolder.txtID.setText(String.valueOf(item.getId()));


            return v;

        }

        /**
         * Caches the six TextViews of one row, found once when the row is inflated.
         */
        class CustomerPointView{
            TextView txtPoint;
            TextView txtDate;
            TextView txtORNumber ;
            TextView txtPrice ;
            TextView txtStatus;
            TextView txtID ;


            CustomerPointView(View row){
                txtPoint = (TextView) row.findViewById(R.id.txtPoint);
                txtDate = (TextView) row.findViewById(R.id.txtDate);
                txtORNumber = (TextView) row.findViewById(R.id.txtORNumber);
                txtPrice = (TextView) row.findViewById(R.id.txtPrice);
                txtStatus = (TextView) row.findViewById(R.id.txtStatus);
                txtID = (TextView) row.findViewById(R.id.txtID);
            }


        }

    }




}
