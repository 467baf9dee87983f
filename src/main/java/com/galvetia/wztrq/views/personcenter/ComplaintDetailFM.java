/*
 * Shows one submitted complaint or suggestion in read-only form. The first call to onCreateView
 * inflates the layout once and reads the record id from preferences. It then binds the text views
 * and the web view and sends a "detail" request while a wait dialog is shown. onRequestSuccess
 * closes the dialog, checks the echoCode and copies each field of the returned data map into its
 * view, rendering the reply as HTML in the web view. onRequestError only closes the dialog before
 * the base handling runs, and the id must be stored under "id" before the view is created.
 */
package com.galvetia.wztrq.views.personcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ComplaintModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;

public class ComplaintDetailFM extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null until the first onCreateView and is then reused, so later calls return the same
     * view tree without binding the views or fetching again.
     */
    private View              contentView = null;
    private TextView          ask_qusetion_tv;
    private TextView          question_add_tv;
    private TextView          type_tv;
    private TextView          tele_phone_tv;
    private TextView          phone_tv;
    private TextView          email_tv;
    private TextView          address_tv;
    private WebView           offical_reply_wb;
    private TextView          name_tv;
    private TextView          sex_tv;
    private TextView          age_tv;
    /**
     * Read from preferences in initData; it is the only data parameter of the detail request.
     */
    private String            id;
    private List<ComplaintModel>         models;
    private MessageRecordDetailActivity activity;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        // Only the first call inflates and starts the request, so the detail is fetched once per
        // fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate( R.layout.fm_complaints_detail, null );
            // initData must run before initView, because initView ends by calling detail(), which
            // sends id.
            initData();
            initView();
        }
        return contentView;
    }

    public void setFragment( MessageRecordDetailActivity activity ) {
        this.activity = activity;
    }

    private void initData() {
        id = PreferencesUtil.getStringByKey( "id" );
    }

    private void initView() {
        ask_qusetion_tv = (TextView) contentView.findViewById( R.id.ask_qusetion_tv );
        question_add_tv = (TextView) contentView.findViewById( R.id.question_add_tv );
        type_tv = (TextView) contentView.findViewById( R.id.type_tv );
        name_tv = (TextView) contentView.findViewById( R.id.name_tv );
        sex_tv = (TextView) contentView.findViewById( R.id.sex_tv );
        age_tv = (TextView) contentView.findViewById( R.id.age_tv );
        tele_phone_tv = (TextView) contentView.findViewById( R.id.tele_phone_tv );
        phone_tv = (TextView) contentView.findViewById( R.id.phone_tv );
        email_tv = (TextView) contentView.findViewById( R.id.email_tv );
        address_tv = (TextView) contentView.findViewById( R.id.address_tv );
        offical_reply_wb = (WebView) contentView.findViewById( R.id.offical_reply_wb );
        detail();
    }

    @Override
    public void onRequestSuccess( ResponseOwn response ) {
        WaitDialog.cancel();
        // Only responses tagged "detail" are handled; any other tag is ignored after the dialog is
        // closed.
        if (response.requestTag.toString().equals( "detail" )) {
            Map<String, Object> maps;
            String dataStr = response.responseString;
            try {
                JSONObject json = new JSONObject( dataStr );
                String echoDes = json.optString( "echoDes" );
                // An echoCode of "0000" means success; any other code shows echoDes as a short
                // toast.
                if (json.optString( "echoCode" ).equals( "0000" )) {
                    // The fields come from the data map that the HTTP layer put into
                    // response.data, not from json. Each value is cast to CharSequence, so the
                    // server must send these fields as strings.
                    maps = (Map<String, Object>) response.data.get( "data" );
                    if (maps != null) {
                        ask_qusetion_tv.setText( (CharSequence) maps.get( "problemName" ) );
                        question_add_tv.setText( (CharSequence) maps.get( "problemRemark" ) );
                        type_tv.setText( (CharSequence) maps.get( "problemType" ) );
                        name_tv.setText( (CharSequence) maps.get( "problemUserName" ) );
                        sex_tv.setText( (CharSequence) maps.get( "problemSex" ) );
                        age_tv.setText( (CharSequence) maps.get( "problemAge" ) );
                        tele_phone_tv.setText( (CharSequence) maps.get( "problemTel" ) );
                        phone_tv.setText( (CharSequence) maps.get( "problemMobile" ) );
                        email_tv.setText( (CharSequence) maps.get( "problemEmail" ) );
                        address_tv.setText( (CharSequence) maps.get( "problemAddress" ) );
                        // Both branches load the web view, so a missing or empty reply gives a
                        // blank page instead of leaving the layout's default content.
                        if (maps.get( "problemHfremark" ) != null && !((String) maps
                                .get( "problemHfremark" )).equals( "" )) {
                            webViewSet( offical_reply_wb, (String) maps.get( "problemHfremark" ) );
                        } else {
                            webViewSet( offical_reply_wb, "" );
                        }
                    }

                } else {
                    ToastUtil.showShort( getActivity(), echoDes );

                }
            } catch (JSONException e) {
                // A body that is not valid JSON is only logged, and the views keep their layout
                // defaults.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestError( ResponseOwn response ) {
        WaitDialog.cancel();
        super.onRequestError( response );
    }

    /**
     * Loads the HTML string with UTF-8, no base URL and JavaScript off. The client makes a tapped
     * link load inside this same WebView, and returning true after loadUrl tells the WebView the
     * navigation has already been handled.
     */
    private void webViewSet( WebView webview, String customHtml ) {
        webview.getSettings().setDefaultTextEncodingName( "utf-8" );
        webview.getSettings().setJavaScriptEnabled( false );
        webview.loadDataWithBaseURL( null, customHtml, "text/html", "utf-8", null );
        webview.setWebViewClient( new WebViewClient() {
            /*
             * 支持web中的连接点击跳转
             */
            @Override
            public boolean shouldOverrideUrlLoading( WebView view,
                                                     String url ) {
                view.loadUrl( url );
                return true;
            }
        } );
    }

    /**
     * The id is wrapped by HttpUtil.combParams under the method name "detail". RequestTag.detail
     * lets onRequestSuccess recognise the reply, and the wait dialog shown here is closed in
     * either callback.
     */
    private void detail() {
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put( "id", id );
        Map<String, String> params = HttpUtil.combParams( "detail", dataParams );
        requestHandler.sendHttpRequestWithParam( "http://www.service-app.example/api/service/problem/detail",
                                                 params,
                                                 RequestTag.detail );
        WaitDialog.show( getActivity() );
    }
}
