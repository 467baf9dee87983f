/*
 * Lets the user submit a meter reading for one of their meters. Startup sends the list request for
 * bound user numbers, and the first number triggers info_2000. That reply fills the address and
 * the meter list and preselects the first meter's number, id, previous reading and reading date.
 * Two lazily built drop-downs let the user pick another user number, which reruns info_2000, or
 * another meter from aModels. Submitting sends es_2009 with the chosen meter's stored fields and
 * the typed current reading.
 */
package com.galvetia.wztrq.views.business;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AmmeterModel;
import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.ChoiceUserNoPopupWindow;
import widget.WaitDialog;
import widget.wheelwidget.ChoiceTableNoPopupWindow;

public class SelfReadingActivity extends BaseActivity implements View.OnClickListener{

    private TextView table_no_tv;//用电编号
    private TextView user_no_tv;//用户号
    private EditText adress_et;//用电地址
    private EditText last_date_et;//表底时间
    private EditText last_reading_et;//上一次抄表
    private EditText current_reading_et;//本次抄表
    private Button back_btn;
    private Button submit_btn;
    
    /**
     * Bound user numbers from the list reply, cleared and refilled in place and never reassigned.
     */
    private List<UserModel> models;
    /**
     * Meters of the selected user number from the last "0000" info_2000 reply. They are refilled
     * in place, and the meter drop-down indexes them by position.
     */
    private List<AmmeterModel> aModels;
    
