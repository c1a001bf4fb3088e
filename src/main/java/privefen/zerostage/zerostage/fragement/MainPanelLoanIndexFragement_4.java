package privefen.zerostage.zerostage.fragement;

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

public class MainPanelLoanIndexFragement_4 extends Fragment implements  View.OnClickListener {
    private View view;
    private TextView button;
    private TextView button1;
    private TextView button2;
    // 记录状态信息
    private TextView type;
    // 记录Handler
    public static Handler nowHandler;
    public static Handler nextHandler;
    public static Handler previousHandler;
    // 状态信息
    private static String stationMessage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_panel_loan_index_fragement_4, container, false);

        type = (TextView) view.findViewById(R.id.type);
        handler();
        return view;
    }
    private void handler(){
        nowHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stationMessage = msg.getData().getString("stationMessage");
                type.setText(stationMessage);
                type.setTextColor(Color.rgb(253,37,15));
            }
        };
    }
    @Override
    public void onClick(View v) {
    }
}
