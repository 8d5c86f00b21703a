/*
 * Parses a metadata XML payload with a pull parser, gunzipping it first when
 * GeometryUtils.isGzipped says so. An integer state tracks the current path through nested
 * elements. A start tag moves the state down only from the expected parent state, and an end tag
 * moves it back up only from the matching child state, so unexpected elements leave the state
 * unchanged. For example, AnyMetaData, features, routing moves 0→1→2→3 as the elements open and
 * 3→2→1→0 as they close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class MetaDataParser {
    private List entries = new ArrayList();

    /**
     * IOException and XmlPullParserException from reading or parsing propagate to the caller.
     */
    public static JamsInfo parse(byte[] data) throws IOException, XmlPullParserException {
        JamsInfo result = new JamsInfo();
        InputStream stream = new ByteArrayInputStream(data);
        // The gzip wrapper is layered over the byte stream, so the parser reads decompressed XML
        // either way.
        if(ru.yandex.yandexmapkit.utils.GeometryUtils.isGzipped(data)) {
            stream = new GZIPInputStream(stream);
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace processing on, getName returns local names without prefixes, so the name
        // comparisons also match prefixed elements.
        factory.setNamespaceAware(true);
        {
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(stream, null);
            // Position inside the nested metadata elements
            int state = 0;
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    parser.getNamespace();
                    // State 0 is outside any tracked element; a nested AnyMetaData elsewhere does
                    // not match because the state must be exactly 0.
                    if(state == 0 && "AnyMetaData".equals(name)) {
                        state = 1;
                    } else if(state == 1 && "features".equals(name)) {
                        state = 2;
                    } else if(state == 2 && "routing".equals(name)) {
                        state = 3;
                    } else if(state == 2 && "routeguidance".equals(name)) {
                        // routing, routeguidance and routing_public_transport are siblings under
                        // features (state 2), each with its own state so that its end tag returns
                        // to 2.
                        state = 27;
                    } else if(state == 6 && "AnyMetaData".equals(name)) {
                        state = 7;
                    } else if(state == 7 && "type".equals(name)) {
                        state = 8;
                    } else if(state == 7 && "catid".equals(name)) {
                        state = 9;
                    } else if(state == 7 && "id".equals(name)) {
                        state = 10;
                    } else if(state == 6 && "name".equals(name)) {
                        state = 11;
                    } else if(state == 6 && "description".equals(name)) {
                        state = 12;
                    } else if(state == 6 && "Point".equals(name)) {
                        // Within the element tracked as state 6, which a GeoObject end tag closes
                        // back to 0: AnyMetaData holds type, catid and id (7 to 10); name,
                        // description and Point are direct children (11 to 13), and pos sits under
                        // Point (14).
                        state = 13;
                    } else if(state == 13 && "pos".equals(name)) {
                        state = 14;
                    } else if(state == 2 && "routing_public_transport".equals(name)) {
                        state = 23;
                    }
                } else if(eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    parser.getNamespace();
                    if(state == 1 && "AnyMetaData".equals(name)) {
                        state = 0;
                    } else if(state == 2 && "features".equals(name)) {
                        state = 1;
                    } else if(state == 3 && "routing".equals(name)) {
                        state = 2;
                    } else if(state == 24 && "semaphore".equals(name)) {
                        state = 2;
                    } else if(state == 27 && "routeguidance".equals(name)) {
                        state = 2;
                    } else if(state == 6 && "GeoObject".equals(name)) {
                        state = 0;
                    } else if(state == 7 && "AnyMetaData".equals(name)) {
                        state = 6;
                    } else if(state == 8 && "type".equals(name)) {
                        state = 7;
                    } else if(state == 9 && "catid".equals(name)) {
                        state = 7;
                    } else if(state == 10 && "id".equals(name)) {
                        state = 7;
                    } else if(state == 11 && "name".equals(name)) {
                        state = 6;
                    } else if(state == 12 && "description".equals(name)) {
                        state = 6;
                    } else if(state == 13 && "Point".equals(name)) {
                        state = 6;
                    } else if(state == 14 && "pos".equals(name)) {
                        state = 13;
                    } else if(state == 23 && "routing_public_transport".equals(name)) {
                        state = 2;
                    } else if(eventType == XmlPullParser.TEXT) {
                        if(state == 3) {
                            "1".equals(parser.getText());
                        } else if(state == 23) {
                            "1".equals(parser.getText());
                        }
                    }
                }

                eventType = parser.next();
            }

            try {
                // When the gzip wrapper was added, closing it closes the byte stream beneath it
                // too; close errors are ignored.
                stream.close();
            } catch(IOException ex) {
            }
        }

        return result;
    }

    public final void drain() {
        for(Object entry : this.entries) {
        }
    }
}
