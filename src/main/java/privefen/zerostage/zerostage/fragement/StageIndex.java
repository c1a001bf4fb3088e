/*
 * Shows an instalment calculator for one car and submits the chosen plan as an order. onCreateView
 * binds the views, builds the Handlers and only then starts three request threads, because each
 * thread is handed Handlers that must already exist. Two threads fill the down-payment ratio
 * spinner and the term spinner. Picking in either spinner recomputes the first payment, the
 * remainder and the monthly amount from the displayed price and the two float lists. A third reply
 * stores in result whether an order already exists, and submitting goes through a confirm dialog
 * whose upload reports back through the same success and error Handlers.
 */
package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.util.utils.DialogUtils;
import privefen.zerostage.zerostage.activity.Main;

/**
 * The car data comes in through the constructor rather than an argument Bundle, and this
 * annotation silences the lint check on that.
 */
@SuppressLint("ValidFragment")
public class StageIndex extends Fragment implements View.OnClickListener{

	/**
	 * Static, so it holds the ID given to the most recently constructed instance and is shared by
	 * all of them.
	 */
	public static String carId;
	/**
	 * The constructor always puts "0" at indices 0 and 2. The whole array is passed unchanged to
	 * uploadCarData on submit.
	 */
	private String[] carData = new String[6];//参演参数:品牌ID,价格,品牌Logo,名字,型号,车系id
	/**
	 * Holds String.valueOf of the chosen ratio, for example "1.0" for a full payment. It is set
	 * only by the down-payment spinner listener, and submit compares it to choose which checks
	 * apply.
	 */
	private String spinnerContext;

	private View view;
	private LinearLayout returnPage,requst_focus;
	private LinearLayout title_open;
	private TextView title_count,
	title_frist_count,
	title_after_count,
	title_mouth_count,
	catTitle,
	catType,
	configuration,
	submit;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;
	private Spinner  title_spinner_1
	,title_spinner_2;

	/**
	 * The "msg" field of the user-state reply. When it equals "订单已经提交", submit shows a toast
	 * instead of opening the confirm dialog.
	 */
	private String result;

	/**
	 * Ratios are stored as fractions, so a value of "30" becomes 0.3 and an empty value becomes
	 * 0.0. Each float sits at the same index as its spinner text in the string list beside it.
	 */
	private List<Float> arr_1_list = new ArrayList<>();//分期租车所有数据
	private List<String> arr_1_str_list = new ArrayList<>();//分期租车所有数据

	/**
	 * Term values are divided by 100 here and again in the monthly formula. A value of "36" is
	 * stored as 0.36, and the monthly amount comes out as remainder / 36.
	 */
	private List<Float> arr_2_list = new ArrayList<>();//分期租车所有数据
	private List<String> arr_2_str_list = new ArrayList<>();//分期租车所有数据


	private String monthPrice = "";

	private  uploadCarData uploadCarData;

	/**
	 * These Handlers are created in handler() and run on the main thread, so the request threads
	 * reach the views only through them.
	 */
	private Handler getDownPaymentSuccessHandler,getInstalmentPeriodSuccessHandler,errorHandler;

	private HttpStageIndexSpinner httpStageIndexSpinner;
	private HttpStageIndexSpinner2 httpStageIndexSpinner2;

	private MainPanelLoan mainPanelLoan = null;

	private HttpStageIndexUser httpStageIndexUser;
	/**
	 * Both the user-state request and the order upload report to this pair of Handlers.
	 */
	private Handler success, error;
	private ProgressDialog progressDialog;
	private String year, type;

	private String mPrice;

	/**
	 * Copies the price into carData[1], where init later parses it as a float. A non-numeric price
	 * therefore throws when the view is created.
	 */
	public StageIndex(String actualCarPrice, String carName, String carType, String carID,String year,String type){

		carData[0] = "0";
		carData[1] = actualCarPrice;
		carData[2] = "0";
		carData[3] = carName;
		carData[4] = carType;
		carData[5] = carID;
		carId = carID;
		this.year = year;
		this.type = type;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_panel_stage_temp_1, container,false);

