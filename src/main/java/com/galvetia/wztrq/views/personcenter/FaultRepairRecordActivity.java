/*
 * Lists the user's fault repair records. onCreate creates an empty model list, binds the list view
 * and the back button, and sends a "repairList" request with no data parameters while a wait
 * dialog is shown. onRequestSuccess turns each returned map into a FaultRepairModel, appends it to
 * the list and sets a new adapter over that list. refresh tells the adapter to redraw after the
 * list has changed.
 */
package com.galvetia.wztrq.views.personcenter;

import adapter.FaultRepairRecordAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FaultRepairModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * @Description:故障报修记录
 */
public class FaultRepairRecordActivity extends BaseActivity implements
        View.OnClickListener {
    private ListView listview;
    /**
     * Created in initData before initView sends the request, so it is never null when a response
     * arrives.
     */
    private List<FaultRepairModel> models;
    private FaultRepairRecordAdapter adapter;
    private Button back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_repair_record);
        initData();
        initView();
    }

    private void initData() {
        models = new ArrayList<FaultRepairModel>();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaultRepairRecordActivity.this.finish();
            }
        });
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
        repairList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("repairList")) {
            String dataStr = response.responseString;
            try {
                FaultRepairModel model;
                JSONObject json = new JSONObject(dataStr);
                String echoDes = json.optString("echoDes");
                String echoCode = json.optString("echoCode");
                if (echoCode.equals("0000")) {
                    List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
                            .get("data");
                    if (maps != null) {
                        // Records are appended, not replaced; a second successful response would
                        // add its records after the first set.
                        for (Map<String, Object> map : maps) {
                            model = FaultRepairModel.initWithMap(map);
                            models.add(model);
                        }
                        // The adapter is created only when the data list is present, so it stays
                        // null until then; refresh must not be called before a successful load.
                        adapter = new FaultRepairRecordAdapter(
                                FaultRepairRecordActivity.this, models);
                        listview.setAdapter(adapter);
                    }
                } else if (echoCode.equals("没有报修信息")) {
                    ToastUtil.showShort(FaultRepairRecordActivity.this, echoCode);
                } else {
                    ToastUtil.showShort(FaultRepairRecordActivity.this,
                            echoDes);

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
        }

    }

    /**
     * Sends an empty data map wrapped by combParams under the name "repairList".
     * RequestTag.repairList is the tag onRequestSuccess checks for.
     */
    private void repairList() {
        Map<String, String> dataParams = new HashMap<String, String>();
        Map<String, String> params = HttpUtil.combParams("repairList", dataParams);
        requestHandler.sendHttpRequestWithParam("http://www.service-app.example/api/service/repairList", params, RequestTag.repairList);
        WaitDialog.show(this);
    }

    /**
     * Redraws the list after models has been changed elsewhere; it needs the adapter set by a
     * successful load.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
