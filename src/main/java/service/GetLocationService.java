package service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import application.WzrqApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.AppJsonFileReader;
import utils.DBHelper;
import utils.HttpUtil.PreferencesUtil;
import utils.JsonParseUtil;

public class GetLocationService extends Service {

	protected String[] mProvinceDatas;

	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("开启服务", "开启服务");
		DataThread dataThread = new DataThread();
		dataThread.start();
		return null;

	}

	@Override
	public void onCreate() {
		Log.i("ok", "start");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DataThread dataThread = new DataThread();
		dataThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	class DataThread extends Thread {

		@Override
		public void run() {
			String string = AppJsonFileReader.getJson(WzrqApplication.context, "province.json");
			setListData(string);
			initData();
			stopSelf();
		}
	}

	@SuppressWarnings("unchecked")
	private void setListData(String string) {
		Map<String, Object> objectMap = new HashMap<String, Object>();
		String string2 = "";
		try {
			string2 = new String(string.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			objectMap = JsonParseUtil.parseJsonToCollect(string2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<Map<String, Object>> list = (List<Map<String, Object>>) objectMap.get("province");
		mProvinceDatas = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			List<Map<String, Object>> childobjectlist = (List<Map<String, Object>>) list.get(i).get("childList");
			String ProName = (String) list.get(i).get("name");
			mProvinceDatas[i] = ProName;
			// The first four entries have no city level: the province itself acts as the only city
			if (i < 4) {
				String[] jk = { ProName };
				mCitisDatasMap.put(ProName, jk);
				String[] da = new String[childobjectlist.size()];
				for (int m = 0; m < childobjectlist.size(); m++) {
					da[m] = (String) childobjectlist.get(m).get("name");
					mZipcodeDatasMap.put(da[m], (String) childobjectlist.get(m).get("id"));
				}
				mDistrictDatasMap.put(ProName, da);
			} else {
				String[] jk = new String[childobjectlist.size()];
				for (int m = 0; m < childobjectlist.size(); m++) {
					jk[m] = (String) childobjectlist.get(m).get("name");

					List<Map<String, Object>> childobjectlist1 = (List<Map<String, Object>>) childobjectlist.get(m).get("childList");
					String[] ab = new String[childobjectlist1.size()];
					for (int n = 0; n < childobjectlist1.size(); n++) {
						ab[n] = (String) childobjectlist1.get(n).get("name");
						mZipcodeDatasMap.put(ab[n], (String) childobjectlist1.get(n).get("id"));

					}
					mDistrictDatasMap.put(jk[m], ab);
				}
				mCitisDatasMap.put(ProName, jk);
			}
		}
	}

	private void initData() {
		Log.i("ok", "start");
		DBHelper dbOpenHelper = new DBHelper(WzrqApplication.context, "province_data");
		SQLiteDatabase sqLitedatabase = dbOpenHelper.getWritableDatabase();
		try {
			sqLitedatabase.beginTransaction();
			int cId = 0;
			int dId = 0;
			for (int p = 0; p < mProvinceDatas.length; p++) {
				String mPName = mProvinceDatas[p];
				Object[] m = { p, mPName };
				sqLitedatabase.execSQL("insert into province(pid,name)values(?,?)", m);

				int cCount = mCitisDatasMap.get(mPName).length;
				for (int c = 0; c < cCount; c++) {
					String mCName = mCitisDatasMap.get(mPName)[c];
					Object[] s = { cId, mCName, p };
					sqLitedatabase.execSQL("insert into city(cid,name,pid)values(?,?,?)", s);
					int dCount = mDistrictDatasMap.get(mCName).length;
					for (int d = 0; d < dCount; d++) {
						String mDname = mDistrictDatasMap.get(mCName)[d];
						String id = mZipcodeDatasMap.get(mDname);
						Object n[] = { dId, mDname, cId, id };
						sqLitedatabase.execSQL("insert into district(did,name,cid,id)values(?,?,?,?)", n);
						dId += 1;
					}
					cId += 1;
				}
			}
			PreferencesUtil.putStringContent("initProvinceIsOk", "true");
			Log.i("ok", "initDatabase");
			sqLitedatabase.setTransactionSuccessful();
		} finally {
			sqLitedatabase.endTransaction();
			sqLitedatabase.close();
			dbOpenHelper.close();
		}
	}

}
