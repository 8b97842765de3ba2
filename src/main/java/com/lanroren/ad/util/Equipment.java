/*
 * Static helpers that read device and environment facts through Android system services: telephony
 * identifiers, connectivity, last known location, network addresses and external storage. Methods
 * that need a system service take a Context. Some results are kept in static fields for the life
 * of the process: imei and imsi once non-null, and the external IP once a response parses. Others,
 * such as network type, location and storage, are read fresh on each call.
 */
package com.lanroren.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

/**
 * 手机设备信息工具类
 */
public class Equipment {

	/**
	 * Cached only once the telephony service returns a non-null id. A null result is not stored,
	 * so the service is asked again on the next call.
	 */
	private static String imei = null;
	private static String imsi = null;
	/**
	 * Overwritten by every getNetType call and only returned from there.
	 */
	private static String netType = null;
	/**
	 * Set only after a successful fetch and parse, so a failed attempt is retried on the next
	 * call.
	 */
	private static String cachedNetIp = null;

	/**
	 * 获取WIFI是否打开方法
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetWiFi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null on devices without WiFi.
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.isAvailable() == true) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取应用是否安装方法 参数表示你要检测的应用的包名
	 * 
	 * @param ctx
	 * @param packname
	 * @return
	 */
	public static boolean getAppIsInstalled(Context ctx, String packname) {
		boolean returnval = false;
		try {
			@SuppressWarnings("unused")
			PackageInfo packinfo = ctx.getPackageManager().getPackageInfo(packname, 0);

			// Reached only when getPackageInfo did not throw, meaning the package manager knows
			// the package.
			returnval = true;
		} catch (PackageManager.NameNotFoundException e) {
			Println.W("未安装" + packname);
		}
		return returnval;
	}

	/**
	 * 获取手机的IMEI码
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		if (imei == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		if (imei == null) {
			// Falls back to the ANDROID_ID setting. That value is not cached, so it is looked up
			// on every call while the telephony id stays null.
			return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		}
		return imei;
	}
	/**
	 * 获取IMSI号
	 * 
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {
		if (imsi == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		}
		String sImsi = " ";
		if (imsi != null) {
			// Keeps the first five characters, for example "460001234567890" becomes "46000". With
			// no subscriber id the result is a single space, not "".
			sImsi = imsi.substring(0, 5);
		}
		return sImsi;
	}

	/**
	 * 获取当前的位置信息
	 * 
	 * @param context
	 * @return
	 */
	public static double[] getLoc(Context context) {
		// Index 0 holds longitude, 1 latitude and 2 altitude. All three stay 0.0 when there is no
		// provider or no last known fix.
		double[] loc = new double[3];
		// 定位服务
		LocationManager loctionManager;
		String contextService = Context.LOCATION_SERVICE;
		loctionManager = (LocationManager) context.getSystemService(contextService);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 较高精度
		criteria.setAltitudeRequired(true); // 需要高度信息
		criteria.setBearingRequired(false); // 不要求方向
		criteria.setCostAllowed(true); // 允许花费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 较低电量

		// With enabledOnly set to true, only enabled providers are returned. If none matches,
		// provider is null and there is no fix.
		String provider = loctionManager.getBestProvider(criteria, true); // 获取最佳定位提供者
		Location location = provider == null ? null : loctionManager.getLastKnownLocation(provider);
		if (location != null) {
			loc[0] = location.getLongitude(); // 经度
			loc[1] = location.getLatitude(); // 纬度
			loc[2] = location.getAltitude(); // 海拔
		}
		// Logged even when no fix was found, in which case all three values print as 0.0.
		Println.I("获取的真实地址 longitude=" + loc[0] + "  latitude=" + loc[1] + "   altitude=" + loc[2]);
		return loc;
	}

	/**
	 * 获取本地IP
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback address in enumeration order, which may be IPv4 or
			// IPv6. It is not cached, so each call walks the interfaces again.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						Println.I("获取到的内网IP:" + inetAddress.getHostAddress().toString());
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Println.W("WifiPreference IpAddress  " + ex.toString());
		}
		// Reached when no non-loopback address exists or interface listing failed.
		return "";
	}

	/**
	 * 获取外网IP
	 * 
	 * @return
	 */
	public static String getNetIpAddress() {
		String netIp = "";
		// Only the first successful call goes to the network; later calls return the cached value.
		if (cachedNetIp == null) {
			HttpURLConnection conn = null;
			try {
				URL url = new URL("http://fw.qq.com/ipaddress");
				conn = (HttpURLConnection) url.openConnection();
				int code = conn.getResponseCode();
				// Any status other than 200 leaves netIp as "" and caches nothing.
				if (code == 200) {
					InputStream instream = conn.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = in.readLine()) != null) {
						sb.append(line + "\n");
					}
					instream.close();
					String[] netSplit = sb.toString().split("\"");
					if (netSplit.length >= 2) {
						netIp = sb.toString().split("\"")[1];
						cachedNetIp = netIp;
						Println.I("获取到的外网IP:" + cachedNetIp);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on every failure path, so the connection is released either
				// way.
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			netIp = cachedNetIp;
		}
		return netIp;
	}

	/**
	 * 获取网络类型 判断当前是WIFI or 移动GPRS
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetType(Context context) {
		// Read on every call, so a switch between WIFI and mobile is seen. With no active network
		// the value is "".
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		netType = activeNetInfo == null ? "" : activeNetInfo.getTypeName();
		return netType;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取sdcard剩余空间
	 * 
	 * @return
	 */
	public static long getSDCardFreeSpace() {
		android.os.StatFs sf = new android.os.StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Free bytes are available blocks times block size. For example, 1000 blocks of 4096 bytes
		// gives 4096000.
		return availCount * blockSize;
	}

	/**
	 * 判断SD卡上是否有足够的空间
	 * 
	 * @param size
	 *            兆字节(MB)
	 * @return
	 */
	public static boolean isSDCardEnough(int size) {
		// Integer division truncates to whole megabytes, and the comparison is strict. For
		// example, exactly 104857600 free bytes is 100 MB, so a size of 100 yields false.
		boolean flag = (getSDCardFreeSpace() / 1024 / 1024 > size);
		return flag;
	}

	/**
	 * 判断SD卡上某文件是否存在
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isSDCardHaveSameFile(String filePath, String fileName) {
		// The two parts are joined as parent and child path. exists() is also true when the path
		// names a directory.
		File file = new File(filePath, fileName);
		return file.exists();
	}

	/**
	 * 判断sdcard是否被挂载
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		// Only the fully mounted state counts. Read-only mounts and other states return false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取SD卡路径
	 * 
	 * @return 如果SD卡存在,返回 SD卡路径为存在,如:"/mnt/sdcard" 如果SD卡不存在,返回空字符串("")
	 */
	public static String getSDCardPath() {
		// 判断SDCard是否存在
		boolean sdCardExist = isSDCardAvailable();
		if (sdCardExist) {
			// 获取根目录
			File sdFile = Environment.getExternalStorageDirectory();
			return sdFile.toString();
		} else {
			return "";
		}
	}

	/**
	 * 判断网络是否正常连接，其中包括了GPRS和WIFI在内的
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetWorkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is called twice, once for the null check and once for isAvailable.
		if (cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * 获取当前SDK版本
	 * 
	 * @return
	 */
	public static String getSDKVersion() {
		return android.os.Build.VERSION.SDK;
	}
}
