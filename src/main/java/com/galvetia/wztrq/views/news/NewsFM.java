/*
 * Shows news as one swipeable page per news type. onResume asks the server for the type list
 * unless a stored flag says to skip it, and onRequestSuccess turns the reply into a row of
 * radio-button titles plus one NewsListFM per type, handed to a pager adapter. Titles and pages
 * stay in step both ways: checking a title moves the pager to the page whose index equals the
 * button's id, and onPageSelected checks the title at the new index and scrolls the title bar. The
 * flag is reset to "1" on every resume, so a skip lasts for only one return to this screen.
 */
package com.galvetia.wztrq.views.news;

import adapter.NewsPagerAdapter;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.NewsModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * 资讯
 */
public class NewsFM extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * 内容 View
	 */
	private View contentView = null;

	private RadioGroup dynamicGroup;

	private ArrayList<View> views;

	private int itemWidth;

	private static FragmentManager fragmentManager;
	private List<Fragment> topicListFMs;// 帖子列表(不同模块)
	private NewsListFM currentTopicFM;// 当前帖子列表Fragment
	private NewsPagerAdapter pageAdapter;
	List<NewsModel> newsModels;

	/**
	 * Held as a string: "1" means reload the types on this resume, and any other value skips one
	 * reload.
	 */
	private String isRefresh = "1";// 是否刷新数据

	private HorizontalScrollView hScrollView;//标题水平滚动条

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a later call returns the same layout and field
		// references instead of building new ones; initData runs here because onRequestSuccess
		// fills newsModels.
		if (contentView == null) {
			contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_news, null);

			this.initData();
			this.initView(contentView);
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取工具类中是否刷新数据的值，值为1，再去刷新
		isRefresh = PreferencesUtil.getStringByKey("newsisrefresh");
		if (NullUtil.isNullOrEmpty(isRefresh))
			isRefresh = "1";
		if (isRefresh.equals("1"))
			getNewstype();
		// Reset after reading so that only the one return from a detail screen is skipped, and any
		// later resume reloads.
		PreferencesUtil.putStringContent("newsisrefresh", "1");
	}

	private void initView(View view) {
		hScrollView =  (HorizontalScrollView) contentView.findViewById(R.id.horizontalScrollView_community);
		dynamicGroup = (RadioGroup) contentView
				.findViewById(R.id.radio_group_dynamic);
		viewPager = (ViewPager) view.findViewById(R.id.community_viewpager);

	}

	private void initData() {
		newsModels = new ArrayList<NewsModel>();

	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("getNewstype")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);

				String echoDes = json.optString("echoDes");
				String echoCode = json.optString("echoCode");

				// Success is the string code "0000"; any other code shows the server's description
				// as a toast and leaves the current titles and pages untouched.
				if (echoCode.equals("0000")) {
					List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
							.get("data");
					// An absent or empty list keeps the existing titles and pages as they are.
					if (maps == null || maps != null && maps.size() == 0)

					{

					} else {

						if (newsModels != null) {

							newsModels.clear();
						}
						for (Map<String, Object> map : maps) {
							newsModels.add(NewsModel.initWithMap(map));

						}
						// Titles and fragments are rebuilt from scratch on each successful load,
						// so both stay index-aligned with newsModels.
						topicListFMs = new ArrayList<Fragment>();
						dynamicGroup.removeAllViews();
						int i = 0;
						for (final NewsModel newsModel : newsModels) {
							final RadioButton rb = new RadioButton(context);// 代码制造RadioButton
							rb.setWidth(itemWidth);
							rb.setBackgroundResource(R.color.gray3);
							ColorStateList csl = getResources()// 获取颜色组合
									.getColorStateList(R.color.color_radiobutton);
							rb.setTextColor(csl);
							rb.setPadding(9, 9, 9, 9);
							// Each title is a quarter of the device width, so four titles fill the
							// screen and the rest are reached by scrolling the title bar; this
							// later width is the one that applies.
							rb.setWidth(WzrqApplication.deviceWidth / 4);
							rb.setGravity(Gravity.CENTER);
							rb.setButtonDrawable(android.R.color.transparent);
							rb.setTextSize(16.0f);
							// The button id is its index, which the listener below uses as the
							// page number, so ids run 0, 1, 2 and on in load order.
							rb.setId(i);
							rb.setText(newsModel.typeName);
							rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										viewPager.setCurrentItem(rb.getId());
									}									
								}
							});
							NewsListFM fm = new NewsListFM();
							topicListFMs.add(fm);
							fm.typeid = newsModel.id;
							// The first title starts checked; the pager is positioned explicitly
							// once the new adapter is set below.
							if (i == 0) {
								rb.setChecked(true);
							}
							dynamicGroup.addView(rb);

							i++;
						}

						fragmentManager = getActivity()
								.getSupportFragmentManager();
						pageAdapter = new NewsPagerAdapter(fragmentManager,
								topicListFMs);
						viewPager.setAdapter(pageAdapter);
						viewPager.setCurrentItem(0);// 停在第一页
						viewPager.setOnPageChangeListener(this);
						// Tracks the page on screen; it starts at the first type and
						// onPageSelected updates it.
						currentTopicFM = (NewsListFM) topicListFMs.get(0);
					}
				} else
					ToastUtil.showShort(getActivity(), echoDes);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRequestError(ResponseOwn response) {
		WaitDialog.cancel();
		super.onRequestError(response);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {// 页面切换后同步选中对应标题
		currentTopicFM = (NewsListFM) pageAdapter.getItem(position);
		RadioButton radioButton = (RadioButton) dynamicGroup
				.getChildAt(position);
		if (radioButton != null) {
			radioButton.setChecked(true);
		}
		// The title bar scrolls only on reaching the first or fifth page. With titles a quarter of
		// the screen wide, page 4 scrolls by 4 × deviceWidth/4, for example 4 × 270 = 1080 pixels
		// on a 1080-pixel screen, and page 0 scrolls back to 0.
		if(position == 4 || position == 0){
			int p = (WzrqApplication.deviceWidth / 4 )*position;
			Log.e("newsFM", p+"");
			hScrollView.smoothScrollTo(p,0);
		}
	}

	/**
	 * Sends an empty parameter set, built by HttpUtil.combParams, under the getNewstype tag and
	 * shows the wait dialog, which onRequestSuccess or onRequestError closes.
	 */
	private void getNewstype() {
		Map<String, String> dataParams = new HashMap<String, String>();
		Map<String, String> params = HttpUtil.combParams("getNewstype",
				dataParams);
		requestHandler
				.sendHttpRequestWithParam("http://www.app.example/api/news/getNewstype",
						params, RequestTag.getNewstype);
		WaitDialog.show(getActivity());
	}

}
