/*
 * Shows a list of procedure entries fetched from the server. onCreate inflates the layout, then
 * initData creates the empty model list and initView wires the title, back button and status bar.
 * initView then fires the infolist request and shows a wait dialog. The reply comes back through
 * onRequestSuccess, which hides the dialog, turns each map under "data" into a MoreModel and binds
 * a WorkFlowAdapter. Tapping a row opens InformationDetailActivity with that row's id.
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

public class WorkFlowActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_tv;
    private ListView listview;
    private Button back_btn;
    /**
     * Filled by the response handler and read by the row click listener; a row position is used
     * directly as an index into this list.
     */
    private List<MoreModel> mModels;
    private WorkFlowAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_flow);
        // Must run before initView, because initView starts the request whose reply appends to
        // mModels.
        initData();
        initView();
    }

    private void initData() {
        mModels = new ArrayList<>();
    }

    private void initView() {

        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("办事流程");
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
        infolist();
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        // Replies are routed by the request tag's string form, which matches RequestTag.infolist;
        // replies with other tags are ignored.
        if (response.requestTag.toString().equals("infolist")) {
            if (response.requestSuccess) {
                // Unchecked cast of the "data" entry. If the request failed or the entry is
                // missing, the list stays empty and no adapter is ever set.
                List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data.get("data");
                if (maps != null) {
                    for (Map<String, Object> map : maps) {
                        mModels.add(MoreModel.initWithMap(map));
                    }
                    // mModels is never cleared, so a second successful reply would append its rows
                    // after the first set before the new adapter is bound.
                    mAdapter = new WorkFlowAdapter(context, mModels);
                    listview.setAdapter(mAdapter);
                    mAdapter.setListener(new WorkFlowAdapter.OnClick() {
                        @Override
                        public void detail(int position) {
                            Intent in = new Intent(WorkFlowActivity.this, InformationDetailActivity.class);
                            // The adapter was built on this same list, so the clicked position
                            // picks the matching model.
                            in.putExtra("id", mModels.get(position).id);
                            startActivity(in);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRequestError(ResponseOwn response) {
        // Hides the dialog before the base class handles the error, because both reply paths must
        // close it.
        WaitDialog.cancel();
        super.onRequestError(response);
    }


    @Override
    public void onClick(View v) {
    }

    private void infolist() {
        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("typeName", "办事流程");
        Map<String, String> params = HttpUtil.combParams("infolist", dataParams);
        requestHandler.sendHttpRequestWithParam("http://www.app.example/api/other/infolist", params,
                RequestTag.infolist);
        // Shown after the request is sent; the dialog is cancelled by whichever of
        // onRequestSuccess or onRequestError runs.
        WaitDialog.show(this);
    }
}
