/*
 * Adds nothing to SearchIndexListAdapter: the constructor passes all six arguments straight
 * through, so binding, view reuse and image loading all belong to the parent.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Result rows of SearchPrice, bound as the search page binds its own.
 */
class SearchPriceAdapter extends SearchIndexListAdapter {

	public SearchPriceAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int imageViewID) {
		super(context, data, resource, from, to, imageViewID);
	}
}
