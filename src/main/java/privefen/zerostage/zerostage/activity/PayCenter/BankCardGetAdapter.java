/*
 * Adds nothing to BankCardAdapter, so the withdraw list binds its rows exactly as the card list
 * does, pairing from and to by index.
 */
package privefen.zerostage.zerostage.activity.PayCenter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The bound bank cards to withdraw to, shown as the recharge screen shows them.
 */
public class BankCardGetAdapter extends BankCardAdapter {

    public BankCardGetAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
