/*
 * Drives a home screen that loads one index response and shows it in five parts: an auto-advancing
 * image banner, a rotating announcement line, a recommended-news list, a product grid and a row of
 * service shortcuts. onCreateView wires the views and the banner handler, initView allocates the
 * model lists, and indexinfo sends the request whose result onRequestSuccess parses into those
 * lists. For the banner, initialize pads the images with a copy of the last in front and the first
 * at the end, setData builds the adapter and dots, and onPageSelected with
 * onPageScrollStateChanged map the padding pages back onto real ones. Auto-advance is a chain in
 * which runnable posts WHEEL or WHEEL_WAIT to handler, which moves the pager and reposts runnable.
 * A separate Timer ticks announcementHandler every 2400 ms to rotate announcement topics.
 */
package com.galvetia.wztrq.views.main;

import adapter.NewsListAdapter;
import adapter.ShowProductAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;
import com.galvetia.wztrq.views.business.BindUserListActivity;
import com.galvetia.wztrq.views.business.FaultRepairActivity;
import com.galvetia.wztrq.views.business.NetworkQueryActivity;
import com.galvetia.wztrq.views.business.NoticeListActivity;
import com.galvetia.wztrq.views.business.OnlinePaymentActivity;
import com.galvetia.wztrq.views.business.PaymentRecordActivity;
import com.galvetia.wztrq.views.business.UnsealedInstallationActivity;
import com.galvetia.wztrq.views.business.SelfReadingActivity;
import com.galvetia.wztrq.views.login.LoginActivity;
import com.galvetia.wztrq.views.news.NewsDetailActivity;
import com.galvetia.wztrq.views.personcenter.ComplaintsSuggestionsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import model.ADInfo;
import model.IndexinfoModel;
import model.MessageModel;
import model.ProtuctModel;
import model.TaskModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;
import utils.ViewFactory;

import widget.AutoVerticalScrollTextView;
import widget.WaitDialog;

/**
 * 轮播图
 */
