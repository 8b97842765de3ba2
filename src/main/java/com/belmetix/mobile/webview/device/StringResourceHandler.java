/*
 * Collects the text of each element named string that has a name attribute into a Properties
 * object as name to value, creating that object on first need when none was given. Text is
 * gathered from such a start tag up to the next end tag of any element, so a nested element ends
 * the value at its own end tag, and a repeated name keeps the later value.
 */
package com.belmetix.mobile.webview.device;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** SAX handler collecting the text of <string name="..."> elements into Properties.
 * 
 */
public final class StringResourceHandler extends DefaultHandler {
    private String currentName;

    private StringBuffer currentValue;

    private Properties properties;

    public StringResourceHandler(Properties props) {
        super();
        this.properties = props;
    }

    public final Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
        }
        return properties;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Text outside a named string element is ignored.
        if (currentName != null) {
            currentValue.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (currentName != null) {
            getProperties().setProperty(currentName, currentValue.toString());
            currentName = null;
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("string") && attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                // If name appears more than once on one element, the last occurrence wins.
                if (attributes.getQName(i).equals("name")) {
                    currentName = attributes.getValue(i);
                    currentValue = new StringBuffer();
                }
            }
        }
    }
}
