/*
 * Reads device identifiers, account and SIM details from Android system services through
 * independent static methods. getDeviceHash joins the telephony device id with ANDROID_ID and
 * returns their MD5 digest as lowercase hex, and getGoogleEmail filters the first Google account
 * through isValidEmail. Lookups that can fail for lack of a permission, service or API run through
 * reflection or inside catch blocks. Such a failure gives null, an empty part or a default value
 * instead of an exception.
 */
package com.elvalin.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceInfo {
	
	/**
	 * If both ids are null the digest is taken over the empty string. If no MD5 digester exists,
	 * the plain concatenated id is returned unhashed.
	 */
	public static String getDeviceHash(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		if (telephony!=null) {
			try {
				deviceId = telephony.getDeviceId();
			} catch (Exception e) {
				Log.e("Needed permission", "Please add READ_PHONE_STATE permission");
			}
		}
		// A missing part adds nothing, so the device id comes first and ANDROID_ID follows
		// directly after it.
		String id = (deviceId == null ? "" : deviceId) + (androidId == null ? "" : androidId);
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("md5");
		} catch (NoSuchAlgorithmException e) {
			// no hash will be computed
		}
		if (digester != null) {
			digester.update(id.getBytes());
			byte[] messageDigest = digester.digest();
			StringBuffer hexString = new StringBuffer();
			// Two hex digits a byte, so byte -1 becomes "ff" and byte 10 becomes "0a".
			for (int i=0; i<messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			id = hexString.toString();
		}
		return id;
	}
	
	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
	}
	
	// returns the email of the first google account on the device, if it is a valid address
	public static String getGoogleEmail(Context context) {
		try {
			// The permission is checked first, so the reflective lookups below run only when
			// GET_ACCOUNTS is held.
			if (context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED)
				return null;
			final Class<?> accountManagerClass = Class.forName("android.accounts.AccountManager");
			final Field accountServiceField = Context.class.getField("ACCOUNT_SERVICE");
			Object accountManager = context.getSystemService((String)accountServiceField.get(null));
			if (accountManager == null)
				return null;
			final Method getAccountsByType = accountManagerClass.getMethod("getAccountsByType", String.class);
			final Class<?> accountClass = Class.forName("android.accounts.Account");
			Object accounts = getAccountsByType.invoke(accountManager, "com.google");
			
			if (Array.getLength(accounts) > 0) {
				Object account = Array.get(accounts, 0);
				String accountName = (String)accountClass.getField("name").get(account);
				// An address that contains googlemail in any letter case is rejected even when its
				// form is valid.
				if (isValidEmail(accountName) && accountName.toLowerCase().indexOf("googlemail") == -1) {
					return accountName;
				}
			}
		} catch (Throwable t) {
			// no readable account: no address
		}
		return null;
	}
	
	
	/**
	 * If the reflective lookup or call throws, the device is assumed to have telephony.
	 */
	public static boolean hasTelephony(Context context) {
		try {
			Field featureTelephony = PackageManager.class.getField("FEATURE_TELEPHONY");
			boolean has = (Boolean) PackageManager.class.getMethod("hasSystemFeature", String.class).invoke(context.getPackageManager(), featureTelephony.get(null));
			return has;
		} catch (Throwable e) {
			return true;
		}
	}
	
	public static String getSimOperator(Context context) {
		try {
			TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The operator is returned only for a ready SIM. Any other state, or a null service
			// that throws inside the try, gives null.
			if (m.getSimState() == TelephonyManager.SIM_STATE_READY) {
				return m.getSimOperator();
			}
		} catch (Throwable t) {}
		return null;
	}
	
	
	public static String getSimOperatorName(Context context) {
		try {
			TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Same rule as getSimOperator: only a ready SIM yields a name, and anything else gives
			// null.
			if (m.getSimState() == TelephonyManager.SIM_STATE_READY) {
				return m.getSimOperatorName();
			}
		} catch (Throwable t) {}
		return null;
	}
}
