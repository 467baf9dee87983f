/*
 * Lets a user recover a password by email. forgotPassword trims the field, rejects empty input
 * with a toast, and otherwise posts the address with RequestTag.forgotPassword and shows a wait
 * dialog. onRequestSuccess closes the dialog and reads an integer echoCode from the raw response.
 * A value of 0 reports that a new password was mailed and closes the screen; any other value
 * reports that no account uses that email. A text view opens the phone dialer pre-filled with a
 * fixed number.
 */
package com.galvetia.wztrq.views.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ToastUtil;

import widget.WaitDialog;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailNumberET;
    private Button submitBtn;
    private Button backBtn;
    /**
     * Holds the trimmed address from the latest submit attempt.
     */
    private String email;
    private TextView phone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password1);
        initView();
    }

    private void initView() {
        submitBtn=(Button)findViewById(R.id.submit_btn);
        backBtn=(Button)findViewById(R.id.back_btn);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        phone_tv.setOnClickListener(this);
        emailNumberET=(EditText)findViewById(R.id.email_number_et);
        submitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit_btn:
                forgotPassword();
                break;
            case R.id.phone_tv:
                // A fixed support number, handed to dialPhoneNumber when the phone text is tapped.
                String tel = "02312345678";
                dialPhoneNumber(tel);
                break;
        }
    }
    public void dialPhoneNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // Starts the dialer only when some app can handle the intent. Without this check, a device
        // with no dialer would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("forgotPassword")) {
            String dataStr = response.responseString;
            try {
                // getInt throws JSONException when echoCode is missing or not numeric. That
                // exception is only printed: no toast appears and the screen stays open. This
                // endpoint compares an integer 0, while the login replies compare the string
                // "0000".
                int echoCode = new JSONObject(dataStr).getInt("echoCode");
                if (echoCode == 0) {
                    ToastUtil.showShort(this, "新的密码已经发到您的邮箱了，请查收!");
                    finish();
                } else {
                    ToastUtil.showShort(this, "该邮箱没有注册相关帐号!");
                }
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


    public void forgotPassword() {
        // Trimming makes input of only spaces count as empty, so it is rejected below rather than
        // sent.
        email = emailNumberET.getText().toString().trim();
        if (NullUtil.isNullOrEmpty(email)) {
            Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> dataParams = new HashMap<>();
            dataParams.put("email", email);
            Map<String, String> params = HttpUtil.combParams("forgotPassword", dataParams);
            requestHandler.sendHttpRequestWithParam("http://www.app.example/api/user/forgotPassword", params,
                    RequestTag.forgotPassword);
            WaitDialog.show(this);
        }
    }
}