		// init must run first because the Handlers and listeners use the views and progressDialog
		// it assigns.
		init();
		handler();
		main();
		return view;
	}

	/**
	 * The three threads run at the same time, so their replies can arrive in any order. This is
	 * why each spinner listener checks whether the other list is ready.
	 */
	private void main() {
		httpStageIndexSpinner = new HttpStageIndexSpinner(getActivity(),getDownPaymentSuccessHandler,errorHandler);
		httpStageIndexSpinner.start();
		httpStageIndexSpinner2 = new HttpStageIndexSpinner2(getActivity(),getInstalmentPeriodSuccessHandler,errorHandler);
		httpStageIndexSpinner2.start();
		httpStageIndexUser = new HttpStageIndexUser(getActivity(), success, error);
		httpStageIndexUser.start();
	}

	/**
	 * Multiplies through BigDecimal built from the decimal string of each float, so a product such
	 * as 0.3 × 100000 comes out as 30000 and not a value a float ulp off.
	 */
	public static Float mul(Float d1, Float d2) {
		BigDecimal b1 = new BigDecimal(Float.toString(d1));
		BigDecimal b2 = new BigDecimal(Float.toString(d2));
		return b1.multiply(b2).floatValue();
	}

	private void handler() {
		success = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after the user left the screen has nothing to show on.
				if(getActivity() == null){
					return;
				}
				// A message with what 1 is read as the user-state reply and only updates result.
				// Any other what is treated as a finished order upload.
				if(msg.what == 1){
					JSONObject obj;
					try {
						obj = httpStageIndexUser.getJsonObject();
						result = (String) obj.get("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_LONG).show();

					SharedPreferences userinfo = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
					SharedPreferences.Editor editor_ = userinfo.edit();
					// The flag in "userinfo" and the "isSuccess" value in "liudong" (which sends
					// Main to the loan tab) are both written before Main is started with the same
					// extra.
					editor_.putBoolean("uploadCarOrder", true);
					editor_.commit();
					// Dismisses the dialog that the confirm button showed, then greys out submit
					// and makes it unclickable so the order cannot be sent twice from this screen.
					progressDialog.dismiss();
					submit.setClickable(false);
					submit.setBackgroundColor(Color.LTGRAY);

					Intent intent = new Intent(getActivity(),Main.class);
					intent.putExtra("isSuccess", "isSuccess");
					SharedPreferences liudong = getActivity().getSharedPreferences("liudong", getActivity().MODE_PRIVATE);
					SharedPreferences.Editor editor2 = liudong.edit();
					editor2.putString("isSuccess", "isSuccess");
					editor2.commit();
					getActivity().startActivity(intent);
				}

			}
		};

		error = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(getActivity() == null){
					return;
				}
				// Both senders that share this Handler end up on this message, which says the
				// order was already placed, and the progress dialog is closed.
				Toast.makeText(getActivity(), "订单已提交，请勿重复下单！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}
		};

		//获取首付比例成功后
		getDownPaymentSuccessHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A what of 0 means the ratio list arrived. The selection listener below is
				// attached whether or not the list arrived.
				if(msg.what == 0){
					JSONArray jsonArray = httpStageIndexSpinner.getArray();
					for(int i=0;i<jsonArray.length();i++){
						try {
							JSONObject jsonObject =  jsonArray.getJSONObject(i);
							arr_1_str_list.add(jsonObject.getString("text"));

							String str = jsonObject.getString("value");
							// Because monthPrice stays "", this sets mPrice only when an entry
							// has an empty value.
							if(monthPrice.equals(str)){
								mPrice="price";
							}
							if(str.equals("")){
								arr_1_list.add(0.0f);
							}else{
								arr_1_list.add(Float.parseFloat(jsonObject.getString("value"))/100);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
							R.layout.my_spinner_item, arr_1_str_list);
					adapter1
					.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
					title_spinner_1.setAdapter(adapter1);

				}
				// Runs when the user picks a ratio and, once the adapter is set, for the spinner's
				// initial selection.
				title_spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						String carCountStr = title_count.getText().toString().trim();
						if((carCountStr==null)||(carCountStr.equals(""))){
							title_frist_count.setText("");
							title_after_count.setText("");
							title_mouth_count.setText("");
						}else{
							// Works from the price as displayed, which init has already rounded to
							// a whole number.
							float carCount = Float.parseFloat(carCountStr);
							// A position one past the last ratio makes the whole price the first
							// payment and leaves nothing to pay in instalments.
							if(position == arr_1_list.size()){
								title_frist_count.setText(Float.toString(carCount));
								title_after_count.setText("0");
							}else{
								Float f=arr_1_list.get(position);
								spinnerContext = String.valueOf(f);
								DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
								// With a price of 100000 and a ratio of 0.3, first is 30000 and
								// after is 70000.
								float first = mul(arr_1_list.get(position),carCount);
								float after = carCount-first;
								// A zero ratio, such as one from an empty value, clears all three
								// fields. The empty first payment then makes submit refuse to
								// continue.
								if(first==0){
									title_frist_count.setText("");
									title_after_count.setText("");
									title_mouth_count.setText("");

								}else{
									title_frist_count.setText(df.format(first));
									title_after_count.setText(df.format(after));

									int spinner_2_position = title_spinner_2.getSelectedItemPosition();//分期年限选择的位置position
									// Position 0 of the term spinner, or no position while its
									// list hasn't come, is treated as no term chosen.
									if(spinner_2_position <= 0){
										title_mouth_count.setText("");
									}else{
										// Dividing by the stored term and then by 100 divides by
										// the original term value. With 70000 left and a term of
										// "36" stored as 0.36, the result is 1944.44.
										float month = (after/arr_2_list.get(spinner_2_position)/100 );
										title_mouth_count.setText(df.format(month));
									}
								}
							}
						}

						//根据选择的分期的首付，来决定显示项不是
						if(position==arr_1_list.size()-1){
							title_open.setVisibility(View.GONE);
						}else{
							title_open.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		};

		//获取分期期限成功
		getInstalmentPeriodSuccessHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0){
					JSONArray jsonArray = httpStageIndexSpinner2.getArray();
					for(int i=0;i<jsonArray.length();i++){
						try {
							JSONObject jsonObject =  jsonArray.getJSONObject(i);
							arr_2_str_list.add(jsonObject.getString("text"));
							// An empty term value is stored as 0.0, keeping this list
							// index-aligned with the texts.
							if(jsonObject.getString("value").equals( "")){
								arr_2_list.add(0.0f);
							}else{
								arr_2_list.add(Float.parseFloat(jsonObject.getString("value"))/100);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					ArrayAdapter<String> adapter2= new ArrayAdapter<String>(getActivity(),
							R.layout.my_spinner_item, arr_2_str_list);
					adapter2
					.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
					title_spinner_2.setAdapter(adapter2);

				}

				// Recomputes the same figures as the ratio listener, reading the current ratio
				// from title_spinner_1.
				title_spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						String carCountStr = title_count.getText().toString().trim();
						// Without the down-payment list there is no first payment to work out.
						if ((carCountStr == null) || (carCountStr.equals("")) || arr_1_list.isEmpty()) {
							title_frist_count.setText("");
							title_after_count.setText("");
							title_mouth_count.setText("");
						} else {
							float carCount = Float.parseFloat(carCountStr);
							int select = title_spinner_1.getSelectedItemPosition();
							int select1;
							// When no ratio is selected (-1), this adds 1 so that the first ratio,
							// at index 0, is used.
							if (select == -1) {
								select1 = title_spinner_1.getSelectedItemPosition() + 1;
							} else {
								select1 = title_spinner_1.getSelectedItemPosition();
							}
							if (select1 == arr_1_list.size()) {
								title_frist_count.setText(Float.toString(carCount));
								title_after_count.setText("0");
							} else {
								DecimalFormat df= new DecimalFormat("0.00");//设置保留位数
								float first = mul(arr_1_list.get(select1), carCount);
								float after = carCount - first;
								if (first == 0) {
									title_frist_count.setText("");
									title_after_count.setText("");
									title_mouth_count.setText("");
								} else {
									int spinner_2_position = title_spinner_2.getSelectedItemPosition();//分期年限选择的位置position
									// Position 0 of the term spinner counts as no term chosen and
									// leaves the monthly field empty.
									if (spinner_2_position == 0) {
										title_mouth_count.setText("");
									} else {
										// Rounded to the fen as the down-payment handler does.
										float month = (after/arr_2_list.get(position)/100 );
										title_mouth_count.setText(df.format(month));
									}
								}
							}
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

			}
		};

		//服务器或网络错误
		errorHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Shown for a failed reply to either spinner request.
				Toast.makeText(getActivity(), "返回数据出错！", Toast.LENGTH_SHORT).show();
			}
		};
	}

	private void init() {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		returnPage = (LinearLayout) view.findViewById(R.id.return_page);
		returnPage.setOnClickListener(this);

		// Created here, before any request starts, so the success and error Handlers can always
		// dismiss it.
		progressDialog = new ProgressDialog(getActivity());

		title_count =  (TextView) view.findViewById(R.id.title_count);
		title_spinner_1 =(Spinner) view.findViewById(R.id.title_spinner_1);
		title_frist_count = (TextView) view.findViewById(R.id.title_frist_count);
		title_after_count = (TextView) view.findViewById(R.id.title_after_count);
		title_spinner_2 = (Spinner) view.findViewById(R.id.title_spinner_2);
		title_mouth_count = (TextView) view.findViewById(R.id.title_mouth_count);
		title_open = (LinearLayout)view.findViewById(R.id.title_open);
		submit = (TextView) view.findViewById(R.id.title_submit);



		catTitle = (TextView) view.findViewById(R.id.text_name);
		catTitle.setText(carData[3]);
		catType = (TextView) view.findViewById(R.id.text_type);
		catType.setText(carData[4]);

		requst_focus = (LinearLayout) view.findViewById(R.id.requst_focus);

		configuration = (TextView) view.findViewById(R.id.text_type_year);
		configuration.setText(year + "款  " + type);

		// The price is shown with no decimals using DecimalFormat's default half-even rounding, so
		// "125800.6" shows as 125801.
		String price_s = carData[1];
		float p_f = Float.parseFloat(price_s);
		DecimalFormat df = new DecimalFormat("0");//设置保留位数
		title_count.setText(df.format(p_f));

		LinearLayout panel = (LinearLayout) view.findViewById(R.id.main_panel_stage_title_panel);
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the panel hides the soft keyboard and moves focus to requst_focus,
				// taking it off any input field.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
				}
				requst_focus.requestFocus();
			}

		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// An empty first payment covers three cases: no price, a zero ratio, and no ratio
				// computed yet.
				if(title_frist_count.getText().toString().equals("")){
					Toast.makeText(getActivity(),
							"请先选择首付比例和分期年限！",
							Toast.LENGTH_LONG).show();
				}else if (spinnerContext.equals("1.0")) {
					if ("订单已经提交".equals(result)) {
						Toast.makeText(getActivity(), "订单已提交，请完善个人信息！", Toast.LENGTH_LONG).show();
					} else {
						//提交
						DialogUtils.getInstance().showSimpleDialog(getActivity(), R.layout.stage_index_submit, R.style.MyDialog, new DialogUtils.CustomerSetListener() {
							@Override public void customerSet(View contentView, DialogUtils utils) {
								View dialogReturn = contentView.findViewById(R.id.dialog_return);
								View dialogTrue = contentView.findViewById(R.id.dialog_true);
								dialogReturn.setOnClickListener(new View.OnClickListener() {
									@Override public void onClick(View v) {
										utils.close();
									}
								});

								dialogTrue.setOnClickListener(new View.OnClickListener() {
									@Override public void onClick(View v) {

										//按钮事件，作为参数传过去
										String[] data1={
												Integer.toString((int)(arr_1_list.get(title_spinner_1.getSelectedItemPosition()).floatValue()*100)),//分期begin
												title_frist_count.getText().toString(),
												title_after_count.getText().toString(),
												arr_2_list.get(title_spinner_2.getSelectedItemPosition()).toString(),
												title_mouth_count.getText().toString(),
										};

										// The progress dialog is shown right after the thread
										// starts, and the success or error Handler is what
										// dismisses it.
										uploadCarData = new uploadCarData(getActivity(), success, error, carData, data1);
										uploadCarData.start();
										progressDialog.show();
										utils.close();
									}
								});

							}
						});
					}
				}else{
					// Apart from full payment, a term must also be chosen, which shows up as a
					// non-empty monthly amount.
					if(title_mouth_count.getText().toString().equals("")){
						Toast.makeText(getActivity(),"请先选择首付比例和分期年限！",Toast.LENGTH_LONG).show();
					}else{
						if("订单已经提交".equals(result)){
							Toast.makeText(getActivity(),"订单已提交，请完善个人信息！",Toast.LENGTH_LONG).show();
						}else{
							//提交
							DialogUtils.getInstance().showSimpleDialog(getActivity(), R.layout.stage_index_submit, R.style.MyDialog, new DialogUtils.CustomerSetListener() {
								@Override public void customerSet(View contentView, DialogUtils utils) {
									View dialogReturn = contentView.findViewById(R.id.dialog_return);
									View dialogTrue = contentView.findViewById(R.id.dialog_true);
									dialogReturn.setOnClickListener(new View.OnClickListener() {
										@Override public void onClick(View v) {
											utils.close();
										}
									});

									dialogTrue.setOnClickListener(new View.OnClickListener() {
										@Override public void onClick(View v) {
											//按钮事件，作为参数传过去
											String[] data1={
													Integer.toString((int)(arr_1_list.get(title_spinner_1.getSelectedItemPosition()).floatValue()*100)),//分期begin
													title_frist_count.getText().toString(),
													title_after_count.getText().toString(),
													arr_2_list.get(title_spinner_2.getSelectedItemPosition()).toString(),
													title_mouth_count.getText().toString(),
											};
											uploadCarData = new uploadCarData(getActivity(), success, error, carData, data1);
											uploadCarData.start();
											progressDialog.show();
											utils.close();
										}
									});
								}
							});
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Closes the host activity with the same slide animation that the back key uses in
		// onResume.
		if(returnPage.getId()==v.getId()){
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view has to be focusable and focused, otherwise it does not receive the back
		// key events the listener below waits for.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener(){

			@Override
			public boolean onKey( View v,  int keyCode,  KeyEvent event ) {

				// Acting only on ACTION_UP handles each back press once and not again on key down.
				// Returning true stops the default back handling.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.in_left, R.anim.out_right);
					return true;
				}
				return false;
			}
		} );
	}
}
