/*
 * Edits the second page of a personal-details form, covering marriage, housing, income and
 * liabilities, as a support-library Fragment. On creation it binds the views, fills them from
 * saved SharedPreferences answers and starts HttpUserId2Index, whose success handler later fills
 * the form from the server's record. Choice fields open dialogs: the marriage and housing lists
 * come from HttpGetCheckBoxByCode, the home address from Pickview, and liabilities from a fixed
 * two-option dialog. Each choice keeps a display label in the view's text and a code in its tag.
 * The next-page tap checks the required fields, merges the page-one draft in "userinfotemp" with
 * this page into "userinfo", then clears the draft, opens Main and submits with
 * HttpSubmitUserinfo. The back key saves this page to the draft without checks and returns to
 * UserInfoEdit_1.
 */
package privefen.zerostage.zerostage.fragement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ObservableScrollView;
import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.myPlug.ScrollViewListener;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.util.picker.Pickview;
import privefen.zerostage.zerostage.activity.Main;

/**
 * Acts as the click listener for its own panels and buttons. As a ScrollViewListener it only
 * records the latest vertical offset.
 */
public class UserInfoEdit_2 extends Fragment implements OnClickListener,ScrollViewListener {
	/**
	 * Root view inflated in onCreateView; init() looks up every widget in it, and the address
	 * picker takes its vMasker child from it.
	 */
	private View view; 
	private LinearLayout returnPage;
	private TextView nextPage;
	/**
	 * Both are reassigned before each navigation, because a FragmentTransaction can be committed
	 * only once and each page switch needs a new one.
	 */
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction ; 
	/**
	 * After init() this points at "userinfo" if that file holds user_name, otherwise at the draft
	 * "userinfotemp". A next-page tap repoints it at "userinfo".
	 */
	private SharedPreferences preferences; 
	private InputMethodManager manager = null;
	
	/**
	 * Text holds the marriage label such as "已婚"; the tag holds its code such as "yh", set by the
	 * choice dialog or by the saved "user_marriage_value".
	 */
	private TextView user_marriage ;
	private LinearLayout user_marriage_panel;
	private EditText user_marriage_name;
	private EditText user_marriage_id;
	private EditText user_marriage_job;
	private EditText user_marriage_phone;
	/**
	 * Spouse section, made visible only when the marriage label is "已婚" (set from saved data,
	 * server data or the dialog).
	 */
	private LinearLayout user_marriage_open;
	
	private TextView user_address;
	private LinearLayout user_address_panel;
	private EditText user_address_size;
	/**
	 * Filled by Pickview; its tag holds the region codes joined by "/", which the next-page tap
	 * stores as "user_address_address_value".
	 */
	private TextView user_address_address;
	private EditText user_address_address_info;
	private LinearLayout user_address_address_panel;
	private EditText user_address_live_time;
	private EditText user_address_phone;
	/**
	 * Housing-details section, hidden when the housing label is "租房" or "其他" and shown for every
	 * other choice.
	 */
	private LinearLayout house;
	
	
	private EditText user_income;
	private EditText user_homeincome;
	
	/**
	 * Label "有" or "无" with tag "y" or "n"; "有" opens liabilities_open, which holds the name and
	 * count fields.
	 */
	private TextView user_liabilities;
	private EditText user_liabilitiesname;
	private EditText user_liabilitiescount;
	
	private LinearLayout user_liabilities_panel;
	private LinearLayout liabilities_open;
	
	/**
	 * Set only by the server-load handler. While mMarriage or mHome is non-null, the next-page tap
	 * maps the visible label to a code instead of reading the view's tag.
	 */
	private String mMarriage;
	private String mHome;
	/**
	 * Region codes from the server, joined as "province/city/county", for example "P/C/D".
	 */
	private String mAddress3;
	private String mLicence;
	//service
	private HttpUserId2Index httpUserId2Index;
	private Handler successIdHandler;
	private Handler errorIdHandler;
	/**
	 * Last vertical scroll offset passed to onScrollChanged.
	 */
	private int scrollTo=0;
	private ObservableScrollView scrollview;
	private Boolean bMarriage;
	private Boolean bHome;
	private Boolean bAddress3;
	private Boolean bLicence;

	/**
	 * Replaced on every list-dialog request; the success handler made in showDialogAndSetText
	 * reads the result from this field.
	 */
	private HttpGetCheckBoxByCode httpGetCheckBoxByCode = null;
	
