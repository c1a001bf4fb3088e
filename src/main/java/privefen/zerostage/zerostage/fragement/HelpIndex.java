/*
 * Help list: onCreateView finds the views, builds the handlers, then starts HttpHelp and shows a
 * waiting dialog. On success the reply array becomes rows showing title, subtitle and update time.
 * Tapping a row opens HelpContent with that row's fields as arguments, on the back stack, while
 * the return button closes the whole activity. rows, open and errorHandler are static so that
 * other fragments here can build rows, open detail pages and report failures the same way.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;

/**
 * 帮助中心列表: the help topics of HttpHelp; a topic opens HelpContent, which back returns from.
 * The message screens share its static helpers.
 */
public class HelpIndex extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout returnPage;
    private ListView listView;
    /**
     * Replaced wholesale on success just before the adapter is built from it, so the positions the
     * item listener reads always match the rows on screen.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ProgressDialog progressDialog;
    private HttpHelp httpHelp;
    private Handler success, error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.help_index, container, false);
        init();
        handler();
        main();
        return view;
    }

    private void handler() {
        success = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // rows throws before returning, so on a JSONException list keeps its previous
                    // rows (empty on first load) rather than a partial set.
                    list = rows(httpHelp.getArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The three keys fill the three text views by index; a row without one of the keys
                // shows empty text in that view.
                listView.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.help_list_item,
                        new String[]{"title", "subtitle", "updateTime"},
                        new int[]{R.id.help_item_title, R.id.help_item_content, R.id.help_item_date}));
                progressDialog.dismiss();
            }
        };
        // Must come after init, which creates the progressDialog this handler captures.
        error = errorHandler(this, progressDialog);
    }

    private void init() {
        progressDialog = new ProgressDialog(getActivity());
        returnPage = (LinearLayout) view.findViewById(R.id.page_return);
        returnPage.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.halp_list);
        //点击条目查看帮助内容
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // HelpContent reads "id" from these arguments, so each topic object in the reply
                // has to carry that key.
                open(HelpIndex.this, R.id.help_fragement, new HelpContent(), list.get(position));
            }
        });
    }

    private void main() {
        // handler() has already run, so the thread gets real handlers, not null.
        httpHelp = new HttpHelp(getActivity(), success, error);
        httpHelp.start();
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == returnPage.getId()) {
            getActivity().finish();
            // Called right after finish, this replaces the default exit with the reverse slide.
            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
        }
    }

    /**
     * Every object of the array as a row of its values by key, for a SimpleAdapter.
     */
    static List<Map<String, String>> rows(JSONArray jsonArray) throws JSONException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // An empty array gives an empty list; an element that is not an object throws
        // JSONException, and the caller then gets no rows at all.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns every value into text: for example, {"id":3,"title":"A"} becomes
                // the map id="3", title="A".
                map.put(key, jsonObject.getString(key));
            }
            rows.add(map);
        }
        return rows;
    }

    /**
     * Shows page in container in place of the list, with the row as its arguments; back (the
     * key, or the page's return button popping the back stack) brings the list again, which then
     * loads anew.
     */
    static void open(Fragment list, int container, Fragment page, Map<String, String> row) {
        Bundle bundle = new Bundle();
        // All values in the row are Strings, so every field becomes a string argument under the
        // same key.
        for (Map.Entry<String, String> entry : row.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        page.setArguments(bundle);
        FragmentTransaction fragmentTransaction = list.getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
        fragmentTransaction.replace(container, page);
        // This entry is what lets HelpContent's popBackStack and the back key restore the list;
        // without it, back would leave the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 请求失败: tells the user there is nothing to show and closes the waiting dialog.
     */
    static Handler errorHandler(final Fragment fragment, final ProgressDialog progressDialog) {
        // Each call creates a Handler on the calling thread's looper, so it must be called from
        // the main thread; it ignores the message, so every failure shows the same toast.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(fragment.getActivity(), "暂时没有信息!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        };
    }
}
