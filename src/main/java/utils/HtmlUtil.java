/*
 * Builds displayable HTML by reading the NewsRead.html asset template and substituting the given
 * content and size text into two marker strings.
 */
package utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HtmlUtil {

	/**
	 * 通过传进来的html内容，样式，返回显示内容
	 */
	public static String modifyHtmlContent(String htmlCode, String size, Context context) {

		InputStream inputStream = null;
		String modelHtml = null;
		BufferedReader bufReader = null;

		try {
			inputStream = context.getResources().getAssets().open("NewsRead.html");

			bufReader = new BufferedReader(new InputStreamReader(inputStream), 16 * 1024);
			StringBuilder builder = new StringBuilder();
			String line = null;

			while ((line = bufReader.readLine()) != null) {

				builder.append(line + "\n");

			}

			modelHtml = builder.toString();

			// replace substitutes every occurrence. If a marker is absent, the template passes
			// through unchanged.
			modelHtml = modelHtml.replace("<--@#$%discoverContent@#$%-->", htmlCode);

			modelHtml = modelHtml.replace("<--@#$%colorfontsize2@#$%-->", size);

			inputStream.close();
			bufReader.close();

			return modelHtml;

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when the asset can't be opened or read; the error is logged and null
		// returned.
		return null;
	}

}
