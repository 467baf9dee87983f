/*
 * Shows one message record as two swipeable pages, the complaint detail and its comment list. A
 * radio-button tab bar and two header links are kept in step with the current page. initData has
 * to run before initView, because initView reads the "type" extra to pick the opening page ("0"
 * for detail, "1" for comments). The record "id" is not passed to the fragments; it is written to
 * preferences under "id". Tab checks, header clicks and swipes all end in setCurrentItem plus
 * changeRadioButton, which restyles the tabs and texts.
 */
package com.galvetia.wztrq.views.personcenter;

import adapter.ClassViewPagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;

import utils.HttpUtil.PreferencesUtil;

public class MessageRecordDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button back_btn;
	private ViewPager viewPager;
	private LinearLayout detail_ll, comment_ll;
	private TextView complaints_tv, detail_tv;
	private RadioButton sucaiRB;
	private RadioButton yibuzhiRB;
	private ClassViewPagerAdapter pagerAdapter;
	/**
	 * Page 0 and page 1 of the pager. Their order in the fragments list fixes the indexes 0 and 1
	 * used by every handler below.
	 */
	private ComplaintDetailFM  complaintFM = null;
	private CommentListFM commentFM = null;
	private ArrayList<Fragment> fragments;
	private String id;
	private String type;
	
	private RadioGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_message_record_detail);
		initData();
		initView();
	}

	private void initData() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		PreferencesUtil.putStringContent("id", id);
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		detail_ll = (LinearLayout) findViewById(R.id.detail_ll);
		detail_ll.setOnClickListener(this);
		comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
		comment_ll.setOnClickListener(this);

		complaints_tv = (TextView) findViewById(R.id.complaints_tv);
		detail_tv = (TextView) findViewById(R.id.detail_tv);
		group = (RadioGroup) findViewById(R.id.radiogroup);
		sucaiRB = (RadioButton) findViewById(R.id.sucai_rb);
		yibuzhiRB = (RadioButton) findViewById(R.id.yibuzhi_rb);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		fragments = new ArrayList<Fragment>();
		complaintFM = new ComplaintDetailFM();
		complaintFM.setFragment(this);
		commentFM = new CommentListFM();
		commentFM.setFragment(this);
		
		fragments.add(complaintFM);
		fragments.add(commentFM);
		viewPager.setOnPageChangeListener(this);

		pagerAdapter = new ClassViewPagerAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(pagerAdapter);
		
		// Chooses the opening page; any other type leaves the pager on its default first page.
		if(type.equals("0")){
			viewPager.setCurrentItem(0);
		}else if(type.equals("1")){
			viewPager.setCurrentItem(1);
		}
		group
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.sucai_rb) {
					viewPager.setCurrentItem(0);
					changeRadioButton(0);
				} else if (checkedId == R.id.yibuzhi_rb) {
					viewPager.setCurrentItem(1);
					changeRadioButton(1);
				}
			}
		});
		
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header links do the same as the radio tabs: detail_ll goes to page 0 and comment_ll
		// goes to page 1.
		case R.id.detail_ll:
			viewPager.setCurrentItem(0);
			changeRadioButton(0);
			break;
		case R.id.comment_ll:
			viewPager.setCurrentItem(1);
			changeRadioButton(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the tabs in step when the user swipes. setCurrentItem here repeats the position that
	 * is already selected.
	 */
	@Override
	public void onPageSelected(int position) {
		viewPager.setCurrentItem(position);
		changeRadioButton(position);
	}

	/**
	 * Index 0 checks sucaiRB, lights the left tab background, turns detail_tv orange and
	 * complaints_tv gray. Index 1 does the reverse with yibuzhiRB. Any other index changes no
	 * styling.
	 */
	private void changeRadioButton(int index) {
		if (index == 0) {
			sucaiRB.setChecked(true);
			detail_tv.setTextColor(getResources().getColor(R.color.orange));
			sucaiRB.setBackgroundResource(R.drawable.tab_bg_left_on);
			yibuzhiRB.setBackgroundResource(R.drawable.tab_bg_right_off);
			complaints_tv.setTextColor(getResources().getColor(R.color.gray));
		} else if (index == 1) {
			yibuzhiRB.setChecked(true);
			complaints_tv.setTextColor(getResources().getColor(R.color.orange));
			sucaiRB.setBackgroundResource(R.drawable.tab_bg_left_off);
			yibuzhiRB.setBackgroundResource(R.drawable.tab_bg_right_on);
			detail_tv.setTextColor(getResources().getColor(R.color.gray));
		} 
		// Runs for every index, including values other than 0 and 1.
		pagerAdapter.notifyDataSetChanged();
	}
}
