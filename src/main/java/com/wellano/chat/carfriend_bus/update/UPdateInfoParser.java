/*
 * Walks the XML as pull events and copies the text of each known element into a new UpdataInfo, at
 * any nesting depth, passing over unknown elements. A document without a version element gives
 * null, and parse errors go to the caller, which also keeps ownership of the stream.
 */
package com.wellano.chat.carfriend_bus.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the update descriptor: an XML document whose elements name, version, description, path and
 * forcedupdating carry the release, e.g.
 * {@code <info><name>..</name><version>2.1</version>...</info>}.
 */
public class UPdateInfoParser {

    public static UpdataInfo getUpdateInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        UpdataInfo info = new UpdataInfo();
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("name".equals(tag)) {
                    // nextText reads the element's text and stops at its end tag, then the next()
                    // below moves past it; a repeated element overwrites the earlier value.
                    info.setName(parser.nextText());
                } else if ("version".equals(tag)) {
                    info.setVersion(parser.nextText());
                } else if ("description".equals(tag)) {
                    info.setDescription(parser.nextText());
                } else if ("path".equals(tag)) {
                    info.setPath(parser.nextText());
                } else if ("forcedupdating".equals(tag)) {
                    info.setForceUpdate(parser.nextText());
                }
            }
            type = parser.next();
        }
        return info.getVersion() == null ? null : info;
    }
}
