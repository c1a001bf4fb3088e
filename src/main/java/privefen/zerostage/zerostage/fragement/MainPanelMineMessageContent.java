/*
 * Shows one message from its arguments. As soon as the view is built, it starts HttpMessageContent
 * with the message id and no handlers, so nothing is reported back from that request. The return
 * button pops the fragment back stack to reveal the list.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zerostaging.R;

/**
 * 消息内容: the message MainPanelMineMessage hands it in its arguments; opening it marks it read
 * through HttpMessageContent.
 */
public class MainPanelMineMessageContent extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_panel_mine_message_content, container, false);
        // Null when no arguments were set, and then the next lines throw. A missing key gives
        // null, which leaves that TextView empty.
        Bundle bundle = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(bundle.getString("title"));
        ((TextView) view.findViewById(R.id.date)).setText(bundle.getString("createTime"));
        ((TextView) view.findViewById(R.id.content)).setText(bundle.getString("content"));
        //标记为已读
        new HttpMessageContent(getActivity(), null, null, bundle.getString("id")).start();
        //返回消息列表
        view.findViewById(R.id.page_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only reveals the list when the transaction that showed this fragment was
                // added to the back stack; otherwise there is nothing to pop.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
