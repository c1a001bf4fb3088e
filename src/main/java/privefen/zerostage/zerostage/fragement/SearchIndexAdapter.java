/*
 * A SimpleAdapter with nothing added. The caller's from and to arrays decide the binding, and
 * getItem comes from SimpleAdapter, which returns the entry of the list it was given at that
 * position.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Options of a search filter (search_index_panel_item): each row's text in tv_text. getItem gives
 * the row's map, from which SearchIndex reads "text" and "value".
 */
class SearchIndexAdapter extends SimpleAdapter {

    public SearchIndexAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
