/*
 * Lists the user numbers bound to the signed-in account, and lets the user add, edit and delete
 * those bindings through two dialogs. Every request reports back through onRequestSuccess, which
 * branches on the request tag. To add, add_tv opens the number-entry dialog, then info_2000 looks
 * the number up; on success the looked-up values go into the shared fields and the bind dialog
 * opens as new. To edit, a row's values are copied into the same fields and the bind dialog opens
 * in edit mode. OK sends saveOrUpdate, which reloads the list on success; a delete stores the
 * row's pos and delid first, so the response can drop that row locally.
 */
package com.galvetia.wztrq.views.business;

import adapter.BindUserListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ToastUtil;

import widget.WaitDialog;
import widget.wheelwidget.BindDialog;

/**
 * 绑定用户号
 */

public class BindUserListActivity extends BaseActivity implements View.OnClickListener{

    private Button back_btn;
    private TextView add_tv;
    private ListView user_list;

    private List<UserModel> models;
    private BindUserListAdapter mAdapter;

    private BindDialog mDialog = null;
    private BindDialog mUserNoDialog = null;

    /**
     * Shared by both dialogs: each dialog's first build overwrites them, and they are only used
     * right away to attach this activity as click listener.
     */
    private Button dialogOK;
    private TextView dialogCancel;
    private EditText user_note_et;
    private EditText user_no_et;
    /**
     * Id of the row whose delete is pending; set in the adapter's delete callback just before
     * del() reads it.
     */
    private String delid;
    private String edit_note;
    private TextView useraddress,username,usertype,name,usermoney;
    /**
     * State of the binding being created or edited, filled either from a list row (edit) or from
     * the info_2000 response (new), then read by showDialog and saveOrUpdate.
     */
    private String userAddress,userName,userTypeNo,userTypeDes,accountBalance,user_no,id;

    /**
     * -1 until a bind dialog is first shown; showDialog sets 1 for a new binding and 0 for an
     * edit, and saveOrUpdate uses it to choose between the stored id and an empty id.
     */
    private int status = -1;

