/*
 * Fills a local SQLite database with the province, city and district hierarchy read from the
 * bundled province.json, then stops the service. Both onBind and onStartCommand start a
 * DataThread, so the work runs off the main thread. The thread calls setListData, which parses the
 * JSON into the province array and three name-keyed maps, and then initData, which walks those
 * same fields to insert rows. The order matters because initData reads only these instance fields.
 */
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

	/**
	 * Province names in JSON order; a name's index becomes its pid in the database.
	 */
	protected String[] mProvinceDatas;

	/**
	 * Maps a province name to its city names. For the first four provinces the array holds just
	 * the province name itself.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	/**
	 * Maps a city name to its district names. A later city with the same name replaces the earlier
	 * entry.
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * Maps a district name to the "id" string from its JSON node. Districts that share a name keep
	 * only the last id.
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("开启服务", "开启服务");
		// Returns null, so a binding client gets no interface, but binding still triggers the data
		// load.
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

	/**
	 * Runs the parse and the database fill in sequence, then stops the service once both return.
	 */
	class DataThread extends Thread {

		@Override
		public void run() {
			String json = AppJsonFileReader.getJson(WzrqApplication.context, "province.json");
			setListData(json);
			initData();
			stopSelf();
		}
	}

	@SuppressWarnings("unchecked")
	private void setListData(String json) {
		Map<String, Object> objectMap = new HashMap<String, Object>();
		String utf8Json = "";
		try {
			// Round-trips the text through UTF-8 bytes. If that throws, utf8Json stays "".
			utf8Json = new String(json.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			objectMap = JsonParseUtil.parseJsonToCollect(utf8Json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The expected shape is a top-level "province" list whose entries have "name" and
		// "childList".
		List<Map<String, Object>> provinces = (List<Map<String, Object>>) objectMap.get("province");
		mProvinceDatas = new String[provinces.size()];

		for (int i = 0; i < provinces.size(); i++) {
			List<Map<String, Object>> childobjectlist = (List<Map<String, Object>>) provinces.get(i).get("childList");
			String provinceName = (String) provinces.get(i).get("name");
			mProvinceDatas[i] = provinceName;
			// The first four entries have no city level: the province itself acts as the only city
			if (i < 4) {
				// For example, province P with child districts [a, b] gives P→[P] in the city map
				// and P→[a, b] in the district map.
				String[] cityNames = { provinceName };
				mCitisDatasMap.put(provinceName, cityNames);
				String[] districtNames = new String[childobjectlist.size()];
				for (int m = 0; m < childobjectlist.size(); m++) {
					districtNames[m] = (String) childobjectlist.get(m).get("name");
					mZipcodeDatasMap.put(districtNames[m], (String) childobjectlist.get(m).get("id"));
				}
				mDistrictDatasMap.put(provinceName, districtNames);
			} else {
				// In this branch childList holds cities, and each city has its own childList of
				// districts.
				String[] cityNames = new String[childobjectlist.size()];
				for (int m = 0; m < childobjectlist.size(); m++) {
					cityNames[m] = (String) childobjectlist.get(m).get("name");

					List<Map<String, Object>> districtList = (List<Map<String, Object>>) childobjectlist.get(m).get("childList");
					String[] districtNames = new String[districtList.size()];
					for (int n = 0; n < districtList.size(); n++) {
						districtNames[n] = (String) districtList.get(n).get("name");
						mZipcodeDatasMap.put(districtNames[n], (String) districtList.get(n).get("id"));

					}
					// District lookup in initData goes through the city name, not the province.
					mDistrictDatasMap.put(cityNames[m], districtNames);
				}
				mCitisDatasMap.put(provinceName, cityNames);
			}
		}
	}

	private void initData() {
		Log.i("ok", "start");
		// Rows go into the province, city and district tables of the "province_data" database.
		DBHelper dbOpenHelper = new DBHelper(WzrqApplication.context, "province_data");
		SQLiteDatabase sqLitedatabase = dbOpenHelper.getWritableDatabase();
		try {
			// All inserts share one transaction. If any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls everything back.
			sqLitedatabase.beginTransaction();
			// cId and dId run across all provinces, so ids are sequential and unique overall. For
			// example, a first province with cities of 3 and 2 districts gives cities 0 and 1,
			// districts 0–2 for city 0 and 3–4 for city 1.
			int cId = 0;
			int dId = 0;
			for (int p = 0; p < mProvinceDatas.length; p++) {
				String mPName = mProvinceDatas[p];
				Object[] provinceRow = { p, mPName };
				sqLitedatabase.execSQL("insert into province(pid,name)values(?,?)", provinceRow);

				int cCount = mCitisDatasMap.get(mPName).length;
				for (int c = 0; c < cCount; c++) {
					String mCName = mCitisDatasMap.get(mPName)[c];
					Object[] cityRow = { cId, mCName, p };
					sqLitedatabase.execSQL("insert into city(cid,name,pid)values(?,?,?)", cityRow);
					int dCount = mDistrictDatasMap.get(mCName).length;
					for (int d = 0; d < dCount; d++) {
						String mDname = mDistrictDatasMap.get(mCName)[d];
						// The district's JSON "id" goes into the id column. It is null when that
						// name had no id.
						String id = mZipcodeDatasMap.get(mDname);
						Object[] districtRow = { dId, mDname, cId, id };
						sqLitedatabase.execSQL("insert into district(did,name,cid,id)values(?,?,?,?)", districtRow);
						dId += 1;
					}
					cId += 1;
				}
			}
			// The preference flag is written only after every insert succeeded, but before the
			// commit is marked.
			PreferencesUtil.putStringContent("initProvinceIsOk", "true");
			Log.i("ok", "initDatabase");
			sqLitedatabase.setTransactionSuccessful();
		} finally {
			// The finally block always ends the transaction and closes the database and helper,
			// whether the inserts succeed or fail.
			sqLitedatabase.endTransaction();
			sqLitedatabase.close();
			dbOpenHelper.close();
		}
	}

}
