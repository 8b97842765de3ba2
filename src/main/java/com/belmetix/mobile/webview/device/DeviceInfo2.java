package com.belmetix.mobile.webview.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.belmetix.mobile.webview.sdk.BelmetixSdk;

/**
 * Static helpers that gather user and device details and return them as JSON text.
 */
public final class DeviceInfo2 {
	/**
	 * Email and phone are added only when non-null, and country is always added. getAccountEmail
	 * returns "" rather than null, so "email" is present whenever it returns. On a JSONException
	 * the text "null" is returned instead of an object.
	 */
	public static String getUserDataJson(final Context context) {
		JSONObject json = new JSONObject();
		try {
			String email = getAccountEmail(context);
			if (email != null) {
				json.put("email", email);
			}
			String phone = getPhoneNumber(context);
			if (phone != null) {
				json.put("phone", phone);
			}
			String country = getCountry(context);
			json.put("country", country);
		} catch (JSONException e) {
			Log.e("Example SDK", "Error fetching Device Data");
			return JSONObject.NULL.toString();
		}
		return json.toString();
	}

	/**
	 * Throws IllegalArgumentException on a null context. Returns the trimmed line number, or null
	 * when user data collection is off, READ_PHONE_STATE is not granted, or no number is reported.
	 */
	public static String getPhoneNumber(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		BelmetixSdk sdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
		if (!sdk.canCollectUserData()) {
			return null;
		}
		int hasPermission = context.getPackageManager().checkPermission(
				"android.permission.READ_PHONE_STATE", context.getPackageName());
		if (hasPermission == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			// The literal text "null", in any case and with surrounding spaces, counts as no
			// number.
			if (number != null
					&& !"null".equalsIgnoreCase(number.trim())) {
				return number.trim();
			}
		}
		return null;
	}

	/**
	 * Returns the first account name that passes the configured "email" rules. Returns "" when
	 * collection is off, GET_ACCOUNTS is not granted, the accounts API can't be reached, or no
	 * account qualifies. Never returns null, and throws on a null context.
	 */
	public static String getAccountEmail(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		BelmetixSdk sdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
		if (!sdk.canCollectUserData()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("");
		int hasPermission = context.getPackageManager().checkPermission(
				"android.permission.GET_ACCOUNTS", context.getPackageName());
		if (hasPermission == PackageManager.PERMISSION_GRANTED) {
			Class<?> accountsMgrClass;
			try {
				// AccountManager is reached by reflection, so a missing class, method or field
				// ends the search instead of failing to link. The result is then "".
				accountsMgrClass = Class.forName("android.accounts.AccountManager");
				if (accountsMgrClass == null) {
					return sb.toString();
				}
				Method accountMgrGet = accountsMgrClass.getMethod("get",
						Context.class);
				// get is static, so the receiver handed to invoke is ignored.
				Object accountMgrObj = accountMgrGet.invoke(accountsMgrClass,
						context);
				if (accountMgrObj == null) {
					return sb.toString();
				}
				Method getAccountsMethod = accountMgrObj.getClass().getMethod(
						"getAccounts");
				Object arrAccounts = getAccountsMethod.invoke(accountMgrObj);
				if (arrAccounts == null) {
					return sb.toString();
				}
				if (arrAccounts.getClass().isArray()) {
					for (Object acct : (Object[]) arrAccounts) {
						String accType = "" + acct.getClass().getField("type").get(acct);
						// Accounts whose type contains this marker are skipped.
						if (!accType.contains("MOTHER_USER_CREDS_TYPE")) {
							String accName = "" + acct.getClass().getField("name").get(acct);
							// check validation here
							boolean isValid = true;
							// With no rules configured, every account name is accepted, so the
							// first account that isn't skipped wins.
							String[] validationRules = sdk.getValidationConfig()
									.getRules("email");
							if (validationRules != null && validationRules.length != 0) {
								FieldValidator v = new FieldValidator();
								isValid = v.validate("email", accName, validationRules);
							}
							if (isValid) {
								sb.append(accName);
								// Stopping here means at most one name is ever returned.
								break;
							}
						}
					}
				}
			} catch (ClassNotFoundException e) {
				//not available So do Nothing
			} catch (LinkageError e) {
				Log.e("Example SDK", "Current version of android doesn't support Accounts apis ", e);
			} catch (NoSuchMethodException e) {
				//not available So do Nothing
			} catch (NoSuchFieldException e) {
				//not available So do Nothing
			} catch (InvocationTargetException e) {
				Log.e("Example SDK", "Current version of android doesn't support Accounts apis ", e);
			} catch (IllegalAccessException e) {
				Log.e("Example SDK", "Current version of android doesn't support Accounts apis ", e);
			}
		}
		return sb.toString();
	}

	// get the current locale's country
	public static String getCountry(final Context context) {
		// The SDK default locale is used only when the configuration has no locale. It is split on
		// "_": "en" gives no country, "en_US" gives "US", and a third part is a variant. Four or
		// more parts throw IllegalArgumentException.
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			BelmetixSdk sdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
			String localeString = sdk.getDefaultLocale();
			String[] parts = localeString.split("_");
			switch (parts.length) {
			case 1:
				locale = new Locale(parts[0]);
				break;
			case 2:
				locale = new Locale(parts[0], parts[1]);
				break;
			case 3:
				locale = new Locale(parts[0], parts[1], parts[2]);
				break;
			default:
				throw new IllegalArgumentException("Invalid locale: " + localeString);
			}
		}
		return locale.getCountry();
	}

