package utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

import utils.HttpUtil.PreferencesUtil;

/**
 * 对HashMap进行序列化存储及解析的工具类
 */
public class ObjectHandlerUtil {

	/**
	 * 将HashMap序列化为Base64字符串
	 * 
	 * @throws IOException
	 */
	public static String SceneList2String(
			HashMap<String, Object> SceneList) throws IOException {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		objectOutputStream.writeObject(SceneList);
		String SceneListString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		objectOutputStream.close();

		return SceneListString;
	}

	/**
	 * 将Base64字符串反序列化为HashMap
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> String2SceneList(
			String SceneListString) throws IOException, ClassNotFoundException {

		byte[] mobileBytes = Base64.decode(SceneListString.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				mobileBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		HashMap<String, Object> SceneList = (HashMap<String, Object>) objectInputStream
				.readObject();
		objectInputStream.close();

		return SceneList;
	}

	/**
	 * 存储HashMap
	 */
	public static void putHashMap(Context context, String key,
			HashMap<String, Object> hashmap) {

		try {
			String liststr = null;
			if (hashmap == null) {
				PreferencesUtil.putStringContent(key, "");
			} else {
				liststr = SceneList2String(hashmap);
				PreferencesUtil.putStringContent(key, liststr);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取HashMap
	 */
	public static HashMap<String, Object> getHashMap(Context context,String key) {
		HashMap<String, Object> maps = null;
		String liststr = PreferencesUtil.getStringByKey(context, key);
		if (liststr != null) {
			try {
				maps = String2SceneList(liststr);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return maps;
	}

}
