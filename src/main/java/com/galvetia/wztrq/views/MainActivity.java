/*
 * Hosts the app's four-tab home screen, with the tabs at the bottom and a content area above them.
 * Taps on the tab layouts go through onClick to screenChange. screenChange highlights the tab via
 * setColor, creates that tab's fragment on first use, swaps it into content_view with
 * changeFragment, and records the tab in the shared WzrqApplication.screenBack. onStart then
 * reopens whichever tab screenBack names. Showing the home tab while a user is logged in re-sends
 * a login request with the stored credentials. The back key opens an exit confirmation whose OK
 * button leaves the app and kills the process.
 */
package com.galvetia.wztrq.views;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.WzrqApplication;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.business.MoreFM;
import com.galvetia.wztrq.views.login.LoginActivity;
import com.galvetia.wztrq.views.main.EmptyActivity;
import com.galvetia.wztrq.views.main.MainPageFM;
import com.galvetia.wztrq.views.news.NewsFM;
import com.galvetia.wztrq.views.personcenter.PersonCenterMainFM;
import com.galvetia.wztrq.views.push.Utils;

import java.util.HashMap;
import java.util.Map;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;

import widget.CustomDialog;
import widget.WaitDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	private FragmentManager fragmentManager;
	private PersonCenterMainFM personCenterMainFM; //个人中心
	private MainPageFM mainPageFM;//首页
	private NewsFM newsFM;
	private MoreFM moreFM;
	
    LinearLayout main_ll;
    LinearLayout news_ll;    
    LinearLayout bussines_ll;  
    LinearLayout my_ll;
    
    public static final int MAIN_LL = 1;
    public static final int NEWS_LL = 2;
    public static final int MORE_LL = 3;
    public static final int MY_LL = 4;
    
    private CustomDialog mDialog = null;
	private TextView dialogContent;
	private LinearLayout dialogOK;
	private LinearLayout dialogCancel;
	
	private Map<String, String> dataParams;
	private String name;
	private String password;
	private LoginActivity mActivity;
	private String isFromWelcome = "false";
	private TextView status_bar_tv;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        // Push registration runs before the views are bound; it depends only on the application
        // context and resources.
        push();//推送
        initView();
        initData();
    }
    
    private void initData(){
    	Intent intent = getIntent();
        // Replaces the "false" default; getStringExtra returns null when the launching intent
        // carries no such extra.
        isFromWelcome = intent.getStringExtra("isFromWelcome");
    }
    /**
     * init all view
     */
    private void initView(){
		main_ll 	= (LinearLayout) findViewById(R.id.main_ll);
		news_ll 	= (LinearLayout) findViewById(R.id.news_ll);
		bussines_ll = (LinearLayout) findViewById(R.id.bussines_ll);
		my_ll 		= (LinearLayout) findViewById(R.id.my_ll);

		main_ll.setOnClickListener(this);
		news_ll.setOnClickListener(this);
		bussines_ll.setOnClickListener(this);
		my_ll.setOnClickListener(this);
		status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv,R.color.theme_color);
		mActivity = new LoginActivity();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();	
    }
    
    /**
     * 返回是否退出dialog
     */
    private void showDialog() {
		// The dialog is built on the first back press and reused afterwards. Its OK and Cancel
		// layouts use this activity as listener, so their taps arrive in onClick's ok_btn_layout
		// and cancle_btn_layout cases.
		if(mDialog==null){
			mDialog=new CustomDialog(this, R.style.MyDialog,R.layout.layout_dialog,true);
			mDialog.show();
			
			dialogContent = (TextView) mDialog.findViewById(R.id.dialog_content_tv);
			dialogContent.setText("您确定要退出吗？");
			dialogOK = (LinearLayout) mDialog.findViewById(R.id.ok_btn_layout);
			dialogCancel = (LinearLayout) mDialog.findViewById(R.id.cancle_btn_layout);
			
			dialogOK.setOnClickListener(this);
			dialogCancel.setOnClickListener(this);
		} else {
			mDialog.show();
		}
    }
    
    @Override
    public void onRequestSuccess(ResponseOwn response) {
    	// The login response body is not inspected here; a reply for any request only closes the
    	// wait dialog.
    	WaitDialog.cancel();
    }
    /**
	 * 网络请求失败
	 */
	@Override
	public void onRequestError(ResponseOwn response) {
		super.onRequestError(response);
		WaitDialog.cancel();
	}
    
	/**
	 * 按钮点击事件 
	 */
    public void onClick(View v) {
		// Shared by the four tab layouts and the two exit-dialog buttons, told apart by view id.
		switch (v.getId()) {
			// 处理main_ll布局中的点击事件
			case R.id.main_ll:
				screenChange(MAIN_LL);
				break;
			// 处理news_ll布局中的点击事件
			case R.id.news_ll:
				screenChange(NEWS_LL);
				break;
			// 处理my_ll布局中的点击事件
			case R.id.my_ll:
				screenChange(MY_LL);
				break;
			case R.id.bussines_ll:
				screenChange(MORE_LL);
				break;
			case R.id.ok_btn_layout:
				// Finishes, brings up the home screen, then kills this process, so nothing after
				// killProcess runs.
				finish();
				Intent intent = new Intent(Intent.ACTION_MAIN); 
		        intent.addCategory(Intent.CATEGORY_HOME); 
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		        startActivity(intent); 
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case R.id.cancle_btn_layout:
				mDialog.dismiss();
				break;

			default:
				break;
		}
			
	}
    /**
     * 判断登录
     */
    public void login(){
		// Credentials come from preferences and are sent as userName and password under the
		// "login" method name, tagged RequestTag.login. The reply reaches onRequestSuccess or
		// onRequestError, which close the wait dialog shown below.
		name = PreferencesUtil.getStringByKey("name");
		password = PreferencesUtil.getStringByKey("password");
		// This local map shadows the dataParams field, which is never assigned.
		Map<String , String> dataParams = new HashMap<String, String>();
		dataParams.put("userName", name);
		dataParams.put("password",password);
		Map<String, String> params = HttpUtil.combParams("login", dataParams);
		requestHandler.sendHttpRequestWithParam("https://www.app.example/api/user/login", params, RequestTag.login);
		WaitDialog.show(MainActivity.this);
    }
    /**
     * 根据传入的index参数来设置选中的tab页。
     * @param num
     */
    public void screenChange(int num){
		// Each fragment is kept in its field once created, so switching back to a tab reuses the
		// same instance. Values other than the four tab constants do nothing.
		switch (num) {
		// 首页
		case MAIN_LL:
			setColor(MAIN_LL);//设置
			if (mainPageFM == null) {
				mainPageFM = new MainPageFM();
			}
			changeFragment(mainPageFM);
			WzrqApplication.screenBack=MAIN_LL;
			//处理登陆失效问题
			if(WzrqApplication.getUserInfo()!=null){
				login();
			}
			break;
		case NEWS_LL:
			setColor(NEWS_LL);
			if(newsFM ==null){
				newsFM = new NewsFM();
			}
			changeFragment(newsFM);
			WzrqApplication.screenBack=NEWS_LL;
			break;
		case MORE_LL:
			setColor(MORE_LL);
			if(moreFM==null){
				moreFM=new MoreFM();
			}
			changeFragment(moreFM);
			WzrqApplication.screenBack=MORE_LL;
			break;
		case MY_LL:
			setColor(MY_LL);
			// Without a user, the tab is already highlighted by setColor, but the fragment stays
			// unchanged and screenBack is not updated; LoginActivity is told which tab was wanted
			// through the "screen" extra.
			if(WzrqApplication.getUserInfo()!=null){
				if(personCenterMainFM ==null){
					personCenterMainFM = new PersonCenterMainFM();
				}
				changeFragment(personCenterMainFM);
				WzrqApplication.screenBack=MY_LL;
			}else{
				Intent in = new Intent(this,LoginActivity.class);
				in.putExtra("screen", MY_LL);
				startActivity(in);
			}
			break;
		default:
			break;
		}
	
    }
    /**
     * 设置颜色
     * @param position
     */
    private void setColor(int position){
    	// Exactly one tab gets its _on drawable and the other three get their plain one; an
    	// unknown position leaves all backgrounds untouched.
    	switch (position){
    	
    	case MAIN_LL:
    		main_ll.setBackgroundResource(R.drawable.menu_sy_on);
    		news_ll.setBackgroundResource(R.drawable.menu_xw);
			bussines_ll.setBackgroundResource(R.drawable.menu_yw);
    		my_ll.setBackgroundResource(R.drawable.menu_w);
    		break;
    	case NEWS_LL:
    		main_ll.setBackgroundResource(R.drawable.menu_sy);
    		news_ll.setBackgroundResource(R.drawable.menu_xw_on);
			bussines_ll.setBackgroundResource(R.drawable.menu_yw);
    		my_ll.setBackgroundResource(R.drawable.menu_w);
    		break;
	
    	case MORE_LL:
    		main_ll.setBackgroundResource(R.drawable.menu_sy);
    		news_ll.setBackgroundResource(R.drawable.menu_xw);
			bussines_ll.setBackgroundResource(R.drawable.menu_yw_on);
    		my_ll.setBackgroundResource(R.drawable.menu_w);
			break;
		case MY_LL:
			main_ll.setBackgroundResource(R.drawable.menu_sy);
    		news_ll.setBackgroundResource(R.drawable.menu_xw);
			bussines_ll.setBackgroundResource(R.drawable.menu_yw);
    		my_ll.setBackgroundResource(R.drawable.menu_w_on);
    		break;    		
    	default:
    		break;
    	}
		
	}

    
    /**
     * 切换Fragment
     * @param fragment
     */
    public void changeFragment(BaseFragment fragment){
    	if (fragment.isAdded()) return; // already shown: replacing it with itself would take it off the screen
    	// replace removes whatever fragment occupies content_view. commit only schedules the
    	// change, so isAdded can still be false for a fragment whose earlier commit has not yet
    	// run.
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	transaction.replace(R.id.content_view, fragment);
    	transaction.commit();
    	
    }
    
    /**
     * 启动activity
     */
    public void openEmptyActivity(View v) {
		Intent in = new Intent(this, EmptyActivity.class);
		startActivity(in);
	} 
    
	
    /**
     * 返回监听
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		// Returning true consumes the back key, so the activity is not finished by default; the
		// dialog decides instead. All other keys go to the superclass.
		switch (keyCode) {
		//返回键
		case KeyEvent.KEYCODE_BACK:
			showDialog();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//底部返回
		if(WzrqApplication.screenBack==MAIN_LL){
			screenChange(MAIN_LL);
		}
		if(WzrqApplication.screenBack==NEWS_LL){
			screenChange(NEWS_LL);
		}
		if(WzrqApplication.screenBack==MORE_LL){
				screenChange(MORE_LL);
		} else if(WzrqApplication.screenBack==MY_LL){
			screenChange(MY_LL);
		}
	}
	
	/**
	 * 页面回调
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//判断登陆已过期跳到登陆页重新登陆
		if(resultCode == 1){
			// A result code of 1 from a started activity is treated as an expired login: this
			// screen closes and the login screen opens.
			finish();
			Intent in = new Intent(MainActivity.this,LoginActivity.class);
			startActivity(in);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 向后台注册android系统的手机
	 */
	private void push() {
		// 以apikey的方式登录，一般放在主Activity的onCreate中
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
		  
		// The notification layout and view ids are looked up by name at runtime; getIdentifier
		// returns 0 for a name that does not exist.
		final Resources resource = this.getResources();
		// Starts the push service with the key obtained from Utils.getMetaValue under the name
		// "api_key".
		PushManager.startWork(getApplicationContext(),
		                0, 
		                Utils.getMetaValue(this, "api_key"));
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
		        resource.getIdentifier( "notification_custom_builder", "layout", getPackageName()), 
		        resource.getIdentifier( "notification_icon", "id", getPackageName()),
		        resource.getIdentifier( "notification_title", "id", getPackageName()), 
		        resource.getIdentifier( "notification_text", "id", getPackageName())
		        );  

        // Notifications clear when tapped and use the default sound and vibration. The builder is
        // registered under id 1.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);  
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);  
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);  
        cBuilder.setLayoutDrawable(resource.getIdentifier( "simple_notification_icon", "drawable", getPackageName()));  
        PushManager.setNotificationBuilder(this, 1, cBuilder); 
	}

}
