/*
 * Collects an application for a gas installation. The form takes an address, a phone number, a
 * project type, a usage nature, a household count, names and a customer type, and it shows a
 * paperwork hint that matches the chosen usage nature. A supporting picture comes from the camera
 * or the picker and is decoded on a background thread. The handler then appends the bitmap and its
 * path to two parallel lists, refreshes the grid and uploads the file. Each successful upload
 * reply adds an ImageModel tagged with the document type picked in the type dialog. Submitting
 * checks the required fields in order and posts the form together with all uploaded image records
 * as a JSON array.
 */
package com.galvetia.wztrq.views.business;

import adapter.MyAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.google.gson.Gson;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ImageModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ChoosePhotoUtil;
import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ImageUtil;
import utils.StringUtil;
import utils.ToastUtil;

import widget.CustomDialog;
import widget.WaitDialog;
import widget.wheelwidget.BindDialog;

/**
 * Acts as the click listener for the submit button, the three selector rows and the chooser
 * dialog's buttons, and onClick tells them apart by view id.
 */
public class UnsealedInstallationActivity extends BaseActivity implements OnClickListener {

    private Button back_btn;
    private LinearLayout customer_ll;
    private LinearLayout xingzhi_ll;
    private LinearLayout type_ll;
    private TextView typeTV;
    private TextView xingzhiTV;
    private TextView tishi_tv;
    private TextView customerTV;

    private EditText addressET;
    private EditText phoneET;
    private EditText numberET;
    private EditText nameET;
    private EditText userET;

    private Button submit_btn;

    /**
     * Each selector popup is built on its first click. Its own handlers set it back to null
     * whenever they dismiss it, so the next click inflates a fresh one.
     */
    private PopupWindow typepopupwindow;
    private PopupWindow xingzhipopupwindow;
    private PopupWindow customertypepopupwindow;

    /**
     * Both decode threads send this message code, and the handler ignores any other value of what.
     */
    private final static int COMPRESS_IMG_SUCCESS = 6; // 压缩图片成功

    private GridView grid;
    MyAdapter adapter;
    private Bitmap bmp;
    /**
     * Decoded thumbnails shown by the grid. Index i here matches index i of pathList, and also
     * matches index i of imageList once that picture's upload has succeeded.
     */
    ArrayList<Bitmap> aList;
    /**
     * Server records for uploaded pictures, which are sent with the form. It grows only on a
     * successful upload reply, so its size is always the index of the oldest picture whose upload
     * has not yet been confirmed.
     */
    ArrayList<ImageModel> imageList;
    /**
     * Local file paths in grid order. The grid click uses them to open a picture at full size.
     */
    ArrayList<String> pathList = new ArrayList<String>();
    /**
     * Built once by showDialog and reused afterwards. Its three buttons route back to this
     * activity's onClick.
     */
    private CustomDialog chooseDialog;
    private Button dialogBtn1;
    private Button dialogBtn2;
    private Button dialogBtnDel;
    private TextView dialogTitle;
    /**
     * The handler is created while the activity is constructed on the main thread, so it runs
     * there. That lets it change the lists and the adapter, which the decode threads must not
     * touch directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // When path holds the marker sdBug, the handler drops the decoded bitmap and reopens
            // the picture chooser instead.
            if (path != null && path.equals("sdBug")) {
                Toast.makeText(UnsealedInstallationActivity.this, "您的SD卡已损坏,不能选择图片!", Toast.LENGTH_SHORT).show();
                showDialog(false);
            } else {
                switch (msg.what) {
                    case COMPRESS_IMG_SUCCESS:
                        // The bitmap and its path are appended together before the upload starts.
                        // The upload's reply can then be matched to position imageList.size() in
                        // both lists.
                        aList.add((Bitmap) msg.obj);
                        pathList.add(path);
                        // uploadInstallImg reads the path field, which at this point still names
                        // the file that was just appended.
                        uploadInstallImg();
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    /**
     * Document-type dialog. showDocumentTypeDialog builds it on first use and reuses it after
     * that.
     */
    private BindDialog mDialog = null;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;
    private RelativeLayout rl7;
    private RelativeLayout rl8;
    private RelativeLayout rl9;
    private Button dialogOK;
    private TextView dialogCancel;

