/*
 * Registers an account through a chain of three requests, all answered in onRequestSuccess and
 * told apart by request tag. Submit calls checkUserName with the trimmed account text. If that
 * check returns "0000", regist_request validates the fields and posts regist. If registration
 * returns "0000", login() posts the same account and password. A successful login stores the
 * credentials, caches the user map, sets loginUser and screenBack, and opens MainActivity. A
 * failed login sends the user to LoginActivity instead. Every step shows WaitDialog and every
 * reply cancels it.
 */
package com.galvetia.wztrq.views.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;

import java.util.HashMap;
import java.util.Map;

import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ObjectHandlerUtil;
import utils.StringUtil;
import utils.ToastUtil;

import widget.WaitDialog;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private EditText registEmailET;

    private EditText passwordET;
    private EditText truePasswordET;
    private Button registSubmitBtn;
    /**
     * Each Editable is the EditText's live text buffer, fetched once in initView, so toString()
     * returns the current contents whenever it is called.
     */
    private Editable registEmailEditable;
    private Editable passwordEditable;
    private Editable truePasswordEditable;
    /**
     * Set in regist_request and reused unchanged by login() and by the credential save after login
     * succeeds.
     */
    private String emal_str;
    private String password_str;
    private String true_password_str;
    private Button backBtn;
    private View halfview;
    private boolean isFristInto = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();

    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        // Each branch parses echoCode with optString, so a missing code reads as "" and counts as
        // failure; JSON errors are only printed.
        if (response.requestTag.toString().equals("checkUserName")) {
            String dataStr = response.responseString;
            try {
                String echoCode = new JSONObject(dataStr).optString("echoCode");
                if (echoCode.equals("0000")) {
                    // The fields are validated only here, after the name check succeeds.
                    // checkUserName itself sends whatever the account field holds, even empty
                    // text.
                    regist_request();
                } else {
                    ToastUtil.showShort(this, "该帐号已经被注册，请直接登录!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.requestTag.toString().equals("regist")) {
            String dataStr = response.responseString;
            try {
                String echoCode = new JSONObject(dataStr).optString("echoCode");
                if (echoCode.equals("0000")) {
                    ToastUtil.showShort(this, "注册成功!");
                    // Signs in automatically with the values captured in regist_request, so edits
                    // made to the fields after submitting are not used.
                    login();
                } else {
                    ToastUtil.showShort(this, "注册失败!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (response.requestTag.toString().equals("login")) {
            String dataStr = response.responseString;
            try {
                String echoCode = new JSONObject(dataStr).optString("echoCode");

                if (echoCode.equals("0000")) {
                    // Saves the same name and password keys that LoginActivity writes, so both
                    // entry paths leave the same stored credentials.
                    PreferencesUtil.putStringContent("name", emal_str);
                    PreferencesUtil.putStringContent("password", password_str);
                    Map<String, Object> userMap = (Map<String, Object>) response.data.get("data");
                    ObjectHandlerUtil.putHashMap(this, "logininfo", (HashMap) userMap);
                    WzrqApplication.loginUser = UserModel.initWithMap(userMap);
                    // Stores MainActivity.MAIN_LL, whereas a login from LoginActivity stores
                    // MY_LL.
                    WzrqApplication.screenBack = MainActivity.MAIN_LL;
                    Intent in = new Intent(this, MainActivity.class);
                    startActivity(in);
                    finish();
                } else {
                    ToastUtil.showShort(this, "登录失败");
                    // When the automatic login fails, the user is sent to LoginActivity to sign in
                    // manually and registration is not retried.
                    Intent in = new Intent(this, LoginActivity.class);
                    startActivity(in);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onRequestError(ResponseOwn response) {
        WaitDialog.cancel();
        super.onRequestError(response);
    }

    private void initView() {
        registEmailET = (EditText) findViewById(R.id.regist_email_et);
        passwordET = (EditText) findViewById(R.id.regist_password_et);
        truePasswordET = (EditText) findViewById(R.id.true_regist_password_et);
        registSubmitBtn = (Button) findViewById(R.id.regist_submit_btn);
        backBtn = (Button) findViewById(R.id.back_btn);
        registSubmitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        registEmailEditable = registEmailET.getEditableText();
        passwordEditable = passwordET.getEditableText();
        truePasswordEditable = truePasswordET.getEditableText();
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
        halfview = findViewById(R.id.halfview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.regist_submit_btn:
                checkUserName();
                break;
        }
    }

    private void checkUserName() {
        Map<String, String> dataParams = new HashMap<>();
        // Trimmed so surrounding spaces do not change which name is checked; regist_request trims
        // the same text the same way.
        dataParams.put("userName", registEmailEditable.toString().trim());
        Map<String, String> params = HttpUtil.combParams("checkUserName", dataParams);
        requestHandler.sendHttpRequestWithParam("http://www.app.example/api/user/checkUserName", params,
                RequestTag.checkUserName);
        WaitDialog.show(RegistActivity.this);
    }

    private void regist_request() {
        password_str = passwordEditable.toString().trim();
        true_password_str = truePasswordEditable.toString().trim();
        emal_str = registEmailEditable.toString().trim();
        if (registEmailEditable == null || emal_str.equals("")) {
            ToastUtil.showShort(this, "帐号不能为空");
        } else if (!StringUtil.checkEmail(emal_str) && !StringUtil.checkPhone(emal_str)) {
            Toast.makeText(this, "邮箱或手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (passwordEditable == null || password_str.equals("")) {
            ToastUtil.showShort(this, "密码不能为空");
        } else if (truePasswordEditable == null || true_password_str.equals("")) {
            ToastUtil.showShort(this, "确认密码不能为空");
        } else if (!password_str.equals(true_password_str)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> dataParams = new HashMap<>();
            dataParams.put("userName", emal_str);
            dataParams.put("password", password_str);
            Map<String, String> params = HttpUtil.combParams("regist", dataParams);
            requestHandler.sendHttpRequestWithParam("https://www.app.example/api/user/regist", params,
                    RequestTag.regist);
            WaitDialog.show(this);
        }

    }

    public void login() {
        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("userName", emal_str);
        dataParams.put("password", password_str);
        Map<String, String> params = HttpUtil.combParams("login", dataParams);
        requestHandler.sendHttpRequestWithParam("https://www.app.example/api/user/login", params,
                RequestTag.login);
        // The dialog is cancelled by the login reply, which then either opens MainActivity or
        // LoginActivity.
        WaitDialog.show(RegistActivity.this);
    }

}