	private HttpSubmitUserinfo httpSubmitUserinfo;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Shows the "incomplete form" toast. The flag below is 0 while the form is complete and 1 once
	 * any required check fails.
	 */
	private Handler emptyHandler;
	private int empty=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.main_panel_mine_userinfo_edit_2,
				container, false);
		// init() must run first, because main() and the click listeners use the views it binds.
		init();
		handler();
		// The saved answers show first; the server's record, once it comes, replaces them.
		main();
		httpUserId2Index=new HttpUserId2Index(getActivity(), successIdHandler, errorIdHandler);
		httpUserId2Index.start();
		return view;
	}
	/**
	 * Copies saved answers into the views, key by key, from whichever file init() chose. A missing
	 * key leaves that widget as the layout defines it. "_value" keys go into tags so the next-page
	 * tap can read the codes back.
	 */
	private void main(){
		// A saved marriage label also sets the spouse section: visible for "已婚", hidden for any
		// other label.
		if(preferences.getString("user_marriage", null)!=null){
			user_marriage.setText(preferences.getString("user_marriage", null));
			if(preferences.getString("user_marriage", null).equals("已婚")){
				user_marriage_open.setVisibility(View.VISIBLE);
			}else{
				user_marriage_open.setVisibility(View.GONE);
			}
		}
		if(preferences.getString("user_marriage_value", null)!=null)
			user_marriage.setTag(preferences.getString("user_marriage_value", null));
		if(preferences.getString("user_marriage_name", null)!=null)
			user_marriage_name.setText(preferences.getString("user_marriage_name", null));
		if(preferences.getString("user_marriage_id", null)!=null)
			user_marriage_id.setText(preferences.getString("user_marriage_id", null));
		if(preferences.getString("user_marriage_job", null)!=null)
			user_marriage_job.setText(preferences.getString("user_marriage_job", null));
		if(preferences.getString("user_marriage_phone", null)!=null)
			user_marriage_phone.setText(preferences.getString("user_marriage_phone", null));
		if(preferences.getString("user_address", null)!=null)
			user_address.setText(preferences.getString("user_address", null));
		if(preferences.getString("user_address_value", null)!=null)
			user_address.setTag(preferences.getString("user_address_value", null));
		if(preferences.getString("user_address_size", null)!=null)
			user_address_size.setText(preferences.getString("user_address_size", null));
		if(preferences.getString("user_address_address", null)!=null)
			user_address_address.setText(preferences.getString("user_address_address", null));
		if(preferences.getString("user_address_address_value", null)!=null)
			user_address_address.setTag(preferences.getString("user_address_address_value", null));
		if(preferences.getString("user_address_address_info", null)!=null)
			user_address_address_info.setText(preferences.getString("user_address_address_info", null));
		
		if(preferences.getString("user_address_live_time", null)!=null)
			user_address_live_time.setText(preferences.getString("user_address_live_time", null));
		if(preferences.getString("user_address_phone", null)!=null)
			user_address_phone.setText(preferences.getString("user_address_phone", null));
		
		if(preferences.getString("user_income", null)!=null)
			user_income.setText(preferences.getString("user_income", null));
		if(preferences.getString("user_homeincome", null)!=null)
			user_homeincome.setText(preferences.getString("user_homeincome", null));
		
		// A saved liabilities label of "有" opens the name and count section; any other label hides
		// it.
		if(preferences.getString("user_liabilities", null)!=null){
			user_liabilities.setText(preferences.getString("user_liabilities", null));
			if(preferences.getString("user_liabilities", null).equals("有")){
				liabilities_open.setVisibility(View.VISIBLE);
			}else{
				liabilities_open.setVisibility(View.GONE);
			}
		}
		if(preferences.getString("user_liabilities_value", null)!=null)
			user_liabilities.setTag(preferences.getString("user_liabilities_value", null));
		if(preferences.getString("user_liabilitiesname", null)!=null)
			user_liabilitiesname.setText(preferences.getString("user_liabilitiesname", null));
		if(preferences.getString("user_liabilitiescount", null)!=null)
			user_liabilitiescount.setText(preferences.getString("user_liabilitiescount",null));
		}
	/**
	 * 初始化组件
	 */
	private void init() {
		progressDialog = new ProgressDialog(getActivity());
		// Chooses the prefill source. A user whose completed form already put user_name into
		// "userinfo" sees those answers; otherwise the page-one draft file is read.
		preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		if(preferences.getString("user_name", null)==null)
			preferences = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);
		// The manager comes from getFragmentManager(), so it is the one that hosts this fragment.
		fragmentManager = this.getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		
		returnPage = (LinearLayout)view.findViewById(R.id.return_page);
		returnPage.setOnClickListener(this);
		nextPage = (TextView)view.findViewById(R.id.next_page);
		nextPage.setOnClickListener(this);
		user_marriage_panel = (LinearLayout)view.findViewById(R.id.user_marriage_panel);
		user_marriage_panel.setOnClickListener(this);
		user_marriage=(TextView)view.findViewById(R.id.user_marriage);
		user_marriage_open=(LinearLayout)view.findViewById(R.id.user_marriage_open);
		user_marriage_name=(EditText)view.findViewById(R.id.user_marriage_name);
		user_marriage_id=(EditText)view.findViewById(R.id.user_marriage_id);
		user_marriage_job=(EditText)view.findViewById(R.id.user_marriage_job);
		user_marriage_phone=(EditText)view.findViewById(R.id.user_marriage_phone);
		
		user_address_panel = (LinearLayout)view.findViewById(R.id.user_address_panel);
		user_address_panel.setOnClickListener(this);
		user_address=(TextView)view.findViewById(R.id.user_address);
		user_address_size=(EditText)view.findViewById(R.id.user_address_size);
		
		user_address_address_panel = (LinearLayout)view.findViewById(R.id.user_address_address_panel);
		user_address_address_panel.setOnClickListener(this);
		user_address_address=(TextView)view.findViewById(R.id.user_address_address);
		user_address_address_info=(EditText)view.findViewById(R.id.user_address_address_info);
		
		user_address_live_time=(EditText)view.findViewById(R.id.user_address_live_time);
		user_address_phone=(EditText)view.findViewById(R.id.user_address_phone);
		
		user_income=(EditText)view.findViewById(R.id.user_income);
		user_homeincome=(EditText)view.findViewById(R.id.user_homeincome);
		
		user_liabilities=(TextView)view.findViewById(R.id.user_liabilities);
		user_liabilities.setOnClickListener(this);
		
		user_liabilities_panel=(LinearLayout)view.findViewById(R.id.user_liabilities_panel);
		user_liabilities_panel.setOnClickListener(this);
		user_liabilitiesname=(EditText)view.findViewById(R.id.user_liabilitiesname);
		user_liabilitiescount=(EditText)view.findViewById(R.id.user_liabilitiescount);
		
		liabilities_open = (LinearLayout)view.findViewById(R.id.liabilities_open);
		house = (LinearLayout)view.findViewById(R.id.house);
	}
	/**
	 * Builds the three handlers. A Handler made without a Looper argument binds to the creating
	 * thread's Looper, here the UI thread, so handleMessage may update views.
	 */
	private void handler(){
		successIdHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Fills the form from the server record. Setting mMarriage and mHome here makes
				// the next-page click derive their codes from the labels rather than from view
				// tags; the liabilities code goes in its view's tag.
				JSONObject obj=httpUserId2Index.getReturnObject();
					try {
						// A null record leaves the form as main() filled it.
						if(obj!=null){
							// A missing key among the fields outside the inner
							// try blocks jumps to the outer catch and skips every later field. The
							// fields inside the inner blocks each fail on their own.
							String marriageStatus=(String) obj.get("marriageStatus");
							mMarriage=marriageStatus;
							if (marriageStatus.equals("so")) {
								user_marriage.setText("丧偶");
								user_marriage_open.setVisibility(View.GONE);
							} else if (marriageStatus.equals("yh")) {
								user_marriage.setText("已婚");
								user_marriage_open.setVisibility(View.VISIBLE);
							} else if (marriageStatus.equals("wh")) {
								user_marriage.setText("未婚");
								user_marriage_open.setVisibility(View.GONE);
							} else if (marriageStatus.equals("ly")) {
								user_marriage.setText("离异");
								user_marriage_open.setVisibility(View.GONE);
							}
							// The spouse fields have their own try: an unmarried user's may be
							// missing or null, and the fields after them still load.
							try {
								String spouseName=(String) obj.get("spouseName");
								user_marriage_name.setText(spouseName);
								String spouseCertno=(String) obj.get("spouseCertno");
								user_marriage_id.setText(spouseCertno);
								String  spouseCompanyName=(String) obj.get("spouseCompanyName");
								user_marriage_job.setText(spouseCompanyName);
								String spouseMobile=(String) obj.get("spouseMobile");
								user_marriage_phone.setText(spouseMobile);
							} catch (JSONException | ClassCastException e) {
								e.printStackTrace();
							}
							// Maps housing codes to labels. The first three keep the details
							// section open; "zufang" and "other" hide it, as the housing dialog
							// does.
							String housingStatus=(String) obj.get("housingStatus");
							mHome=housingStatus;
							if (housingStatus.equals("selfhouse")) {
								user_address.setText("自由住房");
								house.setVisibility(View.VISIBLE);
							} else if (housingStatus.equals("ajzf")) {
								user_address.setText("按揭住房");
								house.setVisibility(View.VISIBLE);
							} else if (housingStatus.equals("withParent")) {
								user_address.setText("与父母同住");
								house.setVisibility(View.VISIBLE);
							} else if (housingStatus.equals("zufang")) {
								user_address.setText("租房");
								house.setVisibility(View.GONE);
							} else if (housingStatus.equals("other")) {
								user_address.setText("其他");
								house.setVisibility(View.GONE);
							}
							try {
								// Read as a double whatever its JSON form; String.valueOf(90.0) shows "90.0".
								Double d=obj.getDouble("housingArea");
								String area=String.valueOf(d);
								user_address_size.setText(area);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The three reads build mAddress3 step by step: province "P", then
							// "P/C", then "P/C/D". Each read fails on its own if its key is
							// missing.
							try {
								String provice=(String) obj.get("provice");
								if(provice!=null){
									mAddress3=provice;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String city=(String) obj.get("city");
								if(city!=null){
									mAddress3=mAddress3+"/"+city;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String county=(String) obj.get("county");
								if(county!=null){
									mAddress3=mAddress3+"/"+county;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 服务器的代码放进 tag，保存时与选择器选的一样从 tag 取
							user_address_address.setTag(mAddress3);
							// The visible address joins the three names with spaces, as in "A B
							// C". If any name is missing, the label is left unset.
							try {
								String domicileProvince=(String) obj.get("provicename");
								String domicileCity=(String) obj.get("cityname");
								String domicileCounty=(String) obj.get("countyname");
								user_address_address.setText(domicileProvince+" "+domicileCity+" "+domicileCounty);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								String tel=(String) obj.get("tel");
								user_address_phone.setText(tel);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							try {
								// getString turns a numeric JSON value into text, so a number here
								// still fills the field.
								String homeAddr=obj.getString("homeAddr");
								user_address_address_info.setText(homeAddr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							try {
								String housingTime=obj.getString("housingTime");
								user_address_live_time.setText(housingTime);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
								// The fields from here on sit directly in the outer try, so one
								// missing key stops the rest of this block.
								String income=(String) obj.get("income");
								user_income.setText(income);
								String otherIncome=(String) obj.get("otherIncome");
								user_homeincome.setText(otherIncome);
								String isLicence=(String) obj.get("isLicence");
								mLicence=isLicence;
								// The code goes in the tag, which the liabilities dialog replaces.
								user_liabilities.setTag(isLicence);
								// Only "y" counts as having liabilities; every other code shows
								// "无" and hides the section.
								if (isLicence.equals("y")) {
									user_liabilities.setText("有");
									liabilities_open.setVisibility(View.VISIBLE);
								} else {
									user_liabilities.setText("无");
									liabilities_open.setVisibility(View.GONE);
								}
								// monExpense holds "name-count". A lone "-" shows 无 in both
								// fields. Otherwise it splits at the first dash: "car-2000" gives
								// "car" and "2000", and "a-b-c" gives "a" and "b-c".
								String monExpense=(String) obj.get("monExpense");
								if(monExpense.equals("-")){
									user_liabilitiesname.setText("无");
									user_liabilitiescount.setText("无");
								}else{
									String name=monExpense.substring(0,monExpense.indexOf("-"));
									String count=monExpense.substring(monExpense.indexOf("-")+1,monExpense.length());
									user_liabilitiesname.setText(name);
									user_liabilitiescount.setText(count);
								}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				
				
			}
			
		};
		// A failed load does nothing, so the answers main() put in stay on screen.
		errorIdHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
			
		};
		// Fired from the next-page tap when any required field is blank.
		emptyHandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				Toast.makeText(getActivity(), "信息填写不完整!",Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Returns to page one, sliding in from the left, without saving this page. The back key
		// saves the draft first.
		if (v.getId() == this.returnPage.getId()) {
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			UserInfoEdit_1 userinfo = new UserInfoEdit_1();
			fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
			fragmentTransaction.replace(R.id.userinfo1_fragement, userinfo);
			fragmentTransaction.commit();
			
		}else if (v.getId() == this.nextPage.getId()) {
			
			// Writes always go to "userinfo" here, whatever file init() read from.
			preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences preferencesTemp = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			// Copies the page-one draft into "userinfo". Putting a null removes the key, so a key
			// missing from the draft deletes the old value in "userinfo".
			editor.putString("user_name", preferencesTemp.getString("user_name", null));
			editor.putString("user_birth_text", preferencesTemp.getString("user_birth_text", null));
			editor.putString("user_sex_text", preferencesTemp.getString("user_sex_text", null));
			editor.putString("user_sex_text_value", preferencesTemp.getString("user_sex_text_value", null));
			
			editor.putString("user_id", preferencesTemp.getString("user_id", null));
			editor.putString("user_telephone", preferencesTemp.getString("user_telephone", null));
			editor.putString("user_education_text", preferencesTemp.getString("user_education_text", null));
			
			editor.putString("user_birthplace_text", preferencesTemp.getString("user_birthplace_text", null));
			editor.putString("user_birthplace_text_value", preferencesTemp.getString("user_birthplace_text_value", null));
			editor.putString("user_birthplace_info_text", preferencesTemp.getString("user_birthplace_info_text", null));
			
			editor.putString("user_job_text", preferencesTemp.getString("user_job_text", null));
			editor.putString("user_job_text_value", preferencesTemp.getString("user_job_text_value", null));
			editor.putString("user_companyname", preferencesTemp.getString("user_companyname", null));
			editor.putString("user_companyage", preferencesTemp.getString("user_companyage", null));
			editor.putString("user_companypart", preferencesTemp.getString("user_companypart", null));
			editor.putString("user_companyphone", preferencesTemp.getString("user_companyphone", null));
			editor.putString("user_companyphone_ministry", preferencesTemp.getString("user_companyphone_ministry", null));

			editor.putString("user_companyaddress_text", preferencesTemp.getString("user_companyaddress_text", null));
			editor.putString("user_companyaddress_text_value", preferencesTemp.getString("user_companyaddress_text_value", null));
			editor.putString("user_companyaddress_info", preferencesTemp.getString("user_companyaddress_info", null));
			
			// Every empty required field sets empty to 1 but checking continues. Nothing reaches
			// "userinfo" unless all checks pass, because the editor is only committed when empty
			// stays 0.
			if(!user_marriage.getText().toString().trim().equals("")){
				editor.putString("user_marriage", user_marriage.getText().toString()
						.trim());
			}else{
				empty=1;
			}
			
			// Maps the label back to its code. A label outside the four writes no value and does
			// not set empty.
			if(mMarriage!=null){
				if(user_marriage.getText().toString()!=null){
					if(user_marriage.getText().toString().equals("丧偶")){
						editor.putString("user_marriage_value", "so");
					}else if(user_marriage.getText().toString().equals("已婚")){
						editor.putString("user_marriage_value", "yh");
					}else if(user_marriage.getText().toString().equals("未婚")){
						editor.putString("user_marriage_value", "wh");
					}else if(user_marriage.getText().toString().equals("离异")){
						editor.putString("user_marriage_value", "ly");
					}
				}else{
					empty=1;
				}
			}else{
				// Without server data the code must come from the tag, set by the dialog or by
				// main(); a missing tag counts as blank.
				if(user_marriage.getTag()!=null){
					editor.putString("user_marriage_value", user_marriage.getTag().toString().trim());
				}else{
					empty=1;
				}
				
			}
			
			
			// The four spouse fields are required only for "已婚"; for any other status their keys
			// are removed.
			if (user_marriage.getText().toString().trim().equals("已婚")) {
				if(!user_marriage_name.getText().toString().trim().equals("")){
					editor.putString("user_marriage_name", user_marriage_name
							.getText().toString().trim());
				}else{
					empty=1;
				}
				if(!user_marriage_id.getText().toString().trim().equals("")){
					editor.putString("user_marriage_id", user_marriage_id
							.getText().toString().trim());
				}else{
					empty=1;
				}
				
				if(!user_marriage_job.getText().toString().trim().equals("")){
					editor.putString("user_marriage_job", user_marriage_job
							.getText().toString().trim());
				}else{
					empty=1;
				}
				if(!user_marriage_phone.getText().toString().trim().equals("")){
					editor.putString("user_marriage_phone", user_marriage_phone
							.getText().toString().trim());
				}else{
					empty=1;
				}
			}else{
				editor.putString("user_marriage_name", null);
				editor.putString("user_marriage_id",null);
				editor.putString("user_marriage_job", null);
				editor.putString("user_marriage_phone", null);
			}
			
			if(!user_address.getText().toString().trim().equals("")){
				editor.putString("user_address", user_address.getText()
						.toString().trim());
			}else{
				empty=1;
			}
			
			// Same label-to-code scheme as marriage, using the five housing codes.
			if(mHome!=null){
				if(user_address.getText().toString()!=null){
					if(user_address.getText().toString().equals("自由住房")){
						editor.putString("user_address_value", "selfhouse");
					}else if(user_address.getText().toString().equals("按揭住房")){
						editor.putString("user_address_value", "ajzf");
					}else if(user_address.getText().toString().equals("与父母同住")){
						editor.putString("user_address_value", "withParent");
					}else if(user_address.getText().toString().equals("租房")){
						editor.putString("user_address_value", "zufang");
					}else if(user_address.getText().toString().equals("其他")){
						editor.putString("user_address_value", "other");
					}
				}else{
					empty=1;
				}
			}else{
				if(user_address.getTag()!=null){
					editor.putString("user_address_value", user_address.getTag().toString().trim());
				}else{
					empty=1;
				}
					
			}
			
			
			// "其他" and "租房" remove every housing-detail key, matching the hidden details section.
			if (user_address.getText().toString().trim().equals("其他")) {
				editor.putString("user_address_size", null);
				editor.putString("user_address_address", null);
				editor.putString("user_address_address_value", null);
				editor.putString("user_address_address_info", null);
				editor.putString("user_address_live_time", null);
				editor.putString("user_address_phone", null);
			}else if(user_address.getText().toString().trim().equals("租房")){
				editor.putString("user_address_size", null);
				editor.putString("user_address_address", null);
				editor.putString("user_address_address_value", null);
				editor.putString("user_address_address_info", null);
				editor.putString("user_address_live_time", null);
				editor.putString("user_address_phone", null);
			}else {
				// For every other housing choice, size, address, address details, years lived and
				// phone are all required.
				if(!user_address_size.getText().toString().trim().equals("")){
					editor.putString("user_address_size", user_address_size
							.getText().toString().trim());
				}else{
					empty=1;
				}
				
				if(!user_address_address.getText().toString().trim().equals("")){
					editor.putString("user_address_address", user_address_address
							.getText().toString().trim());
				}else{
					empty=1;
				}
				
				// a two-level address gets "/3" appended
				if(mAddress3!=null){
					// The code comes from the tag: the server's codes, or the picker's once it was
					// used. In both branches it is written only if the address view carries a
					// tag. For example, "p/c" is stored as "p/c/3", while "p/c/d" is stored
					// unchanged.
					if(user_address_address.getText().toString()!=null){
						String address=user_address_address.getTag() != null ? user_address_address.getTag().toString() : mAddress3;
						String addressWithLevel=address+"/3";
						String[] sourceStrArray3 = address.split("/");
						if(sourceStrArray3.length==2){
							if(user_address_address.getTag()!=null)
								editor.putString("user_address_address_value", addressWithLevel);
						}else{
							if(user_address_address.getTag()!=null)
								editor.putString("user_address_address_value",address );
						}
					}else{
						empty=1;
					}
				}else{
					// Without server codes the address tag, which Pickview sets, is required; a
					// two-level code gets "/3" appended as in the other branch.
					if(user_address_address.getTag()!=null){
						String address=user_address_address.getTag().toString();
						String addressWithLevel=address+"/3";
						String[] sourceStrArray3 = address.split("/");
						if(sourceStrArray3.length==2){
							if(user_address_address.getTag()!=null)
								editor.putString("user_address_address_value", addressWithLevel);
						}else{
							if(user_address_address.getTag()!=null)
								editor.putString("user_address_address_value",address );
						}
					}else{
						empty=1;
					}
				}
				
				if(!user_address_address_info.getText().toString().trim().equals("")){
					editor.putString("user_address_address_info", user_address_address_info
							.getText().toString().trim());
				}else{
					empty=1;
				}
				if(!user_address_live_time.getText().toString().trim().equals("")){
					editor.putString("user_address_live_time", user_address_live_time
							.getText().toString().trim());
				}else{
					empty=1;
				}
				if(!user_address_phone.getText().toString().trim().equals("")){
					editor.putString("user_address_phone", user_address_phone
							.getText().toString().trim());
				}else{
					empty=1;
				}
			}
			
			// Both income fields are always required.
			if(!user_income.getText().toString().trim().equals("")){
				editor.putString("user_income", user_income.getText().toString()
						.trim());
			}else{
				empty=1;
			}
			
			if(!user_homeincome.getText().toString().trim().equals("")){
				editor.putString("user_homeincome", user_homeincome.getText()
						.toString().trim());
			}else{
				empty=1;
			}
			// The liabilities label is required even though the dialog is the only control that
			// sets it.
			if(!user_liabilities.getText().toString().trim().equals("")){
				editor.putString("user_liabilities", user_liabilities.getText()
						.toString().trim());
			}else{
				empty=1;
			}
			// The tag holds the loaded code until the dialog sets "y" or "n".
			if(mLicence!=null){
				if(user_liabilities.getText().toString()!=null){
					editor.putString("user_liabilities_value", user_liabilities.getTag().toString().trim());
				}else{
					empty=1;
				}
			}else{
				if(user_liabilities.getTag()!=null){
					editor.putString("user_liabilities_value", user_liabilities.getTag().toString().trim());
				}else{
					empty=1;
				}
			}
			
				
			// Name and count are required only when the label is "有".
			if (user_liabilities.getText().toString().trim().equals("有")) {
					if(!user_liabilitiesname.getText().toString().trim().equals("")){
						editor.putString("user_liabilitiesname", user_liabilitiesname
							.getText().toString().trim());
					}else{
						empty=1;
					}
					if(!user_liabilitiescount.getText().toString().trim().equals("")){
						editor.putString("user_liabilitiescount", user_liabilitiescount
							.getText().toString().trim());
					}else{
						empty=1;
					}
			} else {
				// When the label is not "有", name and count are stored as empty strings.
				editor.putString("user_liabilitiesname", "");
				editor.putString("user_liabilitiescount",  "");
			}
			// empty is reset so the next tap checks the form afresh.
			if(empty==1){
				emptyHandler.sendMessage(new Message());
				empty=0;
			}else{
				// On success the merged record is written first, then the draft is cleared, a
				// success marker goes into both the Intent and the "liudong" file, Main starts and
				// the submit request begins.
				editor.commit();
				SharedPreferences.Editor editortemp = preferencesTemp.edit();  
				editortemp.clear();
				editortemp.commit();
				Intent intent = new Intent(getActivity(), Main.class);
				intent.putExtra("isSuccess", "isSuccess");
				SharedPreferences preferences = getActivity().getSharedPreferences("liudong", Context.MODE_PRIVATE);
				SharedPreferences.Editor edi = preferences.edit();  
				edi.putString("isSuccess", "isSuccess");
				edi.commit();
				getActivity().startActivity(intent);	
				//向服务器发送数据
				httpSubmitUserinfo=new HttpSubmitUserinfo(getActivity(), UserInfoIndex.submitSuccessHandler, UserInfoIndex.submitErrorHandler);
				httpSubmitUserinfo.start();	
				// The message is shown at once and does not wait for the submit result.
				Toast.makeText(getActivity(), "提交个人信息成功！", Toast.LENGTH_SHORT).show();
				//清理数据
				SharedPreferences preferencestemp = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = preferencestemp.edit(); 
				ed.clear();
				ed.commit();
				}
		}else if(user_marriage_panel.getId()==v.getId()){
				bMarriage=true;
				showDialogAndSetText(user_marriage,"marriageStatus",1);
			}else if(user_address_panel.getId()==v.getId()){
				bHome=true;
				showDialogAndSetText(user_address,"housingStatus",0);
			}else if(user_address_address_panel.getId()==v.getId()||user_address_address.getId()==v.getId()){
				bAddress3=true;
				//弹出
            	final Pickview pickview=new Pickview(getActivity(), user_address_address,view.findViewById(R.id.vMasker));
            	pickview.show();
            	  final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
            	  if(imm != null) 
            	      imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0); 
			}else if(user_liabilities_panel.getId()==v.getId()){
				bLicence=true;
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				final Dialog dialog = new Dialog(getActivity(),R.style.Translucent_NoTitle);
				 // This local view shadows the fragment's root view field inside this branch.
				 View view = inflater.inflate(R.layout.main_panel_mine_userinfo_dialog_select, null);
				TextView part_1 = (TextView)view.findViewById(R.id.part_1);
				part_1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						user_liabilities.setText("有");
						user_liabilities.setTag("y");
						liabilities_open.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
				TextView part_2 = (TextView)view.findViewById(R.id.part_2);
				part_2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						user_liabilities.setText("无");
						user_liabilities.setTag("n");
						liabilities_open.setVisibility(View.GONE);
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
			}
		}
	
	/*
	 * 1为婚姻状况，0为住房方式
	 */
	private void showDialogAndSetText(final TextView contentView,String code,final int type){
		progressDialog.show();
		Handler successhandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				progressDialog.dismiss();
				super.handleMessage(msg);
				JSONArray jsonArray = httpGetCheckBoxByCode.getResult();
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				final Dialog dialog = new Dialog(getActivity(),R.style.Translucent_NoTitle);
				 View view = inflater.inflate(R.layout.main_panel_mine_userinfo_dialog_panel, null);
				 LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.userinfor_dialog_panel);
				 // Each array entry becomes one row; an entry missing "text" or "value" is skipped
				 // on its own.
				 for(int i=0;i<jsonArray.length();i++){
					 try {
						 JSONObject jsonObject = jsonArray.getJSONObject(i);
						 final TextView textView = new TextView(getActivity());
						 textView.setText(jsonObject.getString("text"));
						 textView.setTag(jsonObject.getString("value"));
						 // 10 dp of top and bottom padding, converted to pixels with Data.dip2px.
						 textView.setPadding(0,Data.dip2px(getActivity(),10F),0,Data.dip2px(getActivity(),10F));
						 textView.setTextSize(13F);
						 textView.setTextColor(0xFF666666);
						 textView.setGravity(Gravity.CENTER);
						 textView.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// Both label and code are copied, because the next-page tap may
								// read either, depending on mMarriage and mHome.
								contentView.setText(textView.getText().toString());
								contentView.setTag(textView.getTag().toString());
								// Visibility follows the picked label: type 1 opens the spouse
								// section only for "已婚"; type 0 hides the housing details for "租房"
								// or "其他" and shows them otherwise.
								if(type==1){
									if(textView.getText().equals("已婚")){
										user_marriage_open.setVisibility(View.VISIBLE);
									}else{
										user_marriage_open.setVisibility(View.GONE);
									}
								}else if(type==0){
									if(textView.getText().toString().equals("租房")){
										house.setVisibility(View.GONE);
									}else if(textView.getText().toString().equals("其他")){
										house.setVisibility(View.GONE);
									}else{
										house.setVisibility(View.VISIBLE);
									}
								}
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
		Handler errorhandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				progressDialog.dismiss();
			}
			
		};
		// The request starts only after both handlers exist, since it reports through them.
		httpGetCheckBoxByCode = new HttpGetCheckBoxByCode(getActivity(),successhandler,errorhandler,code);
		httpGetCheckBoxByCode.start();
	}
	
	/**
	 * 在界面关闭后关闭输入法
	 */
	@Override
	public void onPause() {
		super.onPause();
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(imm != null) 
		    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0); 
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events, which is how the back
		// key reaches the listener below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {    
            	// Acts on key release only, so one back press runs once. Returning true consumes
            	// the key; other keys return false and pass on.
            	if(event.getAction() == KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_BACK ){  
            		//保存数据
            		fragmentManager = getFragmentManager();
        			fragmentTransaction = fragmentManager.beginTransaction();
        			UserInfoEdit_1 userinfo = new UserInfoEdit_1();
        			fragmentTransaction.setCustomAnimations(R.anim.in_left, R.anim.out_right);
        			fragmentTransaction.replace(R.id.userinfo1_fragement, userinfo);
        			fragmentTransaction.commit();
            		// Saves this page to the draft without checks, so blank fields are stored as
            		// empty strings.
            		SharedPreferences preferencesTemp = getActivity().getSharedPreferences("userinfotemp", Context.MODE_PRIVATE);
            		Editor editor = preferencesTemp.edit(); 
            		editor.putString("user_marriage", user_marriage
            				.getText().toString().trim());
            		// Code keys are written only when a tag exists, so a draft value saved earlier
            		// stays if nothing was chosen.
            		if(user_marriage.getTag()!=null)
            			editor.putString("user_marriage_value", user_marriage.getTag().toString().trim());
            		if(user_marriage.getText().toString().trim().equals("已婚")){
            			editor.putString("user_marriage_name", user_marriage_name
        						.getText().toString().trim());
        				editor.putString("user_marriage_id", user_marriage_id
        						.getText().toString().trim());
        				editor.putString("user_marriage_job", user_marriage_job
        						.getText().toString().trim());
        				editor.putString("user_marriage_phone", user_marriage_phone
        						.getText().toString().trim());
            		}else{
            			editor.putString("user_marriage_name", null);
            			editor.putString("user_marriage_id",null);
            			editor.putString("user_marriage_job", null);
            			editor.putString("user_marriage_phone", null);
            		}
            		editor.putString("user_address", user_address.getText().toString().trim());
            		if(user_address.getTag()!=null)
            			editor.putString("user_address_value", user_address.getTag().toString().trim());
            		// Housing details are saved whatever the housing choice; the next-page tap
            		// instead removes them for "其他" and "租房".
            		editor.putString("user_address_size", user_address_size.getText().toString().trim());
            		editor.putString("user_address_address", user_address_address.getText().toString().trim());
            		if(user_address_address.getTag()!=null)
            			editor.putString("user_address_address_value",user_address_address.getTag().toString().trim());
            		editor.putString("user_address_address_info", user_address_address_info.getText().toString().trim());
            		editor.putString("user_address_live_time", user_address_live_time.getText().toString().trim());
            		editor.putString("user_address_phone", user_address_phone.getText().toString().trim());
            		editor.putString("user_income", user_income.getText().toString().trim());
            		editor.putString("user_homeincome", user_homeincome.getText().toString().trim());
            		editor.putString("user_liabilities", user_liabilities.getText().toString().trim());
            		if(user_liabilities.getTag()!=null)
            			editor.putString("user_liabilities_value", user_liabilities.getTag().toString().trim());
            		if(user_liabilities.getText().toString().trim().equals("有")){
						editor.putString("user_liabilitiesname", user_liabilitiesname
							.getText().toString().trim());
						editor.putString("user_liabilitiescount", user_liabilitiescount
							.getText().toString().trim());
            		}else{
    					// When the label is not "有", the liability keys are removed from the
    					// draft.
    					editor.putString("user_liabilitiesname", null);
    					editor.putString("user_liabilitiescount", null);
    				}
            		// commit() writes synchronously, so the draft is on disk before the key event
            		// returns.
            		editor.commit();
            	return true;  
                }  
                return false;  
              }  
            });  
		
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 监控滚动条坐标
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Keeps only the new vertical offset; x and the old positions are ignored.
		this.scrollTo=y;
	}
	

}
