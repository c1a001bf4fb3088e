/*
 * Lists the user's messages. onCreateView builds the views, creates the success handler, then
 * starts HttpMessageIndex and shows the progress dialog. When the request succeeds, the handler
 * turns the fetched array into row maps with HelpIndex.rows and binds them with an adapter that
 * shows the unread mark. It then dismisses the dialog. A tap passes the chosen row's map to the
 * content fragment through HelpIndex.open.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.zerostaging.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import privefen.zerostage.myPlug.ProgressDialog;

/**
 * 我的消息列表: the user's messages from HttpMessageIndex, unread ones ("status" "0") marked; a
 * message opens MainPanelMineMessageContent, which back returns from.
 */
public class MainPanelMineMessage extends Fragment {
    private View view;
    private ListView listView;
    /**
     * Shared between the adapter and the click listener, so both always look at the same row maps.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ProgressDialog progressDialog;
    private HttpMessageIndex httpMessageIndex;
    private Handler success;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_mine_message, container, false);
        // init runs first so progressDialog exists when it is handed to HelpIndex.errorHandler.
        // handler runs before the request is built so success is not null when passed in.
        init();
        handler();
        httpMessageIndex = new HttpMessageIndex(getActivity(), success, HelpIndex.errorHandler(this, progressDialog));
        httpMessageIndex.start();
        progressDialog.show();
        return view;
    }

    private void handler() {
        success = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // The field is replaced, not filled in place. If rows throws, the earlier
                    // empty list stays and the adapter shows no rows.
                    list = HelpIndex.rows(httpMessageIndex.getArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.main_panel_mine_mesage_item,
                        new String[]{"title", "createTime"}, new int[]{R.id.title, R.id.date}) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The unread mark is set on every call because a reused row view would
                        // otherwise keep the visibility of the row it showed before.
                        View item = super.getView(position, convertView, parent);
                        //未读消息标记
                        item.findViewById(R.id.img).setVisibility(
                                "0".equals(list.get(position).get("status")) ? View.VISIBLE : View.INVISIBLE);
                        return item;
                    }
                });
                progressDialog.dismiss();
            }
        };
    }

    private void init() {
        progressDialog = new ProgressDialog(getActivity());
        view.findViewById(R.id.page_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });
        listView = (ListView) view.findViewById(R.id.mine_message_listview);
        //点击条目查看消息内容
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MainPanelMineMessageContent reads "title", "createTime", "content" and "id" from
                // its arguments, so the row maps must carry those keys.
                HelpIndex.open(MainPanelMineMessage.this, R.id.message_fragement, new MainPanelMineMessageContent(), list.get(position));
            }
        });
    }
}
