package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zerostaging.R;

import privefen.zerostage.zerostage.activity.UserInfo1;

public class MainPanelLoanIndexFragement_1 extends Fragment {
    private View view;
    private TextView button;
    private TextView mType;
    // 记录Handler
    public static Handler nowHandler;

    private static String stationMessage;
    private static String auditOpinion;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_loan_index_fragement_1, container, false);
        button = (TextView) view.findViewById(R.id.text);
        mType = (TextView) view.findViewById(R.id.text_type);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserInfo1.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_right,R.anim.out_left);
            }
        });
        handler();
        return view;
    }
    private void handler(){
        nowHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                stationMessage = bundle.getString("stationMessage");
                auditOpinion = bundle.getString("auditOpinion");

                if (auditOpinion != null) {
                    mType.setText(stationMessage + auditOpinion);
                } else {
                    mType.setText(stationMessage);
                }

                mType.setTextColor(Color.rgb(253,37,15));

            }
        };
    }

}
