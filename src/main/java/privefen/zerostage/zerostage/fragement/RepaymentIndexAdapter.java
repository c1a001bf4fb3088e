/*
 * Binds repayment rows with SimpleAdapter and drives each row's check box from the shared
 * RepaymentIndex.stateList array. The constructor replaces that array with one flag per row, and
 * getView copies the flag onto the row's check box.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import com.example.zerostaging.R;

import java.util.List;
import java.util.Map;

/**
 * The repayment plan's rows (repayment_index_item): period, amount, period/total and state, with
 * a check box that shows RepaymentIndex.stateList. The flags are made here, one a row; a period
 * already pending payment ("待付") starts chosen.
 */
class RepaymentIndexAdapter extends SimpleAdapter {

    public RepaymentIndexAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        // A new adapter replaces the array, so choices made under an earlier adapter are lost, and
        // its length is the row count at this moment.
        RepaymentIndex.stateList = new boolean[data.size()];
        for (int i = 0; i < data.size(); i++) {
            // For example, rows with states "待付" and "已付" give {true, false}; a missing state
            // counts as not chosen.
            RepaymentIndex.stateList[i] = "待付".equals(data.get(i).get("repayState"));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((CheckBox) view.findViewById(R.id.item_checkbox)).setChecked(RepaymentIndex.stateList[position]);
        return view;
    }
}
