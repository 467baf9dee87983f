/*
 * Signs a user in and routes to registration or password recovery. login() validates the name and
 * password and sends the login request. A successful reply with echoCode "0000" saves both values
 * to preferences, caches the returned user map under "logininfo" and sets
 * WzrqApplication.loginUser. It then opens MainActivity and closes this screen. myHandler restores
 * or expires a saved password by comparing timestamps. onClick also handles the OK and cancel
 * layouts of a CustomDialog: OK exits to the home screen and ends the process.
 */
package com.galvetia.wztrq.views.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;

import java.util.HashMap;
import java.util.Map;

import model.UserModel;

import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ObjectHandlerUtil;
import utils.ToastUtil;

import widget.CustomDialog;
import widget.TopLayout;
import widget.WaitDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView registTV;
    private TextView forgetpswTV;
    private Button loginBtn;
    private Button backBtn;
    private EditText nameET;
    /**
     * count, setNetWorkTime and the temp fields only feed myHandler; setNetWorkTime starts at -1
     * until something assigns it.
     */
    private int count = 0;

    private TextView status_bar_tv;
    private TopLayout toplayout;
    private EditText passwordET;
    private String name;
    private String password;
    private String tempName;
    private String tempPsw;
    /**
     * A stored login time as text; myHandler parses it as milliseconds.
     */
    private String oldTime;
    private long setNetWorkTime = -1;

    private CustomDialog mDialog = null;
    private int width;
    private LinearLayout option;
    private LinearLayout dialogOK;
    private LinearLayout dialogCancel;
    private TextView dialogContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initData() {

    }

    /**
     * Message 0 refills the fields from tempName and tempPsw or expires the password. Message 1
     * records setNetWorkTime as the login time.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // the saved password is kept for at most three days
                    int threeDaysMillis = 3 * 24 * 60 * 60 * 1000;
                    // threeDaysMillis is 259,200,000. With oldTime "1000000" and setNetWorkTime
                    // 200,000,000, the gap of 199,000,000 is within the limit, so both fields are
                    // filled. At 300,000,000 the gap of 299,000,000 is over, so the name is kept
                    // and the password is cleared both on screen and in preferences.
                    if (setNetWorkTime - Long.parseLong(oldTime) <= threeDaysMillis) {
                        nameET.setText(tempName);
                        passwordET.setText(tempPsw);
                    } else {
                        nameET.setText(tempName);
                        passwordET.setText("");
                        PreferencesUtil.putStringContent("password", "");
                    }

                    break;
                case 1:
                    // Stores the time as a decimal string, the same text form that case 0 parses
                    // back with Long.parseLong.
                    PreferencesUtil.putStringContent("logintime", setNetWorkTime + "");
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    public void onRequestError(ResponseOwn response) {
        WaitDialog.cancel();
        super.onRequestError(response);
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("login")) {
            String dataStr = response.responseString;
            try {
                // optString yields "" when echoCode is absent, so a missing key takes the failure
                // branch. Malformed JSON throws and is only printed by the catch below.
                String echoCode = new JSONObject(dataStr).optString("echoCode");
                if (echoCode.equals("0000")) {
                    // name and password were captured by login() when the request was sent, so
                    // these are exactly the values the server accepted.
                    PreferencesUtil.putStringContent("name", name);
                    PreferencesUtil.putStringContent("password", password);
                    Map<String, Object> userMap = (Map<String, Object>) response.data.get("data");
                    ObjectHandlerUtil.putHashMap(this, "logininfo", (HashMap) userMap);
                    WzrqApplication.loginUser = UserModel.initWithMap(userMap);
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                    // Records MainActivity.MY_LL in the shared WzrqApplication.screenBack before
                    // MainActivity starts; the registration flow stores MAIN_LL instead.
                    WzrqApplication.screenBack = MainActivity.MY_LL;
                    Intent in = new Intent(this, MainActivity.class);
                    startActivity(in);
                    finish();
                } else {
                    ToastUtil.showShort(this, "用户名或者密码不正确");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initView() {
        nameET = (EditText) findViewById(R.id.name_et);
        passwordET = (EditText) findViewById(R.id.password_et);
        loginBtn = (Button) findViewById(R.id.submit_btn);
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registTV = (TextView) findViewById(R.id.regist_tv);
        registTV.setOnClickListener(this);
        forgetpswTV = (TextView) findViewById(R.id.forget_password_tv);
        forgetpswTV.setOnClickListener(this);
        toplayout = (TopLayout) findViewById(R.id.toplayout);
        toplayout.setBtnIsShow(false, false);
        toplayout.setTitle("登录");
        toplayout.setStatusBarColor(R.color.theme_color);
        toplayout.setTopLayoutClick(new TopLayout.TopLayoutClick() {
            @Override
            public void OnBack() {

            }

            @Override
            public void OnRight() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit_btn:
                login();
                break;
            case R.id.regist_tv:
                goToRegist();
                break;
            case R.id.forget_password_tv:
                forgetPassword();
                break;
            // Closes this screen, brings up the home screen, then kills the app's own process, so
            // the whole app exits. Nothing after killProcess runs.
            case R.id.ok_btn_layout:
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.cancle_btn_layout:
                // Cancel only dismisses the dialog and leaves the login screen as it was.
                mDialog.dismiss();
                break;
        }
    }

    private void forgetPassword() {
        Intent in = new Intent(this, ForgetPasswordActivity.class);
        startActivity(in);
    }

    public void login() {
        name = nameET.getText().toString().trim();
        password = passwordET.getText().toString().trim();
        // Checks run in order and the first failure shows a toast and sends nothing. A password of
        // only spaces is trimmed to length 0 and rejected.
        if (NullUtil.isNullOrEmpty(name)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (password.length() <= 0) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> dataParams = new HashMap<>();
            dataParams.put("userName", name);
            dataParams.put("password", password);
            Map<String, String> params = HttpUtil.combParams("login", dataParams);
            // The reply arrives through onRequestSuccess or onRequestError, and both cancel the
            // dialog shown next.
            requestHandler.sendHttpRequestWithParam("https://www.app.example/api/user/login", params,
                    RequestTag.login);
            WaitDialog.show(this);
        }
    }


    private void goToRegist() {
        Intent in = new Intent(this, RegistActivity.class);
        startActivity(in);
    }

}
