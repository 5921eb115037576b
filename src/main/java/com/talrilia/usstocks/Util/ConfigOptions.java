/*
 * Keeps app settings and user details as one shared object, reading and writing each value in a
 * single preferences store through SharedPreferencesUtil. Most getters and setters take a Context
 * and do nothing when it is null. The access token is also cached in a field, so SaveToken,
 * getToken and RemoveToken share that state. The SD-card flag lives only in memory.
 */
package com.talrilia.usstocks.Util;

import android.content.Context;

public class ConfigOptions {
	/**
	 * Starts true and is never written to the preferences store, so it resets whenever a new
	 * instance is created.
	 */
	private boolean m_sdCardAvailable;
	
	/**
	 * Created on the first getInstance call and then reused by every later call.
	 */
	private static ConfigOptions m_coInstance;
	
	/**
	 * In-memory copy of the access token, starting as "". SaveToken sets it, getToken overwrites
	 * it from the store, and RemoveToken reads it.
	 */
	private String m_strToken;
	
	public ConfigOptions(){
		m_sdCardAvailable = true;
		m_strToken = "";
	}

	/**
	 * Synchronized so that two threads making the first call at once still end up sharing one
	 * instance. The constructor is public, so calling new directly gives a separate object with
	 * its own token cache.
	 */
	public static synchronized ConfigOptions getInstance() {
		if( m_coInstance==null ) {
			m_coInstance = new ConfigOptions();
		}
		return m_coInstance;
	}
	
	public boolean getSDCardAvailable() {
		return m_sdCardAvailable;
	}
	public void setSDCardAvailable(boolean bAvailable) {
		m_sdCardAvailable = bAvailable;
	}
	
	/**
	 * The field is assigned before the guard, so null, empty or context-less tokens are still
	 * cached without being stored. For example, SaveToken(null, "abc") then getToken(null) returns
	 * "abc", while getToken(ctx) returns whatever the store holds.
	 */
	public void SaveToken( Context context, String strToken ) {
		m_strToken = strToken;
		if( context!=null && m_strToken!=null && !m_strToken.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_ACCESSTOKEN, m_strToken);
	}
	
