/*
 * Builds the "mine" tab of the main screen. It inflates the layout, sends each panel's taps to one
 * click listener, and starts six background requests whose replies arrive on Handlers created in
 * handler(). Each reply handler either updates a view (greeting, balance, pending repayment,
 * message icon) or sets a flag field. onClick reads those flags to choose where a tap goes, so a
 * tap made before its reply arrives sees the flag's default. onResume also fetches account info
 * and messages whenever a userID is stored in the "userlogin" preferences.
 */
package privefen.zerostage.zerostage.fragement;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.zerostage.activity.ContractMent;
import privefen.zerostage.zerostage.activity.Help;
import privefen.zerostage.zerostage.activity.LoAndRe;
import privefen.zerostage.zerostage.activity.Main;
import privefen.zerostage.zerostage.activity.MineAbout;
import privefen.zerostage.zerostage.activity.PayCenter.MainPanelMinePayCenterUnPwd;
import privefen.zerostage.zerostage.activity.Payment;
import privefen.zerostage.zerostage.activity.Repayment;
import privefen.zerostage.zerostage.activity.SafeMent;
import privefen.zerostage.zerostage.activity.UserInfo;
import privefen.zerostage.zerostage.activity.UserInfo1;

/**
 * Acts as its own click listener. onClick compares the tapped view's id with each panel's id in
 * turn, so the panels need distinct ids for each branch to be reachable.
 */
public class MainPanelMineIndex extends Fragment implements View.OnClickListener{

	private View view;
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	
	private ImageView mImageMsg;
	
	
	//成功监听的handler
	public static Handler success;
	/**
	 * Paired with httpMineInfo. It reads that request's array back only after the reply message
	 * arrives.
	 */
	private Handler successHandler;
	/**
	 * Shared error callback for HttpMoney (both creation sites), HttpMineInfo and HttpMineMessage.
	 * It does nothing beyond the default handling.
	 */
	private Handler errorHandler;
	private HttpMineInfo httpMineInfo;

	private Handler messageHandler;
	private Handler previousHandler;
	
	private SharedPreferences preferences;
	
	private HttpMineMessage httpMineMessage;
	
	
	//面板的控件申明
	private LinearLayout userInfoPanel;   //个人信息设置的面板
	private LinearLayout contractPanel;   //合同范本设置的面板
	private LinearLayout messagePanel;    //消息通知面板
	private LinearLayout payPanel;             //账户资金
	private LinearLayout switchIdPanel;   //切换账号
	private LinearLayout applyPanel;      //申请
	private LinearLayout helpPanel;       //帮助中心
	private LinearLayout safePanel;       //安全设置
	private LinearLayout repaymentPanel;  //还款
	private LinearLayout updatePanel;     //版本更新
	
	
	/**
	 * show and hide together pick the user-info target. If show is true, UserInfo1 opens.
	 * Otherwise, if hide is false, UserInfo opens. With the starting values (false, true) a tap
	 * does nothing.
	 */
	private boolean show = false;//个人资料是否完善
	private boolean hide = true;
	private boolean contract;     //合同
	private boolean repay;      //还款
	/**
	 * Set only by successIsPwd. isPwd is set only by errorIsPwd. Both start false, and nothing in
	 * this class resets them.
	 */
	private boolean unPwd;    //账户资金中无交易密码
	private boolean isPwd;			//有交易密码
	
	//问候语
	private TextView mGreeting;
	//用户资料状态
	private HttpUserLoad httpUserLoad;
	
	private Handler successloadHandler;
	
	private Handler successRepayHandler;
	private Handler errorRepayHandler;
	private HttpRepayIndex httpRepayIndex;
	
	private Handler successContractHandler;
	private Handler errorContractHandler;
	private HttpMineContract httpMineContract;
	
	private Handler errorUserInfoHandler;
	private Handler successUserInfoHandler;
	private HttpMineUserIndex httpMineUserIndex;
	
	private HttpMoney httpMoney;//账户资金和待还款信息
	private HttpIsPwd httpIsPwd;//是否有交易密码
	private Handler successMoney;
	private Handler successIsPwd;
	private Handler errorIsPwd;
	private TextView mBalance;//可用余额
	private TextView mSumRepayAmt;//待还款信息
	
