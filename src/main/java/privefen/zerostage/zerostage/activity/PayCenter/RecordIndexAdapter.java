/*
 * SimpleAdapter with no behaviour of its own: each map in data fills one row, with the value under
 * from[i] going to the view whose id is to[i].
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The withdraw records (main_pay_center_record_list_item): card, amount, state and time of each.
 */
public class RecordIndexAdapter extends SimpleAdapter {

    public RecordIndexAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
