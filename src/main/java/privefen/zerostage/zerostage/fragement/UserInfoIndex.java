/*
 * Fetches a user profile as JSON and fills a read-only page of text views with it, turning coded
 * values such as gender, degree, marriage, housing and liabilities into Chinese labels.
 * onCreateView binds the views, builds the handlers and then starts the profile request with the
 * success and error handlers. The success handler fills the page and starts a second request for
 * the career list. That request's handler caches code-to-name pairs in the "career" preferences
 * and looks up the user's career code there. Several handlers and the user, marriage and editPage
 * fields are static, so every instance shares them and each new view replaces them. Clicks close
 * the activity, swap in the first edit page, or start a submit request.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;

/**
 * Acts as its own click listener, so one onClick serves the return, edit and submit views by
 * comparing view ids.
 */
public class UserInfoIndex extends Fragment implements View.OnClickListener {
    private View view;
    private FragmentManager fragmentManager=null;
    private FragmentTransaction fragmentTransaction;
    private SharedPreferences preferences;
    private Fragment returnFragement=null;
    private LinearLayout returnPage;

    /**
     * Static, so it points at the edit icon of the most recently created view; init reassigns it
     * on every onCreateView.
     */
    public static ImageView editPage;

    /**
     * Set true when the profile request succeeds and false when it fails; being static, it
     * reflects the last answer received by any instance.
     */
    public static boolean user=false;
    private TextView submit;
    private ProgressDialog progressDialog;
    private LinearLayout house;
    /**
     * Career code from the profile, written by successHandler just before the career request
     * starts and read by successCareerHandler once that request answers.
     */
    private String careerName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.main_panel_mine_userinfo,container,false);

        // init must come after the inflate above, since every view lookup searches view, and
        // before any handler can write into those views.
        init();
        handler();
         // handler() has to run first: this constructor receives successHandler and errorHandler,
         // which would still be null otherwise, and successHandler later reads back this field
         // through getReturnObject.
         httpUserInfoIndex=new HttpUserInfoIndex(getActivity(),successHandler,errorHandler);
        httpUserInfoIndex.start();
        return view;
    }
    private HttpSubmitUserinfo httpSubmitUserinfo;
    /**
     * Public and static, so code outside this fragment can post to them; handler() replaces each
     * one on every onCreateView, leaving the newest instance as their owner.
     */
    public static Handler submitSuccessHandler;
    public static Handler submitHandler;
    public static Handler submitErrorHandler;

    public static Handler downLoadXMLErrorHandler;

    public static Handler emptyHandler;

    private HttpUserInfoIndex httpUserInfoIndex;
    private Handler errorHandler;
    private Handler successHandler;
    public static Handler submit2Handler;

    private HttpUpDateAddress httpUpDateAddress;
    private SharedPreferences pre;

    private Handler successCareerHandler;
    private Handler errorCareerHandler;
    private HttpCareer httpCareer;
    /**
     * Every handler is made with new Handler(), which binds it to the looper of the calling
     * thread. Since this runs from onCreateView on the UI thread, each handleMessage may touch the
     * views directly.
     */
    private void handler(){
        successCareerHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Each career entry carries a value (the code) and a text (the name); storing them
                // as code to name lets the lookup below turn the user's code into a name.
                JSONArray jsonArray=httpCareer.getResult();
                for(int i=0;i<jsonArray.length();i++)
                {
                    try {
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        SharedPreferences p=getActivity().getSharedPreferences("career", getActivity().MODE_PRIVATE);
                        SharedPreferences.Editor spe=p.edit();
                        // Commits once per entry; an entry missing value or text throws, is
                        // printed and skipped, and the loop carries on with the next one.
                        spe.putString(jsonObject.getString("value"), jsonObject.getString("text"));
                        spe.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Read again after the loop, so the lookup sees every pair just stored as well as
                // any kept from earlier runs.
                SharedPreferences p=getActivity().getSharedPreferences("career", getActivity().MODE_PRIVATE);
                // careerName holds the career code taken from the profile. If that code has no
                // stored entry, career is null and the concatenation puts the text "null" in the view.
                String career= p.getString(careerName,null);
                user_job_text.setText(career + "");
            }
        };
        // A failed career request leaves the job text as it was.
        errorCareerHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        successHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Set before the JSON is read, so it stays true even if parsing below fails part
                // way.
                user=true;
                // When getReturnObject gives null the whole page is left untouched.
                JSONObject obj=httpUserInfoIndex.getReturnObject();
                try {
                    if(obj!=null){
                        //姓名
                        String chineseName = (String) obj.get("chineseName");
                        user_name.setText(chineseName);
                        //出生日期
                        String birthday=(String)obj.get("birthday");
                        user_birth_text.setText(birthday);
                        //性别
                        String gender=(String)obj.get("gender");
                        // Only an exact "M" shows 男; any other value, such as "m" or "F", shows 女.
                        if(gender.equals("M")){
                            user_sex_text.setText("男");
                        }else{
                            user_sex_text.setText("女");
                        }
                        String certificateNo=(String)obj.get("certificateNo");
                        user_id.setText(certificateNo);
                        String mobile=(String)obj.get("mobile");
                        user_telephone.setText(mobile);
                        //最高学历
                        String higestDegree=(String)obj.get("higestDegree");
                        // Parsed as a number, so "3" and "3.0" both equal 3 and show 大专. A value
                        // outside 1..5, or one that is no number, leaves the view unchanged.
                        Double d= higestDegree.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(higestDegree) : 0;
                        if(d==1){
                            user_education_text.setText("高中以下");
                        }else if(d==2){
                            user_education_text.setText("高中");
                        }else if(d==3){
                            user_education_text.setText("大专");
                        }else if(d==4){
                            user_education_text.setText("本科");
                        }else if(d==5){
                            user_education_text.setText("硕士以上");
                        }
                        String domicileProvince=(String)obj.get("domicileProvinceName");
                        String domicileCity=(String)obj.get("domicileCityName");
                        String domicileCounty=(String)obj.get("domicileCountyName");
                        // Joins the three names with single spaces, e.g. A, B and C show as "A B
                        // C".
                        user_birthplace_info_text.setText(domicileProvince + " " + domicileCity + " " + domicileCounty);
                        // getString coerces non-string values, so a number such as 12 shows as
                        // "12", where a (String) cast on get would not accept it.
                        String domicilePlace=obj.getString("domicilePlace");
                        user_details_address.setText(domicilePlace);
                        String companyAddr=obj.getString("companyAddr");
                        user_details_address2.setText(companyAddr);

                        // 婚姻状况
                        String marriageStatus=(String)obj.get("marriageStatus");
                        // Only "yh" stores 已婚 in the static marriage field and shows the spouse
                        // panel. The other three known codes hide the panel, and an unknown code
                        // changes neither text nor panel. marriage is written only here, so for
                        // any other code it keeps whatever value it held before.
                        if(marriageStatus.equals("so")){
                            user_marriage.setText("丧偶");
                            user_marriage_open.setVisibility(View.GONE);
                        }else if(marriageStatus.equals("yh")){
                            user_marriage.setText("已婚");
                            marriage="已婚";
                            user_marriage_open.setVisibility(View.VISIBLE);
                        }else if(marriageStatus.equals("wh")){
                            user_marriage.setText("未婚");
                            user_marriage_open.setVisibility(View.GONE);
                        }else if(marriageStatus.equals("ly")){
                            user_marriage.setText("离异");
                            user_marriage_open.setVisibility(View.GONE);
                        }
                        // Spouse fields have their own try, catching ClassCastException as well: a
                        // JSON null comes back from get as JSONObject.NULL, not a String. A
                        // failure stops at that field and the fill resumes after this block.
                        try {
                            String spouseName = (String)obj.get("spouseName");
                            user_marriage_name.setText(spouseName);
                            String spouseCertno = (String)obj.get("spouseCertno");
                            user_marriage_id.setText(spouseCertno);
                            String spouseCompanyName = (String)obj.get("spouseCompanyName");
                            user_marriage_job.setText(spouseCompanyName);
                            String spouseMobile = (String)obj.get("spouseMobile");
                            user_marriage_phone.setText(spouseMobile);
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                        }
                        String housingStatus = (String)obj.get("housingStatus");
                        // Only zufang and other hide the house panel; selfhouse, ajzf and
                        // withParent leave its visibility as it was, as does an unknown code,
                        // which also leaves the label unchanged.
                        if(housingStatus.equals("selfhouse")){
                            user_address.setText("自由住房");
                        }else if(housingStatus.equals("ajzf")){
                            user_address.setText("按揭住房");
                        }else if(housingStatus.equals("withParent")){
                            user_address.setText("与父母同住");
                        }else if(housingStatus.equals("zufang")){
                            user_address.setText("租房");
                            house.setVisibility(View.GONE);
                        }else if(housingStatus.equals("other")){
                            user_address.setText("其他");
                            house.setVisibility(View.GONE);
                        }
                        // Housing details have their own try, so a missing key here stops only
                        // this block. The area is read as a double whatever its JSON form, and
                        // String.valueOf keeps the decimal part, e.g. 90 shows as "90.0".
                        try {
                            Double area=obj.getDouble("housingArea");
                            String housingArea=String.valueOf(area);
                            user_address_size.setText(housingArea);
                            String domicileProvince1=(String)obj.get("provicename");
                            String domicileCity1=(String)obj.get("cityname");
                            String domicileCounty1=(String)obj.get("countyname");
                            user_address_address_info.setText(domicileProvince1 + " " + domicileCity1 + " " + domicileCounty1);
                            String homeAddr=obj.getString("homeAddr");
                            user_details_address3.setText(homeAddr);
                            // getString coerces here too, so a numeric time value shows as its
                            // digits.
                            String housingTime=obj.getString("housingTime");
                            user_details_time.setText(housingTime);
                            String tel = (String)obj.get("tel");
                            user_address_phone.setText(tel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // careerName must be set before the career request starts, because its
                        // success handler reads this field to pick the name.
                        careerName=(String)obj.get("career");
                        // The career answer arrives later through successCareerHandler, so the job
                        // text may fill after the rest of the page has been shown.
                        httpCareer=new HttpCareer(getActivity(),successCareerHandler,errorCareerHandler,"career");
                        httpCareer.start();
                        String companyName = (String)obj.get("companyName");
                        user_companyname.setText(companyName);
                        String companyAge = (String)obj.get("companyAge");
                        user_companyage.setText(companyAge);
                        String deptName = (String)obj.get("deptName");
                        user_companypart.setText(deptName);
                        String officeTel = (String)obj.get("officeTel");
                        user_companyphone.setText(officeTel);
                        String personnelTel = (String)obj.get("personnelTel");
                        user_companyphone_ministry.setText(personnelTel);
                        String companyProvinceName = (String)obj.get("companyProvinceName");
                        String companycityname = (String)obj.get("companycityname");
                        String companyCountyName = (String)obj.get("companyCountyName");
                        user_companyaddress_info.setText(companyProvinceName + " " + companycityname + " " + companyCountyName);
                        String income = (String)obj.get("income");
                        user_income.setText(income);
                        String otherIncome = (String)obj.get("otherIncome");
                        user_homeincome.setText(otherIncome);
                        String isLicence = (String)obj.get("isLicence");
                        // Only an exact "y" counts as having liabilities; "Y", "n" or any other
                        // value shows 无 and hides the panel.
                        if (isLicence.equals("y")){
                            user_liabilities.setText("有");
                            liabilities_open.setVisibility(View.VISIBLE);
                        }else{
                            user_liabilities.setText("无");
                            liabilities_open.setVisibility(View.GONE);
                        }
                        String monExpense=(String)obj.get("monExpense");
                        // monExpense has the form name-amount, e.g. "car-2000" gives "car" and
                        // "2000". A lone "-", or a value without a hyphen, means no liabilities.
                        // The split happens at the first hyphen, so "a-b-c" gives "a" and "b-c".
                        if(monExpense.equals("-") || !monExpense.contains("-")){
                            user_liabilitiesname.setText("无");
                            user_liabilitiescount.setText("无");
                        }else{
                            // Worked edges: "-500" gives an empty name and "500", while "car-"
                            // gives "car" and an empty amount, since both contain a hyphen and
                            // neither equals "-".
                            String liabilityName=monExpense.substring(0,monExpense.indexOf("-"));
                            String liabilityAmount=monExpense.substring(monExpense.indexOf("-")+1,monExpense.length());
                            user_liabilitiesname.setText(liabilityName);
                            user_liabilitiescount.setText(liabilityAmount);
                        }


                    }

                } catch (JSONException e) {
                    // Views filled before the failing key remain on screen with their new values.
                    e.printStackTrace();
                }

            }
        };
        errorHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only clears the flag; the views keep their layout defaults or whatever an
                // earlier answer put there.
                user=false;

            }
        };

        submitSuccessHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Nothing is done beyond the base class, so a successful submit shows no message
                // here.
                super.handleMessage(msg);
            }
        };
        submitErrorHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The edit pages replace this fragment before their save answers, so its view gives the activity.
                Toast.makeText(view.getContext(),"提交个人信息失败！",Toast.LENGTH_SHORT).show();
            }
        };
        downLoadXMLErrorHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's fields are not read, so every message posted here shows the same
                // toast.
                Toast.makeText(getActivity(),"下载XML文件失败!",Toast.LENGTH_SHORT).show();
            }
        };



        emptyHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Like the download error handler, any message posted here shows one fixed toast
                // whatever it carries.
                Toast.makeText(getActivity(),"信息填写不完整!", Toast.LENGTH_SHORT).show();
            }
        };
    }

    //解析职业列表，存入 career 并加入 list
    List<? extends Map<String, ?>> getdata(JSONArray jsonArray,List<Map<String, String>> list){
        // One editor serves the whole loop and is committed once after it, so an entry that fails
        // to parse is skipped while the rest are still saved.
        SharedPreferences p=getActivity().getSharedPreferences("career", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor spe=p.edit();
        for(int i=0;i<jsonArray.length();i++)
        {
            JSONObject jsonObject= null;
            try {
                // Each map holds the name under content and the code under tag. The list passed in
                // is extended, not cleared, so calling twice with the same array appends
                // duplicates. A repeated code in the preferences is overwritten, so the last entry
                // wins.
                jsonObject = jsonArray.getJSONObject(i);
                Map<String,String> map=new HashMap<String, String>();
                map.put("content",jsonObject.getString("text"));
                map.put("tag",jsonObject.getString("value"));
                spe.putString(jsonObject.getString("value"), jsonObject.getString("text"));

                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }spe.commit();
        // Returns the very list it was given, now longer by one map for each entry that parsed.
        return list;
    }

    private void init(){
        // The userinfo store read by main(), separate from the career store used by the handlers.
        preferences=getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        fragmentManager=getFragmentManager();
        // A transaction can be committed only once, so onClick begins its own fresh one for each
        // edit click rather than using this one.
        fragmentTransaction=fragmentManager.beginTransaction();

        returnPage=(LinearLayout)view.findViewById(R.id.return_page);
        returnPage.setOnClickListener(this);
        editPage=(ImageView)view.findViewById(R.id.userinfo_indez_edit);
        // The edit icon is kept in a static field, so code elsewhere can reach the view of the
        // latest instance.
        editPage.setOnClickListener(this);

        user_name=(TextView)view.findViewById(R.id.user_name);
        user_birth_text=(TextView)view.findViewById(R.id.user_birthday);
        user_sex_text=(TextView)view.findViewById(R.id.user_sex);
        user_id=(TextView)view.findViewById(R.id.user_id);
        user_telephone=(TextView)view.findViewById(R.id.user_telephone);
        user_education_text=(TextView)view.findViewById(R.id.user_education);
        user_birthplace_info_text=(TextView)view.findViewById(R.id.user_birthplace_info);


        user_job_text=(TextView)view.findViewById(R.id.user_job);
        user_companyname=(TextView)view.findViewById(R.id.user_companyname);
        user_companyage=(TextView)view.findViewById(R.id.user_companyage);
        user_companypart=(TextView)view.findViewById(R.id.user_companypart);
        user_companyphone=(TextView)view.findViewById(R.id.user_companyphone);
        user_companyphone_ministry=(TextView)view.findViewById(R.id.user_companyphone_ministry);
        user_companyaddress_info=(TextView)view.findViewById(R.id.user_companyaddress_info);


        user_marriage=(TextView)view.findViewById(R.id.user_marriage);
        user_marriage_open=(LinearLayout)view.findViewById(R.id.user_marriage_open);
        user_marriage_name=(TextView)view.findViewById(R.id.user_marriage_name);
        user_marriage_id=(TextView)view.findViewById(R.id.user_marriage_id);
        user_marriage_job=(TextView)view.findViewById(R.id.user_marriage_job);
        user_marriage_phone=(TextView)view.findViewById(R.id.user_marriage_phone);

        user_address=(TextView)view.findViewById(R.id.user_address);
        user_address_size=(TextView)view.findViewById(R.id.user_address_size);
        user_address_address_info=(TextView)view.findViewById(R.id.user_address_address_info);
        user_address_phone=(TextView)view.findViewById(R.id.user_address_phone);


        user_income=(TextView)view.findViewById(R.id.user_income);
        user_homeincome=(TextView)view.findViewById(R.id.user_homeincome);
        user_liabilities=(TextView)view.findViewById(R.id.user_liabilities);
        user_liabilitiesname=(TextView)view.findViewById(R.id.user_liabilitiesname);
        user_liabilitiescount=(TextView)view.findViewById(R.id.user_liabilitiescount);
        liabilities_open=(LinearLayout) view.findViewById(R.id.liabilities_open);

        // The submit view starts a new upload on every click, so repeated taps start repeated
        // requests.
        submit=(TextView)view.findViewById(R.id.submit);
        submit.setOnClickListener(this);

        progressDialog=new ProgressDialog(getActivity());

        house=(LinearLayout)view.findViewById(R.id.house);

        user_details_address=(TextView)view.findViewById(R.id.user_details_address);
        user_details_address2=(TextView)view.findViewById(R.id.user_details_address2);
        user_details_address3=(TextView)view.findViewById(R.id.user_details_address3);
        user_details_time=(TextView)view.findViewById(R.id.user_details_time);
    }

    /**
     * 获取 数据
     */
    private void main(){
        //如果 姓名不为 null 则显示 名字 否则不显示
        if(preferences.getString("user_name",null)!=null){
            user_name.setText(preferences.getString("user_name",null));
        }
        // Each key is read from the userinfo store and written to its view only when present; a
        // missing key leaves the view as it is.
        if(preferences.getString("user_birth_text",null)!=null){
            user_birth_text.setText(preferences.getString("user_birth_text", null));
        }
        if(preferences.getString("user_sex_text",null)!=null){
            user_sex_text.setText(preferences.getString("user_sex_text", null));
        }
        if(preferences.getString("user_sex_text_value",null)!=null){

        }
        if(preferences.getString("user_id",null)!=null){

        }
        if(preferences.getString("user_telephone",null)!=null){

        }
        if(preferences.getString("user_education_text",null)!=null){

        }
        if(preferences.getString("user_education_text_value",null)!=null){

        }
        if(preferences.getString("user_birthplace_info_text",null)!=null){

        }
        if(preferences.getString("user_birthplace_text_value",null)!=null){

        }
        //信息
        if(preferences.getString("user_job_text",null)!=null){

        }
        if(preferences.getString("user_job_text_value",null)!=null){

        }
        if(preferences.getString("user_companyname",null)!=null){

        }
        if(preferences.getString("user_companyage",null)!=null){

        }
        if(preferences.getString("user_companypart",null)!=null){

        }
        if(preferences.getString("user_companyphone",null)!=null){

        }
        if(preferences.getString("user_companyphone_ministry",null)!=null){

        }
        if(preferences.getString("user_companyaddress_info",null)!=null){

        }
        if(preferences.getString("user_companyaddress_text_value",null)!=null){

        }
        //婚姻信息
        if(preferences.getString("user_marriage",null)!=null){
            user_marriage.setText(preferences.getString("user_marriage",null));
            // The spouse panel shows only when the stored label is exactly 已婚, the same label
            // successHandler writes for status yh.
            if(preferences.getString("user_marriage",null).equals("已婚")){
                user_marriage_open.setVisibility(View.VISIBLE);
            }else{
                user_marriage_open.setVisibility(View.GONE);
            }
        }
        if(preferences.getString("user_marriage_value",null)!=null){
            // Keys ending in _value hold codes and are kept as the view's tag, apart from the
            // label that is shown.
            user_marriage.setTag(preferences.getString("user_marriage_value", null));
        }
        if(preferences.getString("user_marriage_name",null)!=null){
            user_marriage_name.setText(preferences.getString("user_marriage_name", null));
        }
        if(preferences.getString("user_marriage_id",null)!=null){
            user_marriage_id.setText(preferences.getString("user_marriage_id", null));
        }
        if(preferences.getString("user_marriage_job",null)!=null){
            user_marriage_job.setText(preferences.getString("user_marriage_job", null));
        }
        if(preferences.getString("user_marriage_phone",null)!=null){
            user_marriage_phone.setText(preferences.getString("user_marriage_phone", null));
        }
        //住房地址
        if(preferences.getString("user_address",null)!=null){
            user_address.setText(preferences.getString("user_address",null));
        }
        if(preferences.getString("user_address_value",null)!=null){
            user_address.setTag(preferences.getString("user_address_value", null));
        }
        if(preferences.getString("user_address_size",null)!=null){
            user_address_size.setText(preferences.getString("user_address_size",null));
        }
        if(preferences.getString("user_address_address_info",null)!=null){
            user_address_address_info.setText(preferences.getString("user_address_address_info",null));
        }
        if(preferences.getString("user_address_address_value",null)!=null){
            user_address_address_info.setTag(preferences.getString("user_address_address_value", null));
        }
        if(preferences.getString("user_address_phone",null)!=null){
            user_address_phone.setText(preferences.getString("user_address_phone", null));
        }


        if(preferences.getString("user_income",null)!=null){
            user_income.setText(preferences.getString("user_income", null));
        }
        if(preferences.getString("user_homeincome",null)!=null){
            user_homeincome.setText(preferences.getString("user_homeincome", null));
        }
        if(preferences.getString("user_liabilities",null)!=null){
            user_liabilities.setText(preferences.getString("user_liabilities", null));
            // The liabilities panel shows only for the stored label 是; any other stored label
            // hides it.
            if(preferences.getString("user_liabilities",null).equals("是")){
                liabilities_open.setVisibility(View.VISIBLE);
            }else{
                liabilities_open.setVisibility(View.GONE);
            }
        }
        if(preferences.getString("user_liabilities_value",null)!=null){
            user_liabilities.setTag(preferences.getString("user_liabilities_value", null));
        }
        if(preferences.getString("user_liabilitiesname",null)!=null){
            user_liabilitiesname.setText(preferences.getString("user_liabilitiesname", null));
        }
        if(preferences.getString("user_liabilitiescount",null)!=null){
            user_liabilitiescount.setText(preferences.getString("user_liabilitiescount", null));
        }
    }

    /**
     * 个人信息
     */
    private TextView user_name,user_birth_text,user_sex_text,user_id,user_telephone,user_education_text,user_birthplace_info_text;
    /**
     * 单位信息
     */
    private TextView user_job_text,user_companyname,user_companyage,user_companypart,user_companyphone,user_companyphone_ministry,user_companyaddress_info;
    /**
     *  婚姻信息
     */
    private TextView user_marriage,user_marriage_name,user_marriage_id,user_marriage_job,user_marriage_phone;
    /**
     * Spouse details panel, shown only for the married status and hidden for the other known
     * statuses.
     */
    private LinearLayout user_marriage_open;
    /**
     * 住房地址
     */
    private TextView user_address,user_address_size,user_address_address_info,user_address_phone;
    /**
     * 其他信息
     */
    private TextView user_income,user_homeincome,user_liabilities,user_liabilitiesname,user_liabilitiescount;
    /**
     * Liabilities details panel, shown or hidden together with the liabilities answer.
     */
    private LinearLayout liabilities_open;
    /**
     * 详细住所地址：
     */
    private TextView user_details_address,user_details_address2,user_details_address3;
    /**
     * 入住时间：
     */
    private TextView user_details_time;

    /**
     * Holds 已婚 after a profile with status yh; public and static, so other classes can read it and
     * all instances share it.
     */
    public static String marriage;
    @Override
    public void onClick(View v) {
        // Routing is by id, so a click is matched to return, edit or submit by the id of the view
        // that fired it.
        if(v.getId()==returnPage.getId()){
            // overridePendingTransition is called straight after finish so the slide animation
            // applies to this close.
            getActivity().finish();
            //增加滑动的效果
            getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
        }else if(v.getId()==editPage.getId()){
            fragmentManager=getFragmentManager();
            fragmentTransaction=fragmentManager.beginTransaction();
            UserInfoEdit_1 userInfoEdit_1=new UserInfoEdit_1();
            // Custom animations apply to the operations added after them, so they must be set
            // before replace.
            fragmentTransaction.setCustomAnimations(R.anim.in_right, R.anim.out_left);
            // Whatever occupies the userinfo_fragement container is replaced by a new first edit
            // page; no back-stack entry is added.
            fragmentTransaction.replace(R.id.userinfo_fragement, userInfoEdit_1);
            fragmentTransaction.commit();
        }else if(submit.getId()==v.getId()){
            //执行并且把 数据保持在服务器上！

            httpSubmitUserinfo=new HttpSubmitUserinfo(getActivity(),submitSuccessHandler,submitErrorHandler);
            httpSubmitUserinfo.start();
        }

    }

    @Override
    public void onPause() {
        // Adds nothing to the base class.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or it never receives key
        // events and the listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_UP only, so one back press finishes once instead of on both down
                // and up; returning true consumes it, while other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    //增加滑动的效果
                    getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        // Only calls the base class; the static handlers and fields are not cleared here, so they
        // outlive this instance.
        super.onDestroy();
    }
}
