/*
 * Static helpers that read, write and remove single string, int and boolean values in a named
 * SharedPreferences file, together with public key names and a file name for callers to pass in.
 * Every call looks the file up again by name with mode 0, which is Context.MODE_PRIVATE. Every
 * write uses commit(), which saves synchronously before returning; its result is ignored.
 */
package com.talrilia.usstocks.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	
	/**
	 * File name meant to be passed as whichSp; the other constants are field keys. None of them
	 * are final, so assigning to one changes it for every caller.
	 */
	public static String MEIGU_DB="meigu_db";//文件名字
	public static String KEY_ACCESSTOKEN="access_token";//访问令牌

	public static String USERID="userid";//用户ID
	public static String KEY_PHONE="phone";//电话号码
	public static String KEY_PASSWORD="password";//密码
	public static String KEY_FLOCKSCREENPWD="flspassword";//锁定屏密码
	public static String KEY_ISLOCK="islock";//是否锁定
	
	
	//定位时保存地址
	public static String KEY_LONGITUDE="lng";//经度
	public static String KEY_LATITUDE="lat";//纬度
	public static String KEY_JABBER_JID="jid";//用户的jid
	public static String KEY_JABBER_PASSWORLD="jid_pwd";//用户密码
	public static String KEY_JABBER_IP="jabber_ip";//Jabber服务器IP
	
	public static String KEY_USEER_ID="user_id";//用户ID
	public static String KEY_USEER_NAME="user_name";//用户名
	public static String KEY_USEER_PHOTO="user_photo";//用户头像
	public static String KEY_USER_FIREST_LOGIN="isfirst";//是否首次登录
	public static String KEY_USER_LOCATION_PHOTO="location_photo";
	public static String KEY_USER_IS_PAY_CHAT="ispay";//是否付费聊天
	public static String KEY_USER_GENDER="gender";//性别
	
	//存储字符串
	public static void putSharePreStr(Context context,String whichSp,String field,String value)
	{
	   	SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
	   	sp.edit().putString(field, value).commit();
	}
	//获取字符串
	public static String getSharePreStr(Context context,String whichSp,String field)
	{
		// A field that was never stored comes back as the empty string.
		return getSharePreStr(context, whichSp, field, "");
	
	}
	//获取字符串
	public static String getSharePreStr(Context context,String whichSp,String field,String defaultVaule)
	{
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		
		// A field stored under this name with a non-string type makes getString throw
		// ClassCastException.
		String s=sp.getString(field, defaultVaule);
		
		return s;
	}

	
	//存储int类型
	public static void putSharePreInt(Context context,String whichSp ,String field,int value)
	{
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
   	    sp.edit().putInt(field, value).commit();
	}
	//获取int类型
	public static int getSharePreInt(Context context,String whichSp ,String field)
	{
		// An absent field comes back as -1, so a stored -1 cannot be told apart from a missing
		// value.
		return getSharePreInt(context, whichSp, field, -1);
	
	}
	//获取整数
	public static int getSharePreInt(Context context,String whichSp ,String field,int defaultVaule)
	{
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		int i=sp.getInt(field, defaultVaule);
		
		return i;
	}
	
	//存储boolean类型
	public static void putSharePreBoolean(Context context,String whichSp ,String field,boolean value)
	{
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
   	    sp.edit().putBoolean(field, value).commit();
	}
	//获取boolean类型
	public static boolean getSharePreBoolean(Context context,String whichSp ,String field)
	{
		// An absent field comes back as false.
		return getSharePreBoolean(context, whichSp, field, false);
	
	}
	//获取boolean类型
	public static boolean getSharePreBoolean(Context context,String whichSp ,String field,boolean defaultValue)
	{
		SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
		boolean s=sp.getBoolean(field, defaultValue);
		return s;
	}
	

	//删除
	public static void removeSharePreStr(Context context,String whichSp, String field ){
	   	SharedPreferences sp = context.getSharedPreferences(whichSp, 0);
	   	// Removing a field that is not present leaves the file unchanged.
	   	sp.edit().remove( field ).commit();
	}
}
