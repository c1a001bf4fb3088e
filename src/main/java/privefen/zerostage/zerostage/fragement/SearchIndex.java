/*
 * Shows car search results with four filter grids (price, rank, ml, change) and three sort tabs,
 * and opens a detail screen when a result is tapped. onCreateView runs init, handler and main in
 * that order: views and the progress dialog first, then the two Handlers, then five requests that
 * all report to successHandler. successHandler tells the replies apart by msg.what: 0 to 3 fill a
 * filter grid and 4 fills the result list. Every later search, from a grid tap, a sort tab or the
 * search icon, sets a public static field, starts a new HttpSearchIndex, shows the dialog and
 * empties list. Whether a filter panel is open is tracked by listIsOpen and tempPanel, and
 * closePanelAndReturnPara closes it.
 */
package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.util.voice.SpeechRecognition;
import privefen.zerostage.zerostage.activity.Details;

/**
 * 搜索界面
 *
 */
@SuppressLint("ValidFragment")
public class SearchIndex extends Fragment implements View.OnClickListener {

	private static Boolean isExit = false;

	private View view;
	//首部
	private LinearLayout pageReturn;//返回
	private ImageView voiceImage;//录音
	private ImageView mSearch;//搜索
	private EditText editText;//搜索内容
	private ImageView blackCover;

	private GridView priceGridView;
	private GridView rankGridView;
	private GridView mlGridView;
	private GridView changeGridView;
	private LinearLayout selectButton_1;//1
	private LinearLayout selectButton_2;//2
	private LinearLayout selectButton_3;//3
	private LinearLayout selectButton_4;//4
	private LinearLayout selectButtonPanel_1;
	private LinearLayout selectButtonPanel_2;
	private LinearLayout selectButtonPanel_3;
	private LinearLayout selectButtonPanel_4;
	/**
	 * Panel most recently opened by openPanel; the close animation always acts on this one, not on
	 * whichever button was tapped last.
	 */
	private LinearLayout tempPanel;
	private TextView selectButtonPanel_1_text;
	private TextView selectButtonPanel_2_text;
	private TextView selectButtonPanel_3_text;
	private TextView selectButtonPanel_4_text;

	/**
	 * True from the moment openPanel starts the slide-down until closePanelAndReturnPara starts
	 * the slide-up; it decides whether openPanel opens or closes, and whether onPause has anything
	 * to close.
	 */
	private Boolean listIsOpen = false;//是否选择列表开启状态

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	//列表
	private ListView mlistView;//选配套餐
	private SearchIndexListAdapter searchIndexListAdapter;

	//GridView网格表
	private SearchIndexAdapter searchIndexAdapter;

	/**
	 * Rows for the four filter grids; each parser appends to its own list and nothing here clears
	 * them, so each reply adds to the rows already held.
	 */
	private List<Map<String, String>> listPrice=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listRank=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMl=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listChange=new ArrayList<Map<String, String>>();
	/**
	 * Result rows in the same order as the list adapter's data, because getList appends to this
	 * list and returns it; the result click listener finds the car id here by position.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String, String>>();
	/**
	 * Label highlighted by the last grid tap, shared by all four grids so only one label is blue
	 * at a time.
	 */
	private TextView currentView = null;
	//按键：最火、销量、价格
	private TextView tv_hot;
	private TextView tv_sales;
	private TextView tv_price;
	private ImageView iv_hot;
	private ImageView iv_sales;
	private ImageView iv_price;
	//数据接口
	private HttpSearchIndex httpSearchIndex;
	
	/**
	 * Request objects are kept in fields because successHandler reads each reply back from them
	 * with getArray; httpSearchIndex is replaced on every search, so the msg.what 4 branch reads
	 * from whichever search was started last.
	 */
	private HttpSearchIndexPrice httpSearchIndexPrice;
	private HttpSearchIndexRank httpSearchIndexRank;
	private HttpSearchIndexMl httpSearchIndexMl;
	private HttpSearchIndexChange httpSearchIndexChange;
	
	//加载进度条
	private ProgressDialog progressDialog;

	//语音识别
	private SpeechRecognition speechRecognition;
	
