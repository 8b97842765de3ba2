package com.belmetix.mobile.webview.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** Reads the web client's text resources and version files. */
final class ResourceReader {

    /**
     * Static helpers only; never instantiated.
     */
    private ResourceReader() {
    }

    /** The text of a stream without its line breaks; the stream is closed. */
    static String readString(InputStream in) throws IOException {
        return ResourceScanner.readStream(in);
    }

    /** The whole text of a stream, line breaks kept; the stream is left open. */
    static String readAll(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        // Decodes as UTF-8 whatever the platform default is; the reader is never closed, so the
        // caller's stream stays open.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        // Reads in chunks of 4096 chars; a short last chunk appends only its n chars.
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    /** Makes ready the scanner that parses resource files. */
    static void init() {
        ResourceScanner.createInstance();
    }

    /** Adds the <string name="…"> entries of an XML resource file to the properties. */
    static Properties loadProperties(InputStream in, Properties properties) {
        try {
            return ResourceScanner.parseStringProperties(in, properties);
        } finally {
            try {
                // Closed here even when parsing throws, so the caller must not reuse the stream.
                in.close();
            } catch (IOException e) {
                // read already: nothing is lost
            }
        }
    }
}
