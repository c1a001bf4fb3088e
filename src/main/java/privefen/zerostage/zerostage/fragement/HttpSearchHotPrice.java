/*
 * Builds the hot-search form for HttpSearchIndex's request, sorted by hits, limited to the first
 * page of ten rows, and sending only the first few of the four filters. The filter count goes to
 * the parent as the success what and is also kept here to bound the loop in form. So one number
 * decides both how many filters are sent and which what the handler receives.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The same keyword search as HttpSearchHot (sorted by hits), narrowed by the price filter.
 * HttpSearchHotRank, HttpSearchHotMl and HttpSearchHotChange each add one more filter; the
 * success message's what is the number of filters sent (1 to 4). The request is HttpSearchIndex's,
 * with SearchHot's text and filters.
 */
// Reply: {"msg":[{"id":"1","logo":"/car/1.png","monthePayment":"2300.50","carPrice":"120000","carSerialName":"朗逸","year":"2016款","carTypeName":"1.6L 自动舒适版"}]}
class HttpSearchHotPrice extends HttpSearchIndex {
    /**
     * Also the loop bound in form; it must stay between 0 and 4 to index the two four-entry
     * arrays.
     */
    private final int filters;	//筛选条件的个数

    public HttpSearchHotPrice(Context context,
                              Handler successHandler, Handler errorHandler) {
        this(context, successHandler, errorHandler, 1);
    }

    HttpSearchHotPrice(Context context, Handler successHandler, Handler errorHandler, int filters) {
        super(context, successHandler, errorHandler, filters);
        this.filters = filters;
    }

    /** The text and the first filters, read from SearchHot's static fields when the thread runs. */
    @Override
    List<NameValuePair> form() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Unlike the search page, the order is fixed to hits rather than read from a static field.
        parameters.add(new BasicNameValuePair("sort", "hit"));
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("rows", "10"));
        parameters.add(new BasicNameValuePair("condition", SearchHot.mSearchContent));
        // 填入筛选条件
        String[] names = {"priceRange", "level", "displacement", "gearbox"};
        String[] values = {SearchHot.mValuePrice, SearchHot.mValueRank, SearchHot.mValueMl, SearchHot.mValueChange};
        // names and values line up by index, so the count picks a prefix. With 2, priceRange and
        // level are sent but displacement and gearbox are not.
        for (int i = 0; i < filters; i++) {
            parameters.add(new BasicNameValuePair(names[i], values[i]));
        }
        return parameters;
    }
}