    /**
     * List position of the pending delete, removed from models only once the server confirms.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binduser_list);
        // models must exist before initView sends list(), because the list response adds into it.
        initData();
        initView();
    }

    private void initData() {
        models = new ArrayList<>();
    }

    private void initView() {
        user_list = (ListView) findViewById(R.id.user_list);
        add_tv = (TextView) findViewById(R.id.add_tv);
        add_tv.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);

        list();
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        // Responses are dispatched on the tag's string form; each branch matches one request
        // method below.
        if (response.requestTag.toString().equals("list")) {
            if (response.requestSuccess) {
                List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data.get("data");
                if (maps != null) {
                    // Cleared first so the reload after a successful save replaces the rows
                    // instead of appending duplicates.
                    if (models != null) {
                        models.clear();
                    }
                    for (Map<String, Object> map : maps) {
                        models.add(UserModel.initWithMap(map));
                    }

                    // A new adapter and listener are built on every list response, so the
                    // callbacks always index the current models.
                    mAdapter = new BindUserListAdapter(context,models);
                    user_list.setAdapter(mAdapter);
                    mAdapter.setListener(new BindUserListAdapter.OnClick() {
                        @Override
                        public void edit(int position) {
                            // Copies the tapped row into the shared fields that showDialog and
                            // saveOrUpdate read; the remark goes to edit_note, so the dialog can
                            // prefill it.
                            userAddress = models.get(position).useraddress;
                            userTypeDes = models.get(position).userTypeDes;
                            edit_note = models.get(position).remark;
                            userTypeNo = models.get(position).userTypeNo;
                            accountBalance = models.get(position).accountBalance;
                            userName = models.get(position).userName;
                            // Appending "" turns the id into the String the request map needs.
                            id = models.get(position).id + "";
                            user_no = models.get(position).userNo;
                            showDialog(false);
                        }

                        @Override
                        public void delete(int position) {
                            // The row is not removed here; pos is kept so the delete response can
                            // remove it after the server agrees.
                            pos = position;
                            delid = models.get(position).id + "";
                            del();
                        }
                    });
                }
            }
        } else if (response.requestTag.toString().equals("info_2000")) {
            // This response is read from the raw string, with the user fields at the top level of
            // the JSON object.
            String dataStr = response.responseString;
            try {
                JSONObject total = new JSONObject(dataStr);
                String echoCode = total.optString("echoCode");
                String echoDes = total.optString("echoDes");
                // Only echoCode "0000" counts as success; any other code shows the server's
                // echoDes and leaves the number dialog open.
                if (echoCode.equals("0000")) {
                    // The number dialog is closed, then the bind dialog opens as new with the
                    // looked-up values, including user_no from the response.
                    mUserNoDialog.dismiss();
                    userName = total.optString("userName");
                    userAddress = total.optString("userAddress");
                    userTypeNo = total.optString("userTypeNo");
                    userTypeDes = total.optString("userTypeDes");
                    accountBalance = total.optString("accountBalance");
                    user_no = total.optString("userNo");
                    showDialog(true);

                }else {
                    ToastUtil.showShort(this,echoDes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.requestTag.toString().equals("saveOrUpdate")) {
            String dataStr = response.responseString;
            try {
                JSONObject total = new JSONObject(dataStr);
                String echoCode = total.optString("echoCode");
                if (echoCode.equals("0000")) {
                    ToastUtil.showShort(this,"成功!");
                    // On success the dialog closes and the list is fetched again, so a new or
                    // edited row appears.
                    mDialog.dismiss();
                    list();
                }else {
                    // Every non-success code shows the same already-bound message, whatever the
                    // cause.
                    ToastUtil.showShort(this,"该用户号已绑定!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (response.requestTag.toString().equals("delete")) {
            String dataStr = response.responseString;
            try {
                JSONObject total = new JSONObject(dataStr);
                String echoCode = total.optString("echoCode");
                if (echoCode.equals("0000")) {
                    // Removes the stored position locally instead of reloading the whole list.
                    models.remove(pos);
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showShort(this,"删除成功!");
                }else {
                    ToastUtil.showShort(this,"删除失败!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestError(ResponseOwn response) {
        // Cancels the wait dialog before the base error handling, so a failed request leaves no
        // spinner.
        WaitDialog.cancel();
        super.onRequestError(response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_tv:
                showUserNoDialog();
                break;
            case R.id.ok_btn:
                // saveOrUpdate reads the remark input before this clears it, so the two steps must
                // stay in this order.
                saveOrUpdate();
                user_note_et.setText("");
                break;
            case R.id.submit_btn:
                // The typed number is read and sent before the input is cleared for the next time
                // the dialog opens.
                info_2000(user_no_et.getText().toString().trim());
                user_no_et.setText("");
                break;
            case R.id.back_tv:
                user_note_et.setText("");
                mDialog.dismiss();
                break;
            case R.id.cancel_tv:
                user_no_et.setText("");
                mUserNoDialog.dismiss();
                break;
        }
    }

    private void showUserNoDialog() {
        // Built once and wired on first use; later calls reshow the same instance, which is why
        // the click handlers clear its input.
        if (mUserNoDialog == null) {
            mUserNoDialog = new BindDialog(BindUserListActivity.this, R.style.MyDialog,R.layout.input_userno_dialog,true);
            mUserNoDialog.show();
            dialogOK = (Button) mUserNoDialog.findViewById(R.id.submit_btn);
            dialogCancel = (TextView) mUserNoDialog.findViewById(R.id.cancel_tv);
            user_no_et = (EditText)mUserNoDialog.findViewById(R.id.user_no_et);
            dialogOK.setOnClickListener(this);
            dialogCancel.setOnClickListener(this);
        } else {
            mUserNoDialog.show();
        }
    }

    /**
     * Same lazy build for the bind dialog, then it fills the text views from the shared fields;
     * only edit mode prefills the remark, while a new binding starts from the input cleared by the
     * previous OK or cancel.
     */
    public void showDialog(boolean isNew) {
        if (mDialog == null) {
            mDialog = new BindDialog(BindUserListActivity.this, R.style.MyDialog, R.layout.bind_user_dialog,true);
            mDialog.show();
            dialogOK = (Button) mDialog.findViewById(R.id.ok_btn);
            dialogCancel = (TextView) mDialog.findViewById(R.id.back_tv);
            user_note_et = (EditText)mDialog.findViewById(R.id.user_note_et);
            username = (TextView) mDialog.findViewById(R.id.user_name_tv);
            useraddress = (TextView) mDialog.findViewById(R.id.user_address_tv);
            usertype = (TextView) mDialog.findViewById(R.id.user_type_tv);
            usermoney = (TextView) mDialog.findViewById(R.id.user_money_tv);
            name = (TextView) mDialog.findViewById(R.id.name_tv);
            dialogOK.setOnClickListener(this);
            dialogCancel.setOnClickListener(this);
        } else {
            mDialog.show();
        }
        if (isNew) {
            status = 1;
            usermoney.setText(accountBalance);
            username.setText(userName);
            useraddress.setText(userAddress);
            // Shows the signed-in account's name, not the name of the looked-up user.
            name.setText(WzrqApplication.getUserInfo().name);
            usertype.setText(userTypeDes);
        } else if (!isNew) {
            status = 0;
            username.setText(userName);
            useraddress.setText(userAddress);
            usertype.setText(userTypeDes);
            name.setText(WzrqApplication.getUserInfo().name);
            usermoney.setText(accountBalance);
            user_note_et.setText(edit_note);
        }
    }

