/*
 * Opens a screen with the fragment_empty layout and nothing else, after BaseActivity's onCreate
 * has run.
 */
package com.galvetia.wztrq.views.main;

import android.os.Bundle;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

/**
 * 空白页（MainActivity.openEmptyActivity 打开），只显示 fragment_empty 布局
 */
public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_empty);
	}
}
