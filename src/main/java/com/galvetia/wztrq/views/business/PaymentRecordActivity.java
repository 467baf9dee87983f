/*
 * Lists payment records for the user numbers bound to the account and lets the user switch between
 * those numbers. The list request loads the bound numbers into uModels and picks one to show.
 * Picking a number sends es_2004, whose "feeRecordList" rows refill models in place behind a
 * single PaymentRecordAdapter. If no numbers are bound, a dialog offers to open
 * BindUserListActivity. A drop-down built from uModels lets the user choose a different number,
 * which triggers es_2004 again.
 */
package com.galvetia.wztrq.views.business;

import adapter.ChoiceUserNoAdapter;
import adapter.PaymentRecordAdapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PaymentModel;
import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.ChoiceUserNoPopupWindow;
import widget.CustomDialog;
import widget.WaitDialog;

public class PaymentRecordActivity extends BaseActivity implements
        View.OnClickListener {
    private Button backBtn;
    private PaymentRecordAdapter adapter;
    private ListView listview;
    private List<PaymentModel> models;
    /**
     * Holds the bound user numbers from the list reply. It is cleared and refilled in place and is
     * also handed to the drop-down adapter.
     */
    private List<UserModel> uModels;
    private TextView choice_tv;

    private CustomDialog mDialog = null;
    private TextView status_bar_tv;
    private TextView user_no_tv;
    private LinearLayout dialogOK;
    private TextView dialogContent;
    private LinearLayout dialogCancel;
    /**
     * Optional preselected user number, read from the lowercase "userno" intent extra. When it is
     * null, the first bound number is used.
     */
    private String userno;
    /**
     * Built lazily on the first tap of user_no_tv. It is set back to null when a touch on its
     * content dismisses it, which makes the next tap build a new one.
     */
    private PopupWindow usernopopupwindow;
    private ListView userno_lv;
    ChoiceUserNoAdapter mAdapter;
    ChoiceUserNoPopupWindow choiceusernoPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record);
        // initView sends the list request before initData creates the lists and the adapter. The
        // reply handler depends on models, uModels and adapter, and it runs only when the reply is
        // delivered later.
        initView();
        initData();
    }

    private void initData() {
        models = new ArrayList<PaymentModel>();
        uModels = new ArrayList<UserModel>();
        userno = getIntent().getStringExtra("userno");
        // The adapter wraps models once. Replies mutate this same list and call
        // notifyDataSetChanged instead of rebinding.
        adapter = new PaymentRecordAdapter(this, models);
        listview.setAdapter(adapter);
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.paymnet_record_lv);
        user_no_tv = (TextView) findViewById(R.id.user_no_tv);
        user_no_tv.setOnClickListener(this);
        choice_tv = (TextView) findViewById(R.id.choice_tv);
        choice_tv.setOnClickListener(this);
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
        list();
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("list")) {
            // Unlike es_2004, the list reply is judged by the requestSuccess flag and not by
            // echoCode. A failed list reply does nothing here.
            if (response.requestSuccess) {
                List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
                        .get("data");
                if (maps.size() > 0) {

                    if (uModels != null) {
                        uModels.clear();
                    }
                    for (Map<String, Object> m : maps) {
                        uModels.add(UserModel.initWithMap(m));
                    }
                    // Choosing the number: an intent-supplied userno wins. Otherwise the first
                    // entry is used, but only when its userNo is non-empty; an empty first entry
                    // leaves the label and the records untouched.
                    if (userno == null) {
                        if (uModels.get(0).userNo != null
                                && !uModels.get(0).userNo.equals("")) {
                            user_no_tv.setText(uModels.get(0).userNo);
                            es_2004(uModels.get(0).userNo);
                        }
                    }else{
                        user_no_tv.setText(userno);
                        es_2004(userno);
                    }

                } else {
                    // No bound numbers at all opens the binding prompt instead of loading records.
                    showDialog();
                }
            }

        } else if (response.requestTag.toString().equals("es_2004")) {
            final String dataStr = response.responseString;
            try {
                JSONObject json = new JSONObject(dataStr);
                String echoDes = json.optString("echoDes");
                String echoCode = json.optString("echoCode");

                if (echoCode.equals("0000")) {
                    List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
                            .get("feeRecordList");
                    // A missing feeRecordList under "0000" keeps the previous rows on screen.
                    if (maps != null) {
                        if (models != null) {
                            models.clear();
                        }
                        for (Map<String, Object> m : maps) {
                            models.add(PaymentModel.initWithMap(m));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Code "0405" is handled like "0000" but inside a catch. Any exception while
                    // reading or converting the list clears the rows and shows echoDes instead.
                    if (echoCode.equals("0405")) {
                        try {
                            List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
                                    .get("feeRecordList");
                            if (maps != null) {
                                if (models != null) {
                                    models.clear();
                                }
                                for (Map<String, Object> m : maps) {
                                    models.add(PaymentModel.initWithMap(m));
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            if (models != null) {
                                models.clear();
                            }
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShort(PaymentRecordActivity.this,
                                    echoDes);
                        }
                    } else {
                        // Any other code only shows echoDes, and the previously listed records
                        // stay visible.
                        ToastUtil.showShort(PaymentRecordActivity.this, echoDes);
                    }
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

    private void showDialog() {
        // The dialog is created once and reused. Its buttons are looked up after show(), once the
        // layout has been inflated, and they route to this activity's onClick.
        if (mDialog == null) {
            mDialog = new CustomDialog(this, R.style.MyDialog,
                    R.layout.payment_detail_dialog, true);
            mDialog.show();
            dialogContent = (TextView) mDialog
                    .findViewById(R.id.dialog_content_tv);
            dialogOK = (LinearLayout) mDialog.findViewById(R.id.ok_btn_layout);
            dialogCancel = (LinearLayout) mDialog
                    .findViewById(R.id.cancle_btn_layout);
            dialogOK.setOnClickListener(this);
            dialogCancel.setOnClickListener(this);
        } else {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.user_no_tv:
            // The touch listener can null this field after dismissing, so the null check is what
            // triggers a rebuild on the next tap.
            if (usernopopupwindow == null) {
                usernoPopupWindowView();
            }
            usernopopupwindow.showAsDropDown(user_no_tv, 0, 0);
            break;
        case R.id.ok_btn_layout:
            in = new Intent(this, BindUserListActivity.class);
            startActivity(in);
            // The record screen closes after launching the binding screen, so returning does not
            // come back here.
            finish();
            mDialog.dismiss();
            break;
        case R.id.cancle_btn_layout:
            mDialog.dismiss();
            break;
        default:
            break;
        }
    }

    public void usernoPopupWindowView() {
        View customView = LayoutInflater.from(context).inflate(
                R.layout.userno_popupwindow, null);
        // The width is a fixed 240 pixels and the height wraps content. Focusable plus
        // outside-touchable with a background drawable lets a tap outside dismiss the popup.
        usernopopupwindow = new PopupWindow(customView, 240,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        usernopopupwindow.setFocusable(true);
        usernopopupwindow.setOutsideTouchable(true);
        usernopopupwindow.setBackgroundDrawable(new BitmapDrawable());
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touching the popup content closes it and drops the reference. Returning false
                // still lets the list receive the touch as an item click.
                if (usernopopupwindow != null
                        && usernopopupwindow.isShowing()) {
                    usernopopupwindow.dismiss();
                    usernopopupwindow = null;
                }
                return false;
            }
        });
        userno_lv = (ListView) customView.findViewById(R.id.choice_lv);
        mAdapter = new ChoiceUserNoAdapter(context, uModels);
        userno_lv.setAdapter(mAdapter);
        userno_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes uModels directly, so the popup rows must follow the same order
                // as uModels.
                es_2004(uModels.get(position).userNo);
                user_no_tv.setText(uModels.get(position).userNo);
                // This dismissal keeps the reference, so the same popup is shown again on the next
                // tap.
                usernopopupwindow.dismiss();

            }
        });

    }
    
    private void list(){
        Map<String, String> dataParams = new HashMap<String, String>();
        
        Map<String, String> params = HttpUtil.combParams("list", dataParams);
        
        requestHandler.sendHttpRequestWithParam("http://gas.example/api/userno/list", params, RequestTag.list);
        WaitDialog.show(this);
    }
    
    /**
     * The parameter shadows the userno field, so requests for a picked number never change the
     * preselected value.
     */
    private void es_2004(String userno){
        Map<String, String> dataParams = new HashMap<String, String>();
        Map<String, String> params = HttpUtil.combParams("es_2004", dataParams);
        dataParams.put("userNo", userno);
        requestHandler.sendHttpRequestWithParam("http://gas.example/api/userno/es_2004", params,
                RequestTag.es_2004);
        WaitDialog.show(this);
    }
    
    public void refresh(){
        adapter.notifyDataSetChanged();
    }
}