	/**
	 * gender and name stay null until the user-info reply arrives. On a recreated view of the same
	 * fragment they keep earlier values, so main() skips its time-only greeting and the text waits
	 * for the new reply.
	 */
	private String gender;
	private String name;
	private String sex;
	/**
	 * Shared by main() and successUserInfoHandler. Each recomputes it from the clock right before
	 * use.
	 */
	private int mHour;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_panel_mine_index, container, false);
		// Order matters: handler() must run before main(), or the requests would get null
		// handlers. init() must run before main() because main() writes to mGreeting.
		init();
		handler();
		main();
		return view;
	}
	/**
	 * Handlers are built with the no-argument constructor on the thread running onCreateView.
	 * Their handleMessage bodies therefore run on that thread's looper, which is where the views
	 * are written.
	 */
	private void handler(){
		// Public and static, so any message sent to it from elsewhere starts a fresh HttpMoney.
		// That replaces the httpMoney field, which successMoney then reads.
		success = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				httpMoney = new HttpMoney(getActivity(), successMoney, errorHandler);
				httpMoney.start();
			};
		};
		successIsPwd = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				unPwd = true;
			};
		};
		errorIsPwd = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isPwd = true;
			};
		};
		successMoney = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Reads whichever request the httpMoney field holds when the message is handled.
				// If either key is missing, JSONException skips both setText calls, so neither
				// view changes.
				JSONObject jsonObject = httpMoney.getObject();
				try {
					String balance = jsonObject.getString("balance");
					String sumRepayAmt = jsonObject.getString("sumRepayAmt");
					mBalance.setText(balance);
					mSumRepayAmt.setText(sumRepayAmt);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			};
		};
		// repay follows the latest repay-index outcome, because the error handler sets it back to
		// false.
		successRepayHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				repay = true;
			};
		};
		errorRepayHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				repay = false;
			};
		};
		// Passed to HttpUserLoad as both the success and the error handler, so it decides only
		// from the reply's success and msg fields.
		successloadHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
					JSONObject jsonObject = httpUserLoad.getObject();
					String msgs = null;
					String success = null;
					
					// Each key is read separately, so a missing one stays null. The msgs.equals
					// call then throws NullPointerException, which the outer catch absorbs,
					// leaving show and hide unchanged.
					try{
						try {
							success = jsonObject.getString("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							msgs = jsonObject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Example: msg "editBasicInfo" with success "false" sets show true, so the
						// next user-info tap opens UserInfo1. "firstAuditing"/"false" sets hide
						// false instead.
						if(msgs.equals("editBasicInfo") && success.equals("false")){
							show = true;
						}else if(msgs.equals("firstAuditing") && success.equals("false")){
							hide = false;
						}else if(msgs.equals("firstAuditFail") && success.equals("false")){
							show = true;
						}else if(msgs.equals("firstAuditSuccess") && success.equals("true")){
							hide = false;
							// clear() removes every key in the "userinfo" file. commit() writes
							// synchronously before the handler returns.
							SharedPreferences sp = getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
						}else{
							// Any other msg/success pair, including "firstAuditSuccess" with
							// success "false", lands here and enables the UserInfo route.
							hide = false;
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
				
			};
		};
		// contract is only ever set true here. The error handler leaves it unchanged, so a false
		// value means no success has arrived yet.
		successContractHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				contract = true;
			};
		};
		errorContractHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			};
		};
		// Builds the greeting from the hour plus the first character of chineseName and a title
		// chosen by gender.
		successUserInfoHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
        		Calendar mCalendar = Calendar.getInstance();
    			mHour =mCalendar.get(Calendar.HOUR_OF_DAY);//时
        		try {
        			JSONObject obj = httpMineUserIndex.getReturnObject();
        			
					// A missing key throws JSONException, which skips the whole greeting update.
					gender = obj.getString("gender");
					name = obj.getString("chineseName");
						if(gender == null || name == null){
							if(mHour < 12){
								mGreeting.setText("早上好");
							}else if(mHour < 18){
								mGreeting.setText("下午好");
							}else{
								mGreeting.setText("晚上好");
							}
						}else{
							// Any gender other than "M", including an empty string, is treated as
							// female.
							if(gender.equals("M")){
								sex = "男";
								}else{
									sex = "女";
								}
							// An empty chineseName falls back to the time-only greeting. This
							// keeps subSequence(0, 1) from running on an empty string.
							if(name == null || name.isEmpty() || sex == null){
								if(mHour < 12){
									mGreeting.setText("早上好");
								}else if(mHour < 18){
									mGreeting.setText("下午好");
								}else{
									mGreeting.setText("晚上好");
								}
							}else{
								// Example: at mHour 20 with gender "M", the text becomes "晚上好,"
								// plus the name's first character plus "先生".
								if(mHour < 12){
									String today = "早上好,";
									if ("男".equals(sex)){
										mGreeting.setText(today+ String.valueOf(name.subSequence(0, 1)) + "先生");
									}else{
										mGreeting.setText(today+ String.valueOf(name.subSequence(0, 1)) + "女士");
									}
								}else if(mHour < 18){
									String today = "下午好,";
									if ("男".equals(sex)){
										mGreeting.setText(today+ String.valueOf(name.subSequence(0, 1)) + "先生");
									}else{
										mGreeting.setText(today+ String.valueOf(name.subSequence(0, 1)) + "女士");
									}
								}else{
									String today = "晚上好,";
									if ("男".equals(sex)){
										mGreeting.setText(today+ String.valueOf(name.subSequence(0, 1)) + "先生");
									}else{
										mGreeting.setText(today+ String.valueOf(name.subSequence(0, 1)) + "女士");
									}
								}
							
							
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		
			};
		};
		errorUserInfoHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
			};
		};
		// Shows the raw account-info array as a toast. No field of it is stored.
		successHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				JSONArray jsonArray = httpMineInfo.getArray();
				Toast.makeText(getActivity(), jsonArray.toString(),
						Toast.LENGTH_SHORT).show();
			};

		};
		errorHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
			};
		};

		// Example: statuses ["1", "0"] stop at index 1 and show lett2. An empty array or all
		// non-"0" statuses show lett3. An entry without "status" throws, leaving the icon
		// unchanged.
		messageHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				JSONArray jsonArray = httpMineMessage.getArray();
				boolean msgTag = false;// 记录消息的红点是否显示

				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						if (obj.getString("status").equals("0")) {
							msgTag = true;
							break;
						}
					}
					if (msgTag == true) {
						mImageMsg.setImageResource(R.drawable.lett2);
					} else {
						mImageMsg.setImageResource(R.drawable.lett3);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			};
		};
		previousHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
			}
		};

	}
	private void init(){
		fragmentManager=getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		//通知主界面当前页面
		Message message = new Message();
		// Tells Main which page is showing by sending "return"="index_other" each time the view is
		// created. Main.returnPageHandler must already be set.
		Bundle bundle = new Bundle();
		bundle.putString("return", "index_other");
		message.setData(bundle);
		Main.returnPageHandler.sendMessage(message);		
		
		
		// Each id must exist in main_panel_mine_index. Otherwise findViewById returns null and
		// setOnClickListener throws.
		userInfoPanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_userinfo);
		userInfoPanel.setOnClickListener(this);
		contractPanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_contract);
		contractPanel.setOnClickListener(this);
		messagePanel = (LinearLayout)view.findViewById(R.id.main_panel_mine_message);
		messagePanel.setOnClickListener(this);
		switchIdPanel = (LinearLayout)view.findViewById(R.id.main_panel_mine_index_switch_id);
		switchIdPanel.setOnClickListener(this);
		applyPanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_apply);
		applyPanel.setOnClickListener(this);
		helpPanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_help);
		helpPanel.setOnClickListener(this);
		safePanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_safe);
		safePanel.setOnClickListener(this);
		repaymentPanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_repayment);
		repaymentPanel.setOnClickListener(this);
		payPanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_pay);
		payPanel.setOnClickListener(this);
		updatePanel = (LinearLayout)view.findViewById(R.id.mine_panel_mine_update);
		updatePanel.setOnClickListener(this);	
		
		// These four views are what the reply handlers write to, so init() has to finish before
		// any reply is handled.
		mImageMsg = (ImageView) view.findViewById(R.id.iv_message);
		mGreeting = (TextView) view.findViewById(R.id.mine_panel_mine_sex);
		mBalance = (TextView) view.findViewById(R.id.balance);
		mSumRepayAmt = (TextView) view.findViewById(R.id.sumRepayAmt);
	}
	/**
	 * Shows a time-only greeting at once, then starts the six requests that fill in the rest.
	 */
	private void main(){
		
		//获取当前系统时间
		Calendar mCalendar = Calendar.getInstance();
		mHour =mCalendar.get(Calendar.HOUR_OF_DAY);//时
        
		// Boundaries: hour 11 gives morning, 12 through 17 give afternoon, and 18 onward gives
		// evening.
		if(gender == null && name == null){
	           if(mHour < 12){
	        		mGreeting.setText("早上好");
	        	}else if(mHour < 18){
	        		mGreeting.setText("下午好");
	        	}else{
	        		mGreeting.setText("晚上好");
	        	}
	    }
		
		// Each reply handler only touches its own flag or view. The order in which replies are
		// handled therefore changes no result, except for the greeting and balance texts, which
		// are overwritten.
		httpMineUserIndex = new HttpMineUserIndex(getActivity(), successUserInfoHandler, errorUserInfoHandler);
		httpMineUserIndex.start();
		httpMoney = new HttpMoney(getActivity(), successMoney, errorHandler);
		httpMoney.start();
		httpRepayIndex = new HttpRepayIndex(getActivity(), successRepayHandler, errorRepayHandler);
		httpRepayIndex.start();
		httpMineContract = new HttpMineContract(getActivity(), successContractHandler, errorContractHandler);
		httpMineContract.start();
		// The same handler is passed twice, so success and failure take one code path.
		httpUserLoad = new HttpUserLoad(getActivity(), successloadHandler, successloadHandler);
		httpUserLoad.start();
		httpIsPwd = new HttpIsPwd(getActivity(), successIsPwd, errorIsPwd);
		httpIsPwd.start();
	}
	
	
	@Override
	public void onClick(View v) {
		
		//个人详细信息
		if (v.getId() == userInfoPanel.getId()){
			// Tests show before hide. If both routes are enabled, UserInfo1 wins.
			if (show == true){
				Intent intent = new Intent(getActivity(), UserInfo1.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
			}else if(hide == false){
				Intent intent = new Intent(getActivity(), UserInfo.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
			}
		}
		
		//合同范本
		else if (v.getId() == contractPanel.getId()){
			// contract only becomes true after a contract reply succeeds. Until then, a tap shows
			// the "no contract" toast.
			if(contract == true){
			Intent intent = new Intent(getActivity(), ContractMent.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
			}else{
				Toast.makeText(getActivity(), "暂无合同", Toast.LENGTH_LONG).show();
			}
		}
		
		//消息通知
		else if(v.getId() == messagePanel.getId()){
			Intent intent = new Intent(getActivity(),privefen.zerostage.zerostage.activity.Message.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
		}
		
		//切换账号
		else if(v.getId() == switchIdPanel.getId()){
			// Putting a null string removes the saved password but keeps userID. finish() then
			// drops this screen from the back stack, so back does not return to it after login
			// opens.
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString("password", null);
			editor.commit();
			Intent intent = new Intent(getActivity(),LoAndRe.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
			getActivity().finish();
		}
		//申请贷款
		else if(applyPanel.getId() == v.getId()){
			// The apply target is Main itself, reached with the isSuccess extra rather than a
			// transition animation.
			Intent intent = new Intent(getActivity(), Main.class);
			intent.putExtra("isSuccess","isSuccess");
			// The isSuccess marker in "liudong" is what MainPanel.onResume reads to show the loan
			// tab; the intent extra goes with it.
			SharedPreferences preferences = getActivity().getSharedPreferences("liudong", Context.MODE_PRIVATE);
			Editor edi = preferences.edit();
			edi.putString("isSuccess","isSuccess");
			edi.commit();
			getActivity().startActivity(intent);
		}
		//帮助中心
		else if(helpPanel.getId() == v.getId()){
			Intent intent = new Intent(getActivity(),Help.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
		}
		//安全中心
		else if(safePanel.getId() == v.getId()){
			Intent intent = new Intent(getActivity(),SafeMent.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
		}
		//还款计划
		else if(repaymentPanel.getId() == v.getId()){
			// Until a repay-index success arrives, or after an error, only the toast is shown.
			if(repay != true){
				Toast.makeText(getActivity(), "暂无还款计划", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(getActivity(),Repayment.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
			}
		}
		//账户资金
		else if(payPanel.getId() == v.getId()){
			// isPwd is checked first. If neither reply has arrived yet, tapping this panel does
			// nothing.
			if(isPwd == true){
				// A reply on errorIsPwd routes here to Payment. That takes priority even if
				// successIsPwd has also fired.
				Intent intent =new Intent(getActivity(),Payment.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
			}else{
				// Reached only when successIsPwd has fired and errorIsPwd has not.
				if(unPwd == true){
					Intent intent = new Intent(getActivity(),MainPanelMinePayCenterUnPwd.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
					
				}
				
			}
		}
		//关于
		else if(updatePanel.getId() == v.getId()){
			Intent intent = new Intent(getActivity(),MineAbout.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just on view creation. These two requests repeat each time the
		// fragment comes back to the front, unlike the six in main().
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		String userID = sharedPreferences.getString("userID", null);
		// Without a stored userID neither request starts, and the message icon keeps whatever
		// image it last had.
		if(userID != null){
			httpMineInfo = new HttpMineInfo(userID, getActivity(), successHandler, errorHandler);
			httpMineInfo.start();
			httpMineMessage = new HttpMineMessage(getActivity(), messageHandler,errorHandler);
			httpMineMessage.start();
		}
	}
	
}
