/*
 * Shows the information entries whose type name is the charge-standard category, fetched once when
 * the screen opens. initView sends infolist(); the response turns each returned map into a
 * MoreModel in mModels and builds a WorkFlowAdapter over them. The adapter's detail callback reads
 * the tapped row from mModels and opens InformationDetailActivity with that row's id.
 */
package com.galvetia.wztrq.views.business;

import adapter.WorkFlowAdapter;

import android.content.Intent;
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

import model.MoreModel;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;

import widget.WaitDialog;

public class ChargeStandardActivity extends BaseActivity implements View.OnClickListener{

    private Button back_btn;
    private TextView title_tv;
    private ListView listview;
    private List<MoreModel> mModels;
    private WorkFlowAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_flow);
        initData();
        initView();
    }

    private void initData() {
        mModels = new ArrayList<>();
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("收费标准");
        listview = (ListView) findViewById(R.id.listview);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
        // Sent last, after listview is found, because the response handler sets the adapter on it.
        infolist();
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("infolist")) {
            if (response.requestSuccess) {
                // Rows are appended to mModels without clearing; the request is sent only from
                // initView, so each screen receives one response.
                List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data.get("data");
                if (maps != null) {
                    for (Map<String, Object> map : maps) {
                        mModels.add(MoreModel.initWithMap(map));
                    }
                    mAdapter = new WorkFlowAdapter(context,mModels);
                    listview.setAdapter(mAdapter);
                    mAdapter.setListener(new WorkFlowAdapter.OnClick() {
                        @Override
                        public void detail(int position) {
                            Intent in = new Intent(ChargeStandardActivity.this,InformationDetailActivity.class);
                            // The detail screen receives the row's id under the "id" extra.
                            in.putExtra("id",mModels.get(position).id);
                            startActivity(in);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRequestError(ResponseOwn response) {
        // Cancels the wait dialog before the base error handling runs.
        WaitDialog.cancel();
        super.onRequestError(response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * 获取收费标准数据列表
     */
    private void infolist() {
        Map<String, String> dataParams = new HashMap<>();
        // typeName picks which information category the server returns.
        dataParams.put("typeName","收费标准");
        // 和上行参数合并
        Map<String, String> params = HttpUtil.combParams("infolist", dataParams);

        // 发送请求
        requestHandler.sendHttpRequestWithParam("http://www.gasapp.example/api/other/infolist", params, RequestTag.infolist);
        // 提示请求
        WaitDialog.show(this);
    }

}