    /**
     * Stays -1 until showDocumentTypeDialog first runs. The OK button of the type dialog acts only
     * on 0 or 1.
     */
    private int choiceType = -1;// 0：拍摄照片，1：从相册选择照片
    private int currentChoosedResId = -1;

    /**
     * Document type attached to the next upload reply. The rows of the type dialog set it, and
     * reset does not clear it, so it carries over to later pictures. It is null if no row has ever
     * been tapped.
     */
    private String imgType;
    /**
     * Image URL taken from the most recent successful upload reply.
     */
    private String installImg;

    private ImageView currentChooseImageView;

    /**
     * Path of the picture being processed. afterChoosePhoto writes it on the main thread, or the
     * camera decode thread writes it. The handler and uploadInstallImg read it afterwards.
     */
    private String path = "";
    /**
     * Target file handed to the camera. afterTakePhoto decodes from here, because the capture
     * result is not used to find the file.
     */
    private String takePhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsealed_installation);
        // initView must run first, because initData writes to views that initView looks up.
        initView();
        initData();
    }

    /**
     * Sets the defaults of the three selectors to the first option of the project-type,
     * usage-nature and customer-type popups. It also shows the hint for the default residential
     * usage, so the form starts out valid for those three checks.
     */
    private void initData() {
        typeTV.setText("批量报装");
        xingzhiTV.setText("民用");
        tishi_tv
                .setText("居民用气申请时，申请人应提供以下资料："
                        + "1、零散报装户提供身份证、产权证（合同），室内报装户同时提供物管证明。"
                        + "2、批量报装户提供建设工程规划许可证或建筑工程施工许可证或商品房预售许可证，用户明细表（加盖公章）。如该楼栋中有物管或居委会公用房，不需安装天然气的，开发商提供书面证明（盖章）。自建房用户提供用户明细表，建筑工程施工许可证或房产证。农村建房、危房改建用户提供建筑工程施工许可证或当地镇政府批文");
        customerTV.setText("开发商");
    }

    /**
     * Looks up the views and wires their listeners. It prefills the address, phone and applicant
     * fields from the logged-in user's info where those values are non-null. It also sets up the
     * picture grid over aList.
     */
    private void initView() {
        customer_ll = (LinearLayout) findViewById(R.id.customer_ll);
        customer_ll.setOnClickListener(this);

        xingzhi_ll = (LinearLayout) findViewById(R.id.xingzhi_ll);
        xingzhi_ll.setOnClickListener(this);

        type_ll = (LinearLayout) findViewById(R.id.type_ll);
        type_ll.setOnClickListener(this);

        tishi_tv = (TextView) findViewById(R.id.tishi_tv);

        grid = (GridView) findViewById(R.id.grid);

        addressET = (EditText) findViewById(R.id.address_et);
        // Each prefill is skipped when the stored value is null, which leaves the field empty for
        // the user to type.
        if (WzrqApplication.getUserInfo().useraddress != null) {
            addressET.setText(WzrqApplication.getUserInfo().useraddress);
        }

        phoneET = (EditText) findViewById(R.id.phone_et);
        if (WzrqApplication.getUserInfo().mobilephone != null) {
            phoneET.setText(WzrqApplication.getUserInfo().mobilephone);
        }

        numberET = (EditText) findViewById(R.id.number_et);

        nameET = (EditText) findViewById(R.id.name_et);

        userET = (EditText) findViewById(R.id.user_et);
        if (WzrqApplication.getUserInfo().name != null) {
            userET.setText(WzrqApplication.getUserInfo().name);
        }

        back_btn = (Button) findViewById(R.id.back_btn);

        typeTV = (TextView) findViewById(R.id.type_tv);
        xingzhiTV = (TextView) findViewById(R.id.xingzhi_tv);
        customerTV = (TextView) findViewById(R.id.customer_tv);

        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        // Closes the form without asking and discards any pictures and entered values.
        back_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aList = new ArrayList<Bitmap>();
        imageList = new ArrayList<ImageModel>();

        // The adapter is given aList itself, so any change to this list followed by
        // notifyDataSetChanged updates the grid.
        adapter = new MyAdapter(this, aList);
        adapter.setOnListener(new MyAdapter.OnListener() {

            // Removes the entry at the same index from all three lists so that they stay aligned
            // by position.
            @Override
            public void OnDelete(int position) {
                imageList.remove(position);
                aList.remove(position);
                pathList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to aList.size() is the cell after the last picture, and it
                // opens the camera-or-gallery chooser. For example, with two pictures, position 2
                // opens the chooser while positions 0 and 1 open the pictures.
                if (position == aList.size()) {
                    showDialog(false);
                } else {
                    // Opens the chosen picture's local file at full size. The flag false tells the
                    // viewer that the file string is a local path, not a network URL.
                    Intent intent = new Intent(UnsealedInstallationActivity.this, BigViewActivity.class);
                    intent.putExtra("paperstatus", "2");
                    intent.putExtra("filestr", pathList.get(position));
                    intent.putExtra("picUrlFromNet", false);
                    startActivity(intent);
                }
            }
        });

        /* SET STATUS BAR COLOR */
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        // Colours the status-bar placeholder view with the theme colour.
        setStatusBar(status_bar_tv, R.color.theme_color);
    }

    /**
     * Dispatches on the request tag. An upload reply either records the image or drops it. An
     * install reply either finishes the activity or shows the server's message.
     */
    @Override
    public void onRequestSuccess(ResponseOwn response) {
        // The wait dialog is cancelled for every reply, including upload replies, for which none
        // was shown.
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("uploadInstallImg")) {
            String dataStr = response.responseString;
            JSONObject json = null;
            try {
                json = new JSONObject(dataStr);
                JSONObject dataJson = json.optJSONObject("data");
                String echoCode = json.optString("echoCode");
                // An echoCode of 0000 marks success. Any other code shows echoDes and removes the
                // picture through dropFailedImage. A JSONException only logs its trace, which
                // leaves the bitmap and path in the grid with no record.
                if (echoCode.equals("0000")) {
                    installImg = dataJson.getString("installImg");
                    ImageModel model = new ImageModel();
                    // imgType is read when the reply arrives, so the record gets whatever type is
                    // selected at that moment.
                    model.imgType = imgType;
                    model.imgUrl = installImg;
                    imageList.add(model);
                } else {
                    ToastUtil.showShort(UnsealedInstallationActivity.this, json.optString("echoDes"));
                    dropFailedImage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.requestTag.toString().equals("install")) {
            String dataStr = response.responseString;
            JSONObject json = null;
            try {
                json = new JSONObject(dataStr);
                String echoCode = json.optString("echoCode");
                String echoDes = json.optString("echoDes");
                // On success the activity closes. On any other code the form stays filled in, so
                // the user can submit again.
                if (echoCode.equals("0000")) {
                    ToastUtil.showShort(context, "报装成功!");
                    finish();
                } else {
                    ToastUtil.showShort(UnsealedInstallationActivity.this, echoDes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed upload request removes its picture in the same way as a rejected one. The response
     * is then passed to the superclass for its general error handling.
     */
    @Override
    public void onRequestError(ResponseOwn response) {
        WaitDialog.cancel();
        if (response.requestTag.toString().equals("uploadInstallImg")) {
            dropFailedImage();
        }
        super.onRequestError(response);
    }

    /**
     * 没有传上的图片不留在列表里，图片、路径与已上传的图片一一对应：已上传的之后第一张就是这次失败的
     */
    private void dropFailedImage() {
        // For example, with 2 records in imageList and 3 bitmaps in aList, index 2 is removed from
        // aList and from pathList, which leaves all three lists at size 2. Both calls use the same
        // index because imageList is not changed here.
        aList.remove(imageList.size());
        pathList.remove(imageList.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Checks the fields in this order: address present, phone present, phone format,
                // project type, usage nature, household count. The first check that fails shows a
                // toast and nothing is sent. The name, applicant and customer type are sent as
                // they are, even when empty.
                Map<String, String> dataParams = new HashMap<String, String>();
                // Only the empty-string test can reject a value, since trim always returns a
                // string.
                if (addressET.getText().toString().trim() != null && !"".equals(addressET.getText().toString().trim())) {
                    if (phoneET.getText().toString().trim() != null && !"".equals(phoneET.getText().toString().trim())) {
                        if (StringUtil.checkPhone(phoneET.getText().toString().trim()) == false) {
                            ToastUtil.showShort(UnsealedInstallationActivity.this, "手机号格式错误");
                        } else if (typeTV.getText().toString().trim() != null && !"".equals(typeTV.getText().toString().trim())) {
                            if (xingzhiTV.getText().toString().trim() != null
                                    && !"".equals(xingzhiTV.getText().toString().trim())) {
                                if (numberET.getText().toString().trim() != null
                                        && !"".equals(numberET.getText().toString().trim())) {
                                    dataParams.put("address", addressET.getText().toString().trim());
                                    dataParams.put("gc_type", typeTV.getText().toString().trim());
                                    dataParams.put("tel", phoneET.getText().toString().trim());
                                    dataParams.put("xingzhi", xingzhiTV.getText().toString().trim());
                                    dataParams.put("sqhs", numberET.getText().toString().trim());
                                    dataParams.put("name", nameET.getText().toString().trim());
                                    dataParams.put("czuser", userET.getText().toString().trim());
                                    dataParams.put("userType", customerTV.getText().toString().trim());
                                    // The uploaded image records go in as one JSON array string
                                    // under the key imgs. With no pictures uploaded, this is an
                                    // empty array.
                                    addJsonParams(dataParams, imageList, "imgs");
                                    // combParams wraps the field map under the action name
                                    // install. The wait dialog shown next is cancelled by
                                    // onRequestSuccess or onRequestError.
                                    Map<String, String> params = HttpUtil.combParams("install", dataParams);
                                    requestHandler.sendHttpRequestWithParam("http://gas-service.example/api/service/install", params, RequestTag.install);
                                    WaitDialog.show(UnsealedInstallationActivity.this);
                                } else {
                                    ToastUtil.showShort(context, "用户数为必填！");
                                }
                            } else {
                                ToastUtil.showShort(context, "用气性质为必填！");
                            }
                        } else {
                            ToastUtil.showShort(context, "工程类型为必填！");
                        }
                    } else {
                        ToastUtil.showShort(context, "手机号为必填！");
                    }
                } else {
                    ToastUtil.showShort(context, "地址为必填！");
                }
                break;
            case R.id.xingzhi_ll:
                // Inflates the popup only when no live instance exists, because every dismissal
                // through the popup's own handlers sets the field back to null.
                if (xingzhipopupwindow == null) {
                    xingzhiPopupWindowView();
                }
                xingzhipopupwindow.showAsDropDown(xingzhiTV);
                break;
            case R.id.type_ll:
                if (typepopupwindow == null) {
                    typePopupWindowView();
                }
                // The project-type popup is shifted 200 pixels right of its label, while the other
                // two popups drop straight below theirs.
                typepopupwindow.showAsDropDown(typeTV, 200, 0);
                break;
            case R.id.customer_ll:
                if (customertypepopupwindow == null) {
                    customerTypePopupWindowView();
                }
                customertypepopupwindow.showAsDropDown(customerTV);
                break;
            // The two chooser buttons record whether the next picture comes from the camera (0) or
            // the gallery (1), then ask for the document type before anything is launched.
            case R.id.dialog_choose_btn1:
                showDocumentTypeDialog(0);
                break;
            case R.id.dialog_choose_btn2: // 从本地选取
                showDocumentTypeDialog(1);
                break;
            case R.id.dialog_choose_btn_del:
                chooseDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the source choice and shows the document-type dialog. Views and listeners are bound
     * only on the first call, and later calls just show the same dialog again.
     */
    private void showDocumentTypeDialog(int type) {
        choiceType = type;
        if (mDialog == null) {
            mDialog = new BindDialog(this, R.style.MyDialog, R.layout.document_type_dialog, true);
            mDialog.show();
            button1 = (Button) mDialog.findViewById(R.id.button1);
            rl1 = (RelativeLayout) mDialog.findViewById(R.id.rl1);
            // Each row sets imgType to its label and ticks only its own checkbox. The handlers
            // read button2 to button9 only when clicked, which is after all the lookups below have
            // run, so the later assignments are already in place.
            rl1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "身份证";
                    button1.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });
            button2 = (Button) mDialog.findViewById(R.id.button2);
            rl2 = (RelativeLayout) mDialog.findViewById(R.id.rl2);
            rl2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "工商营业执照";
                    button2.setBackgroundResource(R.drawable.checkbox_down);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });
            button3 = (Button) mDialog.findViewById(R.id.button3);
            rl3 = (RelativeLayout) mDialog.findViewById(R.id.rl3);
            rl3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "监督局检定证书";
                    button3.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });
            button4 = (Button) mDialog.findViewById(R.id.button4);
            rl4 = (RelativeLayout) mDialog.findViewById(R.id.rl4);
            rl4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "锅炉产品合格证";
                    button4.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });

            button5 = (Button) mDialog.findViewById(R.id.button5);
            rl5 = (RelativeLayout) mDialog.findViewById(R.id.rl5);
            rl5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "产权证";
                    button5.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });

            button6 = (Button) mDialog.findViewById(R.id.button6);
            rl6 = (RelativeLayout) mDialog.findViewById(R.id.rl6);
            rl6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "租房合同";
                    button6.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });

            button7 = (Button) mDialog.findViewById(R.id.button7);
            rl7 = (RelativeLayout) mDialog.findViewById(R.id.rl7);
            rl7.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "物管证明";
                    button7.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });

            button8 = (Button) mDialog.findViewById(R.id.button8);
            rl8 = (RelativeLayout) mDialog.findViewById(R.id.rl8);
            rl8.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "办学许可证";
                    button8.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button9.setBackgroundResource(R.drawable.checkbox_up);
                }
            });

            button9 = (Button) mDialog.findViewById(R.id.button9);
            rl9 = (RelativeLayout) mDialog.findViewById(R.id.rl9);
            rl9.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgType = "教委批复文件";
                    button9.setBackgroundResource(R.drawable.checkbox_down);
                    button2.setBackgroundResource(R.drawable.checkbox_up);
                    button3.setBackgroundResource(R.drawable.checkbox_up);
                    button4.setBackgroundResource(R.drawable.checkbox_up);
                    button5.setBackgroundResource(R.drawable.checkbox_up);
                    button6.setBackgroundResource(R.drawable.checkbox_up);
                    button1.setBackgroundResource(R.drawable.checkbox_up);
                    button7.setBackgroundResource(R.drawable.checkbox_up);
                    button8.setBackgroundResource(R.drawable.checkbox_up);
                }
            });

            // These ids are looked up inside the dialog's own layout, so submit_btn here is the
            // dialog's button and not the form's.
            dialogOK = (Button) mDialog.findViewById(R.id.submit_btn);
            dialogCancel = (TextView) mDialog.findViewById(R.id.cancel_tv);

            // OK closes both dialogs, then launches the camera with request code 12 or the picker
            // with request code 2, and onActivityResult routes by those same codes. No
            // document-type row has to be ticked first.
            dialogOK.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (choiceType == 0) {
                        chooseDialog.dismiss();
                        mDialog.dismiss();
                        takePhoto(12);
                        reset();
                    } else if (choiceType == 1) {
                        chooseDialog.dismiss();
                        mDialog.dismiss();
                        choosePhoto(2);
                        reset();
                    }
                }
            });
            // Cancel closes only the type dialog, so the chooser dialog underneath stays open.
            dialogCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } else {
            mDialog.show();
        }
    }

    /**
     * Clears every checkbox so the dialog opens unticked next time. imgType is deliberately left
     * as it was.
     */
    private void reset() {
        button1.setBackgroundResource(R.drawable.checkbox_up);
        button2.setBackgroundResource(R.drawable.checkbox_up);
        button3.setBackgroundResource(R.drawable.checkbox_up);
        button4.setBackgroundResource(R.drawable.checkbox_up);
        button5.setBackgroundResource(R.drawable.checkbox_up);
        button6.setBackgroundResource(R.drawable.checkbox_up);
        button7.setBackgroundResource(R.drawable.checkbox_up);
        button8.setBackgroundResource(R.drawable.checkbox_up);
        button9.setBackgroundResource(R.drawable.checkbox_up);
    }

    /**
     * Builds the project-type popup, 250 pixels wide. It is focusable, touchable outside and given
     * an empty background, so a touch outside the popup dismisses it.
     */
    public void typePopupWindowView() {
        View customView = LayoutInflater.from(context).inflate(R.layout.engineering_type_popupwindow, null);
        typepopupwindow = new PopupWindow(customView, 250, LayoutParams.WRAP_CONTENT);
        typepopupwindow.setFocusable(true);
        typepopupwindow.setOutsideTouchable(true);
        typepopupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Any touch that reaches this listener on the popup content dismisses and discards the
        // popup. Returning false leaves the event unconsumed.
        customView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((typepopupwindow != null) && (typepopupwindow.isShowing())) {
                    typepopupwindow.dismiss();
                    typepopupwindow = null;
                }
                return false;
            }
        });

        TextView tv1 = (TextView) customView.findViewById(R.id.tv1);
        tv1.setOnClickListener(new OnClickListener() {

            // Each option writes its label to typeTV, which the form later sends as gc_type, and
            // then dismisses and discards the popup.
            @Override
            public void onClick(View v) {
                typeTV.setText("批量报装");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv2 = (TextView) customView.findViewById(R.id.tv2);
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                typeTV.setText("零散户报装");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv3 = (TextView) customView.findViewById(R.id.tv3);
        tv3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                typeTV.setText("预约安装");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv4 = (TextView) customView.findViewById(R.id.tv4);
        tv4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                typeTV.setText("拆除");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

        TextView tv5 = (TextView) customView.findViewById(R.id.tv5);
        tv5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                typeTV.setText("迁改");
                typepopupwindow.dismiss();
                typepopupwindow = null;
            }
        });

    }

    /**
     * Builds the usage-nature popup. Each option sets xingzhiTV, which is sent as xingzhi, and
     * replaces the paperwork hint. The school, army and other options show an empty hint.
     */
    public void xingzhiPopupWindowView() {
        View customView = LayoutInflater.from(context).inflate(R.layout.xingzhi_popupwindow, null);
        xingzhipopupwindow = new PopupWindow(customView, 250, LayoutParams.WRAP_CONTENT);
        xingzhipopupwindow.setFocusable(true);
        xingzhipopupwindow.setOutsideTouchable(true);
        xingzhipopupwindow.setBackgroundDrawable(new BitmapDrawable());
        customView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((xingzhipopupwindow != null) && (xingzhipopupwindow.isShowing())) {
                    xingzhipopupwindow.dismiss();
                    xingzhipopupwindow = null;
                }
                return false;
            }
        });

        TextView tv1 = (TextView) customView.findViewById(R.id.tv1);
        tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same hint text as initData, so choosing residential again restores the
                // starting state.
                xingzhiTV.setText("民用");
                tishi_tv
                        .setText("居民用气申请时，申请人应提供以下资料："
                                + "1、零散报装户提供身份证、产权证（合同），室内报装户同时提供物管证明。"
                                + "2、批量报装户提供建设工程规划许可证或建筑工程施工许可证或商品房预售许可证，用户明细表（加盖公章）。如该楼栋中有物管或居委会公用房，不需安装天然气的，开发商提供书面证明（盖章）。自建房用户提供用户明细表，建筑工程施工许可证或房产证。农村建房、危房改建用户提供建筑工程施工许可证或当地镇政府批文");
                xingzhipopupwindow.dismiss();
                xingzhipopupwindow = null;
            }
        });

        TextView tv2 = (TextView) customView.findViewById(R.id.tv2);
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xingzhiTV.setText("工业");
                tishi_tv.setText("工业用气申请时，申请人应提供以下资料：" + "营业执照、组织机构代码、企业法定代表人身份证、生产设备用气参数");
                xingzhipopupwindow.dismiss();
                xingzhipopupwindow = null;
            }
        });

        TextView tv3 = (TextView) customView.findViewById(R.id.tv3);
        tv3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xingzhiTV.setText("商业");
                tishi_tv
                        .setText("商业用气申请时，申请人应提供以下资料：" + "天然气申请人（产权人）身份证、工商营业执照或工商的名称核定书、用气设备的数量及耗气参数；" + "锅炉用气的申请还需提供产品合格证书、当地技术监督局检定证书");
                xingzhipopupwindow.dismiss();
                xingzhipopupwindow = null;
            }
        });

        TextView tv4 = (TextView) customView.findViewById(R.id.tv4);
        tv4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xingzhiTV.setText("集体");
                tishi_tv.setText("集体用气申请时，申请人应提供以下资料：" + "天然气申请人（产权人）身份证、用气设备的数量及耗气参数");
                xingzhipopupwindow.dismiss();
                xingzhipopupwindow = null;
            }
        });

        TextView tv5 = (TextView) customView.findViewById(R.id.tv5);
        tv5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xingzhiTV.setText("学校");
                tishi_tv.setText("");
                xingzhipopupwindow.dismiss();
                xingzhipopupwindow = null;
            }
        });

        TextView tv6 = (TextView) customView.findViewById(R.id.tv6);
        tv6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xingzhiTV.setText("部队");
                tishi_tv.setText("");
                xingzhipopupwindow.dismiss();
                xingzhipopupwindow = null;
            }
        });

        TextView tv7 = (TextView) customView.findViewById(R.id.tv7);
        tv7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xingzhiTV.setText("其他");
                tishi_tv.setText("");
                xingzhipopupwindow.dismiss();
                xingzhipopupwindow = null;
            }
        });
    }

    /**
     * Builds the customer-type popup. The chosen label goes to customerTV and is sent with the
     * form as userType.
     */
    public void customerTypePopupWindowView() {
        View customView = LayoutInflater.from(context).inflate(R.layout.customer_type_popupwindow, null);
        customertypepopupwindow = new PopupWindow(customView, 250, LayoutParams.WRAP_CONTENT);
        customertypepopupwindow.setFocusable(true);
        customertypepopupwindow.setOutsideTouchable(true);
        customertypepopupwindow.setBackgroundDrawable(new BitmapDrawable());
        customView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((customertypepopupwindow != null) && (customertypepopupwindow.isShowing())) {
                    customertypepopupwindow.dismiss();
                    customertypepopupwindow = null;
                }
                return false;
            }
        });

        TextView tv1 = (TextView) customView.findViewById(R.id.tv1);
        tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customerTV.setText("开发商");
                customertypepopupwindow.dismiss();
                customertypepopupwindow = null;
            }
        });

        TextView tv2 = (TextView) customView.findViewById(R.id.tv2);
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customerTV.setText("业主委员会");
                customertypepopupwindow.dismiss();
                customertypepopupwindow = null;
            }
        });

        TextView tv3 = (TextView) customView.findViewById(R.id.tv3);
        tv3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customerTV.setText("物业公司");
                customertypepopupwindow.dismiss();
                customertypepopupwindow = null;
            }
        });

        TextView tv4 = (TextView) customView.findViewById(R.id.tv4);
        tv4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customerTV.setText("工商户");
                customertypepopupwindow.dismiss();
                customertypepopupwindow = null;
            }
        });

        TextView tv5 = (TextView) customView.findViewById(R.id.tv5);
        tv5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customerTV.setText("民用户");
                customertypepopupwindow.dismiss();
                customertypepopupwindow = null;
            }
        });

        TextView tv6 = (TextView) customView.findViewById(R.id.tv6);
        tv6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customerTV.setText("不确定");
                customertypepopupwindow.dismiss();
                customertypepopupwindow = null;
            }
        });
    }

    /**
     * Sends the file at path as a Base64 string, which ImageUtil produces at a 400 by 400 bound,
     * together with a fixed jpg suffix under the action uploadInstallImg. The reply arrives with
     * that tag in onRequestSuccess or onRequestError. No wait dialog is shown while it runs.
     */
    public void uploadInstallImg() {
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("imgBase64Str", ImageUtil.getBase64StrFromImageFileBySize(path, 400, 400));
        dataParams.put("suffix", "jpg");
        Map<String, String> params = HttpUtil.combParams("uploadInstallImg", dataParams);
        requestHandler.sendHttpRequestWithParam("http://gas-service.example/api/service/uploadInstallImg", params, RequestTag.uploadInstallImg);
    }

    /**
     * Back finishes the activity directly and consumes the key. Every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            r = true;
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled capture or pick adds nothing to the grid.
     * Code 12 is the camera and code 2 is the gallery.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    afterTakePhoto(data);
                    break;
                case 2:
                    afterChoosePhoto(data);
                    break;
            }
        }
    }

    /**
     * Ignores data and decodes the file at takePhotoPath, where the camera was told to write. If
     * external storage is not mounted, it only logs a message and no picture is added.
     */
    private void afterTakePhoto(Intent data) {
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
        } else {
            // Decoding runs off the main thread. Only the handler changes the lists, once it
            // receives the bitmap.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = getBitmapFormFile(takePhotoPath);
                    // the handler uploads the file at path, so it must be set first
                    path = takePhotoPath;
                    // Both decode threads send the same message code, so the handler treats camera
                    // and gallery pictures alike.
                    Message msg = new Message();
                    msg.what = COMPRESS_IMG_SUCCESS;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }

    /**
     * Builds the chooser dialog once and reuses it. Both branches set the same button labels and
     * differ only in the title.
     */
    private void showDialog(boolean isChooseVideo) {
        if (chooseDialog == null) {
            chooseDialog = new CustomDialog(this, R.style.MyDialog, R.layout.dialog_choose, true);
            chooseDialog.show();
            dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
            dialogBtnDel = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn_del);
            dialogTitle = (TextView) chooseDialog.findViewById(R.id.dialog_choose_title_tv);
            dialogBtn1.setOnClickListener(this);
            dialogBtn2.setOnClickListener(this);
            dialogBtnDel.setOnClickListener(this);
        } else {
            chooseDialog.show();
        }
        if (isChooseVideo) {
            dialogTitle.setText("选择视频");
            dialogBtn1.setText("拍摄");
            dialogBtn2.setText("从本地选取");
        } else {
            dialogTitle.setText("选择照片");
            dialogBtn1.setText("拍摄");
            dialogBtn2.setText("从本地选取");
        }
    }

    private void afterChoosePhoto(Intent data) {
        // A null result, or a resolved path that is null or empty, is ignored. Here path is set on
        // the main thread before the worker starts, whereas the camera flow sets it inside the
        // worker.
        if (data != null) {
            path = ChoosePhotoUtil.getPath(context, data);

            if (path != null && !"".equals(path)) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getBitmapFormFile(path);
                        Message msg = new Message();
                        msg.what = COMPRESS_IMG_SUCCESS;
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * The file URI goes in EXTRA_OUTPUT so the camera writes the full picture there. Its path is
     * kept in takePhotoPath so afterTakePhoto can find the file later.
     */
    private void takePhoto(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // each capture gets a file of its own, so a photo already in the grid keeps its picture
        takePhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/wzrq/image/image" + System.currentTimeMillis() + ".jpgx";
        Uri imageUri = Uri.fromFile(new File(takePhotoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Asks any app that can open images for one. The result comes back under the given request
     * code, which is 2 from the OK handler.
     */
    private void choosePhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes a thumbnail within 200 by 200 for the grid. It is cached in the application's bitmap
     * cache keyed by its file path, so each distinct path gets its own entry.
     */
    private Bitmap getBitmapFormFile(String filePath) {
        Bitmap mBitmap = ImageUtil.getBitmapFromFile(filePath, 200, 200, 1);
        WzrqApplication.addBitmapToMemoryCache(filePath, mBitmap);
        return mBitmap;
    }

    /**
     * Serializes each model with Gson, parses the result back into a JSONObject and appends it to
     * the array. A model whose JSON fails to parse is skipped after its trace is logged.
     */
    public static <T> Map<String, String> addJsonParams(Map<String, String> dataParams, List<T> models, String name) {
        JSONArray jsonArray = new JSONArray();
        for (T model : models) {
            try {
                String json = new Gson().toJson(model);
                JSONObject object = new JSONObject(json);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The array string is stored in the given map under name, which replaces any earlier
        // value. The same map is then returned.
        dataParams.put(name, jsonArray.toString());

        return dataParams;
    }
}
