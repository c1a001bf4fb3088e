/*
 * Loads the user's contract over the network, shows it as a list row and opens the contract screen
 * when a row is tapped. onCreateView inflates the layout, looks up the views and builds two
 * Handlers. onResume then starts a new HttpMainPanelMineContract with those handlers and shows a
 * progress dialog. The request reports back through one handler or the other: success reads the
 * request's JSON object, rebuilds a one-row list and its adapter, and error shows a toast. Both
 * paths dismiss the dialog, and the handlers are always ready in time because onCreateView runs
 * before onResume.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.zerostage.activity.MineContract;

public class MainPanelMineContract extends Fragment implements View.OnClickListener {
    private View view;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    //我的合同
    private LinearLayout returnPage;
    /**
     * Adapter data, where each entry maps title, date, content and id.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ListView listView;
    private ProgressDialog progressDialog;
    private HttpMainPanelMineContract httpMainPanelMineContract;
    private MainPanelMineContractAdapter mainPanelMineContractAdapter;
    /**
     * These are created with no Looper argument on the thread that runs onCreateView, so
     * handleMessage runs on that thread, where views may be changed.
     */
    private Handler success, error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_mine_contract, container, false);
        init();
        main();
        handler();
        return view;
    }

    private void handler() {
        success = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The list is cleared first so that repeated resumes do not stack duplicate rows.
                list.clear();
                // The object is read from the request instance currently held in the field, which
                // onResume replaced before starting it.
                JSONObject jsonObject = httpMainPanelMineContract.getObject();
                Map<String, String> map = new HashMap<String, String>();
                // If any key is missing, getString throws and the map is never added, so the list
                // stays empty and the adapter shows no rows. The dialog is still dismissed below.
                try {
                    map.put("title", jsonObject.getString("contractName"));
                    // Keeps the first ten characters, for example YYYY-MM-DDThh:mm:ss becomes
                    // YYYY-MM-DD, so the value needs at least ten characters.
                    String date = jsonObject.getString("updateTime").substring(0, 10);
                    map.put("date", date);
                    map.put("content", jsonObject.getString("templateContent"));
                    map.put("id", jsonObject.getString("id"));
                    list.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //把list数据传给适配器
                mainPanelMineContractAdapter = new MainPanelMineContractAdapter(getActivity(), list, R.layout.main_pane_mine_contract_item, new String[]{"title", "date"}, new int[]{R.id.title, R.id.date});
                listView.setAdapter(mainPanelMineContractAdapter);
                // The tapped position is not used, so every row opens MineContract without extras.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //点击条目跳转合同界面
                        Intent intent = new Intent(getActivity(), MineContract.class);
                        startActivity(intent);
                        //动画切换
                        getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);


                    }
                });
                // The dialog is dismissed only after the list and listener are in place.
                progressDialog.dismiss();
            }
        };

        error = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "暂时没有信息!", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void init() {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        returnPage = view.findViewById(R.id.return_page);
        returnPage.setOnClickListener(this);
        // The dialog is created once here and shown again on every resume.
        progressDialog = new ProgressDialog(getActivity());
        listView = view.findViewById(R.id.lv_list);
    }

    private void main() {

    }

    @Override
    public void onClick(View v) {
        // Return closes the hosting activity rather than swapping fragments, and
        // overridePendingTransition is called right after finish so the exit uses the given
        // animations.
        if (v.getId() == returnPage.getId()) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //从网络请求最新数据
        httpMainPanelMineContract = new HttpMainPanelMineContract(getActivity(), success, error);
        httpMainPanelMineContract.start();
        //展示等待对话框
        progressDialog.show();
    }
}