	/**
	 * Public static so they outlive this instance; HttpSearchIndex is built with only a context
	 * and two handlers, and these fields are updated just before each such request is started.
	 */
	public static String mValuePrice;
	public static String mValueRank;
	public static String mSort;
	public static String mValueMl;
	public static String mValueChange;
	public static String searchContent;
	
	/**
	 * successHandler receives the replies of all five request kinds; errorHandler only hides the
	 * progress dialog.
	 */
	private Handler successHandler;
	private Handler errorHandler;

	/**
	 * Keeps the search text in the static field rather than in fragment arguments, hence the
	 * ValidFragment suppression; an instance created through the no-argument constructor still
	 * sees the last value held in searchContent.
	 */
	public SearchIndex(String content) {
		
		searchContent=content;
		
	}
	
	public SearchIndex() {
		super();
	}


	//创建自动控件
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// init must run before main because it creates progressDialog and the grids and list the
		// replies fill, and handler must run before main so the requests receive non-null
		// handlers.
		view = inflater.inflate(R.layout.search_index,
				container, false);
		init();
		handler();
		main();

		return view;
	}

	private void handler() {
		
		// Runs on the main thread, so the view and adapter changes below need no locking; each
		// branch reads its reply array from the request object that matches msg.what.
		successHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after the user left the screen has nothing to show on.
				if(getActivity()==null){
					return;
				}
				if(msg.what==0){
					//价格
					JSONArray jsonArray = httpSearchIndexPrice.getArray();
					System.out.println(jsonArray.toString());
					// A JSONArray with no elements prints as [], so this test catches an empty
					// reply, which only shows a toast and leaves the grid as it was.
					if (jsonArray.toString().trim().equals("[]")) {
						Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
					}else{
					// getdata returns listPrice itself, so the adapter shows every row appended to
					// it so far.
					searchIndexAdapter = new SearchIndexAdapter(
							getActivity(),
							getdata(jsonArray),
							R.layout.search_index_panel_item,
							new String[] { "text" }, 
							new int[] {R.id.tv_text });
					priceGridView.setAdapter(searchIndexAdapter);
					// Registered again on every price reply. A tap highlights the label, closes
					// the panel with type 1 so the button caption shows the choice, stores the
					// value in mValuePrice and reruns the result search; the rank, ml and change
					// grids below do the same with types 2, 3 and 4.
					priceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// 获取点击项的数据
							Map<String, Object> map = (HashMap<String, Object>)priceGridView.getItemAtPosition(position);
							String text = (String) map.get("text");// 获得该项TextView的值
							String value = (String) map.get("value");// 获得该项value的值
							// currentView may belong to another grid, so the previous highlight is
							// reset to black wherever it is before this label turns blue.
							if(currentView!=null){
								currentView.setTextColor(Color.rgb(000,000,000));
							}
							TextView tv = ((TextView)view.findViewById(R.id.tv_text));
							tv.setTextColor(Color.rgb(000,160,230));
							currentView = tv;
							closePanelAndReturnPara(1,value,text);
							mValuePrice = value;
							httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
							httpSearchIndex.start();
							progressDialog.show();
							// Emptying list keeps rows from the coming reply from being appended
							// after the old ones, which would shift the positions used to find a
							// car id.
							list.clear();

						}
					});
				}
				}
				if (msg.what==1) {
					//档次
					JSONArray jsonArray = httpSearchIndexRank.getArray();
					System.out.println(jsonArray.toString());
					
					if (jsonArray.toString().trim().equals("[]")) {
						Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
					}else{
					searchIndexAdapter = new SearchIndexAdapter(
							getActivity(),
							getRank(jsonArray),
							R.layout.search_index_panel_item,
							new String[] { "text" }, 
							new int[] {R.id.tv_text });
					rankGridView.setAdapter(searchIndexAdapter);
					rankGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// 获取点击项的数据
							Map<String, Object> map = (HashMap<String, Object>)rankGridView.getItemAtPosition(position);
							String text = (String) map.get("text");// 获得该项TextView的值
							String value = (String) map.get("value");// 获得该项value的值
							if(currentView!=null){
								currentView.setTextColor(Color.rgb(000, 000, 000));
							}
							TextView tv =  ((TextView)view.findViewById(R.id.tv_text));
							tv.setTextColor(Color.rgb(000, 160, 230));
							currentView =tv ;
							closePanelAndReturnPara(2,value,text);
							mValueRank = value;
							httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
							httpSearchIndex.start();
							progressDialog.show();
							list.clear();

						}
					});
				}
				}
				if (msg.what==2) {
					//动力
					JSONArray jsonArray = httpSearchIndexMl.getArray();
					System.out.println(jsonArray.toString());
					
					if (jsonArray.toString().trim().equals("[]")) {
						Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
					}else{
					searchIndexAdapter = new SearchIndexAdapter(
							getActivity(),
							getMl(jsonArray),
							R.layout.search_index_panel_item,
							new String[] { "text" }, 
							new int[] {R.id.tv_text });
					mlGridView.setAdapter(searchIndexAdapter);
					mlGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// 获取点击项的数据
							Map<String, Object> map = (HashMap<String, Object>)mlGridView.getItemAtPosition(position);
							String text = (String) map.get("text");// 获得该项TextView的值
							String value = (String) map.get("value");// 获得该项value的值
							if(currentView!=null){
								currentView.setTextColor(Color.rgb(000, 000, 000));
							}
							TextView tv = ((TextView)view.findViewById(R.id.tv_text));
							tv.setTextColor(Color.rgb(000, 160, 230));
							currentView = tv;
							closePanelAndReturnPara(3,value,text);
							mValueMl = value;
							httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
							httpSearchIndex.start();
							progressDialog.show();
							list.clear();

						}
					});
				}
				}
				if (msg.what==3) {
					JSONArray jsonArray = httpSearchIndexChange.getArray();
					System.out.println(jsonArray.toString());
					
					
					if (jsonArray.toString().trim().equals("[]")) {
						Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
					}else{
					searchIndexAdapter = new SearchIndexAdapter(
							getActivity(),
							getChange(jsonArray),
							R.layout.search_index_panel_item,
							new String[] { "text" }, 
							new int[] {R.id.tv_text });
					changeGridView.setAdapter(searchIndexAdapter);
					changeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// 获取点击项的数据
							Map<String, Object> map = (HashMap<String, Object>)changeGridView.getItemAtPosition(position);
							String text = (String) map.get("text");// 获得该项TextView的值
							String value = (String) map.get("value");// 获得该项value的值
							if(currentView!=null){
								currentView.setTextColor(Color.rgb(000, 000, 000));
							}
							TextView tv = ((TextView)view.findViewById(R.id.tv_text));
							tv.setTextColor(Color.rgb(000, 160, 230));
							currentView = tv;
							closePanelAndReturnPara(4,value,text);
							mValueChange = value;
							httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
							httpSearchIndex.start();
							progressDialog.show();
							list.clear();

						}
					});
				}
				}
				
				if(msg.what==4){
					// Result list reply. In the empty case getList returns list, which the search
					// that started this request emptied, so the list view gets an empty adapter
					// and the dialog closes.
					JSONArray jsonArray = httpSearchIndex.getArray();
					if (jsonArray.toString().trim().equals("[]")) {
						Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
						httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
						searchIndexListAdapter = new SearchIndexListAdapter(getActivity(),
								getList(jsonArray), R.layout.main_panel_stage_index_item,
								new String[] {"monthePayment","carPrice","content","logo"},
								new int[] { 
								R.id.main_panel_stage_index_item_title,
								R.id.main_panel_stage_index_item_count, 
								R.id.main_panel_stage_index_item_content,},
								R.id.main_panel_stage_index_item_img);
						mlistView.setAdapter(searchIndexListAdapter);
						progressDialog.dismiss();
						
					}else{
						searchIndexListAdapter = new SearchIndexListAdapter(getActivity(),
								getList(jsonArray), R.layout.main_panel_stage_index_item,
								new String[] {"monthePayment","carPrice","content","logo"},
								new int[] { 
								R.id.main_panel_stage_index_item_title,
								R.id.main_panel_stage_index_item_count, 
								R.id.main_panel_stage_index_item_content,},
								R.id.main_panel_stage_index_item_img);
						mlistView.setAdapter(searchIndexListAdapter);
						progressDialog.dismiss();
						
						// The item click listener is only registered when the reply has rows.
						mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								// Indexing list by position works only because list is the same
								// object handed to the adapter and is cleared before each new
								// search.
								String carId=list.get(position).get("id");
								
								// Opens Details only when the row has an id, passing it under the
								// key id and sliding the new screen in from the right.
								if(carId!=null){
									Intent intent=new Intent(getActivity(), Details.class);
									intent.putExtra("id",carId);
									startActivity(intent);
									getActivity().overridePendingTransition(
											R.anim.in_right, R.anim.out_left);
									
								}
								
							}
			
						});
						
						searchIndexListAdapter.notifyDataSetChanged();
					}
			
				}

			}
		};
		errorHandler=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A failure from any of the five requests just hides the dialog; grids and list
				// keep their previous contents.
				progressDialog.dismiss();
			}
		};
		
	}

	/**
	 * Copies text and value from each element into a new map appended to listPrice and returns
	 * that same list. An element missing either key raises JSONException, which is printed; that
	 * element is skipped and the loop goes on. getRank, getMl and getChange do the same with their
	 * own lists.
	 */
	private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
		for(int i=0;i<jsonArray.length();i++){
			try {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				Map<String, String> map=new HashMap<String, String>();
				map.put("text", jsonObject.getString("text"));
				map.put("value", jsonObject.getString("value"));
				listPrice.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listPrice;
	}

	private List<? extends Map<String, ?>> getRank(JSONArray rankArray) {
		for(int i=0;i<rankArray.length();i++){
			try {
				JSONObject jsonObject=rankArray.getJSONObject(i);
				Map<String, String> map=new HashMap<String, String>();
				map.put("text", jsonObject.getString("text"));
				map.put("value", jsonObject.getString("value"));
				listRank.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listRank;
	}
	
	private List<? extends Map<String, ?>> getMl(JSONArray mlArray) {
		for(int i=0;i<mlArray.length();i++){
			try {
				JSONObject jsonObject=mlArray.getJSONObject(i);
				Map<String, String> map=new HashMap<String, String>();
				map.put("text", jsonObject.getString("text"));
				map.put("value", jsonObject.getString("value"));
				listMl.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listMl;
	}
	
	private List<? extends Map<String, ?>> getChange(JSONArray changeArray) {
		for(int i=0;i<changeArray.length();i++){
			try {
				JSONObject jsonObject=changeArray.getJSONObject(i);
				Map<String, String> map=new HashMap<String, String>();
				map.put("text", jsonObject.getString("text"));
				map.put("value", jsonObject.getString("value"));
				listChange.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listChange;
	}
	
	/**
	 * Turns each result element into one row of list with keys id, logo, monthePayment, carPrice
	 * and content, and returns list itself so the adapter and the click listener share the rows. A
	 * JSONException skips only that element, but a NumberFormatException from a non-numeric
	 * payment or price is not caught here and leaves both the loop and the handler.
	 */
	private List<? extends Map<String, ?>> getList(JSONArray jsonArray) {
		for(int i=0;i<jsonArray.length();i++){
			try {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				Map<String, String> map=new HashMap<String, String>();
				map.put("id", jsonObject.getString("id"));
				map.put("logo", jsonObject.getString("logo"));
				
				String monthePayment=jsonObject.getString("monthePayment");//月付款
				float p_f=Float.parseFloat(monthePayment);
				// Pattern 0 drops the fraction with DecimalFormat's default half-even rounding,
				// e.g. 2345.6 becomes 2346 and 1200.5 becomes 1200.
				DecimalFormat df = new DecimalFormat("0"); 
				map.put("monthePayment", df.format(p_f));
				
				String carPrice=jsonObject.getString("carPrice");
				float c_p=Float.parseFloat(carPrice);
				DecimalFormat cp = new DecimalFormat("0.00");
				// Divides by 10000 and keeps two decimals before the unit suffix, e.g. 158000
				// becomes 15.8 and is shown as 15.80万.
				float car=c_p/10000;
				map.put("carPrice",cp.format(car)+"万");
				
				// Joins series name, year and type name with single spaces into one line of text.
				map.put("content", jsonObject.getString("carSerialName")
						+" "+jsonObject.getString("year")
						+" "+jsonObject.getString("carTypeName"));
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused for its OnKeyListener to receive the back
		// key; doing it in onResume repeats this each time the fragment comes back.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
	
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key release only, and returning true consumes that release. Unlike the
				// return button, this path does not reset the static filter fields.
				if (event.getAction() == KeyEvent.ACTION_UP) {
		
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getActivity().finish();
						getActivity().overridePendingTransition(
								R.anim.in_left, R.anim.out_right);
						return true;
					}
		
				}
				return false;
		
			}
		});

	}

	private void init() {
		
		// Created first because main shows it right after starting the first request.
		progressDialog=new ProgressDialog(getActivity());
		
		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		
		mSearch =  (ImageView)view.findViewById(R.id.iv_search);
		mSearch.setOnClickListener(this);

		editText = (EditText) view
				.findViewById(R.id.main_panel_index_part1_edittext);
		// Prefills the box with the text given to the constructor, or with the last static value
		// when the no-argument constructor was used.
		editText.setText(searchContent);
		//语音识别
		speechRecognition = new SpeechRecognition(getActivity(), editText);
		
		pageReturn = (LinearLayout) view.findViewById(R.id.page_return);
		pageReturn.setOnClickListener(this);

		voiceImage = (ImageView) view.findViewById(R.id.search_index_voice);
		voiceImage.setOnClickListener(this);

		blackCover = (ImageView) view.findViewById(R.id.search_index_cover);

		//价格
		priceGridView = (GridView) view.findViewById(R.id.gridview);
		selectButton_1 = (LinearLayout) view.findViewById(R.id.mian_panel_index_search_button_1);
		selectButton_1.setOnClickListener(this);
		selectButtonPanel_1 = (LinearLayout) view.findViewById(R.id.main_panel_index_search_part_1);
		
		selectButtonPanel_1_text = (TextView) view.findViewById(R.id.mian_panel_index_search_button_1_text);
		//档次
		rankGridView = (GridView) view.findViewById(R.id.rank_gridview);
		selectButton_2 = (LinearLayout) view.findViewById(R.id.mian_panel_index_search_button_2);
		selectButton_2.setOnClickListener(this);
		selectButtonPanel_2 = (LinearLayout) view.findViewById(R.id.main_panel_index_search_part_2);
		selectButtonPanel_2_text = (TextView) view.findViewById(R.id.mian_panel_index_search_button_2_text);

		//动力
		mlGridView = (GridView) view.findViewById(R.id.ml_gridview);
		selectButton_3 = (LinearLayout) view.findViewById(R.id.mian_panel_index_search_button_3);
		selectButton_3.setOnClickListener(this);
		selectButtonPanel_3 = (LinearLayout) view.findViewById(R.id.main_panel_index_search_part_3);
		selectButtonPanel_3_text = (TextView) view.findViewById(R.id.mian_panel_index_search_button_3_text);

		//变速
		changeGridView = (GridView) view.findViewById(R.id.change_gridview);
		selectButton_4 = (LinearLayout) view.findViewById(R.id.mian_panel_index_search_button_4);
		selectButton_4.setOnClickListener(this);
		selectButtonPanel_4 = (LinearLayout) view.findViewById(R.id.main_panel_index_search_part_4);
		selectButtonPanel_4_text = (TextView) view.findViewById(R.id.mian_panel_index_search_button_4_text);

		//列表
		mlistView=(ListView) view.findViewById(R.id.lv_list);
		
		//按键：最火、销量、价格
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		tv_hot.setOnClickListener(this);
		tv_sales = (TextView) view.findViewById(R.id.tv_sales);
		tv_sales.setOnClickListener(this);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		
		iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
		iv_sales = (ImageView) view.findViewById(R.id.iv_sales);
		iv_price = (ImageView) view.findViewById(R.id.iv_price);
		
	}
	private void main() {
		mSort="hit";
		// The result search starts with the same sort value the hot tab sets; the dialog shown
		// here is dismissed by the msg.what 4 branch or by errorHandler.
		httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
		httpSearchIndex.start();
		progressDialog.show();

		//初始化GridView
		httpSearchIndexPrice = new HttpSearchIndexPrice(getActivity(), successHandler, errorHandler, 1,searchContent);
		httpSearchIndexPrice.start();
		httpSearchIndexRank = new HttpSearchIndexRank(getActivity(), successHandler, errorHandler, 1,searchContent);
		httpSearchIndexRank.start();
		httpSearchIndexMl = new HttpSearchIndexMl(getActivity(), successHandler, errorHandler, 1,searchContent);
		httpSearchIndexMl.start();
		httpSearchIndexChange = new HttpSearchIndexChange(getActivity(), successHandler, errorHandler, 1,searchContent);
		httpSearchIndexChange.start();

	}

	@Override
	public void onClick(View v) {
		// Views are matched by id. The return button clears every static filter and the sort so a
		// later instance does not inherit them, but it leaves searchContent as it was.
		if (pageReturn.getId() == v.getId()) {
			mValuePrice = "";
			mValueRank = "";
			mSort="";
			mValueMl = "";
			mValueChange = "";
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.in_left,
					R.anim.out_right);

		} else if (voiceImage.getId() == v.getId()) {
			speechRecognition.buttonOnClick();

		} else if (tv_hot.getId() == v.getId()) {
			// 最火
			tv_hot.setTextColor(Color.rgb(000,160,230));
			iv_hot.setVisibility(View.VISIBLE);
			tv_sales.setTextColor(Color.rgb(102,102,102));
			iv_sales.setVisibility(View.INVISIBLE);
			tv_price.setTextColor(Color.rgb(102,102,102));
			iv_price.setVisibility(View.INVISIBLE);
			mSort="hit";
			httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
			httpSearchIndex.start();
			progressDialog.show();
			list.clear();

		} else if (tv_sales.getId() == v.getId()) {
			// 销量
			tv_sales.setTextColor(Color.rgb(000,160,230));
			iv_sales.setVisibility(View.VISIBLE);
			tv_hot.setTextColor(Color.rgb(102,102,102));
			iv_hot.setVisibility(View.INVISIBLE);
			tv_price.setTextColor(Color.rgb(102,102,102));
			iv_price.setVisibility(View.INVISIBLE);
			mSort="sellcount";
			httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
			httpSearchIndex.start();
			progressDialog.show();
			list.clear();
			
		} else if (tv_price.getId() == v.getId()) {
			// 价格
			tv_price.setTextColor(Color.rgb(000,160,230));
			iv_price.setVisibility(View.VISIBLE);
			tv_sales.setTextColor(Color.rgb(102,102,102));
			iv_sales.setVisibility(View.INVISIBLE);
			tv_hot.setTextColor(Color.rgb(102,102,102));
			iv_hot.setVisibility(View.INVISIBLE);
			mSort="carPrice";
			httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
			httpSearchIndex.start();
			progressDialog.show();
			list.clear();
			
		}else if (selectButton_1.getId() == v.getId()) {
			// openPanel runs first: with no panel open it records this panel and slides it down,
			// and with one already open it closes the recorded panel instead. The visibility lines
			// then leave only the tapped panel visible.
			openPanel(selectButtonPanel_1);
			selectButtonPanel_1.setVisibility(View.VISIBLE);
			selectButtonPanel_2.setVisibility(View.INVISIBLE);
			selectButtonPanel_3.setVisibility(View.INVISIBLE);
			selectButtonPanel_4.setVisibility(View.INVISIBLE);
		} else if (selectButton_2.getId() == v.getId()) {
			openPanel(selectButtonPanel_2);
			selectButtonPanel_2.setVisibility(View.VISIBLE);
			selectButtonPanel_1.setVisibility(View.INVISIBLE);
			selectButtonPanel_3.setVisibility(View.INVISIBLE);
			selectButtonPanel_4.setVisibility(View.INVISIBLE);
		} else if (selectButton_3.getId() == v.getId()) {
			openPanel(selectButtonPanel_3);
			selectButtonPanel_3.setVisibility(View.VISIBLE);
			selectButtonPanel_1.setVisibility(View.INVISIBLE);
			selectButtonPanel_2.setVisibility(View.INVISIBLE);
			selectButtonPanel_4.setVisibility(View.INVISIBLE);
		} else if (selectButton_4.getId() == v.getId()) {
			openPanel(selectButtonPanel_4);
			selectButtonPanel_4.setVisibility(View.VISIBLE);
			selectButtonPanel_1.setVisibility(View.INVISIBLE);
			selectButtonPanel_1.setVisibility(View.INVISIBLE);
			selectButtonPanel_2.setVisibility(View.INVISIBLE);
			selectButtonPanel_3.setVisibility(View.INVISIBLE);
		} else if(mSearch.getId()==v.getId()){
			// Only the result search is rerun with the new text; the four filter grids keep the
			// options loaded at creation.
			searchContent=editText.getText().toString().trim();
			httpSearchIndex = new HttpSearchIndex(getActivity(),successHandler,errorHandler);
			httpSearchIndex.start();
			progressDialog.show();
			list.clear();
			
		}
	}

	// 开启/关闭筛选面板
	private void openPanel(LinearLayout panel) {
		// listIsOpen makes this a toggle, so a second call while a panel is open closes it instead
		// of opening another.
		if (listIsOpen == false) {
			tempPanel = panel;
			listIsOpen = true;

			// 黑色透明背景 渐亮
			Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.alpha_big);
			// The cover becomes visible and tappable as the fade-in starts; tapping it closes the
			// panel with type 0, which changes no button caption.
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					blackCover.setVisibility(View.VISIBLE);
					blackCover.setClickable(true);
					blackCover.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							blackCover.setClickable(false);
							closePanelAndReturnPara(0,null,null);
						}

					});
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

			});
			blackCover.startAnimation(mAnimation);

			// 面板contentView下移

			TranslateAnimation tAnim = new TranslateAnimation(0, 0, -Data
					.dip2px(getActivity(), 120), 0);
			tAnim.setDuration(300);
			tAnim.setFillAfter(true);
			tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			tAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					tempPanel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			tempPanel.startAnimation(tAnim);
		} else {
			closePanelAndReturnPara(0,null,null);
		}
	}

	// 关闭列表窗口并获取选项数据
	private int closePanelAndReturnPara(int type, String value, String text) {
		// Does nothing when no panel is open, so a second close has no effect; it returns 1 in
		// every case.
		if (listIsOpen) {
			listIsOpen = false;

			// 黑色透明背景 渐暗
			Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.alpha_smoll);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					blackCover.setVisibility(View.GONE);
					blackCover.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

			});
			blackCover.startAnimation(mAnimation);

			// 面板contentView上移

			TranslateAnimation tAnim = new TranslateAnimation(0, 0, 0, -Data
					.dip2px(getActivity(), 120));
			// The slide-up takes 100 ms, against 300 ms for the slide-down, and has no fill-after;
			// the panel is set GONE when it ends, as the cover is when its fade-out ends.
			tAnim.setDuration(100);
			tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			tAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tempPanel.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			tempPanel.startAnimation(tAnim);
			
			// Types 1 to 4 copy the chosen text onto the matching button caption unless value is
			// empty; type 0, used by the cover tap, onPause and the toggle in openPanel, changes
			// no caption.
			if(type==1){//价格
				if(!"".equals(value)){
					selectButtonPanel_1_text.setText(text);
				}
			}
			if(type==2){//档次
				if(!"".equals(value)){
					selectButtonPanel_2_text.setText(text);
				}
			}
			if(type==3){//动力
				if(!"".equals(value)){
					selectButtonPanel_3_text.setText(text);
				}
			}
			if(type==4){//change
				if(!"".equals(value)){
					selectButtonPanel_4_text.setText(text);
				}
			}
			
		}

		return 1;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing on pause leaves listIsOpen false when the user returns, so the next button tap
		// opens a panel rather than closing one.
		if(listIsOpen){
			closePanelAndReturnPara(0,null,null);
		}
	}

}