@SuppressLint("NewApi")
public class MainPageFM extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
	public static final String action = "MAINPAFGEFM";
	private LinearLayout binduser_ll;
	private LinearLayout payment_record_ll;
	private LinearLayout network_query_ll;
	private LinearLayout fault_repair_ll;
	private LinearLayout unsealed_installation_ll;
	private LinearLayout self_reading_ll;
	private LinearLayout reservation_security_ll;
	private LinearLayout linearlayout,linearlayout1;
	private LinearLayout notice_ll;
	private LinearLayout taskLL;
	private TextView moreTV,productMoreTV;
	private TextView online_payment_tv;
	private LinearLayout more_notice_ll;
	/**
	 * Set in onAttach by casting the host context, so this fragment assumes it is hosted by
	 * MainActivity; onClick uses it to switch tabs.
	 */
	private MainActivity mActivity;
	/**
	 * 图片轮播视图
	 */
	private LinearLayout viewPagerFragmentLayout;
	RelativeLayout viewpagerHeight;
	//自定义轮播图的资源
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	//轮播显示的view的list
	private List<ImageView> views;
	//文字轮播
	private List<MessageModel> messageModels;
	
	
	//总布局
	private ScrollView scrollView;
	//圆点指示器
	private ImageView[] indicators;
	/**
	 * 滚动图片视图适配
	 */
	private ViewPagerAdapter adapter;
	/**
	 * 切换当前显示的图片
	 */
	private CycleViewPagerHandler handler;
	/**
	 * 图片轮播视图
	 */
	private BaseViewPager viewPager;
	
	/**
	 * 图片轮播指示器
	 */
	private LinearLayout indicatorLayout;
	private LinearLayout banner_ll;
	/**
	 * 切换图片时间（毫秒）
	 */
	private int time = 5000;
	/**
	 * 当前轮播页
	 */
	private int currentPosition = 0;
	/**
	 * 是否转动
	 */
	private boolean isScrolling = false;
	//是否允许循环滚动
	private boolean isCycle = false;
	//是否使用Wheel,即循环使用 
	private boolean isWheel = false;
	/**
	 * 记录最后一次点击的时间
	 */
	private long releaseTime = 0;
	/**
	 * 监听器
	 */
	ImageCycleViewListener listener;
	private ImageCycleViewListener mImageCycleViewListener;
	/**
	 * Message code telling handler to advance the banner one page.
	 */
	private int WHEEL = 100;
	
	private  AutoVerticalScrollTextView verticalScrollTV;
	private BaseViewPager parentViewPager;
	private  ListView news_listview;
	private  NewsListAdapter nAdapter;
	private List<IndexinfoModel> iModels;
	
	private GridView show_gridview;
	private List<ProtuctModel> pModels;
	private ShowProductAdapter sAdapter;
	private List<TaskModel> taskModels;
	
	/**
	 * Message code telling handler only to reschedule runnable without moving the page, used when
	 * the last move was too recent.
	 */
	private int WHEEL_WAIT = 101;
	
	/**
	 * Lets ViewPagerAdapter clear the pager container once, on the first page it instantiates, and
	 * never again until initView resets it.
	 */
	private boolean isFirst = true;
	private boolean isFirstc = true;
	
	private List<String> imageUrls = new ArrayList<String>();
	private List<String> bannerIds = new ArrayList<String>();
	private List<String> bannerTopics = new ArrayList<String>();
	private List<ADInfo> infos;
	private List<ADInfo> bannerIdInfos;
	//文字轮播
	private List<ADInfo> bannerTopicInfos;
	private List<ADInfo> list;
	private List<IndexinfoModel> aModels;
	private  TextView banner_name_tv;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.view_cycle_viewpager_contet, null);
		viewPagerFragmentLayout = (LinearLayout) view.findViewById(R.id.layout_viewager_content);
		viewpagerHeight = (RelativeLayout) view.findViewById(R.id.viewpager_height);
		// The timer's first tick comes 2400 ms later and reaches the views through
		// announcementHandler, by which time verticalScrollTV is assigned below.
		startTimer();
		int devicewidth = WzrqApplication.deviceWidth;
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewpagerHeight.getLayoutParams();
		// Integer division sets the banner height to roughly half the device width: a width of
		// 1080 gives 1080/4 = 270, times 2 = 540; a width of 1081 also gives 540.
		ll.height = devicewidth/4*2;
		viewpagerHeight.setLayoutParams(ll);
		verticalScrollTV = (AutoVerticalScrollTextView) view.findViewById(R.id.textview_auto_roll);
		news_listview = (ListView)view.findViewById(R.id.news_lv);
		// Both nested scrollable lists are made non-focusable.
		news_listview.setFocusable(false);
		show_gridview = (GridView)view.findViewById(R.id.show_gv);
		show_gridview.setFocusable(false);
		viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
		binduser_ll = (LinearLayout) view.findViewById(R.id.binduser_ll);
		payment_record_ll = (LinearLayout) view.findViewById(R.id.payment_record_ll);
		payment_record_ll.setOnClickListener(this);
		network_query_ll = (LinearLayout) view.findViewById(R.id.network_query_ll);
		network_query_ll.setOnClickListener(this);
		fault_repair_ll = (LinearLayout) view.findViewById(R.id.fault_repair_ll);
		online_payment_tv = (TextView) view.findViewById(R.id.online_payment_tv);
		online_payment_tv.setOnClickListener(this);
		binduser_ll.setOnClickListener(this);
		unsealed_installation_ll = (LinearLayout) view.findViewById(R.id.unsealed_installation_ll);
		self_reading_ll = (LinearLayout) view.findViewById(R.id.self_reading_ll);
		self_reading_ll.setOnClickListener(this);
		reservation_security_ll = (LinearLayout) view.findViewById(R.id.reservation_security_ll);
		notice_ll = (LinearLayout)view.findViewById(R.id.notice_ll);
		notice_ll.setOnClickListener(this);
		more_notice_ll = (LinearLayout)view.findViewById(R.id.more_notice_ll);
		more_notice_ll.setOnClickListener(this);
		reservation_security_ll.setOnClickListener(this);
		unsealed_installation_ll.setOnClickListener(this);
		fault_repair_ll.setOnClickListener(this);
		linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		linearlayout1 = (LinearLayout) view.findViewById(R.id.linearlayout1);
		linearlayout1.setOnClickListener(this);
		taskLL = (LinearLayout)view.findViewById(R.id.task_ll);
		moreTV = (TextView)view.findViewById(R.id.more_tv);
		moreTV.setOnClickListener(this);
		//控制滚动
		scrollView = (ScrollView) view.findViewById(R.id.scrollview);
		scrollView.smoothScrollTo(0, 20);
		productMoreTV = (TextView)view.findViewById(R.id.product_more_tv);
		banner_name_tv = (TextView)view.findViewById(R.id.banner_name_tv);
		productMoreTV.setOnClickListener(this);
		LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) linearlayout.getLayoutParams();
		LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) linearlayout1.getLayoutParams();
		linearlayout.setLayoutParams(ll1);
		linearlayout1.setLayoutParams(ll2);
		indicatorLayout = (LinearLayout) view
				.findViewById(R.id.layout_viewpager_indicator);
		banner_ll = (LinearLayout) view.findViewById(R.id.banner_ll);
		// Runs on the main thread, so it may touch the pager; runnable only decides which message
		// to send, and this handler does the page move and keeps the chain alive by reposting
		// runnable.
		handler = new CycleViewPagerHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHEEL && imageViews.size() != 0) {
					// 正在滚动就跳过去
					if (!isScrolling) {
						int max = imageViews.size() + 1;
						// imageViews includes the two padding pages, so with 3 banners its size is
						// 5; from currentPosition 3 the next index is 4, the padding copy of the
						// first banner, which onPageSelected maps to currentPosition 1.
						int position = (currentPosition + 1) % imageViews.size();
						// 播放到最后一页。再循环回第一页。
						viewPager.setCurrentItem(position, true);
						if (position == max) {
							viewPager.setCurrentItem(1, false);
						}
					}
					// Removing before posting keeps a single pending runnable, so repeated
					// messages cannot stack up faster ticks.
					releaseTime = System.currentTimeMillis();
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				} else if (msg.what == WHEEL_WAIT && imageViews.size() != 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				}
			}
		};
		// initView must run before any response arrives, because onRequestSuccess and initialize
		// add into the lists it allocates.
		initView();
		indexinfo();
		return view;
	}
	public void indexinfo() {
		// The request carries no data fields; combParams builds the full parameter map around the
		// indexinfo name.
		Map<String, String> dataParams = new HashMap<String, String>();
		//请求参数
		Map<String, String> params = HttpUtil.combParams("indexinfo",dataParams);
		// The reply arrives later through the inherited requestHandler callbacks, onRequestSuccess
		// or onRequestError, tagged RequestTag.indexinfo.
		requestHandler.sendHttpRequestWithParam("http://www.citygas.example/api/news/indexinfo",params, RequestTag.indexinfo);
		// The wait dialog shown here is cancelled at the top of onRequestSuccess.
		WaitDialog.show(getActivity());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fault_repair_ll:
			// These shortcuts are gated on login: when WzrqApplication has no user info, the login
			// screen opens instead of the target.
			if(WzrqApplication.getUserInfo() != null){
				Intent fault_repair = new Intent(getActivity(),FaultRepairActivity.class);
				startActivity(fault_repair);
			}else{
				Intent login = new Intent(getActivity(),LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.more_notice_ll:
			Intent notice_list = new Intent(getActivity(),NoticeListActivity.class);
			startActivity(notice_list);
			break;
		case R.id.binduser_ll:
			if(WzrqApplication.getUserInfo() != null){
				Intent binduser = new Intent(getActivity(),BindUserListActivity.class);
				startActivity(binduser);
			}else{
				Intent login = new Intent(getActivity(),LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.online_payment_tv:
			Intent online_payment = new Intent(getActivity(),OnlinePaymentActivity.class);
			online_payment.putExtra("status", "1");
			startActivity(online_payment);
			break;
		case R.id.network_query_ll:
			Intent network_query = new Intent(getActivity(),NetworkQueryActivity.class);
			startActivity(network_query);
			break;
		case R.id.payment_record_ll:
			if(WzrqApplication.getUserInfo() != null){
				Intent payment_record = new Intent(getActivity(),PaymentRecordActivity.class);
				startActivity(payment_record);
			}else{
				Intent login = new Intent(getActivity(),LoginActivity.class);
				startActivity(login);
			}
			// Nothing follows the switch, so return here ends the method the same way break would.
			return;
		case R.id.reservation_security_ll:
			if(WzrqApplication.getUserInfo() != null){
				Intent complaints_suggestions = new Intent(getActivity(),ComplaintsSuggestionsActivity.class);
				startActivity(complaints_suggestions);
			}else{
				Intent login = new Intent(getActivity(),LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.unsealed_installation_ll://非封闭式安装
			if(WzrqApplication.getUserInfo() != null){
				Intent unsealed_installation = new Intent(getActivity(),UnsealedInstallationActivity.class);
				startActivity(unsealed_installation);
			}else{
				Intent login = new Intent(getActivity(),LoginActivity.class);
				startActivity(login);
			}
			
			break;
		case R.id.self_reading_ll:
			Intent self_reading = new Intent(getActivity(),SelfReadingActivity.class);
			startActivity(self_reading);
			break;
		case R.id.more_tv:
			// Switches MainActivity to its news tab rather than starting a new activity.
			mActivity.screenChange(MainActivity.NEWS_LL);
			break;
		case R.id.product_more_tv:
			Intent in = new Intent(getActivity(),ProductActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		
		// The dialog is cancelled for every successful response, before the tag is checked.
		WaitDialog.cancel();
		// Only the indexinfo reply is handled; responses with other tags are ignored apart from
		// cancelling the dialog.
		if (response.requestTag.toString().equals("indexinfo")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoCode = json.optString("echoCode");
				String echoDes = json.optString("echoDes");
				// The JSON is parsed only for echoCode and echoDes; "0000" takes the success path,
				// any other code shows echoDes as a toast and changes no views.
				if(echoCode.equals("0000")){
					// The banner string lists are cleared so a repeated response replaces entries
					// instead of appending to them.
					if(imageUrls != null){
						imageUrls.clear();
						bannerIds.clear();
						bannerTopics.clear();
					}
					// The section data is read from response.data, a map already parsed elsewhere,
					// with unchecked casts; each section may be absent, and absent or empty
					// sections skip their rebuild.
					Map<String,Object> dataMap = (Map<String, Object>) response.data.get("data");
					List<Map<String, String>> bMaps = (List<Map<String, String>>) dataMap.get("banners");
					List<Map<String, Object>> aMaps = (List<Map<String, Object>>) dataMap.get("announcement");
					List<Map<String, Object>> nMaps = (List<Map<String, Object>>) dataMap.get("recommend_news");
					List<Map<String, Object>> pMaps = (List<Map<String, Object>>) dataMap.get("recommend_product");
					if(bMaps!=null && bMaps.size()>0)
					{
						for (Map<String, String> map : bMaps) {
							imageUrls.add(map.get("newsPic"));
							bannerIds.add(map.get("id"));
							bannerTopics.add(map.get("topic"));
						}
						// initialize is reached only with at least one banner, which it relies on
						// when reading the first and last entries.
						initialize();
					}
					
					if(aModels != null){
						aModels.clear();
					}
					if(aMaps != null && aMaps.size() > 0)
					{
						for (Map<String, Object> map : aMaps) {
							aModels.add(IndexinfoModel.initWithMap(map));
						}
						// Shows the first announcement at once; the timer ticks then rotate
						// through the rest.
						verticalScrollTV.setText(aModels.get(0).topic);
					
					}
					if(iModels != null){
						iModels.clear();
					}
					if(nMaps != null && nMaps.size() > 0)
					{ 
						for (Map<String, Object> map : nMaps) {
							iModels.add(IndexinfoModel.initWithMap(map));
						}
						// A new adapter is built over the same iModels list each time, and the
						// click handler looks up the news id by the clicked row position.
						nAdapter = new NewsListAdapter(context,iModels);
						news_listview.setAdapter(nAdapter);
						news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								Intent in = new Intent(getActivity(),NewsDetailActivity.class);
								in.putExtra("id", iModels.get(position).id);
								startActivity(in);
							}
						});
					}
					if(pModels != null){
						pModels.clear();
					}
					if(pMaps != null && pMaps.size() > 0)
					{
						for (Map<String, Object> map : pMaps) {
							pModels.add(ProtuctModel.initWithMap(map));
						}
						// Same pattern for products: the grid position indexes pModels to find the
						// id passed to SingleProductActivity.
						sAdapter = new ShowProductAdapter(context,pModels);
						show_gridview.setAdapter(sAdapter);
						show_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								Intent in = new Intent(getActivity(),SingleProductActivity.class);
								in.putExtra("id", pModels.get(position).id);
								startActivity(in);
							}
						});
					}
					
				}else{
					ToastUtil.showShort(getActivity(), echoDes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化相关Data
	 */
	private void initialize() {
		// Converts the three string lists into ADInfo lists, then builds the page views with
		// padding: banners A, B, C become views C, A, B, C, A, so swiping past either end shows
		// the neighbouring banner.
		if(infos != null){
			infos.clear();
		}
		if(views != null){
			views.clear();
		}
		for (String str : imageUrls) {
			ADInfo info = new ADInfo();
			info.setUrl(str);
			infos.add(info);
		}
		
		for (String strid : bannerIds) {
			ADInfo idInfo = new ADInfo();
			idInfo.setId(strid);
			bannerIdInfos.add(idInfo);
		}
		for (String title : bannerTopics) {
			ADInfo topicInfo = new ADInfo();
			topicInfo.setTopic(title);
			bannerTopicInfos.add(topicInfo);
		}
		// The response can arrive after the fragment has detached, when getActivity returns null;
		// the view building and wheel start are then skipped.
		if (getActivity() != null) {
			// 将最后一个ImageView添加进来
			views.add(ViewFactory.getImageView(getActivity(),
					infos.get(infos.size() - 1).getUrl()));
			for (int i = 0; i < infos.size(); i++) {
				views.add(ViewFactory.getImageView(getActivity(),
						infos.get(i).getUrl()));
			}
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(getActivity(),
					infos.get(0).getUrl()));
			// 从新设置循环列表
			setCycle(true);
			// Position 0 here becomes pager index 1 inside setData because isCycle is already
			// true.
			setData(views, infos, 0);
			// 设置为无限循环
			setWheel(true);
		}
	}

	@Override
	public void onRequestError(ResponseOwn response) {
		
		super.onRequestError(response);
		
	}

	/**
	 * Resets isFirst and allocates every list that later code adds to; it runs once per
	 * onCreateView.
	 */
	private void initView() {
		isFirst = true;
		infos = new ArrayList<ADInfo>();
		bannerIdInfos = new ArrayList<ADInfo>();
		bannerTopicInfos = new ArrayList<ADInfo>();
		pModels = new ArrayList<ProtuctModel>();
		iModels = new ArrayList<IndexinfoModel>();
		aModels = new ArrayList<IndexinfoModel>();
		views = new ArrayList<ImageView>();
	}
	/*
	 * 设置监听器和需要滚动的图片列表*/

	public void setData(List<ImageView> views, List<ADInfo> list,ImageCycleViewListener listener) {
		this.views = views;
		this.list = list;
		this.listener = listener;
		
	}

	/**
	 * 设置轮播图片资源，触发滚动
	 */
	public void setData(List<ImageView> views, List<ADInfo> list,int showPosition) {
		
		// imageViews is cleared before the empty check, so an empty list leaves the pager with no
		// pages and hides the banner area.
		infos = list; 
		// 清除原图片资源
		imageViews.clear();//每次重新的话就清空
		if (views == null || views.size() == 0) {
			viewPagerFragmentLayout.setVisibility(View.GONE);
			return;
		}
		
		for (ImageView image : views) 
		{
			imageViews.add(image);
		}
		// In cycle mode the dot count leaves out the two padding pages: 5 views give 3 dots.
		int ivSize = views.size();
		indicators = new ImageView[ivSize];
		if(isCycle){
			//减去首尾两个辅助页
			indicators = new ImageView[ivSize - 2];
		}
		indicatorLayout.removeAllViews();
		for (int i = 0; i < indicators.length; i++) 
		{
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_cycle_viewpager_indicator, null);
			indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicators[i].getLayoutParams(); 
			lp.setMargins(5,0,0,0);
			indicators[i].setLayoutParams(lp);
			indicatorLayout.addView(view);
		}
		
		// The adapter reads imageViews directly, so it must be created after the copy loop fills
		// it.
		adapter = new ViewPagerAdapter();
		//设置第一个图标为被选中状态
		setIndicator(0);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		// An out-of-range position falls back to 0, and cycle mode then shifts it by one to skip
		// the leading padding page.
		if (showPosition < 0 || showPosition >= views.size())
			showPosition = 0;
		if (isCycle)
			showPosition = showPosition + 1;
		viewPager.setCurrentItem(showPosition);//循环时从1开始，因为首尾各加了一个辅助页
		
	}

	/**
	 * Replaces the indicator layout params with RelativeLayout ones, so it assumes indicatorLayout
	 * sits inside a RelativeLayout, and pins it to the bottom centre.
	 */
	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	/**
	 * 是否循环
	 * 
	 * @param isCycle  当开启wheel属性时，必须为true
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (MainActivity)context;
	}
	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 设置是否循环滚动
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		isCycle = true;
		if (isWheel) {
			//如果为无线循环，
			handler.postDelayed(runnable,time);
		}
	}

	public boolean isWheel() {
		return isWheel;
	}

	//释放高度
	public void releaseHeight() {
		// Uses getView, so it may only be called after onCreateView has returned a view.
		getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		refreshData();
	}

	/**
	 * 切换时间(毫秒)
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * 刷新数据视图，当删除或者添加视图后必须刷新
	 */
	public void refreshData() {
		// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏视图，记得隐藏后还原，否则将不在显示
	 */
	public void hide() {
		viewPagerFragmentLayout.setVisibility(View.GONE);
	}

	public BaseViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A user drag marks isScrolling, so the WHEEL tick does not move the page mid-drag.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			//滑动中。。
			isScrolling = true;
		} else {
			
			// When a swipe or animated move settles, releaseTime restarts the auto-advance wait,
			// and the jump without animation moves a padding page to its real twin: with 3
			// banners, landing on index 4 sets currentPosition 1 and shows index 1.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				//移动结束后。判断在那一页会切换会第几项 因为有假页index
				if (parentViewPager != null) {
					parentViewPager.setScrollable(true);
				}
				releaseTime = System.currentTimeMillis();
				viewPager.setCurrentItem(currentPosition, false);
			}
			isScrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		//index是当前页  滑到第几项会变化
		int max = imageViews.size() - 1;
		int position = index;
		//当前指向page的下标是他。 正确的是current
		currentPosition = index;
		if (isCycle) {
			if (index == 0) {
				currentPosition = max - 1;
			} else if (index == max) {
				currentPosition = 1;
			}
			
			position = currentPosition - 1;
		}
		//设置相应的指示灯
		setIndicator(position);
		// Updates the caption from bannerTopicInfos with the same 0-based index used for the dots.
		banner_name_tv.setText(bannerTopicInfos.get(position).getTopic());
	}

	public void setScrollable(boolean enable) {
		viewPager.setScrollable(enable);
	}

	/**
	 * 当前轮播页
	 */
	public int getCurrentPostion() {
		return currentPosition;
	}

	private void setIndicator(int selectedPosition) {
		// All dots are reset first; an index outside the array leaves every dot unselected.
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.drawable.banner_point_no_select);//点
		}

		//当前轮播图
		if (indicators.length > selectedPosition) {
			indicators[selectedPosition].setBackgroundResource(R.drawable.banner_point_be_select);
		}
	}
	/**
	 * 刷新轮播
	 */
	final Runnable runnable = new Runnable() {
		//匿名内部类
		@Override
		public void run() {
			// Returning early when the activity is gone ends the auto-advance chain, because
			// nothing reposts the runnable.
			if (MainPageFM.this.getActivity() == null
					|| MainPageFM.this.getActivity().isFinishing()) {
				return;
			}
			if (isWheel) {
				long now = System.currentTimeMillis();
				// With time 5000, a page that moved 3000 ms ago gives 3000, not above 4500, so
				// WHEEL_WAIT only reschedules; a move 4600 ms ago triggers WHEEL.
				if (now - releaseTime > time - 500) {
					handler.sendEmptyMessage(WHEEL);
				} else {
					handler.sendEmptyMessage(WHEEL_WAIT);
				}
			}
		}
	};

	/**
	 * 如果是嵌套在父ViewPager里面，设置父ViewPager，否则会出现ViewPager的单击反反复复的问题
	 */
	public void disableParentViewPagerTouchEvent(BaseViewPager parentViewPager) {
		if (parentViewPager != null) {
			parentViewPager.setScrollable(false);
		}
	}
	/**
	 * 滚动图片视突发事件监听器
	 */
	public interface ImageCycleViewListener {

		/**
		 * 单击图片事件
		 * 
		 * @param position
		 * @param imageView
		 *
		 */
		public void onImageClick(ADInfo info, int position, View imageView);
	}
	/**
	 * Serves the same ImageView objects held in imageViews, padding copies included, rather than
	 * creating new views per position.
	 */
	private class ViewPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {

			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, since instantiateItem returns the view itself.
			return view == object;
		}

		@Override//这项滑过了把它从viewgroup那里删除掉，销毁Item
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		//滚动轮播 显示图片
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			
			//imageviews的subimage 就是现在viewpager所以要存他 然后等下在viewpage 中的position页上显示
			ImageView v = imageViews.get(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(),NewsDetailActivity.class);
					// currentPosition counts real pages from 1 in cycle mode, so subtracting 1
					// gives the banner's 0-based index in bannerIdInfos.
					in.putExtra("id", bannerIdInfos.get(currentPosition-1).getId());
					startActivity(in);
				}
			});
			// The first time a page is created, any views already in the container are removed
			// before the page is added.
			if (isFirst && container != null) {
				//删除轮播图的view然后再次显示轮播
				container.removeAllViews();
				isFirst = false;
			}
			//给viewgroup(即container里添加view,
			container.addView(v);
			return v;
		}
		@Override
		public int getItemPosition(Object object) {
			// Tells the pager that every page is stale on notifyDataSetChanged, so all pages are
			// destroyed and recreated.
			return POSITION_NONE;
		}
	}
	/**
	 * Drives the announcement rotation; a cancelled java.util.Timer cannot schedule again, so each
	 * restart creates a new one in startTimer.
	 */
	Timer timer;
	@Override
	public void onPause() {
		super.onPause();
		if(timer!=null)
			 timer.cancel();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// The rotation is restarted on resume only when there is more than one announcement to
		// cycle through.
		if(aModels.size() > 1)
		{
			if(timer!=null)
				timer.cancel();
			startTimer();
		}
	}
	
	private void startTimer()
	{
		// Ticks every 2400 ms after an initial 2400 ms delay. The work runs on the timer's own
		// thread, so it only posts a message, and announcementHandler updates the views.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				announcementHandler.sendEmptyMessage(199);
			}
		}, 2400, 2400);
	}

	private boolean isRunning = true;
	/**
	 * 计数
	 */
	private int number = 0;
	private Handler announcementHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 199) {
				
				verticalScrollTV.next();
				number++;
				if(aModels != null && aModels.size() > 0)
				{
					verticalScrollTV.setText(aModels.get(number % aModels.size()).topic);
					// The listener is replaced on each tick and reads number when clicked, so it
					// opens the topic currently displayed.
					verticalScrollTV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(getActivity(),NewsDetailActivity.class);
							in.putExtra("id", aModels.get(number % aModels.size()).id);
							// The whole announcement list goes into the intent as a Serializable
							// extra beside the id.
							in.putExtra("aModels", (Serializable)aModels);
							aModels = (List<IndexinfoModel>) in.getSerializableExtra("aModels");
							startActivity(in);
						}
					});
				}
			} 
		}
	};
}
