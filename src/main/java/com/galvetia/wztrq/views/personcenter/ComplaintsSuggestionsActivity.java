/*
 * A form for sending a complaint or a suggestion. initView fills the contact fields from the
 * logged-in user's info, selects male and complaint by default, and keeps sexIndex and problemType
 * in step with two radio groups. Tapping submit reads and trims every field, checks the question
 * and the mobile number, then sends an "add" request behind a wait dialog. onRequestSuccess closes
 * the dialog and, on success, opens the record list and clears the text fields; otherwise it shows
 * the server's message. The record link opens the same list without submitting anything.
 */
package com.galvetia.wztrq.views.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * @Description:投诉与建议
 */
public class ComplaintsSuggestionsActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText ask_qusetion_et;
    private EditText name_et;
    private EditText age_et;
    private EditText tele_phone_et;
    private EditText phone_et;
    private EditText email_et;
    private EditText address_et;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private RadioGroup radioGroup;
    private RadioButton radio_complaint;
    private RadioButton radio_advice;
    private RadioGroup radioGroup_type;
    private Button submit_btn;
    private TextView record_tv;
    private String name;
    private String age;
    private String tele_phone;
    private String phone;
    private String email;
    private String address;
    private String ask_qusetion;
    private String sex;
    /**
     * -1 means no choice. initView sets it to 0 at once, so afterwards it holds 0 for the male
     * button or 1 for the female button.
     */
    private int sexIndex = -1;
    /**
     * -1 until initView runs. It then holds 3 for the complaint button or 4 for the advice button
     * and is sent as a string, for example "3". Submit refuses any negative value.
     */
    private int problemType = -1;

    /**
     * Rebuilt on every submit, so values from an earlier attempt never carry over.
     */
    private Map<String, String> dataParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints_suggestions);
        initView();
    }

    public void back(View v) {
        this.finish();
    }

    private void initView() {
        ask_qusetion_et = (EditText) findViewById(R.id.ask_qusetion_et);
        name_et = (EditText) findViewById(R.id.name_et);
        age_et = (EditText) findViewById(R.id.age_et);
        tele_phone_et = (EditText) findViewById(R.id.tele_phone_et);
        // Each contact field is filled only when the matching user-info value is non-null;
        // otherwise it starts empty. getUserInfo() must return an object here, because its fields
        // are read directly.
        if (WzrqApplication.getUserInfo().telephone != null) {
            tele_phone_et.setText(WzrqApplication.getUserInfo().telephone);
        }
        phone_et = (EditText) findViewById(R.id.phone_et);
        if (WzrqApplication.getUserInfo().mobilephone != null) {
            phone_et.setText(WzrqApplication.getUserInfo().mobilephone);
        }
        email_et = (EditText) findViewById(R.id.email_et);
        if (WzrqApplication.getUserInfo().email != null) {
            email_et.setText(WzrqApplication.getUserInfo().email);
        }
        address_et = (EditText) findViewById(R.id.address_et);
        if (WzrqApplication.getUserInfo().useraddress != null) {
            address_et.setText(WzrqApplication.getUserInfo().useraddress);
        }
        rbMale = (RadioButton) findViewById(R.id.radioMale);
        // The default is checked before the group's listener is attached, so the listener does not
        // fire for it; that is why sexIndex is set by hand on the next line.
        rbMale.setChecked(true);
        sexIndex = 0;
        rbFemale = (RadioButton) findViewById(R.id.radioFemale);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Reads the group's checked id rather than the checkedId argument. An id
                        // other than the two buttons leaves sexIndex unchanged.
                        int radioButtonId = group.getCheckedRadioButtonId();
                        if (radioButtonId == R.id.radioMale) {
                            sexIndex = 0;
                        } else if (radioButtonId == R.id.radioFemale) {
                            sexIndex = 1;
                        }
                    }
                });
        radio_complaint = (RadioButton) findViewById(R.id.radio_complaint);
        // The default type is set by hand for the same reason as sexIndex: the listener is
        // attached only afterwards.
        radio_complaint.setChecked(true);
        problemType = 3;
        radio_advice = (RadioButton) findViewById(R.id.radio_advice);
        radioGroup_type = (RadioGroup) findViewById(R.id.radioGroup_type);
        radioGroup_type
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int radioButtonId = group.getCheckedRadioButtonId();
                        if (radioButtonId == R.id.radio_complaint) {
                            problemType = 3;
                        } else if (radioButtonId == R.id.radio_advice) {
                            problemType = 4;
                        }
                    }
                });
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        record_tv = (TextView) findViewById(R.id.record_tv);
        record_tv.setOnClickListener(this);
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
    }

    @Override
    public void onRequestSuccess(ResponseOwn response) {
        WaitDialog.cancel();
        // Only responses tagged "add" are handled.
        if (response.requestTag.toString().equals("add")) {
            String dataStr = response.responseString;
            try {
                JSONObject json = new JSONObject(dataStr);
                String echoDes = json.optString("echoDes");
                String echoCode = json.optString("echoCode");
                // On success the user gets a toast, the record list opens with type "0" and
                // problemType "4" (the same extras as the record link), and the text fields are
                // cleared. The radio choices are not reset, so the next submission keeps the last
                // sex and type.
                if (echoCode.equals("0000")) {
                    Toast.makeText(ComplaintsSuggestionsActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    Intent in = new Intent(ComplaintsSuggestionsActivity.this, MessageRecordActivity.class);
                    in.putExtra("type", "0");
                    in.putExtra("problemType", "4");
                    startActivity(in);
                    address_et.setText("");
                    ask_qusetion_et.setText("");
                    name_et.setText("");
                    age_et.setText("");
                    email_et.setText("");
                    phone_et.setText("");
                    tele_phone_et.setText("");
                } else if (echoDes.equals("")) {
                    ToastUtil.showShort(ComplaintsSuggestionsActivity.this, echoCode);
                } else {
                    ToastUtil.showShort(ComplaintsSuggestionsActivity.this, echoDes);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestError(ResponseOwn response) {
        super.onRequestError(response);
        WaitDialog.cancel();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Every value is trimmed, so a question made only of spaces counts as empty in the
                // check below.
                address = address_et.getText().toString().trim();
                ask_qusetion = ask_qusetion_et.getText().toString().trim();
                name = name_et.getText().toString().trim();
                age = age_et.getText().toString().trim();
                email = email_et.getText().toString().trim();
                phone = phone_et.getText().toString().trim();
                tele_phone = tele_phone_et.getText().toString().trim();
                // Maps the radio index to the title text sent as problemSex: index 0 gives the
                // male title and index 1 the female title.
                if (sexIndex == 0) {
                    sex = "先生";
                } else if (sexIndex == 1) {
                    sex = "女士";
                }
                // The question is required. The fields have already been read into the members, so
                // they stay set even when the submission is refused.
                if (ask_qusetion == null || "".equals(ask_qusetion)) {
                    ToastUtil.showShort(context, "问题详述为必填！");
                    return;
                }
                // A type is required; this guards the initial -1.
                if (problemType < 0) {
                    ToastUtil.showShort(context, "类型为必选！");
                    return;
                }
                // The mobile number is optional and is checked with StringUtil.checkPhone only
                // when it is non-empty. An empty field passes, and a badly formed number stops the
                // submission with a toast.
                if (!phone.equals("") && phone != null) {
                    if(!StringUtil.checkPhone(phone)){
                        ToastUtil.showShort(this,"手机号格式错误");
                        return;
                    }
                }
                dataParams = new HashMap<String, String>();
                dataParams.put("problemName", ask_qusetion);
                // problemRemark is always sent empty; the question text goes in problemName.
                dataParams.put("problemRemark", "");
                dataParams.put("problemType", "" + problemType);
                // Any null optional value is sent as an empty string instead of being left out, so
                // the request always carries the same set of keys.
                if (name == null) {
                    dataParams.put("problemUserName", "");
                } else {
                    dataParams.put("problemUserName", name);
                }
                if (sex == null) {
                    dataParams.put("problemSex", "");
                } else {
                    dataParams.put("problemSex", sex);
                }
                if (phone == null) {
                    dataParams.put("problemMobile", "");
                } else {
                    dataParams.put("problemMobile", phone);
                }
                if (age == null) {
                    dataParams.put("problemAge", "");
                } else {
                    dataParams.put("problemAge", age);
                }
                if (tele_phone == null) {
                    dataParams.put("problemTel", "");
                } else {
                    dataParams.put("problemTel", tele_phone);
                }
                if (email == null) {
                    dataParams.put("problemEmail", "");
                } else {
                    dataParams.put("problemEmail", email);
                }
                if (address == null) {
                    dataParams.put("problemAddress", "");
                } else {
                    dataParams.put("problemAddress", address);
                }
                // combParams wraps the fields under the method name "add". RequestTag.add lets
                // onRequestSuccess match the reply, and the wait dialog is closed in either
                // callback.
                Map<String, String> params = HttpUtil.combParams("add", dataParams);
                requestHandler.sendHttpRequestWithParam("http://www.service-app.example/api/service/problem/add", params, RequestTag.add);
                WaitDialog.show(this);
                break;
            // Opens the record list with the same extras used after a successful submission.
            case R.id.record_tv:
                Intent in = new Intent(ComplaintsSuggestionsActivity.this, MessageRecordActivity.class);
                in.putExtra("problemType", "4");
                in.putExtra("type", "0");
                startActivity(in);
                break;
            default:
                break;
        }

    }

}