    /**
     * Together with meterId and meterNo, this holds what the next submission sends. All three
     * become null after an info_2000 reply that fails or has no meters.
     */
    private String meterLastReading;//上一次抄表
    private String meterNowReading;//本次抄表
    private String meterId;//表ID
    private String meterNo;
    private LinearLayout choice_ueseno_ll;
    private LinearLayout table_no_ll;
    ChoiceTableNoPopupWindow choicetablePopupWindow;
    ChoiceUserNoPopupWindow choiceusernoPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_reading);
        // The lists must exist before initView sends the first request and before either drop-down
        // is built from them.
        initData();
        initView();
    }

    private void initData() {
       models = new ArrayList<UserModel>();
       aModels = new ArrayList<AmmeterModel>();
    }

    private void initView() {
        choice_ueseno_ll = (LinearLayout) findViewById(R.id.choice_ueseno_ll);
        choice_ueseno_ll.setOnClickListener(this);
        table_no_ll = (LinearLayout) findViewById(R.id.table_no_ll);
        table_no_ll.setOnClickListener(this);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        user_no_tv = (TextView) findViewById(R.id.user_no_tv);
        table_no_tv = (TextView) findViewById(R.id.table_no_tv);
        adress_et = (EditText) findViewById(R.id.adress_et);
        last_date_et = (EditText) findViewById(R.id.last_date_et);
        last_reading_et = (EditText) findViewById(R.id.last_reading_et);
        current_reading_et = (EditText) findViewById(R.id.current_reading_et);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
        // Address, previous reading and reading date come only from server replies, so they are
        // not editable. Only current_reading_et takes input.
        last_reading_et.setEnabled(false);
        last_date_et.setEnabled(false);
        adress_et.setEnabled(false);
        list();
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("list")) {
            if (response.requestSuccess) {
                List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
                        .get("data");
                // An empty or failed list reply leaves the screen blank, and no meter lookup is
                // sent.
                if (maps.size() > 0) {

                    if (models != null) {
                        models.clear();
                    }
                    for (Map<String, Object> m : maps) {
                        models.add(UserModel.initWithMap(m));
                    }
                    if(models.get(0).userNo != null && !models.get(0).userNo.equals("")){
                        user_no_tv.setText(models.get(0).userNo);
                        info_2000(models.get(0).userNo);
                    }
                } 
            }
        }else if (response.requestTag.toString().equals("info_2000")) {
            final String dataStr = response.responseString;
            try {
                JSONObject json = new JSONObject(dataStr);     
                String echoCode = json.optString("echoCode");
                String echoDes = json.optString("echoDes");
                if (echoCode.equals("0000")) {
                    // The address is read from the top level of the raw JSON, while the meter list
                    // comes from the parsed response.data map.
                    String userAddress = json.optString("userAddress");
                    adress_et.setText(userAddress);
                    List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data.get("meterInfoList");
                    if (maps != null && maps.size() > 0) {
                        if (aModels != null) {
                            aModels.clear();
                        }
                        for (Map<String, Object> m : maps) {
                            aModels.add(AmmeterModel.initWithMap(m));
                        }
                        // The first meter is preselected. For example, with three meters, index 0
                        // fills the labels until the user picks another from the drop-down.
                        meterNo = aModels.get(0).meterNo;//用电编号
                        table_no_tv.setText(meterNo);
                        meterLastReading = aModels.get(0).meterReading;//上一次抄表
                        last_reading_et.setText(meterLastReading);
                        last_date_et.setText(aModels.get(0).meterReadingDate);
                        
                        meterId = aModels.get(0).meterId;
                    } else {// 该户号下没有表具
                        // No meters under this user number: the meter fields are cleared but the
                        // address from this reply stays.
                        meterNo = meterId = meterLastReading = null;
                        table_no_tv.setText("");
                        last_reading_et.setText("");
                        last_date_et.setText("");
                    }
                   
                }else {   
                    ToastUtil.showShort(this, echoDes);
                    // A reply whose echoCode is not "0000" clears the address too, so nothing from
                    // the previous user number remains on screen.
                    meterNo = meterId = meterLastReading = null;
                    last_reading_et.setText("");
                    last_date_et.setText("");
                    adress_et.setText("");
                    table_no_tv.setText("");
                }   
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(response.requestTag.toString().equals("es_2009")){
            final String dataStr = response.responseString;
            try {
                JSONObject json = new JSONObject(dataStr);     
                String echoCode = json.optString("echoCode");
                String echoDes = json.optString("echoDes");
                // Only "0000" closes the screen after a toast. Every other code, "1000" included,
                // just shows echoDes and keeps the entered reading for another try.
                if(echoCode.equals("0000")){
                    ToastUtil.showShort(context, "抄表成功!");
                    finish();
                }else if(echoCode.equals("1000")){
                    ToastUtil.showShort(context, echoDes);
                }else{
                    ToastUtil.showShort(context, echoDes);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onRequestError(ResponseOwn response) {
        WaitDialog.cancel();
        super.onRequestError(response);
    }
    private void list(){
        Map<String, String> dataParams = new HashMap<String, String>();
        
        Map<String, String> params = HttpUtil.combParams("list", dataParams);
        
        requestHandler.sendHttpRequestWithParam("http://gas.example/api/userno/list", params, RequestTag.list);
        WaitDialog.show(this);
    }
    
    private void info_2000(String userNo){
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("userNo", userNo);
        Map<String, String> params = HttpUtil.combParams("info_2000", dataParams);
        
        requestHandler.sendHttpRequestWithParam("http://gas.example/api/userno/info_2000", params, RequestTag.info_2000);
        WaitDialog.show(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit_btn://上传抄表数据
            // The current reading is sent as trimmed text with no local check, so an empty field
            // is submitted as an empty string.
            String currentreading = current_reading_et.getText().toString().trim();
            Map<String, String> dataParams = new HashMap<String, String>();
            // The values are whatever the last info_2000 reply or meter pick stored, so they can
            // be null if no meter was loaded.
            dataParams.put("userNo", meterNo);
            dataParams.put("meterId", meterId);
            dataParams.put("meterLastReading", meterLastReading);
            dataParams.put("meterNowReading", currentreading);
            Map<String, String> params = HttpUtil.combParams("es_2009", dataParams);
            requestHandler.sendHttpRequestWithParam("http://gas.example/api/userno/es_2009", params, RequestTag.es_2009);
            WaitDialog.show(this);
            break;
        case R.id.choice_ueseno_ll:
            // Built once from the models list object. Picking a number refreshes the address and
            // meters through info_2000 before the reply arrives, while the label changes at once.
            if(choiceusernoPopupWindow == null){
                choiceusernoPopupWindow = new ChoiceUserNoPopupWindow(this,models);
                choiceusernoPopupWindow.setCourseSelectionClickListener(new ChoiceUserNoPopupWindow.CourseSelectionClickListener() {
                    
                    @Override
                    public void onclick(String userNo) {
                        info_2000(userNo);
                        user_no_tv.setText(userNo);
                    }
                });
            }
            choiceusernoPopupWindow.showAsDropDown(choice_ueseno_ll);
            break;
        case R.id.table_no_ll:
            // Built once from the aModels list object. Later info_2000 replies refill that same
            // list rather than replacing it.
            if (choicetablePopupWindow == null) {
                choicetablePopupWindow = new ChoiceTableNoPopupWindow(this,aModels);
                choicetablePopupWindow.setCourseSelectionClickListener(new ChoiceTableNoPopupWindow.CourseSelectionClickListener() {

                    @Override
                    public void onclick(String chosenMeterNo, int position) {
                        // The picked position indexes aModels, while the label uses the number the
                        // popup passed in.
                        meterNo = aModels.get(position).meterNo;
                        table_no_tv.setText(chosenMeterNo);
                        
                        meterLastReading = aModels.get(position).meterReading;//上一次抄表
                        last_reading_et.setText(meterLastReading);
                        last_date_et.setText(aModels.get(position).meterReadingDate);
                        
                        meterId = aModels.get(position).meterId;
                    }
                });
            }
            choicetablePopupWindow.showAsDropDown(table_no_ll);
            break;

        default:
            break;
        }
    }
}
