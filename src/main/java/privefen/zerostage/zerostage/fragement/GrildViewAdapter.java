/*
 * Reuses SearchIndexListAdapter unchanged and passes imageViewID through, so grid cells bind as
 * search rows do; being package-private, it can only be used from this package.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Hot cars of the index tab (main_panel_index_index_gridview_item): title and picture.
 */
class GrildViewAdapter extends SearchIndexListAdapter {

	public GrildViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int imageViewID) {
		super(context, data, resource, from, to, imageViewID);
	}
}
