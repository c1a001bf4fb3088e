/*
 * Shows a list of cars loaded from the network and reloads it with a filter or search text
 * whenever a message reaches the static handle. handle saves the value in a public static field
 * and posts a start code (11, 22, 33, 44 or 111) to successHandler. successHandler then builds the
 * matching request object with successHandler and errorHandler, starts it and shows the progress
 * dialog. Result codes 0 to 4 read that request's JSON array, turn it into row maps through
 * getdata, getPrice, getRank, getMl or getChange, and install a new SearchHotAdapter. onResume
 * starts the unfiltered load, and a scroll listener fades a return-to-top button in and out.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import privefen.zerostage.zerostage.activity.Details;

/**
 * The fragment is its own click listener for the return-to-top button and its own scroll listener
 * for the list.
 */
public class SearchHot extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private View view;
	private SearchHotAdapter searchHotAdapter;
	private List<Map<String, String>> listview = new ArrayList<>();
	private HttpSearchHot httpSearchHot;
	private HttpSearchHotPrice httpSearchHotPrice;
	private HttpSearchHotRank httpSearchHotRank;
	private HttpSearchHotMl httpSearchHotMl;
	private HttpSearchHotChange httpSearchHotChange;
	/**
	 * These are static so that the static handle can forward to successHandler. handler()
	 * reassigns both on every onCreateView, so they point at the handlers of the newest view.
	 */
	private static Handler successHandler;
	private static Handler errorHandler;
	private ListView lv;
	private boolean scrollFlag = false;// 标记是否滑动
	/**
	 * This flag is true while the return-to-top button counts as hidden. It starts true, so the
	 * first idle stop away from the top runs the fade-in.
	 */
	private boolean stage_return_top_show_state = true;
	private LinearLayout hot_return_top;
	private ProgressDialog progressDialog;
	/**
	 * handle writes these fields, and they are public and static, so they can be read without a
	 * fragment instance. A field keeps its last value until handle overwrites it.
	 */
	public static String mValuePrice = null;
	public static String mValueRank = null;
	public static String mValueMl = null;
	public static String mValueChange = null;
	public static String mSearchContent = null;

	// msg.obj selects the filter; the matching request is started via successHandler
	static Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The cast needs msg.obj to be an Integer, and any value not matched below is ignored.
			// For example, obj 2 with value "x" stores mValueMl = "x" and posts what 33, which
			// starts HttpSearchHotMl.
			int type = (Integer) msg.obj;
			if (type == 0) {
				// The value comes from the bundle key "value" and is null if the sender left that
				// key out.
				mValuePrice = msg.getData().getString("value");
				System.out.print(mValuePrice);
				Message message = Message.obtain();
				message.what = 11;
				// successHandler must already have been set by handler() in onCreateView before
				// any message reaches here.
				successHandler.sendMessage(message);
			}
			if (type == 1) {
				mValueRank = msg.getData().getString("value");
				System.out.print(mValueRank);
				Message message = Message.obtain();
				message.what = 22;
				successHandler.sendMessage(message);
			}
			if (type == 2) {
				mValueMl = msg.getData().getString("value");
				System.out.print(mValueMl);
				Message message = Message.obtain();
				message.what = 33;
				successHandler.sendMessage(message);
			}
			if (type == 3) {
				mValueChange = msg.getData().getString("value");
				System.out.print(mValueChange);
				Message message = Message.obtain();
				message.what = 44;
				successHandler.sendMessage(message);
			}
			// Search text goes to successHandler as what 111, which starts the same
			// HttpSearchHotChange request as what 44.
			if (type == 111) {
				mSearchContent = null;
				mSearchContent = msg.getData().getString("searchContent");
				System.out.print(mSearchContent);
				Message message = Message.obtain();
				message.what = 111;
				successHandler.sendMessage(message);
			}
			// Type 777 only updates the search text and starts no request. If the bundle has no
			// "searchContent", the field stays null.
			if (type == 777) {
				mSearchContent = null;
				Bundle bundle = msg.getData();
				if (bundle.getString("searchContent") != null) {
					mSearchContent = bundle.getString("searchContent");
					System.out.print(mSearchContent);
				}
				
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view itself.
		view = inflater.inflate(R.layout.main_panel_discount_fragement_1,
				container, false);
		// The order matters: init needs the inflated view, and the handlers must exist before
		// onResume passes them to HttpSearchHot.
		init();
		main();
		handler();
		return view;
	}

	private void handler() {
		successHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after the user left the screen has nothing to show on.
				if (getActivity() == null) {
					return;
				}
				// what 0 is handled by reading the array held by httpSearchHot, the request for
				// the unfiltered load.
				if (msg.what == 0) {
					final JSONArray jsonArray = httpSearchHot.getArray();
					// Emptiness is tested on the serialized form, where an empty org.json array
					// prints as exactly "[]".
					if (jsonArray.toString().trim().equals("[]")) {
						httpSearchHot = new HttpSearchHot(getActivity(),
								successHandler, errorHandler);
						httpSearchHot.interrupt();
						Toast.makeText(getActivity(), "暂无数据！",
								Toast.LENGTH_LONG).show();
						// The list is cleared, and getdata on the empty array returns an empty
						// list, so the ListView shows no rows instead of the previous results.
						list.clear();
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getdata(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					else{
						// Each result builds a new adapter instead of changing the old one. The
						// four keys fill the three text views, and "logo" is paired with the
						// separate image view id.
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getdata(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
						// Only this branch sets an item click listener. Results 1 to 4 leave in
						// place whatever listener an earlier unfiltered load set, and that
						// listener still works because it reads the row from the adapter currently
						// shown.
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									android.widget.AdapterView<?> parent,
									View view, int position, long id) {
								// The first click rebuilds the adapter from the captured jsonArray
								// and replaces this listener with the inner one, which only opens
								// Details. Every later click goes straight to the inner listener.
								searchHotAdapter = new SearchHotAdapter(getActivity(),
										getdata(jsonArray),
										R.layout.main_panel_stage_index_item,
										new String[] { "monthePayment", "carPrice",
												"content", "logo" },
										new int[] {
												R.id.main_panel_stage_index_item_title,
												R.id.main_panel_stage_index_item_count,
												R.id.main_panel_stage_index_item_content },
										R.id.main_panel_stage_index_item_img);
								lv.setAdapter(searchHotAdapter);
								progressDialog.dismiss();
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											android.widget.AdapterView<?> parent,
											View view, int position, long id) {
										// The cast relies on every row being a Map<String,
										// String>, as the row builders below produce.
										String carId = ((Map<String, String>) parent.getItemAtPosition(position)).get("id");
										if (carId != null) {
											Intent intent = new Intent(
													getActivity(),
													Details.class);
											intent.putExtra("id", carId);
											startActivity(intent);
											// overridePendingTransition is called right after
											// startActivity so that the slide-in and slide-out
											// animations apply to this transition.
											getActivity()
													.overridePendingTransition(
															R.anim.in_right,
															R.anim.out_left);
										}
									}
								});
								// Opens Details only when the row has an id, read from the row
								// the adapter shows.
								String carId = ((Map<String, String>) parent.getItemAtPosition(position)).get("id");
								if (carId != null) {
									Intent intent = new Intent(getActivity(),
											Details.class);
									intent.putExtra("id", carId);
									startActivity(intent);
									getActivity().overridePendingTransition(
											R.anim.in_right, R.anim.out_left);
								}
							}
						});
						// This is called on an adapter that was just set, so it only triggers one
						// more redraw of the same data.
						searchHotAdapter.notifyDataSetChanged();
					}
					
				}
				// what 1 reads the price-filter request. It follows the same empty and non-empty
				// paths as what 0 but does not touch the click listener.
				if (msg.what == 1) {
					final JSONArray jsonArray = httpSearchHotPrice.getArray();
					if(jsonArray.toString().trim().equals("[]")) {
						listPrice.clear();
						httpSearchHotPrice = new HttpSearchHotPrice(getActivity(),
								successHandler, errorHandler);
						httpSearchHotPrice.interrupt();
						Toast.makeText(getActivity(), "暂无数据！",
								Toast.LENGTH_LONG).show();
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getPrice(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					else{
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getPrice(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					
				}
				// what 2 handles the result of the rank-filter request in the same way.
				if (msg.what == 2) {
					final JSONArray jsonArray = httpSearchHotRank.getArray();
					if (jsonArray.toString().trim().equals("[]")) {
						listRank.clear();
						httpSearchHotRank = new HttpSearchHotRank(
								getActivity(), successHandler, errorHandler);
						httpSearchHotRank.interrupt();
						Toast.makeText(getActivity(), "暂无数据！",
								Toast.LENGTH_LONG).show();
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getRank(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					else{
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getRank(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					
				}
				// what 3 handles the result of the Ml-filter request in the same way.
				if (msg.what == 3) {
					final JSONArray jsonArray = httpSearchHotMl.getArray();
					if (jsonArray.toString().trim().equals("[]")) {
						listMl.clear();
						httpSearchHotMl = new HttpSearchHotMl(getActivity(),
								successHandler, errorHandler);
						httpSearchHotMl.interrupt();
						Toast.makeText(getActivity(), "暂无数据！",
								Toast.LENGTH_LONG).show();
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getMl(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					else {
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getMl(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					
				}
				// what 4 handles the result of the change-filter request, which is also the
				// request started for search text.
				if (msg.what == 4) {
					final JSONArray jsonArray = httpSearchHotChange.getArray();
					if (jsonArray.toString().trim().equals("[]")) {
						listChange.clear();
						httpSearchHotChange = new HttpSearchHotChange(
								getActivity(), successHandler, errorHandler);
						httpSearchHotChange.interrupt();
						Toast.makeText(getActivity(), "暂无数据！",
								Toast.LENGTH_LONG).show();
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getChange(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					else{
						searchHotAdapter = new SearchHotAdapter(getActivity(),
								getChange(jsonArray),
								R.layout.main_panel_stage_index_item,
								new String[] { "monthePayment", "carPrice",
										"content", "logo" },
								new int[] {
										R.id.main_panel_stage_index_item_title,
										R.id.main_panel_stage_index_item_count,
										R.id.main_panel_stage_index_item_content },
								R.id.main_panel_stage_index_item_img);
						lv.setAdapter(searchHotAdapter);
						progressDialog.dismiss();
					}
					
				}
				// Each start code builds a fresh request object wired to the current handlers and
				// then shows the dialog. The matching result branch or errorHandler dismisses the
				// dialog.
				if (msg.what == 11) {
					httpSearchHotPrice = new HttpSearchHotPrice(getActivity(),
							successHandler, errorHandler);
					httpSearchHotPrice.start();
					progressDialog.show();
				}
				if (msg.what == 22) {
					httpSearchHotRank = new HttpSearchHotRank(getActivity(),
							successHandler, errorHandler);
					httpSearchHotRank.start();
					progressDialog.show();
				}
				if (msg.what == 33) {
					httpSearchHotMl = new HttpSearchHotMl(getActivity(),
							successHandler, errorHandler);
					httpSearchHotMl.start();
					progressDialog.show();
				}
				if (msg.what == 44) {
					httpSearchHotChange = new HttpSearchHotChange(
							getActivity(), successHandler, errorHandler);
					httpSearchHotChange.start();
					progressDialog.show();
				}
				// Search text has no request of its own and reuses HttpSearchHotChange.
				if (msg.what == 111) {

					httpSearchHotChange = new HttpSearchHotChange(
							getActivity(), successHandler, errorHandler);
					httpSearchHotChange.start();
					progressDialog.show();
				}

			}
		};

		// On any error message, errorHandler only dismisses the dialog and shows a short toast.
		// The list keeps whatever adapter it already had.
		errorHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The same guard as in successHandler keeps the dialog and toast from using a
				// fragment that has left its activity.
				if (getActivity() == null) {
					return;
				}
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "返回数据出错！", Toast.LENGTH_SHORT)
						.show();
			}
		};
	}

	/**
	 * Rows for the unfiltered load.
	 */
	private List<Map<String, String>> list = new ArrayList<>();

	/**
	 * All five row lists are cleared before list is filled, so the list behind the previous
	 * adapter is emptied as well. Each array element becomes one map. An element that throws
	 * JSONException, such as one missing a key, is logged and skipped, so the result can be
	 * shorter than the array.
	 */
	private List<? extends Map<String, ?>> getdata(JSONArray jsonArray) {
		list.clear();
		listPrice.clear();
		listRank.clear();
		listMl.clear();
		listChange.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			final Map<String, String> map;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("id", jsonObject.getString("id"));
				map.put("logo", jsonObject.getString("logo"));
				String monthePayment = jsonObject.getString("monthePayment");
				// The monthly payment is rounded to a whole number. For example, "2345.6" becomes
				// 2345.6f, and the pattern "0" formats it as "2346".
				float p_f = Float.parseFloat(monthePayment);
				DecimalFormat df = new DecimalFormat("0");
				map.put("monthePayment", df.format(p_f));
				String carPrice = jsonObject.getString("carPrice");
				float c_p = Float.parseFloat(carPrice);
				DecimalFormat cp = new DecimalFormat("0.00");
				// The price is shown in units of ten thousand with two decimals and the suffix 万.
				// For example, "158000" divided by 10000 is 15.8, which formats as "15.80万".
				float car = c_p / 10000;
				map.put("carPrice", cp.format(car) + "万");
				// The row text joins carSerialName, year and carTypeName with single spaces.
				map.put("content",
						jsonObject.getString("carSerialName")
								+ " "
								+ jsonObject.getString("year")
								+ " "
								+ jsonObject.getString("carTypeName"));
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * listPrice backs the adapter built for price results, so clearing it empties that adapter's
	 * rows.
	 */
	private List<Map<String, String>> listPrice = new ArrayList<>();

	/**
	 * This builds the same row maps as getdata, with the same formatting and skipping, but
	 * collects them in listPrice after clearing all five lists.
	 */
	private List<? extends Map<String, ?>> getPrice(JSONArray jsonArray) {
		list.clear();
		listPrice.clear();
		listRank.clear();
		listMl.clear();
		listChange.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			final Map<String, String> map;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("id", jsonObject.getString("id"));
				map.put("logo", jsonObject.getString("logo"));
				String monthePayment = jsonObject.getString("monthePayment");
				float p_f = Float.parseFloat(monthePayment);
				DecimalFormat df = new DecimalFormat("0");
				map.put("monthePayment", df.format(p_f));
				String carPrice = jsonObject.getString("carPrice");
				float c_p = Float.parseFloat(carPrice);
				DecimalFormat cp = new DecimalFormat("0.00");
				float car = c_p / 10000;
				map.put("carPrice", cp.format(car) + "万");
				map.put("content",
						jsonObject.getString("carSerialName")
								+ " "
								+ jsonObject.getString("year")
								+ " "
								+ jsonObject.getString("carTypeName"));
				listPrice.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listPrice;
	}

	private List<Map<String, String>> listRank = new ArrayList<>();

	/**
	 * This builds the same row maps as getdata but collects them in listRank.
	 */
	private List<? extends Map<String, ?>> getRank(JSONArray jsonArray) {
		list.clear();
		listPrice.clear();
		listRank.clear();
		listMl.clear();
		listChange.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			final Map<String, String> map;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("id", jsonObject.getString("id"));
				map.put("logo", jsonObject.getString("logo"));
				String monthePayment = jsonObject.getString("monthePayment");
				float p_f = Float.parseFloat(monthePayment);
				DecimalFormat df = new DecimalFormat("0");
				map.put("monthePayment", df.format(p_f));
				String carPrice = jsonObject.getString("carPrice");
				float c_p = Float.parseFloat(carPrice);
				DecimalFormat cp = new DecimalFormat("0.00");
				float car = c_p / 10000;
				map.put("carPrice", cp.format(car) + "万");
				map.put("content",
						jsonObject.getString("carSerialName")
								+ " "
								+ jsonObject.getString("year")
								+ " "
								+ jsonObject.getString("carTypeName"));
				listRank.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listRank;
	}

	private List<Map<String, String>> listMl = new ArrayList<>();

	/**
	 * This builds the same row maps as getdata but collects them in listMl.
	 */
	private List<? extends Map<String, ?>> getMl(JSONArray jsonArray) {
		list.clear();
		listPrice.clear();
		listRank.clear();
		listMl.clear();
		listChange.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			final Map<String, String> map;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("id", jsonObject.getString("id"));
				map.put("logo", jsonObject.getString("logo"));
				String monthePayment = jsonObject.getString("monthePayment");
				float p_f = Float.parseFloat(monthePayment);
				DecimalFormat df = new DecimalFormat("0");
				map.put("monthePayment", df.format(p_f));
				String carPrice = jsonObject.getString("carPrice");
				float c_p = Float.parseFloat(carPrice);
				DecimalFormat cp = new DecimalFormat("0.00");
				float car = c_p / 10000;
				map.put("carPrice", cp.format(car) + "万");
				map.put("content",
						jsonObject.getString("carSerialName")
								+ " "
								+ jsonObject.getString("year")
								+ " "
								+ jsonObject.getString("carTypeName"));
				listMl.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listMl;
	}

	private List<Map<String, String>> listChange = new ArrayList<>();

	/**
	 * This builds the same row maps as getdata but collects them in listChange, which serves both
	 * the change filter and search text.
	 */
	private List<? extends Map<String, ?>> getChange(JSONArray jsonArray) {
		list.clear();
		listPrice.clear();
		listRank.clear();
		listMl.clear();
		listChange.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			final Map<String, String> map;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("id", jsonObject.getString("id"));
				map.put("logo", jsonObject.getString("logo"));
				String monthePayment = jsonObject.getString("monthePayment");
				float p_f = Float.parseFloat(monthePayment);
				DecimalFormat df = new DecimalFormat("0");
				map.put("monthePayment", df.format(p_f));
				String carPrice = jsonObject.getString("carPrice");
				float c_p = Float.parseFloat(carPrice);
				DecimalFormat cp = new DecimalFormat("0.00");
				float car = c_p / 10000;
				map.put("carPrice", cp.format(car) + "万");
				map.put("content",
						jsonObject.getString("carSerialName")
								+ " "
								+ jsonObject.getString("year")
								+ " "
								+ jsonObject.getString("carTypeName"));
				listChange.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listChange;
	}

	/**
	 * init must run after view is inflated, because every lookup here goes through
	 * view.findViewById.
	 */
	private void init() {
		lv = (ListView) view
				.findViewById(R.id.main_panel_discount_fragement_1_listview);
		// A divider height of 0 removes the space between rows.
		lv.setDividerHeight(0);
		lv.setOnScrollListener(this);
		// The dialog is created once per view and is shown and dismissed by the request start and
		// result branches.
		progressDialog = new ProgressDialog(getActivity());
		hot_return_top = (LinearLayout) view.findViewById(R.id.hot_return_top);
		hot_return_top.setOnClickListener(this);
	}

	private void main() {
	}

	@Override
	public void onResume() {
		super.onResume();
		httpSearchHot = new HttpSearchHot(getActivity(), successHandler,
				errorHandler);
		httpSearchHot.start();
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The button only scrolls the list back to the first row. The button itself fades out once
		// scrolling stops at the top.
		if (v.getId() == hot_return_top.getId()) {
			lv.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The button's visibility is decided only when scrolling comes to rest, not during a drag
		// or fling.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrollFlag = false;
			// For example, if scrolling stops with row 0 as the first visible row, the button
			// hides; if it stops at row 5, the button shows.
			if (lv.getFirstVisiblePosition() == 0) {
				hideReturnTop();
			} else {
				showReturnTop();
			}
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrollFlag = true;
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrollFlag = false;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private void hideReturnTop() {
		// The fade-out runs only when the flag says the button is shown. Setting the flag first
		// stops later idle stops at the top from restarting the animation.
		if (!stage_return_top_show_state) {
			stage_return_top_show_state = true;

			AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The view becomes GONE only after the 300 ms fade, so the fade-out can be
					// seen.
					hot_return_top.setVisibility(View.GONE);
				}
			});
			hot_return_top.startAnimation(animation);
		}
	}

	private void showReturnTop() {
		// The fade-in runs only when the flag says the button is hidden, so repeated idle stops
		// away from the top do not replay it.
		if (stage_return_top_show_state) {
			stage_return_top_show_state = false;

			AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The view becomes VISIBLE when the animation starts, so the fade from
					// transparent to opaque can be seen.
					hot_return_top.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			hot_return_top.startAnimation(animation);
		}
	}
}
