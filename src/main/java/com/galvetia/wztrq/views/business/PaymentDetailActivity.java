/*
 * Shows the fee records of one user number passed in by the calling screen. onCreate reads the
 * "userNo" extra and then builds the views, and building the views immediately sends the es_2001
 * request with a wait dialog shown. The asynchronous reply comes back through onRequestSuccess or
 * onRequestError, and both close the wait dialog. On success the "feeRecordList" rows replace the
 * contents of models, and a new PaymentDetailAdapter is bound to the list view.
 */
package com.galvetia.wztrq.views.business;

import adapter.PaymentDetailAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PaymentModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;

public class PaymentDetailActivity extends BaseActivity implements View.OnClickListener{
    private Button backBtn;
    private PaymentDetailAdapter adapter;
    private ListView detail_lv;
    private List<PaymentModel> models;
    private String userno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail_list);
        // initData must run first because initView ends by sending es_2001, and that request reads
        // userno.
        initData();
        initView();
    }

    private void initData() {
        userno = getIntent().getStringExtra("userNo");
        models = new ArrayList<PaymentModel>();
        
    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        detail_lv = (ListView) findViewById(R.id.detail_lv);
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
        es_2001();
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        // Only replies tagged es_2001 are handled, so other request tags arriving here are
        // ignored.
        if (response.requestTag.toString().equals("es_2001")) {
            final String dataStr = response.responseString;
            try {
                JSONObject json = new JSONObject(dataStr);
                String echoDes = json.optString("echoDes");
                // echoCode and echoDes come from the raw response text, while the record list
                // itself is read from the already parsed response.data map.
                if (json.optString("echoCode").equals("0000")) {
                    List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data.get("feeRecordList");
                    // An empty list only adds a toast. The code still goes on to clear models and
                    // bind an empty adapter, so any earlier rows disappear.
                    if(maps.size() == 0){
                        Toast.makeText(this, "没有相关欠费信息", Toast.LENGTH_SHORT).show();
                    }

                    if (models != null) {
                        models.clear();
                    }
                    for (Map<String, Object> m : maps) {
                        models.add(PaymentModel.initWithMap(m));
                    }
                    
                    // A fresh adapter is created for every reply instead of notifying the old one,
                    // so adapter is null until the first "0000" reply arrives.
                    adapter = new PaymentDetailAdapter(this, models);
                    detail_lv.setAdapter(adapter);
                } else {
                    // When echoCode is not "0000", the server message is shown only if a non-empty
                    // user number was passed in.
                    if (userno != null && !userno.equals("")) {
                        ToastUtil.showShort(PaymentDetailActivity.this, echoDes);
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
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        default:
            break;
        }
    }
    
    private void es_2001(){
        Map<String, String> dataParams = new HashMap<String, String>();
        
        Map<String, String> params = HttpUtil.combParams("es_2001", dataParams);
        
        dataParams.put("userNo", userno);
        
        requestHandler.sendHttpRequestWithParam("http://gas.example/api/userno/es_2001", params, RequestTag.es_2001);
        WaitDialog.show(this);
    }
    
    public void refresh(){
        adapter.notifyDataSetChanged();
    }
}
