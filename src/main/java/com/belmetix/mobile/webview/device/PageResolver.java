/*
 * Keeps one shared instance holding the relative HTML paths ResourceScanner finds on the device,
 * plus the base URL the scanner chose. To pick a page it reads the screen orientation and density
 * and builds a candidate such as html/landscape/hdpi/registration.html. It then falls back step by
 * step toward html/registration.html and returns the first candidate present in the list, joined
 * to the base URL, or null. The list is loaded once, when the instance is first built, so html
 * files added later are not seen.
 */
package com.belmetix.mobile.webview.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageResolver {
    /**
     * Set by the first initialize or getInstance call and kept from then on; the Context passed to
     * later calls is not used.
     */
    private static PageResolver instance = null;

    /**
     * Relative page paths as found on disk, each starting with html and the separator; resolvePath
     * compares candidates against these by exact string.
     */
    protected List paths = null;

    /**
     * Copied from the scanner's baseUrl when paths load, and prefixed to every resolved page.
     */
    private String basePath = null;

    private PageResolver(Context context) {
        // load the html paths
        loadPaths(context);
    }

    public static PageResolver getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    public static PageResolver initialize(Context context) {
        if (instance == null) {
            instance = new PageResolver(context);
        }
        return instance;
    }

    private void loadPaths(Context context) {
        paths = new ArrayList();
        ResourceScanner rs = ResourceScanner.getInstance();
        List htmlPaths = rs.findHtmlPaths(context);
        // Read after findHtmlPaths because the scanner sets baseUrl during that call; when the
        // scan returns null, baseUrl keeps whatever the scanner held before, which is null on a
        // first scan.
        basePath = rs.baseUrl;
        // A null result means no html folder was found; paths stays empty, which hasNoPaths
        // reports.
        if (htmlPaths != null) {
            Iterator iter = htmlPaths.iterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                paths.add(name);
            }
        }
    }


    public final String getRegistrationPath(Activity activity) {
        return resolvePath(activity, PageType.registration);
    }


    public final String getMultiofferPath(Activity activity) {
        return resolvePath(activity, PageType.multioffer);
    }

    public final String getSingleofferPath(Activity activity) {
        return resolvePath(activity, PageType.singleoffer);
    }


    // this resolves the html page path given a page type, orientation and density
    private String resolvePath(Activity activity, PageType pageType) {
        //compute orientation
        Display defaultDisplay = activity.getWindowManager()
                .getDefaultDisplay();
        // Same undefined-orientation fallback as DeviceInfo.getScreenOrientation.
        int orientation = activity.getApplicationContext().getResources()
                .getConfiguration().orientation; // 0 - android.content.res.Configuration.ORIENTATION_UNDEFINED,
                                          // 1 - android.content.res.Configuration.ORIENTATION_PORTRAIT,
                                          // 2 - android.content.res.Configuration.ORIENTATION_LANDSCAPE
        if (orientation == Configuration.ORIENTATION_UNDEFINED) { // orientation undefined, use these rules!
            // A square display maps to ORIENTATION_SQUARE, which matches neither branch below and
            // so yields Orientation.DEFAULT.
            if (defaultDisplay.getWidth() == defaultDisplay.getHeight()) {
                orientation = Configuration.ORIENTATION_SQUARE;
            } else { // if widht < height
                // e.g. a 480x800 display gives portrait and 800x480 gives landscape.
                if (defaultDisplay.getWidth() < defaultDisplay.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }
        Orientation o = Orientation.DEFAULT;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            o = Orientation.portrait;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            o = Orientation.landscape;
        }

        // compute density
        ScreenDensity sd = getScreenDensity(activity);

        //compute size
        ScreenSize ss = getScreenSize(activity);

        // Fallback order: exact orientation and density, then orientation only, then density only,
        // then neither; e.g. portrait hdpi tries html/portrait/hdpi/singleoffer.html,
        // html/portrait/singleoffer.html, html/hdpi/singleoffer.html, then html/singleoffer.html.
        String path = buildPath(pageType, o, sd);
        if (!paths.contains(path)) {
            path = buildPath(pageType, o, ScreenDensity.DEFAULT);
            if (!paths.contains(path)) {
                path = buildPath(pageType, Orientation.DEFAULT, sd);
                if (!paths.contains(path)) {
                    path = buildPath(pageType, Orientation.DEFAULT,
                            ScreenDensity.DEFAULT);
                    if (!paths.contains(path)) {
                        path = null;
                    }
                }
            }
        }
        return path != null ? basePath + "/" + path : path;
    }


    private static String buildPath(PageType pageType, Orientation orientation,
            ScreenDensity density) {
        // Enum names become folder names exactly as written, so folders on disk must use the same
        // lowercase names, such as portrait and hdpi, to match.
        StringBuilder sb = new StringBuilder();
        sb.append("html").append(File.separator);
        if (!Orientation.DEFAULT.equals(orientation)) {
            sb.append(orientation.toString()).append(File.separator);
        }
        if (!ScreenDensity.DEFAULT.equals(density)) {
            sb.append(density.toString()).append(File.separator);
        }
        // no support for ScreenSize at this time
        sb.append(pageType.toString()).append(".html");
        return sb.toString();
    }

    private static ScreenSize getScreenSize(Activity activity) {
        ScreenSize ss = ScreenSize.DEFAULT;
        int size = 0;
        try {
            Configuration config = activity.getApplicationContext()
                    .getResources().getConfiguration();
            Field screenLayoutField = config.getClass().getField(
                    "screenLayout");
            // The mask keeps only the size bits of screenLayout and drops the other layout flags.
            size = screenLayoutField.getInt(config)
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
        } catch (NoSuchFieldException e) {
            // the screenLayout property does not exist on this platform,
            // so the size stays undefined
        } catch (IllegalAccessException e) {
            Log.e("Example SDK", "Not able to to get Screen size", e);
        }
        if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            ss = ScreenSize.small;
        } else if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            ss = ScreenSize.normal;
        } else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ss = ScreenSize.large;
        } else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ss = ScreenSize.xlarge;
        } else if (size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
            // SCREENLAYOUT_SIZE_UNDEFINED is 0, so a missing screenLayout field also ends up here
            // as normal.
            ss = ScreenSize.normal; // defaulting to NORMAL
        } else {
            ss = ScreenSize.DEFAULT;
        }
        return ss;
    }

    private static ScreenDensity getScreenDensity(Activity activity) {
        ScreenDensity sd = ScreenDensity.DEFAULT;
        DisplayMetrics dm = activity.getApplicationContext().getResources()
                .getDisplayMetrics();

        // determining if it is LDPI, MDPI, HDPI, XHDPI, OR DEFAULT
        int density = 0;
        try {
            // densityDpi is read through reflection
            Field dpiField = dm.getClass().getField("densityDpi");
            density = dpiField.getInt(dm);
        } catch (NoSuchFieldException e) {
            // the densityDpi property does not exist on this platform,
            // so the density stays 0 and maps to DEFAULT
        } catch (IllegalAccessException e) {
            Log.e("Example SDK", "Not able to to get Screen density", e);
        }
        // 120, 160 and 240 are the LOW, MEDIUM and HIGH constants; any other dpi, e.g. 480, maps
        // to DEFAULT and so to paths without a density folder.
        if (density == DisplayMetrics.DENSITY_LOW) {
            sd = ScreenDensity.ldpi;
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            sd = ScreenDensity.mdpi;
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            sd = ScreenDensity.hdpi;
        } else if (density == 320) { // xhdpi
            sd = ScreenDensity.xhdpi;
        } else {
            sd = ScreenDensity.DEFAULT;
        }
        return sd;
    }

    /**
     * True when the scan found no html file or failed, in which case every resolve call returns
     * null.
     */
    public final boolean hasNoPaths() {
        return paths == null || paths.isEmpty();
    }

    public final String getBasePath() {
        return basePath;
    }
}
