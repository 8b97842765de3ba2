/*
 * Finds the downloaded HTML client in app storage, preferring pflx_res over pflx_res_old, and
 * lists every .html file under its html folder as a relative path. During the scan it also sets
 * baseUrl, pointing at the app assets when the asset root holds pflx_version.xml and at the chosen
 * folder otherwise, so baseUrl is meaningful only after a findHtmlPaths call. Static helpers read
 * a stream into text and fill Properties from XML string elements through StringResourceHandler.
 */
package com.belmetix.mobile.webview.device;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ResourceScanner {
    private static ResourceScanner instance;

    /**
     * Package-visible so PageResolver can read it; it keeps the value from the last successful
     * scan.
     */
    String baseUrl = null;

    private ResourceScanner() {
    }

    public static ResourceScanner getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    public static ResourceScanner createInstance() {
        if (instance == null) {
            instance = new ResourceScanner();
        }
        return instance;
    }

    // scans the downloaded html files
    public final List findHtmlPaths(Context context) {
        List htmlPaths = new ArrayList();
        File clientRoot = new File(context.getFilesDir(), "pflx_res/js-client");
        // The html subfolder, not the client root, decides which copy is used; if neither copy has
        // one, the method returns null and baseUrl is left as it was.
        if (new File(clientRoot, "html").exists() == false) {
            clientRoot = new File(context.getFilesDir(), "pflx_res_old/js-client");
            if (new File(clientRoot, "html").exists() == false) {
                Log.e("Example SDK", "Error while scanning for html files");
                return null;
            }
        }
        File resourcesRoot = new File(clientRoot, "html");
        String[] assetFiles = null;
        try {
            // An IOException leaves assetFiles null, which selects the file-system base below.
            assetFiles = context.getAssets().list("");
        } catch (IOException e) {
        }
        if (assetFiles != null && assetFiles.length > 0 && Arrays.asList(assetFiles).contains("pflx_version.xml")) {
            baseUrl = "file:///android_asset";
        } else {
            baseUrl = "file://" + clientRoot.getPath();
        }
        collectHtmlPaths(resourcesRoot, "html", htmlPaths);
        return htmlPaths;
    }

    private void collectHtmlPaths(File dir, String parentPath, List list) {
        try {
            if (dir.exists() && dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        // Every entry not ending in .html is recursed into, and plain files then
                        // fail the directory check, so only .html files are kept at any depth,
                        // e.g. html/portrait/hdpi/registration.html.
                        if (children[i] != null && children[i].endsWith(".html")) {
                            list.add(parentPath + File.separator + children[i]);
                        } else {
                            collectHtmlPaths(new File(dir, children[i]), parentPath
                                    + File.separator + children[i], list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Each recursive call has its own catch, so an exception stops only the current folder
            // and the caller carries on with its next entry.
            Log.e("Example SDK", "Not able to find html paths", e);
        }
    }

    public static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),
                    256);
            String line = null;
            // readLine drops line breaks, so lines are joined with nothing between them: a line a
            // followed by a line b gives ab.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // The stream is closed even when reading throws, so callers cannot reuse it
            // afterwards.
            is.close();// close InputStream
        }
        return sb.toString();
    }

    protected static Properties parseStringProperties(InputStream inputStream, Properties props) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = null;
        try {
            parser = factory.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            // do not resolve external entities; ignored where the parser lacks the features
            try {
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
            }
            StringResourceHandler handler = new StringResourceHandler(props);
            xmlreader.setContentHandler(handler);
            try {
                // The parse fills props in place; on a read or SAX error the method returns the
                // object passed in, possibly partly filled, or null if null was passed.
                xmlreader.parse(new InputSource(inputStream));
                props = handler.getProperties();
            } catch (IOException e) {
            }
        } catch (ParserConfigurationException e) {
            Log.e("Example SDK", "Error parsing string properties", e);
        } catch (SAXException e) {
            Log.e("Example SDK", "Error on SAX parsing string properties", e);
        }
        return props;
    }

}
