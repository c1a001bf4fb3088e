/*
 * Fills a personal and work details form, first from stored preferences and then from a user
 * record fetched from the server. The user changes the pickable fields through dialogs, a date
 * picker and an area picker. The next button checks every field and saves the whole form to the
 * "userinfotemp" draft before replacing this fragment with UserInfoEdit_2. Background request
 * objects get Handler callbacks when they are constructed and report back through them on the main
 * thread, so init and handler must run before any request starts. Each pickable field keeps its
 * shown label as text and the code to save in its tag, and the save reads both.
 */
package privefen.zerostage.zerostage.fragement;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.util.picker.Pickview;

/**
 * One instance serves as the click listener for every panel and button registered in init. onClick
 * compares the clicked view's id against each of them in turn, not as an else-if chain, so each
 * branch runs only for its own view.
 */
public class UserInfoEdit_1 extends Fragment implements View.OnClickListener {
    /**
     * The root view inflated in onCreateView. init looks up every child view in it, and the area
     * pickers find the masker through it.
     */
    private View view;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction;
    private InputMethodManager manager = null;
    /**
     * Replaced by every job or education request. The success handlers read the result from
     * whichever instance this field holds at the moment they run.
     */
    private HttpGetCheckBoxByCode httpGetCheckBoxByCode = null;
    /**
     * Shown when a dictionary request starts, and dismissed by that request's success or error
     * handler.
     */
    private ProgressDialog progressDialog;
    private LinearLayout returnPage;
    /**
     * Takes focus when the background panel is tapped, so that no text field keeps the cursor.
     */
    private LinearLayout requst_focus;
    private LinearLayout scroll_panel;
    private TextView nextPage;
    //--------阴影---------------------
    private View vMasker;
    //--------个人信息1--------------------
    private EditText user_name;      //个人信息--姓名
    private LinearLayout user_birth_panel;
    private TextView user_birth_text;
    private LinearLayout user_sex_panel;
    private Boolean bSex;
    /**
     * Holds the gender code from the server reply. It stays null until a reply arrives, and the
     * sex branch of the save tests it.
     */
    private String mSex;
    private TextView user_sex_text;
    private EditText user_id;
    private EditText user_telephone;
    private LinearLayout user_education_panel;
    private Boolean bEdu;
    /**
     * Holds the education code from the server reply, or null when no reply has filled the form.
     */
    private String mEdu;
    private TextView user_education_text;
    private LinearLayout user_birthplace_panel;
    private Boolean bAddress1;
    /**
     * Holds the birthplace province, city and county codes from the server, joined with "/". For
     * example, codes P, C and D give "P/C/D".
     */
    private String mAddress1;
    private TextView user_birthplace_text;
    private EditText user_birthplace_info_text;
    private LinearLayout user_job_panel;
    private Boolean bCareer;
    /**
     * careerName is the career code from the server reply. successCareerHandler looks it up in the
     * "career" cache once the career names arrive.
     */
    private String mCareer, careerName;
    private TextView user_job_text;
    private EditText user_companyname;
    private EditText user_companyage;
    private EditText user_companypart;
    private EditText user_companyphone;
    private EditText user_companyphone_ministry;
    private LinearLayout user_companyaddress_panel;
    private Boolean bAddress2;
    /**
     * Holds the company address codes in the same "/"-joined form as mAddress1, built from the
     * company fields of the reply.
     */
    private String mAddress2;
    private TextView user_companyaddress_text;
    private EditText user_companyaddress_info;
    /**
     * Set in init to the "userinfo" store when that store has a user_name, and otherwise to the
     * "userinfotemp" draft. main reads only from this store.
     */
    private SharedPreferences preferences;
    /**
     * Fetches the user record. successIdHandler reads the record through getReturnObject once the
     * request answers.
     */
    private HttpUserId1Index httpUserId1Index;
    /**
     * These are the callbacks for HttpCareer1, which fetches the career names. The error callback
     * only calls the base handler and changes nothing.
     */
    private Handler successCareerHandler, errorCareerHandler;
    /**
     * These are the callbacks for the user record request. They are built in handler() and passed
     * in onCreateView.
     */
    private Handler successIdHandler, errorIdHandler;
    //----------------判断信息是否填写完整------------------------------------------------------------
    private int empty = 0;
    /**
     * Shows the incomplete-form toast when the next-button branch posts a message to it.
     */
    private Handler emptyHandler;
    /**
     * Holds one map per job option, with the label under "content" and the code under "tag". It is
     * cleared before each refill so that list positions match the rows shown.
     */
    private List<Map<String,String>> list = new ArrayList<Map<String, String>>();  //全局适配器输入参数
    private HttpCareer1 httpCareer1;
    public static Map<String,String> map1 = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager attaches the view itself.
        view = inflater.inflate(R.layout.main_panel_mine_userinfo_edit_1, container, false);
        // Must run first, because main reads the preferences and the views that init looks up.
        init();
        // Builds the callbacks before HttpUserId1Index is constructed. A request made before this
        // call would be given null handlers.
        handler();
        // The saved answers show first; the server's record, once it comes, replaces them.
        main();
        /**从后端用户中心获取param**/
        httpUserId1Index = new HttpUserId1Index(getActivity(),successIdHandler,errorIdHandler);
        httpUserId1Index.start();
        return view;
    }

    /**
     * Copies each stored string into its view. A missing key leaves the view's layout text. Fields
     * chosen from a list are stored as a label under the key and a code under the key with
     * "_value" added; the code goes into the view's tag.
     */
    private void main() {
        //给控件设置值
        if (preferences.getString("user_name", null) != null) {
            user_name.setText(preferences.getString("user_name", null));
        }
        if (preferences.getString("user_birth_text", null) != null) {
            user_birth_text.setText(preferences.getString("user_birth_text", null));
        }
        //性别显示和匹配
        if (preferences.getString("user_sex_text", null) != null) {
            user_sex_text.setText(preferences.getString("user_sex_text", null));
        }
        if (preferences.getString("user_sex_text_value", null) != null) {
            // The stored code goes into the tag, because the save reads the code from the tag and
            // not from the label.
            user_sex_text.setTag(preferences.getString("user_sex_text_value", null));
        }
        if (preferences.getString("user_id", null) != null) {
            user_id.setText(preferences.getString("user_id", null));
        }
        if (preferences.getString("user_telephone", null) != null) {
            user_telephone.setText(preferences.getString("user_telephone", null));
        }
        //学历
        if (preferences.getString("user_education_text", null) != null) {
            String higestDegree = preferences.getString("user_education_text", null);
            // The stored education value is a numeric code, so "3" and "3.0" both show 大专. A code
            // outside 1 to 5, or a value that is no number, leaves the text unchanged.
            Double d = higestDegree.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(higestDegree) : 0;
            if(d == 1) {
                user_education_text.setText("高中以下");
            }  else if (d == 2) {
                user_education_text.setText("高中");
            }  else if (d == 3) {
                user_education_text.setText("大专");
            }  else if (d == 4) {
                user_education_text.setText("本科");
            } else if (d == 5) {
                user_education_text.setText("硕士以上");
            }
        }
        if (preferences.getString("user_education_text_value", null) != null) {
            user_education_text.setTag(preferences.getString("user_education_text_value", null));
        }
        // The stored birthplace label is the province, city and county names as shown. The
        // matching codes come from the "_value" key below.
        if (preferences.getString("user_birthplace_text", null) != null) {
            user_birthplace_text.setText(preferences.getString("user_birthplace_text", null));
        }
        if (preferences.getString("user_birthplace_text_value", null) != null) {
            user_birthplace_text.setTag(preferences.getString("user_birthplace_text_value", null));
        }
        if (preferences.getString("user_birthplace_info_text", null) != null) {
            user_birthplace_info_text.setText(preferences.getString("user_birthplace_info_text", null));
        }
        if (preferences.getString("user_job_text", null) != null) {
            user_job_text.setText(preferences.getString("user_job_text", null));
        }
        if (preferences.getString("user_job_text_value", null) != null) {
            user_job_text.setTag(preferences.getString("user_job_text_value", null));
        }
        if (preferences.getString("user_companyname", null) != null) {
            user_companyname.setText(preferences.getString("user_companyname", null));
        }
        if (preferences.getString("user_companyage", null) != null) {
            user_companyage.setText(preferences.getString("user_companyage", null));
        }
        if (preferences.getString("user_companypart", null) != null) {
            user_companypart.setText(preferences.getString("user_companypart", null));
        }
        if (preferences.getString("user_companyphone", null) != null) {
            user_companyphone.setText(preferences.getString("user_companyphone", null));
        }
        if (preferences.getString("user_companyphone_ministry", null) != null) {
            user_companyphone_ministry.setText(preferences.getString("user_companyphone_ministry", null));
        }
        if (preferences.getString("user_companyaddress_text", null) != null) {
            user_companyaddress_text.setText(preferences.getString("user_companyaddress_text", null));
        }
        if (preferences.getString("user_companyaddress_text_value", null) != null) {
            user_companyaddress_text.setTag(preferences.getString("user_companyaddress_text_value", null));
        }
        if (preferences.getString("user_companyaddress_info", null) != null) {
            user_companyaddress_info.setText(preferences.getString("user_companyaddress_info", null));
        }
    }

    private void init() {
        //用户中心数据请求框
        progressDialog = new ProgressDialog(getActivity());
        // Only stores of this name are read here. The draft is written only by the next button, in
        // onClick.
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);    //获取SharedPreferences:userinfo中的数据
        //判断userinfo是否有数据，userinfo有数据用userinfo值反之则从userinfotemp获取数据
        if (preferences.getString("user_name", null) == null) {
            // The choice rests on user_name alone. A "userinfo" store that holds other keys but no
            // name is ignored, and every field is then read from the draft.
            preferences = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);    //获取SharedPreferences:userinfotemp中的数据
        }
        fragmentManager = getFragmentManager();
        // Taken here once; the next-button branch takes a fresh manager and a fresh transaction
        // before it replaces this fragment.
        fragmentTransaction = fragmentManager.beginTransaction();  	//开启一个事务

        returnPage = (LinearLayout) view.findViewById(R.id.return_page);
        returnPage.setOnClickListener(this);
        //进入填写工作页面
        nextPage = (TextView)view.findViewById(R.id.next_page);
        nextPage.setOnClickListener(this);
        requst_focus = (LinearLayout)view.findViewById(R.id.requst_focus);
        scroll_panel = (LinearLayout)view.findViewById(R.id.scroll_panel);
        // Tapping the background panel hides the keyboard; see the scroll_panel branch of onClick.
        scroll_panel.setOnClickListener(this);
        // Pickview finds the masker through view.findViewById in onClick; this field is not passed
        // to it.
        vMasker = view.findViewById(R.id.vMasker);
        //--------------------------------个人信息1----------------------------------
        user_name = (EditText) view.findViewById(R.id.user_name);
        user_birth_panel = (LinearLayout)view.findViewById(R.id.user_birth_panel);
        user_birth_panel.setOnClickListener(this);
        user_birth_text = (TextView)view.findViewById(R.id.user_birthday);
        user_sex_panel = (LinearLayout) view.findViewById(R.id.user_sex_panel);
        user_sex_panel.setOnClickListener(this);
        user_sex_text = (TextView) view.findViewById(R.id.user_sex);
        user_id = (EditText)view.findViewById(R.id.user_id);
        user_telephone = (EditText)view.findViewById(R.id.user_telephone);
        user_education_panel = (LinearLayout)view.findViewById(R.id.user_education_panel);
        user_education_panel.setOnClickListener(this);
        user_education_text = (TextView)view.findViewById(R.id.user_education);
        user_birthplace_panel = (LinearLayout)view.findViewById(R.id.user_birthplace_panel);
        user_birthplace_panel.setOnClickListener(this);
        user_birthplace_text = (TextView)view.findViewById(R.id.user_birthplace);
        user_birthplace_info_text = (EditText) view.findViewById(R.id.user_birthplace_info);
        user_job_panel = (LinearLayout)view.findViewById(R.id.user_job_panel);
        user_job_panel.setOnClickListener(this);
        user_job_text = (TextView)view.findViewById(R.id.user_job);
        user_companyname = (EditText)view.findViewById(R.id.user_companyname);
        user_companyage = (EditText)view.findViewById(R.id.user_companyage);
        user_companypart = (EditText)view.findViewById(R.id.user_companypart);
        user_companyphone = (EditText)view.findViewById(R.id.user_companyphone);
        user_companyphone_ministry = (EditText)view.findViewById(R.id.user_companyphone_ministry);
        user_companyaddress_panel = (LinearLayout)view.findViewById(R.id.user_companyaddress_panel);
        user_companyaddress_panel.setOnClickListener(this);
        user_companyaddress_text = (TextView)view.findViewById(R.id.user_companyaddress);
        user_companyaddress_info = (EditText)view.findViewById(R.id.user_companyaddress_info);
    }

    private void  handler(){
        // Runs when HttpCareer1 answers. It caches the career names in the "career" store and
        // shows the label for careerName.
        successCareerHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                // A reply that comes after the user left the page has nothing to fill.
                if (getActivity() == null) {
                    return;
                }
                // httpCareer1 is created and started by successIdHandler, so this handler runs
                // only after a user record has arrived.
                JSONArray jsonArray = httpCareer1.getResult();
                for (int i = 0; i < jsonArray.length(); i++){
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each pair is committed on its own. An entry that lacks "value" or "text"
                        // throws before its put and is skipped, and the remaining entries are
                        // still written.
                        SharedPreferences p = getActivity().getSharedPreferences("career",getActivity().MODE_PRIVATE);
                        SharedPreferences.Editor editor = p.edit();
                        editor.putString(jsonObject.getString("value"), jsonObject.getString("text"));
                        editor.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SharedPreferences p = getActivity().getSharedPreferences("career",getActivity().MODE_PRIVATE);
                // The lookup uses careerName as the key. For example, if the server answered code
                // "X" and the cache maps "X" to a label, that label is shown.
                String career = p.getString(careerName, null);
                // A code missing from the cache leaves career null, and the concatenation then
                // shows the text "null".
                user_job_text.setText("" + career);
            }
        };
        errorCareerHandler =new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
            }
        };
        // Fills every field from the user record. A missing key makes obj.get throw, and the outer
        // catch stops the fill at that field; fields below it keep their stored values. Only the
        // address code lookups have their own try blocks, so a missing code skips just that part.
        successIdHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                // null means the request gave no record, and then nothing changes.
                JSONObject obj = httpUserId1Index.getReturnObject();
                try {
                    if(obj != null) {
                        //msg.Name, 姓名
                        String chineseName = (String) obj.get("chineseName");
                        user_name.setText(chineseName);
                        //Birthday, 生日
                        String birthday = (String) obj.get("birthday");
                        user_birth_text.setText(birthday);
                        //Gender, 性别
                        String gender = (String) obj.get("gender");
                        // Once mSex is non-null, the save takes the gender code from the tag set
                        // just below.
                        mSex = gender;
                        // Any gender code other than "M" is shown as 女. The raw code goes in the
                        // tag, which the sex dialog replaces and the save reads.
                        user_sex_text.setTag(gender);
                        if (gender.equals("M")) {
                            user_sex_text.setText("男");
                        } else {
                            user_sex_text.setText("女");
                        }
                        //IDCardNo, 身份证号
                        String certificateNo = (String) obj.get("certificateNo");
                        user_id.setText(certificateNo);
                        //Tel, 电话
                        String mobile = (String) obj.get("mobile");
                        user_telephone.setText(mobile);
                        //educationText; 学历
                        String higestDegree = (String) obj.get("higestDegree");
                        // Kept for the save branch. The label is chosen from the numeric code by
                        // the same mapping main uses, and a value that is not a number leaves the
                        // label unchanged.
                        mEdu = higestDegree;
                        //看从后端获取的value对应上面哪一个
                        Double d = higestDegree.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(higestDegree) : 0;
                        if (d == 1) {
                            user_education_text.setText("高中以下");
                        } else if (d == 2) {
                            user_education_text.setText("高中");
                        } else if (d == 3) {
                            user_education_text.setText("大专");
                        } else if (d == 4) {
                            user_education_text.setText("本科");
                        } else if (d == 5) {
                            user_education_text.setText("硕士以上");
                        }
                        //      籍贯省份ID
                        try {
                            // The county code is appended after the province and city codes, so
                            // the three join as "P/C/D".
                            String s1 = (String) obj.get("domicileProvince");
                            if (s1 != null) {
                                mAddress1 = s1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //     籍贯城市ID
                        try {
                            String s2 = (String) obj.get("domicileCity");
                            if (s2 != null) {
                                // Appends the city code after a "/". The province code must be set
                                // first for the join to keep its order.
                                mAddress1 = mAddress1 + "/"+s2;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //     籍贯县区
                        try {
                            String s3 = (String) obj.get("domicileCounty");
                            if (s3 != null) {
                                mAddress1 = mAddress1 + "/"+s3;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 服务器的代码放进 tag，保存时与选择器选的一样从 tag 取
                        user_birthplace_text.setTag(mAddress1);
                        //      籍贯省份名称
                        String domicileProvince = (String) obj.get("domicileProvinceName");
                        //     籍贯城市名称
                        String domicileCity = (String) obj.get("domicileCityName");
                        //     籍贯县区名称
                        String domicileCounty = (String) obj.get("domicileCountyName");
                        // The names are joined with single spaces. For example, the names PN, CN
                        // and DN show as "PN CN DN".
                        user_birthplace_text.setText(domicileProvince +" "+domicileCity +" "+domicileCounty);
                        // Birthplace, 籍贯描述
                        String domicilePlace = obj.getString("domicilePlace");
                        user_birthplace_info_text.setText(domicilePlace);
                        //careerText; 职业
                        careerName = (String) obj.get("career");
                        mCareer = careerName;
                        // The code goes in the tag, which a pick from the career list replaces.
                        user_job_text.setTag(careerName);
                        // Until this request answers, user_job_text keeps its earlier text. The
                        // answer caches every value-to-name pair and then shows the name for
                        // careerName.
                        httpCareer1 = new HttpCareer1(getActivity(), successCareerHandler, errorCareerHandler,"career");
                        httpCareer1.start();      //得到要转换的careerText
                        // companyName, 公司名字
                        String companyName = (String) obj.get("companyName");
                        user_companyname.setText(companyName);
                        // companyAge, 工作时间
                        String companyAge = (String) obj.get("companyAge");
                        user_companyage.setText(companyAge);
                        // deptName, 所在部门
                        String deptName = (String) obj.get("deptName");
                        user_companypart.setText(deptName);
                        //   officeTel, 公司电话
                        String officeTel = (String) obj.get("officeTel");
                        user_companyphone.setText(officeTel);
                        //   personnelTel, 人事电话
                        String personnelTel = (String) obj.get("personnelTel");
                        user_companyphone_ministry.setText(personnelTel);
                        //      公司地址省份ID
                        try {
                            String s4 = (String) obj.get("companyProvince");
                            if (s4 != null) {
                                mAddress2 = s4;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //     公司地址城市ID
                        try {
                            // The key here is spelled "companycity", and the name lookup below
                            // uses "companycityname". Both are the keys the request returns.
                            String s5 = (String) obj.get("companycity");
                            if (s5 != null) {
                                mAddress2 = mAddress2 + "/"+s5;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //     公司地址县区
                        try {
                            String s6 = (String) obj.get("companyCounty");
                            if (s6 != null) {
                                mAddress2 = mAddress2 + "/"+s6;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The company codes go into the tag, the same as for the birthplace, so
                        // the save reads them from there.
                        user_companyaddress_text.setTag(mAddress2);
                        //公司地址省份名称
                        String domicileProvince3 = (String) obj.get("companyProvinceName");
                        //     公司地址城市名称
                        String domicileCity3 = (String) obj.get("companycityname");
                        //     公司地址县区名称
                        String domicileCounty3 = (String) obj.get("companyCountyName");
                        // Shown as three names separated by spaces, in the same form as the
                        // birthplace.
                        user_companyaddress_text.setText(domicileProvince3 +" "+domicileCity3 +" "+domicileCounty3);
                        // 公司地址描述
                        String companyAddr = obj.getString("companyAddr");
                        user_companyaddress_info.setText(companyAddr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Leaves every view as main filled it, so the stored answers stay on screen.
        errorIdHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
            }
        };

        // sendMessage queues the toast on this Handler's thread, and the click branch returns
        // before the toast shows.
        emptyHandler = new Handler(){
            public  void handleMessage(final Message msg){
                super.handleMessage(msg);
                Toast.makeText(getActivity(),"信息填写不完整!",Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onClick(View v) {

        //点击返回按钮
        if(v.getId() == returnPage.getId()) {
            // The activity is finished and the "userinfotemp" draft is then cleared. The
            // "userinfo" store is not touched.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
            SharedPreferences preferencestemp = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencestemp.edit();   //获取编辑器
            // clear() removes every key of the draft, and commit() writes the change synchronously
            // before the branch ends.
            editor.clear();
            editor.commit();
        }

        //下一步提交数据
         if(nextPage.getId() == v.getId()) {
            // Each check sets empty to 1 when its field is empty. Puts go into this editor but
            // reach storage only through the commit below, so an incomplete form saves nothing.
            SharedPreferences preferencestemp = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);
            // Every put in this branch goes into this one editor for the draft store.
            SharedPreferences.Editor editor = preferencestemp.edit();   //获取编辑器
                /**把数据存到SharedPreferences:userinfotemp**/
                //姓名
                // Text fields are trimmed, so input made only of spaces counts as empty.
                if (!user_name.getText().toString().trim().equals("")) {
                    editor.putString("user_name", user_name.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //生日
                if (!user_birth_text.getText().toString().trim().equals("")) {
                    // Turns the picker's label into dashes. For example, "1990年5月3日" becomes
                    // "1990-5-3", with no zero padding. Text without those characters is stored
                    // unchanged after the trim.
                    String birthday = user_birth_text.getText().toString().trim()
                            .replace("年","-").replace("月","-").replace("日","");
                    editor.putString("user_birth_text", birthday);
                } else {
                    empty = 1;
                }
                //性别--显示数据
                if (!user_sex_text.getText().toString().trim().equals("")) {
                    // Stores the shown label; the code goes under "user_sex_text_value" below.
                    editor.putString("user_sex_text", user_sex_text.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //性别--value值
                if (mSex != null) {
                    // The tag holds the server's gender code until the sex dialog sets "M" or "F".
                    if (!user_sex_text.getText().toString().trim().equals("")) {
                        editor.putString("user_sex_text_value", user_sex_text.getTag().toString().trim());
                    } else {
                        empty = 1;
                    }
                } else {
                    if (!user_sex_text.getText().toString().trim().equals("")) {
                        editor.putString("user_sex_text_value", user_sex_text.getTag().toString().trim());
                    } else {
                        empty = 1;
                    }
                }
                //证件信息
                if (!user_id.getText().toString().trim().equals("")) {
                    editor.putString("user_id", user_id.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //电话
                if (!user_telephone.getText().toString().trim().equals("")) {
                    editor.putString("user_telephone", user_telephone.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //学历保存
                String education = user_education_text.getText().toString().trim();
                //存value值
                if (mEdu != null) {
                    // The label shown, the server's or the one picked since, gives the code.
                    if (!user_education_text.getText().toString().trim().equals("")) {
                        // For example, "本科" is saved as "4". Any other non-empty label, "硕士以上" or
                        // not, is saved as "5".
                        if (education.equals("高中以下")) {
                            editor.putString("user_education_text", "1");
                        } else if (education.equals("高中")) {
                            editor.putString("user_education_text", "2");
                        } else if (education.equals("大专")) {
                            editor.putString("user_education_text", "3");
                        } else if (education.equals("本科")) {
                            editor.putString("user_education_text", "4");
                        } else {
                            editor.putString("user_education_text", "5");
                        }
                    } else {
                        empty = 1;
                    }
                }    else {
                    if (!user_education_text.getText().toString().trim().equals("")) {
                        if (education.equals("高中以下")) {
                            editor.putString("user_education_text", "1");
                        } else if (education.equals("高中")) {
                            editor.putString("user_education_text", "2");
                        } else if (education.equals("大专")) {
                            editor.putString("user_education_text", "3");
                        } else if (education.equals("本科")) {
                            editor.putString("user_education_text", "4");
                        } else {
                            editor.putString("user_education_text", "5");
                        }
                    } else {
                        empty = 1;
                    }
                }
                //籍贯省份--显示数据
                if (!user_birthplace_text.getText().toString().equals("")) {
                    editor.putString("user_birthplace_text", user_birthplace_text.getText().toString());
                } else {
                    empty = 1;
                }
                //籍贯省份--value数据
                if (mAddress1 != null) {
                    if (!user_birthplace_text.getText().toString().equals("")) {
                        String str = user_birthplace_text.getTag() != null ? user_birthplace_text.getTag().toString() : mAddress1;
                        String st = str+"/1";
                        String[] sourceStrArray1 = str.split("/");
                        if(sourceStrArray1.length==2){
                            if(user_birthplace_text.getTag() != null) {
                                editor.putString("user_birthplace_text_value",st);
                            }
                        }else{
                            if(user_birthplace_text.getTag() != null){
                                editor.putString("user_birthplace_text_value",str);
                            }
                        }
                    } else {
                        empty = 1;
                    }
                }   else {
                    // With no server codes, the tag is the only source, and it must be set
                    // whenever the label is not empty.
                    if (!user_birthplace_text.getText().toString().equals("")) {
                        String str = user_birthplace_text.getTag().toString();
                        String st = str+"/1";
                        String[] sourceStrArray1 = str.split("/");
                        if(sourceStrArray1.length==2){
                            if(user_birthplace_text.getTag() != null) {
                                editor.putString("user_birthplace_text_value",st);
                            }
                        }else{
                            if(user_birthplace_text.getTag() != null){
                                editor.putString("user_birthplace_text_value",str);
                            }
                        }
                    } else {
                        empty = 1;
                    }
                }
                //籍贯描述保存
                if (!user_birthplace_info_text.getText().toString().trim().equals("")) {
                    editor.putString("user_birthplace_info_text", user_birthplace_info_text.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //职业--存具体数据
                if (!user_job_text.getText().toString().trim().equals("")) {
                    // Stores the career label shown, which is either the name looked up from the
                    // cache or the item picked from the list.
                    editor.putString("user_job_text", user_job_text.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //职业--存value值
                if (mCareer != null) {
                    if (!user_job_text.getText().toString().trim().equals("")) {
                        editor.putString("user_job_text_value", user_job_text.getTag().toString().trim());
                    } else {
                        empty = 1;
                    }
                } else {
                    if (!user_job_text.getText().toString().trim().equals("")) {
                        editor.putString("user_job_text_value", user_job_text.getTag().toString().trim());
                    } else {
                        empty = 1;
                    }
                }
                //公司名称保存
                if (!user_companyname.getText().toString().trim().equals("")) {
                    editor.putString("user_companyname", user_companyname.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //工作年限保存
                if (!user_companyage.getText().toString().trim().equals("")) {
                    editor.putString("user_companyage", user_companyage.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //所在部门保存
                if (!user_companypart.getText().toString().trim().equals("")) {
                    editor.putString("user_companypart", user_companypart.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //公司电话保存
                if (!user_companyphone.getText().toString().trim().equals("")) {
                    editor.putString("user_companyphone", user_companyphone.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //人事电话保存
                if (!user_companyphone_ministry.getText().toString().trim().equals("")) {
                    editor.putString("user_companyphone_ministry", user_companyphone_ministry.getText().toString().trim());
                } else {
                    empty = 1;
                }
                //公司地址保存--显示信息
                if (!user_companyaddress_text.getText().toString().equals("")) {
                    editor.putString("user_companyaddress_text", user_companyaddress_text.getText().toString());
                } else {
                    empty = 1;
                }
                //公司地址保存--value值
                if (mAddress2 != null) {
                    if (!user_companyaddress_text.getText().toString().equals("")) {
                        String str2 = user_companyaddress_text.getTag() != null ? user_companyaddress_text.getTag().toString() : mAddress2;
                        String st2 = str2+"/2";
                        String[] sourceStrArray2 = str2.split("/");
                        if(sourceStrArray2.length==2){
                            if(user_companyaddress_text.getTag() != null) {
                                editor.putString("user_companyaddress_text_value",st2);
                            }
                        }else{
                            if(user_companyaddress_text.getTag() != null){
                                editor.putString("user_companyaddress_text_value",str2);
                            }
                        }
                    } else {
                        empty = 1;
                    }
                }    else {
                    if (!user_companyaddress_text.getText().toString().equals("")) {
                        String str2 = user_companyaddress_text.getTag().toString();
                        String st2 = str2+"/2";
                        String[] sourceStrArray2 = str2.split("/");
                        if(sourceStrArray2.length==2){
                            if(user_companyaddress_text.getTag() != null) {
                                editor.putString("user_companyaddress_text_value",st2);
                            }
                        }else{
                            if(user_companyaddress_text.getTag() != null){
                                editor.putString("user_companyaddress_text_value",str2);
                            }
                        }
                    } else {
                        empty = 1;
                    }
                }
                //公司地址保存--信息
                if (!user_companyaddress_info.getText().toString().trim().equals("")) {
                    editor.putString("user_companyaddress_info", user_companyaddress_info.getText().toString().trim());
                } else {
                    empty = 1;
                }
                // empty is reset so the next press starts a fresh check.
                if(empty == 1) {
                    emptyHandler.sendMessage(new Message());
                    empty = 0;
                } else {
                    // Only this commit writes the draft, so every key of a complete form lands in
                    // the store together.
                    editor.commit();        //提交修改
                    fragmentManager = getFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();  	//开启一个事务
                    UserInfoEdit_2 userInfoEdit_2 = new UserInfoEdit_2();
                    fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
                    // Swaps UserInfoEdit_2 into the container that holds this fragment. The
                    // transaction is not added to the back stack.
                    fragmentTransaction.replace(R.id.userinfo1_fragement,userInfoEdit_2);
                    fragmentTransaction.commit();       //提交更改
                }
        }
        //键盘没有获取焦点，按取消
        if(scroll_panel.getId() == v.getId()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            requst_focus.requestFocus();
        }
        //点击出生年月
        if(user_birth_panel.getId() == v.getId()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final Dialog dialog = new Dialog(getActivity(),R.style.Translucent_NoTitle);
            View view = inflater.inflate(R.layout.main_panel_mine_userinfo_timepicker, null);
            final DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker);
            TextView sureText = (TextView)view.findViewById(R.id.date_picker_sure);
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = datePicker.getYear();
                    // DatePicker months are zero-based, so May comes back as 4 and is shown as 5.
                    int month = datePicker.getMonth()+1;
                    int day = datePicker.getDayOfMonth();
                    // For example, 3 May 1990 is shown as "1990年5月3日", which the save turns into
                    // "1990-5-3".
                    user_birth_text.setText(year+"年"+month+"月"+day+"日");
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();

        }
        //点击性别
        if(user_sex_panel.getId() == v.getId()) {
            bSex = true;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final Dialog dialog = new Dialog(getActivity(),R.style.Translucent_NoTitle);
            View view = inflater.inflate(R.layout.main_panel_mine_userinfo_dialog_panel, null);
            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.userinfor_dialog_panel);
            final TextView textView1 = new TextView(getActivity());
            textView1.setText("男");
            textView1.setTag("M");
            textView1.setPadding(0, Data.dip2px(getActivity(),10),0,Data.dip2px(getActivity(),10));
            textView1.setTextSize(13);
            textView1.setTextColor(0xff666666);
            textView1.setGravity(Gravity.CENTER);
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user_sex_text.setText(textView1.getText().toString());
                    user_sex_text.setTag("M");
                    dialog.dismiss();
                }
            });
            linearLayout.addView(textView1);
            final TextView textView2 = new TextView(getActivity());
            textView2.setText("女");
            textView2.setTag("F");
            textView2.setPadding(0, Data.dip2px(getActivity(),10),0,Data.dip2px(getActivity(),10));
            textView2.setTextSize(13);
            textView2.setTextColor(0xff666666);
            textView2.setGravity(Gravity.CENTER);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user_sex_text.setText(textView2.getText().toString());
                    user_sex_text.setTag("F");
                    dialog.dismiss();
                }
            });
            linearLayout.addView(textView2);
            dialog.setContentView(view);
            dialog.show();
        }
        //点击学历
        if(user_education_panel.getId() == v.getId()) {
            bEdu = true;
            showDialogAndSetText(user_education_text,"higestDegree");
        }
        //点击籍贯省市区
        if(user_birthplace_panel.getId() == v.getId()) {
            bAddress1 = true;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            // view here is the fragment's root field, since this branch declares no local view.
            new Pickview(getActivity(), user_birthplace_text,view.findViewById(R.id.vMasker)).show();
        }
        //点击职位
        if(user_job_panel.getId() == v.getId()) {
            // Shows the progress dialog until the career dictionary answers. On success the
            // options appear in a list dialog; on error a toast reports it.
            bCareer = true;
            progressDialog.show();
            //    请求后台数据
            Handler successhandler = new Handler(){
                public void handleMessage(final Message msg){
                    progressDialog.dismiss();
                    super.handleMessage(msg);
                        // Reads the result from the current httpGetCheckBoxByCode, which is the
                        // instance this branch creates below.
                        JSONArray jsonArray = httpGetCheckBoxByCode.getResult();
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
                        View view = inflater.inflate(R.layout.main_panel_mine_userinfo_job, null);
                        ListView listView = (ListView)view.findViewById(R.id.job_listview);
                        // getdata fills the field list, emptied first, and the item click reads
                        // that same list by position to get the label and code.
                        list.clear();
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(),getdata(jsonArray,list),R.layout.main_panel_mine_userinfo_job_item,new String[]{"content"},new int[]{R.id.job_item_text});
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //得到子项的id，
                                user_job_text.setText(list.get(position).get("content"));
                                user_job_text.setTag(list.get(position).get("tag"));
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(view);
                        dialog.show();
                }
            };
            Handler errorhandler = new Handler(){
                public void handleMessage(final Message msg){
                    super.handleMessage(msg);
                    progressDialog.dismiss();
                    // Unlike the education request, a failed career request tells the user with a
                    // toast.
                    Toast.makeText(getActivity(),"返回数据出错！",Toast.LENGTH_SHORT).show();
                }
            };
            //    请求职业code
            httpGetCheckBoxByCode = new HttpGetCheckBoxByCode(getActivity(), successhandler, errorhandler,"career");
            // Uses the same dictionary request as showDialogAndSetText with code "career". Its
            // options also fill the "career" cache.
            httpGetCheckBoxByCode.start();
        }
        //点击公司地址
        if(user_companyaddress_panel.getId() == v.getId()) {
            // Works like the birthplace branch, but for the company address label and tag.
            bAddress2 = true;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            new Pickview(getActivity(),user_companyaddress_text,view.findViewById(R.id.vMasker)).show();
        }
    }

    //    点击学历
    private void showDialogAndSetText(final TextView contentView, String code) {
        progressDialog.show();
        //    请求后台数据
        Handler successhandler = new Handler(){
            public void handleMessage(final Message msg){
                progressDialog.dismiss();
                super.handleMessage(msg);
                    JSONArray jsonArray = httpGetCheckBoxByCode.getResult();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
                    View view = inflater.inflate(R.layout.main_panel_mine_userinfo_dialog_panel, null);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.userinfor_dialog_panel);
                    // An entry that lacks "text" or "value" throws and is skipped, so it adds no
                    // option.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            final TextView textView = new TextView(getActivity());
                            textView.setText(jsonObject.getString("text"));
                            textView.setTag(jsonObject.getString("value"));
                            textView.setPadding(0, Data.dip2px(getActivity(), 10), 0, Data.dip2px(getActivity(), 10));
                            textView.setTextSize(13);
                            textView.setTextColor(0xff666666);
                            textView.setGravity(Gravity.CENTER);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    contentView.setText(textView.getText().toString());
                                    contentView.setTag(textView.getTag().toString());
                                    dialog.dismiss();
                                }
                            });
                            linearLayout.addView(textView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.setContentView(view);
                    dialog.show();
            }
        };
        // Only dismisses the progress dialog, so a failed request shows no message and no options.
        Handler errorhandler = new Handler(){
            public void handleMessage(final Message msg){
                super.handleMessage(msg);
                progressDialog.dismiss();
            }
        };
        //    按code请求选项
        httpGetCheckBoxByCode = new HttpGetCheckBoxByCode(getActivity(), successhandler, errorhandler,code);
        httpGetCheckBoxByCode.start();
    }
    /**
     * Appends one row per option to the given list and caches each value-to-text pair in the
     * "career" store, then returns that same list. An entry that lacks "text" or "value" adds
     * neither a row nor a cache pair. All pairs are committed together after the loop.
     */
    List<? extends Map<String, ?>> getdata(JSONArray jsonArray,List<Map<String,String>> list){
        SharedPreferences p = getActivity().getSharedPreferences("career",getActivity().MODE_PRIVATE);
        SharedPreferences.Editor spe = p.edit();       //获取编辑器

        for (int i = 0; i < jsonArray.length(); i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String,String> map = new HashMap<String, String>();
                map.put("content",jsonObject.getString("text"));
                map.put("tag",jsonObject.getString("value"));
                //先把它保存下来
                spe.putString(jsonObject.getString("value"),jsonObject.getString("text"));
                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //提交修改
        spe.commit();
        return list;
    }

    /**
     * Hides the keyboard whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if(imm!=null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so that its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acting on ACTION_UP alone runs the handling once per press. It finishes the
                // activity and clears the draft, the same as the return button, and returning true
                // consumes the key.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.in_left,R.anim.out_right);
                    SharedPreferences preferencestemp = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferencestemp.edit();   //获取编辑器
                    editor.clear();
                    editor.commit();
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
