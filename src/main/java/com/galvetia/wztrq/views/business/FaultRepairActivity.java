/*
 * A repair-request form: the address and phone are prefilled from the signed-in user, the fault
 * type is picked from a popup and defaults to its first option, and a second contact is optional.
 * On submit, the address is checked, then that a phone is present, then its format, then the type.
 * Only when all pass is the repair request sent; success shows a toast and closes the screen,
 * failure shows the server's echoDes. The popup is built on demand and its field is set to null on
 * every dismissal, so the next tap on the type rebuilds it.
 */
package com.galvetia.wztrq.views.business;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.StringUtil;
import utils.ToastUtil;

import widget.WaitDialog;

public class FaultRepairActivity extends BaseActivity implements View.OnClickListener{

    private Button back_btn;
    private Button submit_btn;
    private TextView type_tv;
    /**
     * Null whenever the popup is not showing: every dismissal path clears it, and onClick rebuilds
     * it on the next tap.
     */
    private PopupWindow typepopupwindow;
    private EditText addressET,phoneET,otherET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_repair);
        initView();
    }

    private void initView() {
        addressET = (EditText) findViewById(R.id.address_et);
        // Prefilled only when the stored value is non-null; otherwise the field keeps its layout
        // default.
        if (WzrqApplication.getUserInfo().useraddress != null) {
            addressET.setText(WzrqApplication.getUserInfo().useraddress);
        }
        type_tv = (TextView) findViewById(R.id.type_tv);
        type_tv.setOnClickListener(this);
        // Starts with the first option, so the type check passes without opening the popup.
        type_tv.setText("停气");
        phoneET = (EditText) findViewById(R.id.phone_et);
        if (WzrqApplication.getUserInfo().mobilephone != null) {
            phoneET.setText(WzrqApplication.getUserInfo().mobilephone);
        }
        otherET = (EditText) findViewById(R.id.other_et);
        back_btn = (Button) findViewById(R.id.back_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("repair")) {
            String dataStr = response.responseString;
            try {
                JSONObject total = new JSONObject(dataStr);
                String echoCode = total.optString("echoCode");
                String echoDes = total.optString("echoDes");
                // Success closes the form; any other code keeps the input and shows the server's
                // message.
                if (echoCode.equals("0000")) {
                    ToastUtil.showShort(context,"报修成功!");
                    finish();
                }else {
                    ToastUtil.showShort(this,echoDes);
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


    public void typePopupWindowView() {
        View customView = LayoutInflater.from(context).inflate(R.layout.type_popupwindow, null);
        // Fixed width of 250 pixels, height wrapping the options; focusable and outside-touchable
        // plus a background drawable let a touch outside dismiss it.
        typepopupwindow = new PopupWindow(customView,250, LinearLayout.LayoutParams.WRAP_CONTENT);
        typepopupwindow.setFocusable(true);
        typepopupwindow.setOutsideTouchable(true);
        typepopupwindow.setBackgroundDrawable(new BitmapDrawable());
        // A touch on the popup's own content view dismisses it and clears the field; returning
        // false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果点击了popupwindow的外部，popupwindow也会消失
                if (typepopupwindow != null && typepopupwindow.isShowing()) {
                    typepopupwindow.dismiss();
                    typepopupwindow = null;
                }
                return false;
            }
        });

        TextView tv1 = (TextView) customView.findViewById(R.id.tv1);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option writes its label into type_tv, which is later sent as rmark, then
                // dismisses the popup and clears the field so it is rebuilt next time.
                type_tv.setText("停气");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv2 = (TextView) customView.findViewById(R.id.tv2);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_tv.setText("管道锈蚀");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv3 = (TextView) customView.findViewById(R.id.tv3);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_tv.setText("安全隐患");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv4 = (TextView) customView.findViewById(R.id.tv4);
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_tv.setText("立管漏气");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv5 = (TextView) customView.findViewById(R.id.tv5);
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_tv.setText("室内漏气");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv6 = (TextView) customView.findViewById(R.id.tv6);
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_tv.setText("其他");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                Map<String, String> dataParams = new HashMap<>();

                // The first failing check shows its toast and stops; nothing is sent until
                // address, phone, phone format and type all pass.
                if (addressET.getText().toString().trim() == null || "".equals(addressET.getText().toString().trim())) {
                    ToastUtil.showShort(context,"地址为必填！");
                } else if (phoneET.getText().toString().trim() == null || "".equals(phoneET.getText().toString().trim())) {
                    ToastUtil.showShort(context,"手机号为必填！");
                } else if (!StringUtil.checkPhone(phoneET.getText().toString().trim())) {
                    ToastUtil.showShort(this,"手机号格式错误");
                } else if (type_tv.getText().toString().trim() == null || "".equals(type_tv.getText().toString().trim())) {
                    ToastUtil.showShort(context,"工程类型为必填！");
                } else {
                    // The server field names are used as they stand: tel carries the optional
                    // second contact (possibly empty), model carries the main phone, and rmark
                    // carries the type label.
                    dataParams.put("address",addressET.getText().toString().trim());
                    if (otherET.getText().toString().trim() == null) {
                        dataParams.put("tel","");
                    }else {
                        dataParams.put("tel",otherET.getText().toString().trim());
                    }
                    dataParams.put("model",phoneET.getText().toString().trim());
                    dataParams.put("rmark",type_tv.getText().toString().trim());
                    // 和上行参数合并
                    Map<String, String> params = HttpUtil.combParams("repair", dataParams);

                    // 发送请求
                    requestHandler.sendHttpRequestWithParam("http://www.gasapp.example/api/service/repair", params, RequestTag.repair);
                    // 提示请求
                    WaitDialog.show(this);
                }
                break;
            case R.id.type_tv:
                // Rebuilt on every open after a dismissal, because each dismissal path sets the
                // field to null.
                if (typepopupwindow == null) {
                    typePopupWindowView();
                }
                // Drops below type_tv, shifted 200 pixels to the right of its left edge.
                typepopupwindow.showAsDropDown(type_tv, 200, 0);
                break;
            default:
                break;
        }
    }
}
