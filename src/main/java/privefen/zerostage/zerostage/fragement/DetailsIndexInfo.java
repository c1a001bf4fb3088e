package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.zerostaging.R;

import privefen.zerostage.publishData.Data;

//商品介绍
@SuppressLint("ValidFragment")
public class DetailsIndexInfo extends Fragment implements View.OnClickListener {
    private View view;
    private WebView webView;
    private String id;//商品id

    /** The system makes the fragment again through this one, with the arguments kept. */
    public DetailsIndexInfo(){
    }

    /**
     * id is set here, and kept in the arguments. It is inserted as-is into the page address below.
     */
    public DetailsIndexInfo(String id){
        this.id=id;
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        id = getArguments().getString("id");
        view = inflater.inflate(R.layout.details_index_info, container, false);
        init();
        main();
        return view;
    }
    //控件初始化
    private void init(){
        webView=(WebView)view.findViewById(R.id.info_web);
    }
    //webveiw的初始化配置
    private void main(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启js支持
        webView.getSettings().setBlockNetworkImage(false);// 加载网络图片
        webSettings.setAllowFileAccess(true);// 开启文件系统的处理
        webSettings.setBuiltInZoomControls(true);// 可以缩放
        // For example, id "15" loads Data.www + "/common/m-carPrice.html?carId=15&flag=3". id is
        // not URL-encoded.
        webView.loadUrl(Data.www+"/common/m-carPrice.html?carId="+id+"&flag=3");//加载服务端的网页
    }

    @Override
    public void onClick(View v) {

    }

}
