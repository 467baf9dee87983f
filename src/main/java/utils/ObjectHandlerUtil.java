/*
 * Stores a HashMap in preferences by Java-serializing it and Base64-encoding the bytes into a
 * string, and reverses that on read. putHashMap goes through hashMapToString and then
 * PreferencesUtil.putStringContent. getHashMap reads the string back and passes it to
 * stringToHashMap. Every key and value must be Serializable for storage to work.
 */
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
	public static String hashMapToString(
			HashMap<String, Object> map) throws IOException {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		// A non-serializable key or value throws NotSerializableException, an IOException, which
		// putHashMap catches so nothing is stored.
		objectOutputStream.writeObject(map);
		String mapString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		objectOutputStream.close();

		return mapString;
	}

	/**
	 * 将Base64字符串反序列化为HashMap
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> stringToHashMap(
			String mapString) throws IOException, ClassNotFoundException {

		// Base64 text is ASCII, so the default charset doesn't change the bytes. An empty string
		// decodes to zero bytes, and the ObjectInputStream constructor then throws EOFException.
		byte[] bytes = Base64.decode(mapString.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				bytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		HashMap<String, Object> map = (HashMap<String, Object>) objectInputStream
				.readObject();
		objectInputStream.close();

		return map;
	}

	/**
	 * 存储HashMap
	 */
	public static void putHashMap(Context context, String key,
			HashMap<String, Object> hashmap) {

		try {
			String mapString = null;
			// A null map is stored as "". Reading it back fails in stringToHashMap, so getHashMap
			// returns null again.
			if (hashmap == null) {
				PreferencesUtil.putStringContent(key, "");
			} else {
				mapString = hashMapToString(hashmap);
				PreferencesUtil.putStringContent(key, mapString);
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
		// A null string skips decoding and returns null directly.
		String mapString = PreferencesUtil.getStringByKey(context, key);
		if (mapString != null) {
			try {
				maps = stringToHashMap(mapString);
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
