/*
 * Base URLs for the server's API modules. Each ends with a slash, so a path appended to one should
 * not start with one.
 */
package utils;

public class UrlConfig {
	/** 各接口模块的网址头 */
	public static final String SERVER_URL = "http://www.shop.example/api/user/";
	public static final String SERVER_URL1 = "http://www.shop.example/api/userno/";
	public static final String SERVER_URL2 = "http://www.shop.example/api/product/";
	public static final String SERVER_URL3 = "http://www.shop.example/api/service/";
	public static final String SERVER_URL4 = "http://www.shop.example/api/news/";
	public static final String SERVER_URL5 = "http://www.shop.example/api/other/";
}
