/*
 * Collects seven credit photos for the signed-in user, uploads each one and then submits the
 * returned URLs. On view creation it clears any old credit_N.jpg files, then starts one thread
 * that fetches the marriage status and another that is given userID. Each image click launches the
 * camera with request code 1 to 7; the matching static img_N_handler later shows credit_N.jpg,
 * records its slot in page and starts an upload whose JSON reply fills urls[page]. Submit sends
 * urls only when every required slot has both a local file and a URL, and slot 6 is required only
 * for married users.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;

//申请信息的个人中心的填充页面的碎片
public class CreditIndex extends Fragment implements View.OnClickListener{
    //所有的视图
    private View view;
    private FragmentManager fragmentManager;//碎片管理器
    private FragmentTransaction fragmentTransaction;//碎片事物
    private LinearLayout returnPage;
    private Data data=new Data();
    /**
     * Index i of this array matches urls[i], the value written to page, and camera request code
     * i+1; index 5 is the spouse slot, which is needed only when the user is married.
     */
    private String[] img_name={"credit_1.jpg","credit_2.jpg","credit_3.jpg","credit_4.jpg","credit_5.jpg","credit_6.jpg","credit_7.jpg"};//图片名称的集合
    /**
     * An empty string marks a slot with no successful upload yet, and submit treats it the same as
     * a missing file.
     */
    private String[] urls={"","","","","","",""};//图片上传之后返回的URLs的集合
    private ImageView img_1,img_2,img_3,img_4,img_5,img_6,img_7;//所有的IanmgeView的控件
    private TextView credit_submit;//信息提交按钮
    private TextView left,right;
    private String userID=null;
    private Handler successHandler,errorHandler;//处理带着的用户的信息子线程状态
    /**
     * These are static so that code without a reference to this fragment can post to them; each
     * one reads msg.obj as a String and passes it on as the photo argument of the upload thread.
     * Each new fragment instance replaces all seven.
     */
    public static Handler img_1_handler,img_2_handler,img_3_handler,img_4_handler,img_5_handler,img_6_handler,img_7_handler;//每个上传按钮所带的Handler的控制器
    private Handler uploadimgSuccessHandler,uploadimgErrorHandler;//图片每次上传成功或者失败的时候返回的值
    private Handler uploadUrlSuccess,uploadUrlError;//所有的URl的图片上传成功的时候返回的
    private Handler downLoadImgError;//获取原来已经上次过的URL返回的数组失败的Handler
    private ProgressDialog progressDialog=null;//正在加载圆圈
    private HttpUserCredit httpUserCredit=null;
    private HttpUserCreditIndex httpUserCreditIndex=null;
    private HttpCreditUploadUrl httpCreditUploadUrl=null;//最后上传所有的Url的控制器
    private HttpCreditDownloadImg httpCreditDownloadImg=null;//下载以及上传过的图片地址的子线程控制器
    public static Handler downLoadImgSuccess;
    public static SharedPreferences preferences,preferences1;
    /**
     * Static, so a status set by an earlier instance stays until a recognised code replaces it; it
     * is null until the first one arrives.
     */
    public static String marriage;
    /**
     * Each image handler writes this just before its upload starts, and uploadimgSuccessHandler
     * reads it, so a reply is always filed under the most recently started slot.
     */
    private int page;//上传的哪一张图片
    private LinearLayout img_6_6;
    /**
     * Set by the submit loop when the spouse slot is empty for a user who is not married.
     */
    private boolean is_content=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.credit_index,container,false);
        init();
        // handler() must run before main(), because main() hands successHandler, errorHandler and
        // downLoadImgError to the threads it starts; in the other order those threads would
        // receive null.
        handler();
        main();
        return view;
    }
    //控件初始化
    private void init(){
        progressDialog=new ProgressDialog(getActivity());
        fragmentManager=getFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();
        returnPage=(LinearLayout)view.findViewById(R.id.return_page);
        returnPage.setOnClickListener(this);
        //每张图片以及上传的按钮
        img_1=(ImageView)view.findViewById(R.id.credit_img_1);
        img_1.setOnClickListener(this);
        img_2=(ImageView)view.findViewById(R.id.credit_img_2);
        img_2.setOnClickListener(this);
        img_3=(ImageView)view.findViewById(R.id.credit_img_3);
        img_3.setOnClickListener(this);
        img_4=(ImageView)view.findViewById(R.id.credit_img_4);
        img_4.setOnClickListener(this);
        img_5=(ImageView)view.findViewById(R.id.credit_img_5);
        img_5.setOnClickListener(this);
        img_6=(ImageView)view.findViewById(R.id.credit_img_6);
        img_6.setOnClickListener(this);
        img_7=(ImageView)view.findViewById(R.id.credit_img_7);
        img_7.setOnClickListener(this);
        img_6_6=(LinearLayout)view.findViewById(R.id.credit_img_6_6);//6
        left=(TextView)view.findViewById(R.id.credit_left);//左
        right=(TextView)view.findViewById(R.id.credit_right);//右
        credit_submit=(TextView)view.findViewById(R.id.credit_submit);//提交
        credit_submit.setOnClickListener(this);
        preferences=getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // userID stays null if the login preferences have no userID entry, and it is passed as-is
        // to the image download and URL submission threads.
        userID=preferences.getString("userID",null);
    }
    //启动多线程等操作
    private void main(){
        //每次进来先删除之前所有的图片
        for (int i=0;i<img_name.length;i++){
            // Deleting on entry means that any file found at submit time was written during this
            // visit.
            String path=data.getPICTURE_DIR()+img_name[i];
            File file=new File(path);
            if (file.exists()&&file.isFile()){file.delete();}
        }
        // Its reply arrives through successHandler, which reads the marriage status from
        // getReturnObject().
        httpUserCreditIndex=new HttpUserCreditIndex(getActivity(),successHandler,errorHandler);
        httpUserCreditIndex.start();
        //下载以及上传过的图片的多线程操作
        httpCreditDownloadImg=new HttpCreditDownloadImg(getActivity(),downLoadImgSuccess,downLoadImgError,userID);
        httpCreditDownloadImg.start();
    }
    //所有的操作
    private void handler(){
        //初始化判断
        successHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // The server's two-letter code is mapped to the displayed status; an unknown
                    // code leaves marriage unchanged, and a missing key throws JSONException,
                    // which is only logged.
                    String marriageStatus = (String) httpUserCreditIndex.getReturnObject().get("marriageStatus");
                    if (marriageStatus.equals("so")) {
                        marriage = "丧偶";
                    } else if (marriageStatus.equals("yh")) {
                        marriage = "已婚";
                    } else if (marriageStatus.equals("wh")) {
                        marriage = "未婚";
                    } else if (marriageStatus.equals("ly")) {
                        marriage = "离异";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    // Married shows the spouse photo row img_6_6 and hides the left/right texts,
                    // while any other status does the opposite; with marriage still null the
                    // layout stays as inflated.
                    if (marriage!=null) {
                        if (marriage.equals("已婚")) {
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                            img_6_6.setVisibility(View.VISIBLE);
                        } else {
                            left.setVisibility(View.VISIBLE);
                            right.setVisibility(View.VISIBLE);
                            img_6_6.setVisibility(View.GONE);
                        }
                    }
            }
        };
        errorHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        img_1_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //正面折照
                String path=data.getPICTURE_DIR()+"credit_1.jpg";
                // The photo is decoded from disk, so the file must already be written when the
                // message arrives; decodeFile returns null for a missing file, which clears the
                // ImageView.
                Bitmap bmpDefaultPic= BitmapFactory.decodeFile(path);
                img_1.setImageBitmap(bmpDefaultPic);
                //每次点击按钮上传的步骤
                String photo=(String)msg.obj;
                // page is set before the thread starts so that the reply is filed under slot 0,
                // and the last constructor argument repeats the same index.
                page=0;
                httpUserCredit=new HttpUserCredit(getActivity(),photo,uploadimgSuccessHandler,uploadimgErrorHandler,0);
                httpUserCredit.start();
                // The dialog stays up until uploadimgSuccessHandler or uploadimgErrorHandler
                // dismisses it.
                progressDialog.show();
            }
        };
        img_2_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path=data.getPICTURE_DIR()+"credit_2.jpg";
                Bitmap bmpDefaultPic= BitmapFactory.decodeFile(path);
                img_2.setImageBitmap(bmpDefaultPic);
                //每次点击按钮上传的步骤
                String photo=(String)msg.obj;
                page=1;
                httpUserCredit=new HttpUserCredit(getActivity(),photo,uploadimgSuccessHandler,uploadimgErrorHandler,1);
                httpUserCredit.start();
                progressDialog.show();
            }
        };
        img_3_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path=data.getPICTURE_DIR()+"credit_3.jpg";
                Bitmap bmpDefaultPic= BitmapFactory.decodeFile(path);
                img_3.setImageBitmap(bmpDefaultPic);
                //每次点击按钮上传的步骤
                String photo=(String)msg.obj;
                page=2;
                httpUserCredit=new HttpUserCredit(getActivity(),photo,uploadimgSuccessHandler,uploadimgErrorHandler,2);
                httpUserCredit.start();
                progressDialog.show();
            }
        };
        img_4_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path=data.getPICTURE_DIR()+"credit_4.jpg";
                Bitmap bmpDefaultPic= BitmapFactory.decodeFile(path);
                img_4.setImageBitmap(bmpDefaultPic);
                //每次点击按钮上传的步骤
                String photo=(String)msg.obj;
                page=3;
                httpUserCredit=new HttpUserCredit(getActivity(),photo,uploadimgSuccessHandler,uploadimgErrorHandler,3);
                httpUserCredit.start();
                progressDialog.show();
            }
        };
        img_5_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path=data.getPICTURE_DIR()+"credit_5.jpg";
                Bitmap bmpDefaultPic= BitmapFactory.decodeFile(path);
                img_5.setImageBitmap(bmpDefaultPic);
                //每次点击按钮上传的步骤
                String photo=(String)msg.obj;
                page=4;
                httpUserCredit=new HttpUserCredit(getActivity(),photo,uploadimgSuccessHandler,uploadimgErrorHandler,4);
                httpUserCredit.start();
                progressDialog.show();
            }
        };
        img_6_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The spouse slot is uploaded only for married users; for any other status the
                // photo is neither shown nor uploaded, the layout is reset to the non-married
                // form, and urls[5] stays empty.
                if ("已婚".equals(marriage)){
                    String path=data.getPICTURE_DIR()+"credit_6.jpg";
                    Bitmap bmpDefaultPic= BitmapFactory.decodeFile(path);
                    img_6.setImageBitmap(bmpDefaultPic);
                    //每次点击按钮上传的步骤
                    String photo=(String)msg.obj;
                    page=5;
                    httpUserCredit=new HttpUserCredit(getActivity(),photo,uploadimgSuccessHandler,uploadimgErrorHandler,5);
                    httpUserCredit.start();
                    progressDialog.show();
                }else {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                    img_6_6.setVisibility(View.GONE);
                }
            }
        };
        img_7_handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path=data.getPICTURE_DIR()+"credit_7.jpg";
                Bitmap bmpDefaultPic= BitmapFactory.decodeFile(path);
                img_7.setImageBitmap(bmpDefaultPic);
                //每次点击按钮上传的步骤
                String photo=(String)msg.obj;
                page=6;
                httpUserCredit=new HttpUserCredit(getActivity(),photo,uploadimgSuccessHandler,uploadimgErrorHandler,6);
                httpUserCredit.start();
                progressDialog.show();
            }
        };
        uploadimgSuccessHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // httpUserCredit is the thread most recently started by one of the image handlers.
                JSONObject jsonObject=httpUserCredit.getReturnObject();
                try {
                    // If the reply has no url, the JSONException is logged and urls[page] keeps
                    // its old value, so a slot that was never filled still blocks submit.
                    String url= jsonObject.getString("url");
                    urls[page]=url;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        };
        uploadimgErrorHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "上传图片失败！", Toast.LENGTH_SHORT).show();
            }
        };
        uploadUrlSuccess=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                // finish() ends the host activity, so the slide-out animation and the toast
                // accompany its close.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_left,R.anim.out_right);
                Toast.makeText(getActivity(), "提交征信信息成功！", Toast.LENGTH_SHORT).show();
            }
        };
        uploadUrlError=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "提交信息失败！", Toast.LENGTH_SHORT).show();
            }
        };
        downLoadImgError=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(getActivity(), "返回图片信息失败！", Toast.LENGTH_SHORT).show();
            }
        };
    }
    //图片路径
    private String getPhotopath(){
        // Every camera request writes to this one fixed file, and mkdirs creates the folder on
        // first use; which slot a result belongs to is carried only by the request code.
        String pathUrl= Environment.getExternalStorageDirectory()+"/mymy/";//获取手机的路径
        String imageName="imageTest.jpg";//获取图片的名称
        File file=new File(pathUrl);
        file.mkdirs();//创建文件夹
        return pathUrl+imageName;
    }
    //每个按钮的对应的状态
    @Override
    public void onClick(View v) {
        if (v.getId()==returnPage.getId()){//返回页面
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.in_left,R.anim.out_right);
        }else if (img_1.getId()==v.getId()){//正面折照
            Intent intentPhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // An EXTRA_VIDEO_QUALITY value of 1 asks the camera for high quality.
            intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            File out=new File(getPhotopath());
            Uri uri=Uri.fromFile(out);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            // Started on the activity rather than the fragment, so the result goes to the
            // activity's onActivityResult; request codes 1 to 7 correspond to img_1 through img_7.
            getActivity().startActivityForResult(intentPhoto, 1);
        }else if (img_2.getId()==v.getId()){//借款人证件本人正面照
            Intent intentPhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            File out=new File(getPhotopath());
            Uri uri=Uri.fromFile(out);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            getActivity().startActivityForResult(intentPhoto, 2);
        }else if (img_3.getId()==v.getId()){//住宅附近街景
            Intent intentPhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            File out=new File(getPhotopath());
            Uri uri=Uri.fromFile(out);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            getActivity().startActivityForResult(intentPhoto, 3);
        }else if (img_4.getId()==v.getId()){//征信报告上的全部信息照
            Intent intentPhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            File out=new File(getPhotopath());
            Uri uri=Uri.fromFile(out);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            getActivity().startActivityForResult(intentPhoto, 4);
        }else if (img_5.getId()==v.getId()){//征信报告上的基本信息照以及贷款信息照
            Intent intentPhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            File out=new File(getPhotopath());
            Uri uri=Uri.fromFile(out);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            getActivity().startActivityForResult(intentPhoto, 5);
        }else if (img_6.getId()==v.getId()){//配偶征信
            Intent intentPhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            File out=new File(getPhotopath());
            Uri uri=Uri.fromFile(out);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            getActivity().startActivityForResult(intentPhoto, 6);
        }else if (img_7.getId()==v.getId()){//手持证件本人的自拍照
            Intent intentPhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            File out=new File(getPhotopath());
            Uri uri=Uri.fromFile(out);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            getActivity().startActivityForResult(intentPhoto, 7);
        }else if (credit_submit.getId()==v.getId()){//信息提交
            //判断是所有的图片是否存在
            Boolean is_all=true;
            // Every credit_N.jpg must exist and be uploaded. credit_6.jpg (i == 5) may be absent
            // only when the status is not married, or unknown. For example, an unmarried user
            // with six files, all but credit_6.jpg, passes.
            for (int i=0;i<img_name.length;i++){
                String path=data.getPICTURE_DIR()+img_name[i];
                File file=new File(path);
                // A slot fails if its file is missing or its upload returned no URL; for example,
                // a photo that was taken but whose upload failed still blocks submit.
                if (!file.exists() || urls[i].equals("")) {
                    if (i==5){
                        if ("已婚".equals(marriage)){
                            is_all=false;
                            break;
                        }else {
                            is_content=true;
                            is_all=true;
                        }
                    }else {
                        is_all=false;
                        is_content=false;
                        break;
                    }
                }
            }
            if (!is_all){
                if ("已婚".equals(marriage)) {
                    Toast.makeText(getActivity(), "请先填写完整您的征信信息！", Toast.LENGTH_SHORT).show();
                    return;
                }else if (is_content){
                    httpCreditUploadUrl=new HttpCreditUploadUrl(getActivity(),uploadUrlSuccess,uploadUrlError,urls,userID);
                    httpCreditUploadUrl.start();
                }else {
                    Toast.makeText(getActivity(), "请先填写完整您的征信信息！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else {
                // Reached when every slot passes, or when only the spouse slot is empty for a user
                // who is not married, in which case urls[5] is sent as an empty string.
                httpCreditUploadUrl=new HttpCreditUploadUrl(getActivity(),uploadUrlSuccess,uploadUrlError,urls,userID);
                httpCreditUploadUrl.start();
            }
        }
    }
    //所有动作完成之后销毁之前所有的图片
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the seven local photos when the fragment is destroyed, matching the cleanup done
        // on entry.
        for (int i=0;i<img_name.length;i++){
            String path=data.getPICTURE_DIR()+img_name[i];
            File file=new File(path);
            if (file.exists()&&file.isFile()){file.delete();}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or its key listener would
        // not receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the key-up of Back is consumed, finishing the activity with the same slide
                // animation as the return button; key-down and every other key return false and
                // pass on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.in_left,R.anim.out_right);
                    return true;
                }else {
                    return false;
                }
            }
        });
    }
}
