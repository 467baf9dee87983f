/*
 * Shows service points on a Baidu map. The map view is built in code, placed into a layout
 * container and centred on a fixed coordinate, and then a dotlist request is sent. Each returned
 * point that has both coordinates becomes a text-label marker plus a MarkerModel holding its phone
 * and address. Tapping a marker looks that model up by title and shows an info window, and tapping
 * the map hides it. The SDK is initialised before the map is created, and the MapView is passed
 * the Activity's resume, pause and destroy calls.
 */
package com.galvetia.wztrq.views.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.MapModel;
import model.MarkerModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;

public class NetworkQueryActivity extends BaseActivity implements
		View.OnClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Button back_btn;

	boolean isFirstLoc = true;
	private LinearLayout mapLayout;
	private String address;
	private String phone;
	/**
	 * Points parsed from the latest dotlist response; the list is cleared before a new response's
	 * points are added.
	 */
	private ArrayList<MapModel> models;

	private InfoWindow mInfoWindow;
	private BitmapDescriptor bitmap;
	/**
	 * One entry per placed marker, searched by title when a marker is tapped.
	 */
	List<MarkerModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_query);
		// Runs before initMap, so the SDK is set up before the MapView is created there.
		SDKInitializer.initialize(getApplicationContext());
		mapLayout = (LinearLayout) findViewById(R.id.map);
		initMap();
		setListener();
	}
	/**
	 * Creates both lists first, because mark() adds to list and the dotlist response fills models.
	 * It then builds the map with the compass, zoom and scale controls off, centres it, wires the
	 * back button and status bar, and finally sends the request.
	 */
	private void initMap() {
		list = new ArrayList<MarkerModel>();
		models = new ArrayList<MapModel>();
		// 初始化地图
		BaiduMapOptions bmo = new BaiduMapOptions();
		bmo.compassEnabled(false);
		bmo.zoomControlsEnabled(false);
		bmo.scaleControlEnabled(false);
		mMapView = new MapView(this, bmo);
		mapLayout.addView(mMapView);
		mBaiduMap = mMapView.getMap();
		// 定位蓝点功能
		mBaiduMap.setMyLocationEnabled(false);

		setUserMapCenter();

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv,R.color.theme_color);
		dotlist();
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("dotlist")) {
			String dataStr = response.responseString;
			JSONObject json;
			try {
				json = new JSONObject(dataStr);
				String echoCode = json.optString("echoCode");
				String echoDes = json.optString("echoDes");
				// On "0000" the points are read from the pre-parsed response.data rather than from
				// the JSON object above; any other code toasts the server's echoDes text.
				if (echoCode.equals("0000")) {
					List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
							.get("data");
					MapModel model = null;
					if (maps != null) {
						if (models != null) {
							models.clear();
						}
						for (Map<String, Object> map : maps) {
							model = MapModel.initWithMap(map);
							// A point missing its latitude or longitude gets no marker but is
							// still kept in models.
							if (model.latitude != null && model.longitude != null) {
								mark(model.latitude, model.longitude, model.name,
										model.phone, model.address);
							}

							models.add(model);
						}
					}
				} else {
					ToastUtil.showShort(NetworkQueryActivity.this, echoDes);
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

	// 设置用户地图中心
	private void setUserMapCenter() {
		// 定义地图状态
		LatLng cenpt = new LatLng(30.802631, 108.415523);
		// Centres the map on the fixed coordinate above at zoom level 14.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	private void setListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});
		// Finds the first MarkerModel whose title equals the tapped marker's title. Two points
		// with the same name therefore both show the first one's phone and address.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				for(MarkerModel model:list){
					if(model.getTitle().equals(marker.getTitle())){
						showLocation(marker, model.phone, model.address);
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Builds the bubble from the map_item layout: the title comes from the marker, and the phone
	 * and address get their labels. The bubble is anchored 0.004 degrees of latitude and 0.002 of
	 * longitude from the marker, which places it north-east of the marker.
	 */
	private void showLocation(Marker marker,
			String phone, String address) {
		double lat = marker.getPosition().latitude;
		double lng = marker.getPosition().longitude;
		View v = LayoutInflater.from(this).inflate(R.layout.map_item, null);
		TextView map_title = (TextView) v.findViewById(R.id.map_title);
		TextView map_phone = (TextView) v.findViewById(R.id.map_phone);
		TextView map_address = (TextView) v.findViewById(R.id.map_address);

		// 定义用于显示浮素物view的坐标
		LatLng pt = new LatLng(lat + 0.004, lng + 0.002);
		map_title.setText(marker.getTitle());

		map_phone.setText("电话："+phone);
		map_address.setText("地址："+address);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		// 泡泡浮素物
		mInfoWindow = new InfoWindow(v, pt, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Turns the name into the marker icon by styling a TextView and converting it with
	 * BitmapDescriptorFactory.fromView, so the label itself is the marker. The marker's title is
	 * set to the name so onMarkerClick can find the matching MarkerModel in list.
	 */
	private void mark(Double latitude, Double longitude, String name, String phone, String address) {
		LatLng point = new LatLng(latitude, longitude);

		//构建文字显示
		TextView textview=new TextView(this);
		textview.setBackgroundResource(R.drawable.button_style_corners_white_stroke_red);//资源背景图片
		textview.setText(name);
		textview.setPadding(8,8,8,8);
		textview.setTextSize(16);//文字的大小
		textview.setTextColor(getResources().getColor(R.color.gray));
		//将文字显示转换成显示图标
		BitmapDescriptor textIcon=BitmapDescriptorFactory.fromView(textview);
		//构建图像浮层
		OverlayOptions options = new MarkerOptions().position(point).icon(textIcon);
		Marker marker = (Marker)mBaiduMap.addOverlay(options);
		marker.setTitle(name);

		MarkerModel m = new MarkerModel();
		m.setTitle(name);
		m.setPhone(phone);
		m.setAddress(address);
		list.add(m);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}



	/**
	 * Sends an empty data map under the "dotlist" name; the wait dialog shown after sending is
	 * closed in either callback.
	 */
	private void dotlist() {
		Map<String, String> dataParams = new HashMap<String, String>();
		Map<String, String> params = HttpUtil.combParams("dotlist", dataParams);
		requestHandler.sendHttpRequestWithParam("http://www.service.example/api/other/dotlist",
				params, RequestTag.dotlist);
		WaitDialog.show(NetworkQueryActivity.this);
	}
}
