/*
 * A SimpleAdapter under its own name. Every argument goes to the parent unchanged, so the caller's
 * from and to arrays alone decide what each row shows.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The user's contracts (main_pane_mine_contract_item): title and date of each.
 */
class MainPanelMineContractAdapter extends SimpleAdapter {

    public MainPanelMineContractAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