    /**
     * 绑定用户号列表
     */
    private void list() {
        // No data fields are sent; the server returns the list from the combined upstream
        // parameters alone.
        Map<String, String> dataParams = new HashMap<>();

        // 和上行参数合并
        Map<String, String> params = HttpUtil.combParams("list", dataParams);

        // 发送请求
        requestHandler.sendHttpRequestWithParam("http://www.gasapp.example/api/userno/list", params, RequestTag.list);
        // 提示请求
        WaitDialog.show(this);
    }

    /**
     * 通用接口-删除用户号绑定信息
     */
    private void del() {
        Map<String, String> dataParams = new HashMap<>();
        // delid must already hold the row id, which the adapter's delete callback sets first.
        dataParams.put("id",delid);
        // 和上行参数合并
        Map<String, String> params = HttpUtil.combParams("delete", dataParams);

        // 发送请求
        requestHandler.sendHttpRequestWithParam("http://www.gasapp.example/api/userno/delete", params, RequestTag.delete);
        // 提示请求
        WaitDialog.show(this);
    }


    /**
     * 通用接口-查询用户信息(2000)
     */
    private void info_2000(String userNo) {
        Map<String, String> dataParams = new HashMap<>();
        // The trimmed input is sent as is, even when empty, and the server's answer decides.
        dataParams.put("userNo", userNo);
        // 和上行参数合并
        Map<String, String> params = HttpUtil.combParams("info_2000", dataParams);

        // 发送请求
        requestHandler.sendHttpRequestWithParam("http://www.gasapp.example/api/userno/info_2000", params, RequestTag.info_2000);
        // 提示请求
        WaitDialog.show(this);
    }

    /**
     * 通用接口-保存/修改用户号绑定信息
     */
    private void saveOrUpdate() {
        // user_no only exists after a lookup or a row edit; if it is empty, a toast is shown and
        // nothing is sent.
        if(!NullUtil.isNullOrEmpty(user_no)){
            Map<String, String> dataParams = new HashMap<>();
            // Status 0 sends the existing id, so the binding is updated; status 1 sends an empty
            // id for a new binding.
            if (status == 0) {
                dataParams.put("id",id);
            }else if (status == 1){
                dataParams.put("id","");
            }

            dataParams.put("userNo", user_no);
            // userId comes from the signed-in user and is turned into a String by appending "".
            dataParams.put("userId",WzrqApplication.getUserInfo().userid + "");
            dataParams.put("userName",userName);
            dataParams.put("address",userAddress);
            dataParams.put("userTypeNo",userTypeNo);
            dataParams.put("userTypeDes",userTypeDes);
            // The remark is taken from the input at send time, just before onClick clears it.
            dataParams.put("remark",user_note_et.getText().toString().trim());
            dataParams.put("createTime","");
            // 和上行参数合并
            Map<String, String> params = HttpUtil.combParams("saveOrUpdate", dataParams);

            // 发送请求
            requestHandler.sendHttpRequestWithParam("http://www.gasapp.example/api/userno/saveOrUpdate", params, RequestTag.saveOrUpdate);
            // 提示请求
            WaitDialog.show(this);
        } else {
            Toast.makeText(this, "用户号不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
