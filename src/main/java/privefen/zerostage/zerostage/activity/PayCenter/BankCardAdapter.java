/*
 * Plain SimpleAdapter subclass: the constructor passes everything through, so each row binds the
 * map values named in from to the views in to, paired by index.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The user's bound bank cards (main_pay_center_bank_card_item), each as bank(last four digits).
 * getItem gives the card's map.
 */
public class BankCardAdapter extends SimpleAdapter {

    public BankCardAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
