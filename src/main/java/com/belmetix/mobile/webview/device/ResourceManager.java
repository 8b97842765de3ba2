/*
 * Installs and refreshes the app's bundled web resources under the app's files directory in
 * pflx_res, and offers helpers to download, copy, move, checksum and unzip them. initResources
 * drives the install: for each resource key it decides whether an existing copy is kept, copies
 * the file out of the packaged SDK jar or the APK, falling back to the asset folder, and unpacks
 * zip packages with extractHtmlPackage. Version and update-date records live in ResourceDataStore;
 * recordUpdate writes them and hasUpdateDate and needsUpdate read them. Every method is static,
 * and failures are logged and reported through return values rather than thrown.
 */
package com.belmetix.mobile.webview.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belmetix.mobile.webview.storage.ResourceDataStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public final class ResourceManager {

	private static final String LOG_TAG = "ExampleAds";
	
	/**
	 * Maps each resource key to the file name it is stored under; initResources walks its keys,
	 * and as a HashMap the order of that walk is not specified.
	 */
	final static HashMap<String, String> resourceFileNames = new ResourceNameMap();
	
	/**
	 * Keys that initResources first tries to pull from the SDK jar or APK through extractResource
	 * before falling back to the asset folder.
	 */
	final static List<String> sdkJarResources = Arrays.asList("jsclient");
	/**
	 * Keys whose installed copy is checked against the bundled version code in needsUpdate; any
	 * other key counts as current there.
	 */
	final static List<String> versionedResources = Arrays.asList("jsclient");

    /**
     * Returns true only when the server answers 200 and the whole body has been written to path;
     * any other status or an I/O error gives false. Both url and path must be non-null, and path
     * must contain File.separator, because the parent folder is cut at its last separator and
     * substring(0, -1) would throw.
     */
    public static boolean downloadResource(final String url, final Map<String, String> requestHeaders, 
    		final String path){
    	
    	if (url == null){
    		throw new IllegalArgumentException("Invalid Download Resource url");
    	}
    	
    	if (path == null){
    		throw new IllegalArgumentException("Invalid store path for downloaded resource.");
    	}
    	
    	// A new client per call, so the finally block can shut down its connection manager without
    	// touching other downloads.
    	final BasicHttpParams params = new BasicHttpParams();
    	final DefaultHttpClient httpClient = new DefaultHttpClient(params);
    	final HttpGet request = new HttpGet(url);
    	if (requestHeaders != null){
    		for(final String key : requestHeaders.keySet()){
    			request.addHeader(key, requestHeaders.get(key));
    		}
    	}
    	
    	InputStream is = null;
    	FileOutputStream fos = null;
    	FileWriter writer = null;
    	try {
			final HttpResponse response = httpClient.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();
				is = entity.getContent();
				
				//Create missing directories on path
				new File(path.substring(0, path.lastIndexOf(File.separator))).mkdirs();
				final File file = new File(path);
				// An older file is removed before writing, so a failed download leaves the path
				// empty or partly written, never the old content.
				if(file.exists()){
					file.delete();
				}
				fos = new FileOutputStream(file);
				byte [] buff = new byte[256];
				int len = 0;
				while( (len = is.read(buff)) > 0){
					 fos.write(buff, 0, len);
				}
				return true;
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		finally{
			// Runs on the early return as well, closing the response stream and the output file.
			closeStreams(is, fos, writer);
			httpClient.getConnectionManager().shutdown();
		}
    	
    	return false;
    }
    
    /**
     * Throws IllegalArgumentException for a null path or a missing source, returns false when
     * opening or transferring fails, and true otherwise. The destination's parent folders are
     * created first and an existing destination is deleted.
     */
    public static boolean copyFile(final String from, final String to){
    	if (from == null || to == null){
    		throw new IllegalArgumentException("Invalid from or to path for copy operation");
    	}
    	
    	File f1 = new File(from);
    	if (!f1.exists()){
    		throw new IllegalArgumentException("Source file doesn't exist.");
    	}
    	
    	//Create missing directories on path
    	new File(to.substring(0, to.lastIndexOf(File.separator))).mkdirs();
    	final File f2 = new File(to);
    	if(f2.exists()){
    		f2.delete();
    	}
	
		FileChannel src = null;
		FileChannel dest = null;
		try {
			src = new FileInputStream(f1).getChannel();
			dest = new FileOutputStream(f2).getChannel();
			// One transferFrom call of src.size() bytes, starting at position 0 of the
			// destination.
			dest.transferFrom(src, 0, src.size());
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		finally{
			if (src != null) {
				try {
					src.close();
				} catch (IOException e) {
				}
			}
			
			if (dest != null) {
				try {
					dest.close();
				} catch (IOException e) {
				}
			}
		}
		
		return true;
    }
    
    /**
     * Same argument checks and folder preparation as copyFile, but the result is File.renameTo,
     * which can return false, for example when the two paths lie on different file systems.
     */
    public static boolean moveFile(final String from, final String to){
    	if (from == null || to == null){
    		throw new IllegalArgumentException("Invalid from or to path for move operation");
    	}
    	
    	File f1 = new File(from);
    	if (!f1.exists()){
    		throw new IllegalArgumentException("Source file doesn't exist.");
    	}
    	
    	//Create missing directories on path
    	new File(to.substring(0, to.lastIndexOf(File.separator))).mkdirs();
    	final File f2 = new File(to);
    	if(f2.exists()){
    		f2.delete();
    	}
		
		return f1.renameTo(f2);
    }
    
    /**
     * Returns the MD5 digest of the file as 32 lowercase hex digits, or null when the file cannot
     * be read; the cause is logged.
     */
    public static String md5Checksum(final String path){
    	
    	if (path == null){
    		throw new IllegalArgumentException("Invalid path of resource for checksum calculation");
    	}
    	
    	String result = null;
    	InputStream is = null;
    	try{
    	final File file = new File(path);
    	is = new FileInputStream(file);
    	
    	final MessageDigest digest = MessageDigest.getInstance("MD5");
    	final byte[] buffer = new byte[1024];
    	int len;
    	do {
    	    len = is.read(buffer);
    	    if (len > 0) {
    	        digest.update(buffer, 0, len);
    	    }
    	} while (len != -1);
    	
    	is.close();
    	
    	final byte [] hash = digest.digest();
    	if(hash != null){
    		result = "";
    		for (int i = 0; i < hash.length; i++) {
    			// Adding 0x100 keeps leading zeros: byte 0x0a gives 0x10a, which prints as "10a",
    			// and substring(1) leaves "0a".
    			result += Integer.toString( ( hash[i] & 0xff ) + 0x100, 16).substring( 1 );
            }
    	}
    	}
    	catch(Exception ex){
    		Log.e(LOG_TAG, "Not able to calculate checksum of resource: " + path, ex);
    	}
    	finally{
    		closeStreams(is, null, null);
    	}
    	
    	return result;
    }
    
    /**
     * Unzips src into a folder beside it named after the file without its extension, rewrites
     * asset URLs in HTML files, and returns true only if every entry is then found on disk. A
     * missing src returns false; a name with no dot after its last separator makes substring
     * throw.
     */
    public static boolean extractHtmlPackage(final String src){
    	
    	if (src == null){
    		throw new IllegalArgumentException("Invalid path for resource to be extracted.");
    	}
    	
    	boolean result = false;
    	final File file = new File(src);
    	if (!file.exists()){
    		return result;
    	}
    	
      	// For "/a/b/pkg.zip" this gives "/a/b/pkg".
      	final String destPath = src.substring(0, src.lastIndexOf(File.separator)) 
    			+ File.separator + src.substring(src.lastIndexOf(File.separator) + 1, src.lastIndexOf("."));
    	
    	//delete destination path if exists
    	final File destDir = new File(destPath);
    	if(destDir.exists()){
    		// Clears the previous extraction so no file from an older package survives.
    		deleteRecursively(destDir);
    	}
    	destDir.mkdirs();
    	
		byte[] buf = new byte[1024];
    	// Records each entry name with whether it is a directory, for verifyExtractedFiles after
    	// the loop.
    	final Map<String, Boolean> entryLog = new HashMap<String, Boolean>();
    	InputStream is = null;
    	FileOutputStream fos = null;
    	FileWriter writer = null;
    	ZipFile zipFile = null;
    	try {
			zipFile = new ZipFile(file);
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			
			final String sourcePath = "file://" + destPath;
			final String destCanonicalPath = destDir.getCanonicalPath();
			
			while(entries.hasMoreElements()) 
			{
				final ZipEntry entry = entries.nextElement();
				entryLog.put(entry.getName(), entry.isDirectory());
				final File destFile = new File(destPath, entry.getName());
				final String entryCanonicalPath = destFile.getCanonicalPath();
				// Each entry must resolve inside destDir; a name like "../x" resolves outside,
				// throws ZipException and ends the extraction with false, leaving the entries
				// already written.
				if (!entryCanonicalPath.equals(destCanonicalPath)
						&& !entryCanonicalPath.startsWith(destCanonicalPath + File.separator)){
					throw new ZipException("Entry is outside of the target directory: " + entry.getName());
				}
				
				if (entry.isDirectory()) {
					destFile.mkdir();
					continue;
				}
				if (destFile.exists()){
					destFile.delete();
				}
				// a package need not list its folders
				destFile.getParentFile().mkdirs();
				is = zipFile.getInputStream(entry);
				fos = new FileOutputStream(destFile);
				
				int len;
				//Transform sources for html files
				if (entry.getName().endsWith(".html")){
					final String content = ResourceReader.readAll(is);
					String transformedContent = content.replaceAll("file:///android_asset", sourcePath);
					writer = new FileWriter(destFile);
					writer.write(transformedContent);
					writer.flush();
					writer.close();
					closeStreams(is, fos, null);
					continue;
				}
				while( (len = is.read(buf)) > 0){
					 fos.write(buf, 0, len);
				}
				closeStreams(is, fos, null);
			}
			
			// Only reached after every entry was written, so result stays false if any exception
			// stopped the loop.
			result = verifyExtractedFiles(entryLog, destPath);
		}
		catch (ZipException e){
			Log.e(LOG_TAG, "Not able to extract html package", e);
		} 
		catch (IOException e1) {
			Log.e(LOG_TAG, "Not able to extract html package", e1);
		}
		finally{
			closeStreams(is, fos, writer);
			closeZip(zipFile);
		}
    	return result;
    }
    
    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false
     * with the rest still in place.
     */
    private static boolean deleteRecursively(final File dir){
    	
    	if (dir == null){
    		throw new IllegalArgumentException("invalid dir to delete");
    	}
    	
    	if(dir.isDirectory()){
    		String [] list = dir.list();
    		for(int i = 0; i < list.length; i++){
    			if(!deleteRecursively(new File(dir, list[i]))){
    				return false;
    			}
    		}
    	}
    	return dir.delete();
    }
    
    /**
     * An empty log counts as failure, so an archive with no entries never extracts successfully.
     * Each entry must exist under path and be a directory exactly when the zip said so.
     */
    private static boolean verifyExtractedFiles(final Map<String, Boolean> entryLog, final String path){
    	if (entryLog == null || entryLog.size() == 0 || path == null){
    		return false;
    	}
    	
    	for(final String entry :entryLog.keySet()){
    		final File file = new File(path, entry);
        	if(file.exists() && file.isDirectory() == entryLog.get(entry)){
        		continue;
        	}
        	else{
        		Log.e(LOG_TAG, "Resource: " + entry + " was not extracted correctly.");
        		return false;
        	}
    	}
    	
    	return true;
    }
    
    /**
     * For each key, an existing file is recopied when needsUpdate returns false; when it returns
     * true the file is kept only if hasUpdateDate finds a recorded server update, and recopied
     * otherwise. A failure on one resource is logged and the loop goes on with the next.
     */
    public static void initResources(final Context context) {
    	FileWriter writer = null;
    	for (final String resourceName : resourceFileNames.keySet()) {
    		final String resourceFileName = resourceFileNames.get(resourceName);
        	try {
				final String destPathBase = context.getFilesDir().getPath() + "/pflx_res";
				final String destPath = destPathBase + "/" + resourceFileName;
				new File(destPathBase).mkdirs();
				//check if resource exists in storage
				File file = new File(destPath);
				if (file.exists()){
					// needsUpdate returns true for any key not in versionedResources, so those
					// files are kept only when an update date is stored.
					if (!needsUpdate(context, resourceName)){
						final String msg = "Version check failed for resource: " + resourceFileName;
					}
					else{
						if (hasUpdateDate(context, resourceName)){
							continue;
						}
						final String msg = "non versioned resource is not updated from server resource: " 
								+ resourceFileName;
					}
				}
				
				boolean copied = false;
				//First try to extract resource from SDK jar in app path
				if (sdkJarResources.contains(resourceName)){
					// Falls back to copyFromAssets when this returns false or the key is not in
					// sdkJarResources.
					copied = extractResource(destPath, context, resourceFileName);
				}
				
				//For local resources that are already extracted on DEV (development environment).
				if (!copied){
					copied = copyFromAssets(resourceFileName, destPath, context);
				}
				
				if (!copied){
					final String msg = "Initialization failed for resource: " + resourceFileName;
					Log.e(LOG_TAG, msg);
					continue;
				}
				
				//Write app info into the json file.
				if (resourceName.equals("appinfojson")){
					final AppInfo appInfo = AppInfo.load(context);
					// The copied appinfojson file is overwritten, not appended to, with
					// AppInfo.load(context).toString().
					writer = new FileWriter(destPath, false);
					writer.append(appInfo.toString());
					writer.flush();
				}
				
				//extract zip file
				if (resourceFileName.toLowerCase().endsWith("zip")){
					final boolean isExtracted = extractHtmlPackage(destPath);
					if(!isExtracted) {
						Log.e(LOG_TAG, "Initialization failed for resource: " 
								+ resourceFileName + " during extraction");
						continue;
					}
				}
				
				// Reached only after a resource was copied and, for a zip, extracted without
				// failure.
				DeviceInfo.getInstance().properties = null;
			} catch (Exception e) {
				Log.e(LOG_TAG, "Resource initilization failed: ", e);
			}
        	finally{
        		// Runs for each resource; the writer variable is shared across the loop, so the
        		// last one opened is closed again.
        		closeStreams(null, null, writer);
        	}
    	}
    }
    
    /**
     * Copies the first root asset whose name starts with sourceFileName's part before the last dot
     * and ends with the part after it; "jsclient.zip" matches "jsclient.zip" or "jsclient-2.zip".
     * Returns false when nothing matches or copying fails.
     */
    private static boolean copyFromAssets(final String sourceFileName, final String destPath, final Context context) {
    	
    	boolean result = false;
    	InputStream is = null;
    	FileOutputStream fos = null;
    	try{
			//copy and extract data from apk as it is
			final String [] files = context.getAssets().list("");

	        if (files != null && files.length != 0) {
	        	final int extInd = sourceFileName.lastIndexOf(".");
	        	final String fileName = sourceFileName.substring(0, extInd);
	        	final String extension = sourceFileName.substring(extInd + 1); 
	        	
				for (final String file : files){
					if (file.startsWith(fileName) && file.endsWith(extension)){

						is = context.getAssets().open(file);
						fos = new FileOutputStream(destPath);
						
						byte [] buff = new byte[256];
						int len = 0;
						while((len = is.read(buff)) > 0){
							fos.write(buff, 0, len);
						}
						fos.flush();
						result = true;
						break;
					}
				}
	        }   
    	}
    	catch(IOException ex){
    		Log.e(LOG_TAG, "Copying resource: " + sourceFileName + " failed from assets for dev", ex);
    	}
    	finally{
    		closeStreams(is, fos, null);
    	}
    	
    	return result;
    }
    
    /**
     * Returns true when resourceFileName was found and copied to destPath. If the asset root holds
     * belmetix_sdk.jar, the jar is copied out of the installed APK (ApplicationInfo.sourceDir)
     * into pflx_res_temp, the resource is taken from inside the jar, and the temporary jar is
     * deleted whether or not that worked.
     */
    private static boolean extractResource(final String destPath, final Context context, final String resourceFileName){
    	
    	if (destPath == null || context == null || resourceFileName == null){
    		throw new IllegalArgumentException("Invalid arguments to extract resource and copy");
    	}
    	
    	boolean result = false;
    	try{
    		final String [] files = context.getAssets().list("");
    		if (files != null && files.length > 0){
    			final String jarName = "belmetix_sdk.jar";
    			final boolean isJarFound = Arrays.asList(files).contains(jarName);
    			if (isJarFound){
    				final PackageManager pm = context.getPackageManager();
    				final ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
    				final String appSrcPath = info.sourceDir;
    				//Create missing directories on path
    				final String tempPath = context.getFilesDir() + "/pflx_res_temp";
    				new File(tempPath).mkdirs();
    				final String jarFullPath = tempPath + "/" + jarName;
    				result = copyFromZip(appSrcPath, "assets/" + jarName, jarFullPath);
    				if(result){
    					// Only attempted once the jar copy has succeeded.
    					result = copyFromZip(jarFullPath, resourceFileName, destPath);
    				}
    				final File tempJarFile = new File(jarFullPath);
    				if (tempJarFile.exists()){
    					tempJarFile.delete();
    				}
    			}
    			else{
    				final PackageManager pm = context.getPackageManager();
    				final ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
    				final String appSrcPath = info.sourceDir;
    				// Without the jar the resource name is matched directly against the APK's
    				// entry names.
    				result = copyFromZip(appSrcPath, resourceFileName, destPath);
    			}
    		}
    	}
    	catch(IOException ex){
    		Log.e(LOG_TAG, "Error while getting asset files", ex);
    	} catch (PackageManager.NameNotFoundException e) {
    		Log.e(LOG_TAG, "Error while getting package srouce file path", e);
		}
    	
    	return result;
    }
    
    /**
     * Copies the first non-directory entry, in the zip's own order, whose name starts with
     * entryName's part before the last dot and ends with the part after it;
     * "assets/belmetix_sdk.jar" matches on "assets/belmetix_sdk" and "jar". Only IOException is
     * caught, so a name without a dot throws out of here.
     */
    private static boolean copyFromZip(final String zipFilePath, final String entryName, final String destPath){
    	    	
    	boolean result = false;
    	InputStream is = null;
    	FileOutputStream fos = null;
    	ZipFile zipFile = null;
    	try{
			zipFile = new ZipFile(zipFilePath);
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			
			final String entryMainName = entryName.substring(0, entryName.lastIndexOf("."));
			final String entryExtension = entryName.substring(entryName.lastIndexOf(".") + 1);
			
			ZipEntry entry = null;
			while(entries.hasMoreElements()){
				ZipEntry zipEntry = entries.nextElement();
				if (!zipEntry.isDirectory() && zipEntry.getName().startsWith(entryMainName) 
				&& zipEntry.getName().endsWith(entryExtension)){
					entry = zipEntry;
					break;
				}
			}
			
			if (entry == null){
				Log.e(LOG_TAG, "Resource: " + entryName 
						+ " was not found inside zip file: " + zipFilePath);
				return result;
			}
			
			is = zipFile.getInputStream(entry);
			fos = new FileOutputStream(destPath);
			
			int len;
			byte [] buff = new byte[256];
			
			while( (len = is.read(buff)) > 0){	
				 fos.write(buff, 0, len);
			}
			
			fos.flush();
			result = true;
    	}
    	catch(IOException ex){
    		Log.e(LOG_TAG, "Error while copying resource from zip file", ex);
    	}
    	finally{
    		closeStreams(is, fos, null);
    		closeZip(zipFile);
    	}
    	
    	return result;
    }
    
    //Checks whether a last updated date is stored for the resource.
    private static boolean hasUpdateDate(final Context context, final String resourceKey){
    	boolean result = false;
    	try {
			final ResourceDataStore dataStore = new ResourceDataStore(context);
			// Set by recordUpdate; any exception while reading it is logged and counts as no date.
			final String lastUpdatedDate = dataStore.getDecrypted(resourceKey + "_lastUpdatedDate");
			result = lastUpdatedDate != null;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Not able to resource data file not found", e);
		} 
    	return result;
    }
    
    //Returns true if the installed resource is current, false if it has to be copied again.
    private static boolean needsUpdate(final Context context, final String resourceKey){
    	// Starts true, so keys outside versionedResources are reported current without any lookup.
    	boolean result = true;
    	
		if(versionedResources.contains(resourceKey)){
	    	try{
				ResourceDataStore dataStore = new ResourceDataStore(context);
		    	// A version stored by recordUpdate wins; the version file of the extracted package
		    	// is only read when none is stored.
		    	String currentVersion = dataStore.getDecrypted(resourceKey + "_versionCode");
		    	if (currentVersion == null){
		    		//try to read the locally installed version of the sdk javascript
		    		currentVersion = installedVersion(context);
			    	
			    	if (currentVersion == null){
			    		return false;
			    	}
		    	}
		    	
		    	//load local resource version
		    	final File tempResource = new File(context.getFilesDir(), "pflx_res_temp");
		    	tempResource.mkdirs();
		    	// The bundled pflx_version.xml is extracted into pflx_res_temp on each check to
		    	// read the version shipped with the app.
		    	boolean copied = extractResource(context.getFilesDir().getPath() + "/pflx_res_temp/pflx_version.xml", 
		    			context, "pflx_version.xml");
		    	if (!copied){
		    		return false;
		    	}
		    	
		    	final File versionFile = new File(tempResource, "pflx_version.xml");
		    	final java.util.Properties loadedProperties = new java.util.Properties();
		    	ResourceReader.init();
		    	ResourceReader.loadProperties(new FileInputStream(versionFile), loadedProperties);
		    	final String bundleVersion = loadedProperties.getProperty("PFLEX_SDK_VERSION_CODE");
		    	
		    	// True unless the bundled version is newer: stored "2.1" against bundled "2.3"
		    	// gives false, and initResources recopies the resource.
		    	result = !isVersionNewer(bundleVersion, currentVersion);
		    	
	    	} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, "version file not found", e);
				return false;
			}
    	}
    	return result;
    }
    
    //Reads the version of the extracted js-client, or null when it has none.
    private static String installedVersion(final Context context) throws FileNotFoundException{
    	final File resource = new File(context.getFilesDir(), "pflx_res");
    	final File jsSdkFolder = new File(resource, "js-client");
    	final File jsSdkVersionXml = new File(jsSdkFolder, "pflx_version.xml");
    	if (!jsSdkVersionXml.exists()){
    		return null;
    	}
    	
    	final java.util.Properties loadedProperties = new java.util.Properties();
    	ResourceReader.init();
    	ResourceReader.loadProperties(new FileInputStream(jsSdkVersionXml), loadedProperties);
    	return loadedProperties.getProperty("PFLEX_SDK_VERSION_CODE");
    }
    
    //Records a resource the server updated, so that initResources keeps it: the date of the
    //update and, for a versioned resource, the version now installed.
    public static void recordUpdate(final Context context, final String resourceKey){
    	try {
    		final ResourceDataStore dataStore = new ResourceDataStore(context);
    		dataStore.putEncrypted(resourceKey + "_lastUpdatedDate", String.valueOf(System.currentTimeMillis()));
    		// The version is read from the extracted package at the time of the call, so this
    		// should follow the extraction of the new resource.
    		final String version = versionedResources.contains(resourceKey) ? installedVersion(context) : null;
    		if (version != null){
    			dataStore.putEncrypted(resourceKey + "_versionCode", version);
    		}
    		// Saving persists both entries; any failure is logged and the update goes unrecorded.
    		dataStore.save(context);
    	} catch (Exception e) {
    		Log.e(LOG_TAG, "Not able to record the update of resource: " + resourceKey, e);
    	}
    }
    
    /**
     * Compares dot-separated integer parts from the left over the new version's parts only; a
     * missing current part counts as -1. "1.10" against "1.9" is newer at 10 > 9; "1.2.1" against
     * "1.2" is newer because 1 > -1; "1.2" against "1.2.1" is not. Empty or null input gives
     * false, and a non-numeric part throws NumberFormatException.
     */
    private static boolean isVersionNewer(final String newVersion, final String currentVersion){
    	
    	boolean result = false;
    	
    	if (newVersion == null || "".equals(newVersion) || currentVersion == null || "".equals(currentVersion)){
    		return result;
    	}
    	
    	final String [] currentVersionParts = currentVersion.split("\\.");
    	final String [] newVersionParts = newVersion.split("\\.");
    	
    	for (int i = 0; i < newVersionParts.length; i++){
    		int newValue = Integer.parseInt(newVersionParts[i]);
    		int currentValue = -1;
    		if (currentVersionParts.length > i){
    			currentValue = Integer.parseInt(currentVersionParts[i]);
        	}
    		if (newValue > currentValue ){
    			result = true;
    			break;
    		}	
    		if (newValue < currentValue){
    			break;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * All three close calls share one try, so if one throws, the streams after it are left open;
     * null arguments are skipped.
     */
    private static void closeStreams(final InputStream is, 
    		final FileOutputStream fos, final FileWriter writer){
    	try{
    		if (is != null){
    			is.close();
    		}
    		if (fos != null){
    			fos.close();
    		}
    		if (writer != null){
    			writer.close();
    		}
    	}
    	catch(IOException ex){
    		Log.e(LOG_TAG, "Not able to close streams", ex);
    	}
    }
    
    private static void closeZip(final ZipFile zipFile){
    	if (zipFile != null){
    		try{
    			zipFile.close();
    		}
    		catch(IOException ex){
    			Log.e(LOG_TAG, "Not able to close zip file", ex);
    		}
    	}
    }
    
}
