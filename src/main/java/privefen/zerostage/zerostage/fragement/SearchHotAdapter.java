/*
 * Passes everything, including the image view id, to SearchIndexListAdapter, so hot-search result
 * rows are bound exactly as the search page's rows.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Result rows of SearchHot, bound as the search page binds its own.
 */
class SearchHotAdapter extends SearchIndexListAdapter {

	public SearchHotAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int imageViewID) {
		super(context, data, resource, from, to, imageViewID);
	}
}