	/**
	 * With a non-null context the stored value replaces the cached one, so an unsaved token from
	 * SaveToken is lost here. With a null context the cached value is returned as is.
	 */
	public String getToken( Context context ) {
		if( context!=null ){
			m_strToken = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_ACCESSTOKEN);
		}
		return m_strToken;
	}
	
	/**
	 * The guard checks the cached field, not the store. If the cache is empty, for example on an
	 * instance that never read or saved a token, the stored token is left in place. The field
	 * itself is not cleared, so getToken(null) still returns the old token afterwards.
	 */
	public void RemoveToken( Context context) {
		if( context!=null && m_strToken!=null && !m_strToken.isEmpty() )
			SharedPreferencesUtil.removeSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_ACCESSTOKEN);
	}
	
	/**
	 * As in the other string setters, a null or empty value is ignored and the previously stored
	 * value remains, so passing "" cannot clear a stored entry.
	 */
	public void SavePhone( Context context, String strPhone ) {
		if( context!=null && strPhone!=null && !strPhone.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_PHONE, strPhone);
	}

	/**
	 * Returns "" when the context is null; otherwise returns whatever SharedPreferencesUtil gives
	 * back for the key.
	 */
	public String getPhone( Context context ) {
		String strPhone = "";
		if( context!=null ){
			strPhone = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_PHONE);
		}
		return strPhone;
	}
	
	public void SavePassword( Context context, String strPassword ) {
		if( context!=null && strPassword!=null && !strPassword.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_PASSWORD, strPassword);
	}

	public String getPassword( Context context ) {
		String strPassword = "";
		if( context!=null ){
			strPassword = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_PASSWORD);
		}
		return strPassword;
	}
	
	public void SaveLockScreenPwd( Context context, String lspassword ) {
		if( context!=null && lspassword!=null && !lspassword.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_FLOCKSCREENPWD, lspassword);
	}
	
	public String GetLockScreenPwd( Context context) {
		String lspassword = "";
		if( context!=null ){
			lspassword = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_FLOCKSCREENPWD);
		}
		return lspassword;
	}
	
	/**
	 * Unlike the string setters, there is no value guard, so false is written just like true.
	 */
	public void SaveIsLock( Context context, boolean islock ) {
		if( context!=null )
			SharedPreferencesUtil.putSharePreBoolean(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_ISLOCK, islock);
	}
	
	public boolean GetIsLock( Context context) {
		boolean islock = false;
		if( context!=null ){
			// The local false is passed as the default, so a missing key reads as not locked.
			islock = SharedPreferencesUtil.getSharePreBoolean(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_ISLOCK,islock);
		}
		return islock;
	}
	
	/**
	 * The longitude is stored as the given string, with no numeric parsing or range check. The
	 * latitude methods below follow the same pattern.
	 */
	public void setUserLonditude( Context context, String lng ) {
		if( context!=null && lng!=null && !lng.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_LONGITUDE, lng);
	}
	
	public String getUserLonditude( Context context) {
		String lng = "";
		if( context!=null ){
			lng = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_LONGITUDE);
		}
		return lng;
	}
	
	public void setUserLatitude( Context context, String lat ) {
		if( context!=null && lat!=null && !lat.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_LATITUDE, lat);
	}
	
	public String getUserLatitude( Context context) {
		String lat = "";
		if( context!=null ){
			lat = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_LATITUDE);
		}
		return lat;
	}
	
	public void setUserJid( Context context, String jid ) {
		if( context!=null && jid!=null && !jid.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_JABBER_JID, jid);
	}
	
	public String getUserJid( Context context) {
		String jid = "";
		if( context!=null ){
			jid = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_JABBER_JID);
		}
		return jid;
	}
	
	/**
	 * Stores the password for the KEY_JABBER_JID account under its own key. Its getter below reads
	 * that key back independently.
	 */
	public void setUserJidPassworld( Context context, String jid_pwd ) {
		if( context!=null && jid_pwd!=null && !jid_pwd.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_JABBER_PASSWORLD, jid_pwd);
	}
	
	public String getUserJidPassworld( Context context) {
		String jid_pwd = "";
		if( context!=null ){
			jid_pwd = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_JABBER_PASSWORLD);
		}
		return jid_pwd;
	}
	
	public void setJabberIP( Context context, String ip ) {
		if( context!=null && ip!=null && !ip.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_JABBER_IP, ip);
	}
	
	public String getJabberIP( Context context) {
		String ip = "";
		if( context!=null ){
			ip = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_JABBER_IP);
		}
		return ip;
	}
	
	/**
	 * Writes to KEY_USEER_ID, the same key that getUserid reads, so the two calls form a pair
	 * despite their different spelling.
	 */
	public void setUserId( Context context, String userid ) {
		if( context!=null && userid!=null && !userid.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USEER_ID, userid);
	}
	
	public String getUserid( Context context) {
		String userId = "";
		if( context!=null ){
			userId = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USEER_ID);
		}
		return userId;
	}
	
	public void setUserName( Context context, String name ) {
		if( context!=null && name!=null && !name.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USEER_NAME, name);
	}
	
	public String getUserName( Context context) {
		String name = "";
		if( context!=null ){
			name = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USEER_NAME);
		}
		return name;
	}
	
	public void setUserPhoto( Context context, String photo ) {
		if( context!=null && photo!=null && !photo.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USEER_PHOTO, photo);
	}
	
	public String getUserPhoto( Context context) {
		String photo = "";
		if( context!=null ){
			photo = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USEER_PHOTO);
		}
		return photo;
	}
	
	/**
	 * There is no context or value guard here, unlike in SaveIsLock.
	 */
	public void setUserIsFirstLogin( Context context, boolean isfirst ) {
		SharedPreferencesUtil.putSharePreBoolean(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USER_FIREST_LOGIN, isfirst);

	}
	
	public boolean getUserIsFirstLogin( Context context) {
		boolean isfirst = false;
		if( context!=null ){
			// This uses the overload without an explicit default, so the result for a missing key
			// is whatever SharedPreferencesUtil chooses.
			isfirst = SharedPreferencesUtil.getSharePreBoolean(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USER_FIREST_LOGIN);
		}
		return isfirst;
	}
	
	/**
	 * Stored under its own key, separate from the value set by setUserPhoto.
	 */
	public void setUserLocationPhoto( Context context, String photo ) {
		if( context!=null && photo!=null && !photo.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USER_LOCATION_PHOTO, photo);
	}
	
	public String getUserLocationPhoto( Context context) {
		String photo = "";
		if( context!=null ){
			photo = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USER_LOCATION_PHOTO);
		}
		return photo;
	}
	
	/**
	 * The gender is kept as a free-form string. Any value that is non-null and non-empty is stored
	 * unchanged.
	 */
	public void setUserGender( Context context, String gender ) {
		if( context!=null && gender!=null && !gender.isEmpty() )
			SharedPreferencesUtil.putSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USER_GENDER, gender);
	}
	
	public String getUserGender( Context context) {
		String gender = "";
		if( context!=null ){
			gender = SharedPreferencesUtil.getSharePreStr(context, SharedPreferencesUtil.MEIGU_DB, SharedPreferencesUtil.KEY_USER_GENDER);
		}
		return gender;
	}
}