	/**
	 * Returns a Configuration orientation constant. When the configuration reports undefined, it
	 * is derived from the display. Equal sides give square, width < height gives portrait (e.g.
	 * 480x800), and anything else gives landscape. Any exception yields 0.
	 */
	public static int getScreenOrientation(final Activity activity) {
		int screenOrientation = 0;
		try {
			Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
			int orientation = activity.getApplicationContext().getResources()
					.getConfiguration().orientation; // 0 - android.content.res.Configuration.ORIENTATION_UNDEFINED,
											          // 1 - android.content.res.Configuration.ORIENTATION_PORTRAIT,
											          // 2 - android.content.res.Configuration.ORIENTATION_LANDSCAPE
			if (orientation == Configuration.ORIENTATION_UNDEFINED) {
				if (defaultDisplay.getWidth() == defaultDisplay.getHeight()) {
					orientation = Configuration.ORIENTATION_SQUARE;
				} else { // if widht < height
					if (defaultDisplay.getWidth() < defaultDisplay.getHeight()) {
						orientation = Configuration.ORIENTATION_PORTRAIT;
					} else {
						orientation = Configuration.ORIENTATION_LANDSCAPE;
					}
				}
			}
			screenOrientation = orientation;
		} catch (Exception e) {
			Log.e("Example SDK", "Error in detrmining screen orientation", e);
		}
		return screenOrientation;
	}

	/**
	 * -1 means the width could not be read.
	 */
	public static int getScreenWidth(final Activity activity) {
		int screenWidth = -1;
		try {
			screenWidth = activity.getWindowManager().getDefaultDisplay()
					.getWidth();
		} catch (Exception e) {
			Log.e("Example SDK", "Error in detrmining screen width", e);
		}
		return screenWidth;
	}

	public static int getScreenHeight(final Activity activity) {
		int screenHeight = -1;
		try {
			screenHeight = activity.getWindowManager().getDefaultDisplay()
					.getHeight();
		} catch (Exception e) {
			Log.e("Example SDK", "Error in detrmining screen height", e);
		}
		return screenHeight;
	}

	/**
	 * densityDpi is read reflectively; 0 means it was unavailable or unreadable.
	 */
	public static int getScreenDensity(final Activity activity) {
		int screenDensity = 0;
		try {
			DisplayMetrics dm = activity
					.getApplicationContext().getResources().getDisplayMetrics();
			Field dpiField = (Field) dm.getClass().getField("densityDpi");
			screenDensity = dpiField.getInt(dm);
		} catch (NoSuchFieldException e) {
			// the densityDpi property does not exist on this platform,
			// so 0 is returned
		} catch (IllegalAccessException e) {
			Log.e("Example SDK", "Not able to to get Screen density", e);
		} catch (Exception e) {
			Log.e("Example SDK", "Not able to to get Screen density", e);
		}
		return screenDensity;
	}

	/**
	 * Only the size bits of screenLayout are kept, e.g. large or xlarge. -1 means unreadable.
	 */
	public static int getScreenLayout(final Activity activity) {
		int screenLayout = -1;
		try {
			Configuration config = activity.getApplicationContext().getResources().getConfiguration();
			Field screenLayoutField = (Field) config.getClass().getField("screenLayout");
			screenLayout = screenLayoutField.getInt(config) & Configuration.SCREENLAYOUT_SIZE_MASK;
		} catch (NoSuchFieldException e) {
			// the screenLayout property does not exist on this platform
		} catch (IllegalAccessException e) {
			Log.e("Example SDK", "Not able to to get Screen size", e);
		} catch (Exception e) {
			Log.e("Example SDK", "Not able to to get Screen size", e);
		}
		return screenLayout;
	}

	/**
	 * Each getter reports failure with its own sentinel (0 or -1), so all five keys are normally
	 * present. After a JSONException the partly filled object is still returned.
	 */
	public static String getDeviceConfigJson(final Activity activity) {
		JSONObject devConfigJson = new JSONObject();
		try {
			devConfigJson.put("density", getScreenDensity(activity));
			devConfigJson.put("height", getScreenHeight(activity));
			devConfigJson.put("width", getScreenWidth(activity));
			devConfigJson.put("size", getScreenLayout(activity));
			devConfigJson.put("orientation", getScreenOrientation(activity));
		} catch (JSONException e) {
			Log.e("Example SDK", "Exception in creating device config");
		}

		return devConfigJson.toString();
	}
}
