/*
 * Shows the details of one car. When an id was given, it fetches the car's record on a background
 * request and fills the header views: brand, series, year, type, prices, shop and logo. Three web
 * pages load into three WebViews, and a three-tab bar (hoveringLayout) picks which one is visible.
 * The tab bar moves from search02 into search01 once the scroll offset reaches the header height
 * that a layout listener measures, and moves back above it. onScroll rebinds the tab click
 * listeners, so a tab's scroll target depends on the side of that threshold where it was last
 * bound. Request replies come back through successHandler and errorHandler, which have to exist
 * before main() starts the requests.
 */
package privefen.zerostage.zerostage.fragement;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerostaging.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;
import privefen.zerostage.publishData.Data;
import privefen.zerostage.zerostage.activity.Stage;
import privefen.zerostage.zerostage.model.ScrollViewDetails;
import privefen.zerostage.zerostage.model.ScrollViewDetails.OnScrollListener;
import privefen.zerostage.zerostage.model.ScrollViewDetails.OnScrollToBottomListener;

/**
 * The fragment has a constructor that takes an argument, which this lint check flags. When the
 * system recreates the fragment it uses the no-argument constructor, so id stays null and main()
 * sends no request.
 */
@SuppressLint("ValidFragment")
public class DetailsIndex extends Fragment implements OnClickListener,
		OnScrollListener {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/** 存放fragment */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/** 存放fragment名称 */
	private ArrayList<String> title = new ArrayList<String>();;
	/** 下面三个按钮 */
	private LinearLayout horizontal_one, horizontal_two, horizontal_three;
	/**
	 * All three WebViews' clients share this one dialog: most show it when a page starts and
	 * dismiss it when the page finishes.
	 */
	private ProgressDialog progressDialog;
	/** 存放按钮上对应的textview */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/** 车的id */
	private String id = null;
	/**
	 * Only one of these is visible at a time. mWebView shows instuUrl, mWebView2 shows paraURL and
	 * mWebView3 shows carProcessUrl, each behind the tab bar's first, second and third button.
	 */
	private WebView mWebView, mWebView2, mWebView3;
	/** 参数url */
	private String paraURL;
	/** 布局视图 */
	private View view;
	/** 控制悬停数据层 */
	private LinearLayout hoveringLayout, search01, search02;
	/** 可滑动层 */
	private ScrollViewDetails mScrollView;
	/** 层总高度 高度 item范围宽度 */
	private int height, endPosition, beginPosition, item_width;
	private ImageView mImageView;
	private LinearLayout mLinearLayout, mTitle;
	private int mScreenWidth;
	private FrameLayout mFrameLayout;
	/** 按钮上的文字 */
	private TextView tv_item_one, tv_item_two, tv_item_three;
	private ImageView iv_item_one, iv_item_two, iv_item_three;
	private RelativeLayout rlayout;
	/**
	 * The scroll offset at which onScroll moves the tab bar between containers. It is always
	 * copied from height. Before the first layout pass it is 0, so any scroll event counts as past
	 * it.
	 */
	private int searchLayoutTop;
	private boolean isEnd;
	/**
	 * successHandler fills these from the JSON reply. They stay null until that reply arrives, and
	 * the stage click forwards several of them to the Stage screen.
	 */
	private String actualCarPrice, name, carType, carName, carID, type, year,
			instuUrl, carProcessUrl;
	private ImageView headImg, iv_coordinate;
	private TextView headTitle, smollTitle, price, carPrice, address;
	private LinearLayout stage, sharePanel, pageReturn, collectPanel,
			contactPanel;
	/**
	 * Holds the detail request. successHandler reads the parsed reply back through getObject()
	 * rather than from the Message.
	 */
	private HttpDetailInfo httpDetailInfo;
	/**
	 * Created in handler() and handed to the request in main(). They must exist before main()
	 * runs, or the request would receive nulls.
	 */
	private Handler successHandler, errorHandler;
	private RelativeLayout details_return_top, nav_rel;
	private boolean details_return_top_show_state = true;
	/** 遮罩层 */
	private LinearLayout cover;
	/** 判断cover是否已经显示 */
	private boolean isCover = false;

	/**
	 * Leaves id null, so main() starts no request and the header keeps its layout defaults.
	 */
	public DetailsIndex() {

	}

	// 接受id
	public DetailsIndex(String carId) {
		// Kept for main(), which sends it to both requests, and for the id log lines.
		id = carId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.details_layout, container, false);
		// The order matters. init() binds the views that the handlers write to, and handler()
		// builds the handlers that main() passes to the request.
		init();
		handler();
		main();
		return view;
	}

	private void init() {

		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction(); // 开始事务的管理

		pageReturn = (LinearLayout) view.findViewById(R.id.page_return);
		pageReturn.setOnClickListener(this);

		sharePanel = (LinearLayout) view.findViewById(R.id.details_index_share);
		sharePanel.setOnClickListener(this);

		collectPanel = (LinearLayout) view
				.findViewById(R.id.details_index_collect);
		collectPanel.setOnClickListener(this);

		contactPanel = (LinearLayout) view
				.findViewById(R.id.details_index_contact);
		contactPanel.setOnClickListener(this);

		progressDialog = new ProgressDialog(getActivity());

		mScrollView = (ScrollViewDetails) view
				.findViewById(R.id.hoveringScrollview);

		// The fragment itself receives every scroll offset through onScroll(int).
		mScrollView.setOnScrollListener(this);
		mScrollView
				.setOnScrollToBottomListener(new OnScrollToBottomListener() {
					@Override
					public void toBottom(boolean isBottom) {
						// The scroll view reports whether it is at the bottom, and the
						// return-to-top button is shown only in that state.
						if (isBottom) {
							details_return_top.setVisibility(View.VISIBLE);
						} else {
							details_return_top.setVisibility(View.GONE);
						}
					}
				});

		search01 = (LinearLayout) view.findViewById(R.id.search01);
		search02 = (LinearLayout) view.findViewById(R.id.search02);

		rlayout = (RelativeLayout) view.findViewById(R.id.rlayout);
		hoveringLayout = (LinearLayout) view.findViewById(R.id.hoveringLayout);
		ViewTreeObserver vto = rlayout.getViewTreeObserver();
		// The listener is never removed, so it re-reads the header height on every layout pass.
		// For example, a 600 px header sets searchLayoutTop to 600, and a scroll offset of 600 or
		// more then docks the tab bar.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				height = rlayout.getHeight();
				searchLayoutTop = height;
			}
		});

		headImg = (ImageView) view.findViewById(R.id.details_index_headimg);
		headTitle = (TextView) view.findViewById(R.id.detail_index_title);
		smollTitle = (TextView) view.findViewById(R.id.detail_index_smoll_title);
		price = (TextView) view.findViewById(R.id.detail_index_price);
		carPrice = (TextView) view.findViewById(R.id.detail_index_price2);
		address = (TextView) view.findViewById(R.id.detail_index_address);

		stage = (LinearLayout) view.findViewById(R.id.stage);
		stage.setOnClickListener(this);

		iv_coordinate = (ImageView) view.findViewById(R.id.iv_coordinate);

		mFrameLayout = (FrameLayout) view.findViewById(R.id.fl_top);

		details_return_top = (RelativeLayout) view
				.findViewById(R.id.hot_return_top);
		details_return_top.setOnClickListener(this);

		mWebView = (WebView) view.findViewById(R.id.webView);
		mWebView2 = (WebView) view.findViewById(R.id.webView2);
		mWebView3 = (WebView) view.findViewById(R.id.webView3);

		horizontal_one = (LinearLayout) view.findViewById(R.id.horizontal_one);
		horizontal_one.setOnClickListener(this);

		horizontal_two = (LinearLayout) view.findViewById(R.id.horizontal_two);
		horizontal_two.setOnClickListener(this);

		horizontal_three = (LinearLayout) view
				.findViewById(R.id.horizontal_three);
		horizontal_three.setOnClickListener(this);

		tv_item_one = (TextView) view.findViewById(R.id.tv_item_one);
		tv_item_two = (TextView) view.findViewById(R.id.tv_item_two);
		tv_item_three = (TextView) view.findViewById(R.id.tv_item_three);

		iv_item_one = (ImageView) view.findViewById(R.id.iv_item_one);
		iv_item_two = (ImageView) view.findViewById(R.id.iv_item_two);
		iv_item_three = (ImageView) view.findViewById(R.id.iv_item_three);

		// Overlay that the docked second tab shows on its first click and hides when that page
		// finishes loading.
		cover = (LinearLayout) view.findViewById(R.id.cover);

	}

	private void main() {
		// With no id, no request starts, so neither handler ever runs.
		if (id != null) {
			httpDetailInfo = new HttpDetailInfo(id, getActivity(),
					successHandler, errorHandler);
			httpDetailInfo.start();
			// A second request that takes no handler. Its outcome is not read anywhere in this
			// class.
			HttpTimes httpTimes = new HttpTimes(getActivity(), id);
			httpTimes.start();
		}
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
				// Relies on the request having stored its parsed object before posting to this
				// handler.
				JSONObject jsonObject = httpDetailInfo.getObject();
				System.out.println(jsonObject.toString());
				// A single try covers nearly every key. A missing key throws JSONException, which
				// skips every assignment after it: if "shopName" is missing, for instance,
				// paraURL, instuUrl and carProcessUrl stay null.
				try {
					headTitle.setText(jsonObject.getString("brandName"));
					year = jsonObject.getString("catTypeYear");
					type = jsonObject.getString("carTypeName");
					smollTitle.setText(jsonObject.getString("carSerialName")
							+ "  " + year + "款" + "  " + type);
					String price_s = jsonObject.getString("actualCarPrice");
					// The "0" pattern drops the fraction with DecimalFormat's default half-even
					// rounding. For example, "123456.7" is shown as "¥ 123457".
					float p_f = Float.parseFloat(price_s);
					DecimalFormat df = new DecimalFormat("0");
					price.setText("¥ " + df.format(p_f));
					// The inner try means a missing "carPrice" only leaves the second price
					// unfilled, and the other fields still load.
					try {
						String cPrice = jsonObject.getString("carPrice");
						float pa = Float.parseFloat(cPrice);
						DecimalFormat de = new DecimalFormat("0");
						carPrice.setText("¥ " + de.format(pa));
						// Draws the second price with a line through it.
						carPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					address.setText(jsonObject.getString("shopName"));
					actualCarPrice = jsonObject.getString("actualCarPrice");
					paraURL = jsonObject.getString("carDetailUrl");
					name = jsonObject.getString("carSerialName");

					carName = jsonObject.getString("brandName") + "  "
							+ jsonObject.getString("carSerialName") + "  "
							+ jsonObject.getString("catTypeYear");
					carType = jsonObject.getString("brandName");
					carID = jsonObject.getString("id");
					// Picasso fetches the logo asynchronously. Its address is the Data.www_img
					// prefix followed by the relative path in "logo".
					Picasso.with(getActivity())
							.load(Data.www_img
									+ jsonObject.getString("logo"))
							.into(headImg);

					instuUrl = jsonObject.getString("instuUrl");
					carProcessUrl = jsonObject.getString("carProcessUrl");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The first tab's page loads as soon as the data arrives. Its client is attached
				// only after loadUrl, and that client dismisses the dialog when the page finishes
				// but does not show it when the page starts.
				WebSettings webSettings = mWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				mWebView.getSettings().setBlockNetworkImage(false);
				webSettings.setAllowFileAccess(true);
				webSettings.setBuiltInZoomControls(true);
				Log.e("id", id);
				mWebView.loadUrl(Data.www_img + instuUrl);

				mWebView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);

					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						progressDialog.dismiss();
					}
				});

				// The third tab is preloaded here too. The second tab's page (paraURL) loads only
				// when its tab is clicked.
				WebSettings webSettings3 = mWebView3.getSettings();
				webSettings3.setJavaScriptEnabled(true);
				mWebView3.getSettings().setBlockNetworkImage(false);
				webSettings3.setAllowFileAccess(true);
				webSettings3.setBuiltInZoomControls(true);
				mWebView3.loadUrl(Data.www_img + carProcessUrl);
				mWebView3.setWebViewClient(new WebViewClient() {

					/**
					 * 设置webview在安卓页内打开网页，不跳入第三方浏览器
					 */
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String paraURL) {
						// Loading the link in the same view and returning true keeps navigation
						// inside the WebView.
						view.loadUrl(paraURL);
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						progressDialog.show();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						progressDialog.dismiss();
					}
				});
			}
		};

		// On a failed request the stage button stops responding and the coordinate icon is hidden,
		// while the header keeps its defaults.
		errorHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stage.setEnabled(false);
				iv_coordinate.setVisibility(View.INVISIBLE);
			}
		};
	}

	/**
	 * Returns the list itself, not a copy, so changes made by the caller show up here.
	 */
	public ArrayList<String> getTitle() {
		return title;
	}

	@Override
	public void onScroll(int scrollY) {
		// A single threshold splits the two cases: at or past the header height the bar docks in
		// search01, and above it the bar returns to search02.
		if (scrollY >= searchLayoutTop) {
			// The parent check stops repeated scroll events from adding a view that already has a
			// parent, which addView would reject. It also means the listeners in this branch are
			// rebound only when the bar actually moves.
			if (hoveringLayout.getParent() != search01) {
				search02.removeView(hoveringLayout);
				search01.addView(hoveringLayout);

				// Tab listeners bound while the bar is docked scroll to height. That is exactly
				// the threshold, so the bar stays docked and the content starts just under it.
				horizontal_one.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mWebView.setVisibility(View.VISIBLE);
						mWebView2.setVisibility(View.GONE);
						mWebView3.setVisibility(View.GONE);

						tv_item_one.setTextColor(Color.rgb(0, 160, 230));
						iv_item_one.setVisibility(View.VISIBLE);
						tv_item_two.setTextColor(Color.rgb(0, 0, 0));
						iv_item_two.setVisibility(View.INVISIBLE);
						tv_item_three.setTextColor(Color.rgb(0, 0, 0));
						iv_item_three.setVisibility(View.INVISIBLE);

						WebSettings webSettings = mWebView.getSettings();
						webSettings.setJavaScriptEnabled(true);
						mWebView.getSettings().setBlockNetworkImage(false);
						webSettings.setAllowFileAccess(true);
						webSettings.setBuiltInZoomControls(true);
						Log.e("id", id);
						mWebView.loadUrl(Data.www_img + instuUrl);

						mWebView.setWebViewClient(new WebViewClient() {

							@Override
							public void onPageStarted(WebView view, String url,
									Bitmap favicon) {
								super.onPageStarted(view, url, favicon);

								progressDialog.show();
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								progressDialog.dismiss();
							}
						});

						mScrollView.smoothScrollTo(0, height);

					}
				});

				horizontal_two.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mWebView2.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);
						mWebView3.setVisibility(View.GONE);

						tv_item_one.setTextColor(Color.rgb(0, 0, 0));
						iv_item_one.setVisibility(View.INVISIBLE);
						tv_item_two.setTextColor(Color.rgb(0, 160, 230));
						iv_item_two.setVisibility(View.VISIBLE);
						tv_item_three.setTextColor(Color.rgb(0, 0, 0));
						iv_item_three.setVisibility(View.INVISIBLE);

						WebSettings webSettings = mWebView2.getSettings();
						webSettings.setJavaScriptEnabled(true);
						mWebView2.getSettings().setBlockNetworkImage(false);
						webSettings.setAllowFileAccess(true);// 设置访问文件权限
						webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
						// isCover is never reset, so the overlay appears only on the first click
						// of this listener during the fragment's life.
						if (!isCover) {
							cover.setVisibility(View.VISIBLE);
							isCover = true;
						}
						mWebView2.loadUrl(paraURL);
						Log.e("web", paraURL);
						mWebView2.setWebViewClient(new WebViewClient() {
							/**
							 * 拦截页面内的跳转，不再加载新页面
							 */
							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String paraURL) {
								// This client returns true without loading anything, so links in
								// the second page do nothing while it is opened from here. The
								// other bindings of this tab load links in place.
								return true;
							}

							/**
							 * 开始加载页面，显示进度条
							 */
							@Override
							public void onPageStarted(WebView view, String url,
									Bitmap favicon) {
								super.onPageStarted(view, url, favicon);

								mScrollView.smoothScrollTo(0, height);
								progressDialog.show();
							}

							/**
							 * 页面加载完成，去除进度条
							 */
							@Override
							public void onPageFinished(WebView view, String url) {
								// The overlay is hidden only when the page finishes. If the page
								// never finishes, the overlay stays up.
								cover.setVisibility(View.GONE);
								mScrollView.smoothScrollTo(0, height);

								// The script removes the first element of each named class in
								// turn. If one class is absent, indexing [0] yields undefined, the
								// call throws, and the removals after it do not run.
								final StringBuilder b = new StringBuilder();
								b.append("document.getElementsByClassName('m-crumb')[0].remove();");
								b.append("document.getElementsByClassName('m-nav-auto')[0].remove();");
								b.append("document.getElementsByClassName('menu')[0].remove();");
								b.append("document.getElementsByClassName('m-footer')[0].remove();");
								b.append("document.getElementsByClassName('m-footplate')[0].remove();");

								// A "javascript:" URL runs the script inside the page that is
								// currently loaded instead of navigating away from it.
								mWebView2.loadUrl("javascript:" + b.toString());
								mScrollView.smoothScrollTo(0, height);
								progressDialog.dismiss();
							}

						});

						// The same scroll to height is repeated when the page starts and when it
						// finishes, so the docked position is set again whenever the tab's content
						// changes.
						mScrollView.smoothScrollTo(0, height);

					}
				});

				horizontal_three.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mWebView3.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);
						mWebView2.setVisibility(View.GONE);

						tv_item_one.setTextColor(Color.rgb(0, 0, 0));
						iv_item_one.setVisibility(View.INVISIBLE);
						tv_item_two.setTextColor(Color.rgb(0, 0, 0));
						iv_item_two.setVisibility(View.INVISIBLE);
						tv_item_three.setTextColor(Color.rgb(0, 160, 230));
						iv_item_three.setVisibility(View.VISIBLE);

						WebSettings webSettings = mWebView3.getSettings();
						webSettings.setJavaScriptEnabled(true);
						mWebView3.getSettings().setBlockNetworkImage(false);
						webSettings.setAllowFileAccess(true);
						webSettings.setBuiltInZoomControls(true);
						mScrollView.smoothScrollTo(0, height);

						// Unlike the other bindings, this click starts no new load. It only shows
						// mWebView3 with whatever page it already holds, and replaces its client.
						mWebView3.setWebViewClient(new WebViewClient() {

							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String paraURL) {
								view.loadUrl(paraURL);
								mScrollView.smoothScrollTo(0, height);
								return true;
							}

							@Override
							public void onPageStarted(WebView view, String url,
									Bitmap favicon) {
								super.onPageStarted(view, url, favicon);
								mScrollView.smoothScrollTo(0, height);
								progressDialog.show();
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								mScrollView.smoothScrollTo(0, height);
								progressDialog.dismiss();
								mScrollView.smoothScrollTo(0, height);
							}
						});

						mScrollView.smoothScrollTo(0, height);

					}
				});

			}
		} else if (scrollY < searchLayoutTop) {
			if (hoveringLayout.getParent() != search02) {
				search01.removeView(hoveringLayout);
				search02.addView(hoveringLayout);

			}
			// These three are rebound on every scroll event above the threshold, not only when the
			// bar moves, because they sit outside the parent check.
			horizontal_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mWebView.setVisibility(View.VISIBLE);
					mWebView2.setVisibility(View.GONE);
					mWebView3.setVisibility(View.GONE);

					tv_item_one.setTextColor(Color.rgb(0, 160, 230));
					iv_item_one.setVisibility(View.VISIBLE);
					tv_item_two.setTextColor(Color.rgb(0, 0, 0));
					iv_item_two.setVisibility(View.INVISIBLE);
					tv_item_three.setTextColor(Color.rgb(0, 0, 0));
					iv_item_three.setVisibility(View.INVISIBLE);

					WebSettings webSettings = mWebView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					mWebView.getSettings().setBlockNetworkImage(false);
					webSettings.setAllowFileAccess(true);
					webSettings.setBuiltInZoomControls(true);
					Log.e("id", id);
					mWebView.loadUrl(Data.www_img + instuUrl);

					mWebView.setWebViewClient(new WebViewClient() {

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);

							progressDialog.show();
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							progressDialog.dismiss();
						}
					});

					// Listeners bound above the threshold scroll back to the top, which keeps the
					// bar in search02.
					mScrollView.smoothScrollTo(0, 0);

				}
			});

			horizontal_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mWebView2.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					mWebView3.setVisibility(View.GONE);

					tv_item_one.setTextColor(Color.rgb(0, 0, 0));
					iv_item_one.setVisibility(View.INVISIBLE);
					tv_item_two.setTextColor(Color.rgb(0, 160, 230));
					iv_item_two.setVisibility(View.VISIBLE);
					tv_item_three.setTextColor(Color.rgb(0, 0, 0));
					iv_item_three.setVisibility(View.INVISIBLE);

					WebSettings webSettings = mWebView2.getSettings();
					webSettings.setJavaScriptEnabled(true);
					mWebView2.getSettings().setBlockNetworkImage(false);
					webSettings.setAllowFileAccess(true);// 设置访问文件权限
					webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮

					// Each click reloads the second page from paraURL.
					mWebView2.loadUrl(paraURL);
					// paraURL is null until the car's data has come.
					Log.e("web", String.valueOf(paraURL));
					mWebView2.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String paraURL) {
							view.loadUrl(paraURL);
							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);

							progressDialog.show();
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							// Runs the same element-removal script as the docked binding, but
							// without the overlay or any scrolling.
							final StringBuilder b = new StringBuilder();
							b.append("document.getElementsByClassName('m-crumb')[0].remove();");
							b.append("document.getElementsByClassName('m-nav-auto')[0].remove();");
							b.append("document.getElementsByClassName('menu')[0].remove();");
							b.append("document.getElementsByClassName('m-footer')[0].remove();");
							b.append("document.getElementsByClassName('m-footplate')[0].remove();");
							mWebView2.loadUrl("javascript:" + b.toString());

							progressDialog.dismissSleep();
						}
					});

					mScrollView.smoothScrollTo(0, 0);

				}
			});

			horizontal_three.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mWebView3.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					mWebView2.setVisibility(View.GONE);

					tv_item_one.setTextColor(Color.rgb(0, 0, 0));
					iv_item_one.setVisibility(View.INVISIBLE);
					tv_item_two.setTextColor(Color.rgb(0, 0, 0));
					iv_item_two.setVisibility(View.INVISIBLE);
					tv_item_three.setTextColor(Color.rgb(0, 160, 230));
					iv_item_three.setVisibility(View.VISIBLE);

					WebSettings webSettings = mWebView3.getSettings();
					webSettings.setJavaScriptEnabled(true);
					mWebView3.getSettings().setBlockNetworkImage(false);
					webSettings.setAllowFileAccess(true);
					webSettings.setBuiltInZoomControls(true);

					// Each click reloads the third page from carProcessUrl.
					mWebView3.loadUrl(Data.www_img + carProcessUrl);
					mWebView3.setWebViewClient(new WebViewClient() {

						/**
						 * 设置webview在安卓页内打开网页，不跳入第三方浏览器
						 */
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String paraURL) {
							view.loadUrl(paraURL);
							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
							progressDialog.show();
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							progressDialog.dismiss();
						}
					});

					mScrollView.smoothScrollTo(0, 0);

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. The tab branches below handle clicks only until the
		// first onScroll call replaces the tab listeners.
		if (v.getId() == pageReturn.getId()) {
			// Leaves the screen with a slide-out animation. The back-key handler in onResume does
			// the same.
			getActivity().finish();
			getActivity()
					.overridePendingTransition(R.anim.in_left, R.anim.out_right);
		} else if (v.getId() == sharePanel.getId()) {
			// Share and collect only show a toast.
			Toast.makeText(getActivity(), "该功能正在开发中...", Toast.LENGTH_LONG)
					.show();
		} else if (v.getId() == collectPanel.getId()) {
			Toast.makeText(getActivity(), "该功能正在开发中...", Toast.LENGTH_LONG)
					.show();
		} else if (v.getId() == contactPanel.getId()) {

			// 创建LayoutInflater对象，将我们的dialog布局加载进来
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// 创建自定义对话框
			final Dialog dialog = new Dialog(getActivity(),
					R.style.Translucent_NoTitle);
			// The view is inflated with no parent because setContentView places it in the dialog.
			View view = inflater.inflate(R.layout.detail_index_contact_dialog,
					null);

			TextView cancel = (TextView) view
					.findViewById(R.id.detail_index_contact_dialog_cancel);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			TextView play = (TextView) view
					.findViewById(R.id.detail_index_contact_dialog_play);
			play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// ACTION_CALL places the call directly rather than opening the dialer, and
					// Android requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:4000000000"));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);

			dialog.show();

		} else if (horizontal_one.getId() == v.getId()) {
			mWebView.setVisibility(View.VISIBLE);
			mWebView2.setVisibility(View.GONE);
			mWebView3.setVisibility(View.GONE);

			tv_item_one.setTextColor(Color.rgb(0, 160, 230));
			iv_item_one.setVisibility(View.VISIBLE);
			tv_item_two.setTextColor(Color.rgb(0, 0, 0));
			iv_item_two.setVisibility(View.INVISIBLE);
			tv_item_three.setTextColor(Color.rgb(0, 0, 0));
			iv_item_three.setVisibility(View.INVISIBLE);

			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			mWebView.getSettings().setBlockNetworkImage(false);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(true);
			Log.e("id", id);
			mWebView.loadUrl(Data.www_img + instuUrl);

			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					progressDialog.show();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressDialog.dismiss();

				}
			});

		} else if (horizontal_two.getId() == v.getId()) {
			mWebView2.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			mWebView3.setVisibility(View.GONE);

			tv_item_one.setTextColor(Color.rgb(0, 0, 0));
			iv_item_one.setVisibility(View.INVISIBLE);
			tv_item_two.setTextColor(Color.rgb(0, 160, 230));
			iv_item_two.setVisibility(View.VISIBLE);
			tv_item_three.setTextColor(Color.rgb(0, 0, 0));
			iv_item_three.setVisibility(View.INVISIBLE);

			WebSettings webSettings = mWebView2.getSettings();
			webSettings.setJavaScriptEnabled(true);
			mWebView2.getSettings().setBlockNetworkImage(false);
			webSettings.setAllowFileAccess(true);// 设置访问文件权限
			webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮

			// Loads the second page fresh on every click. Links followed inside it stay in the
			// same view.
			mWebView2.loadUrl(paraURL);

			mWebView2.setWebViewClient(new WebViewClient() {
				/**
				 * 设置webview在安卓页内打开网页，不跳入第三方浏览器
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String paraURL) {
					view.loadUrl(paraURL);
					return true;
				}

				/**
				 * 开始加载页面，显示进度条
				 */
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					progressDialog.show();
				}

				/**
				 * 页面加载完成，去除进度条
				 */
				@Override
				public void onPageFinished(WebView view, String url) {
					final StringBuilder b = new StringBuilder();
					b.append("document.getElementsByClassName('m-crumb')[0].remove();");
					b.append("document.getElementsByClassName('m-nav-auto')[0].remove();");
					b.append("document.getElementsByClassName('menu')[0].remove();");
					b.append("document.getElementsByClassName('m-footer')[0].remove();");
					b.append("document.getElementsByClassName('m-footplate')[0].remove();");
					mWebView2.loadUrl("javascript:" + b.toString());
					progressDialog.dismissSleep();
				}

			});

		} else if (horizontal_three.getId() == v.getId()) {
			mWebView3.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			mWebView2.setVisibility(View.GONE);

			tv_item_one.setTextColor(Color.rgb(0, 0, 0));
			iv_item_one.setVisibility(View.INVISIBLE);
			tv_item_two.setTextColor(Color.rgb(0, 0, 0));
			iv_item_two.setVisibility(View.INVISIBLE);
			tv_item_three.setTextColor(Color.rgb(0, 160, 230));
			iv_item_three.setVisibility(View.VISIBLE);

			WebSettings webSettings = mWebView3.getSettings();
			webSettings.setJavaScriptEnabled(true);
			mWebView3.getSettings().setBlockNetworkImage(false);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(true);

			mWebView3.loadUrl(Data.www_img + carProcessUrl);
			mWebView3.setWebViewClient(new WebViewClient() {

				/**
				 * 设置webview在安卓页内打开网页，不跳入第三方浏览器
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String paraURL) {
					view.loadUrl(paraURL);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					progressDialog.show();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressDialog.dismiss();
				}
			});

		} else if (stage.getId() == v.getId()) {
			// Every extra comes from the successHandler fields and is null if the reply has not
			// arrived. The "carName" extra carries name, the series name, not the carName field.
			Intent intent = new Intent(getActivity(), Stage.class);
			intent.putExtra("actualCarPrice", actualCarPrice);
			intent.putExtra("carName", name);
			intent.putExtra("carType", carType);
			intent.putExtra("year", year);
			intent.putExtra("type", type);
			intent.putExtra("carID", carID);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right,
					R.anim.out_left);
		} else if (v.getId() == details_return_top.getId()) {
			// Besides scrolling to the top, this branch moves the bar back to search02 immediately
			// rather than leaving it to the next onScroll call.
			mScrollView.smoothScrollTo(0, 0);
			if (hoveringLayout.getParent() != search02) {
				search01.removeView(hoveringLayout);
				search02.addView(hoveringLayout);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The view has to be focusable and focused to receive key events, so the back key reaches
		// the listener below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP handles each back press once, and a key-down returns
				// false.
				if (event.getAction() == KeyEvent.ACTION_UP) // 只监听抬起动作
				{
					if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.in_left,
								R.anim.out_right);

						// Returning true consumes the back key, so the activity's own back
						// handling does not run as well.
						return true;
					} else {
						return false; // 默认返回 false
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
