/*
 * Reverse-geocodes one point. getRequest builds the lookup URL from the point's coordinates. The
 * request queue then passes the response to handleResult, which decodes the body, gunzipping it
 * when needed. It parses the XML into a GeocodeResult and hands that result, or null on a reported
 * failure, to the listener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class GeocodeTask  implements ru.yandex.yandexmapkit.net.RequestQueue {
    private ru.yandex.yandexmapkit.map.GeocodeListener listener;
    private ru.yandex.yandexmapkit.utils.GeoPoint point;

    public GeocodeTask(ru.yandex.yandexmapkit.map.GeocodeListener listener, ru.yandex.yandexmapkit.utils.GeoPoint geoPoint) {
        this.listener = listener;
        point = geoPoint;
    }

    private static void parseResponse(InputStream is, ru.yandex.yandexmapkit.map.GeocodeResult result) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is,null);
        int event = parser.getEventType();
        // Parser state: 0 is outside result, 1 is inside result, 2 is inside addresses, and 3 is
        // inside an object. Tags are acted on only when they appear in this nesting.
        int state = 0;
        while (event != XmlPullParser.END_DOCUMENT) {
            //XmlPullParser.START_DOCUMENT и END_DOCUMENT можно не обрабатывать
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();

                if (tag.equals( "result")) {
                    state = 1;
                } else if (state == 1 && tag.equals("addresses")) {
                    state = 2;
                } else if (state == 2 && tag.equals("object")) {
                    parser.getAttributeValue(null, "kind");
                    try {  Integer.parseInt(parser.getAttributeValue(null, "zoomid")); }
                    catch (Exception e) {  }
                    ru.yandex.yandexmapkit.utils.GeoPoint pt = null;
                    try {
                        pt = ru.yandex.yandexmapkit.utils.GeometryUtils.parseGeoPoint(parser.getAttributeValue(null, "ll"), true);
                    } catch (Exception e){ }
                    if (pt != null) {
                        ru.yandex.yandexmapkit.utils.CoordinateConverter.toLongPair(pt, null);
                    }
                    // Each object start tag overwrites the title and subtitle, so with several
                    // objects the last one wins. A missing attribute yields null.
                    result.setTitle(parser.getAttributeValue(null, "title"));
                    result.setSubtitle(parser.getAttributeValue(null, "subtitle"));
                    state = 3;
                }
            } else if(event == XmlPullParser.END_TAG) {
                String tag = parser.getName();

                // Closing an object returns to state 2, so a following object in the same
                // addresses block is still read. Objects nested inside an object are ignored.
                if (state == 3 && tag.equals("object")) {
                    state = 2;
                } else if (state == 2 && tag.equals("addresses")) {
                    state = 1;
                }
            }
            event = parser.next();
        }
    }

    private static boolean handleResponse(ru.yandex.yandexmapkit.net.Request req, ru.yandex.yandexmapkit.map.GeocodeResult result) {
        // Only an HTTP 200 response with a body is parsed; anything else returns false.
        if (req.getStatus() == HttpURLConnection.HTTP_OK && req.getBody() != null) {
            InputStream is = null;
            InputStream bis = new ByteArrayInputStream(req.getBody());
            try {
                if(req.getBody() != null) {
                   is = ru.yandex.yandexmapkit.utils.GeometryUtils.isGzipped(req.getBody()) ? new GZIPInputStream(bis) : bis;
                   parseResponse(is, result);
                }
            } catch (Throwable t){
                if (is != null) {
                    try {  is.close();  } catch (IOException ex) {}
                }
                // Any throwable from decompression or parsing counts as failure. A well-formed
                // response with no object still returns true, leaving the title unset.
                return false;
            }
            if (is != null) {
                try {  is.close();  } catch (IOException ex) {}
            }
            return true;
        }
        return false;
    }
    @Override
    public ru.yandex.yandexmapkit.net.Request getRequest(int attempt) {
        // The URL takes the form host + "/geocode?ll=<lat>,<lon>&ver=2&gzip" and is the same on
        // every attempt.
        String url = ru.yandex.yandexmapkit.net.MultipartClient.hostFor(2) + "/geocode?";
        StringBuilder post = new StringBuilder(url)
            .append("ll=")
            .append(ru.yandex.yandexmapkit.utils.GeometryUtils.formatCoordinate(point.getLat()))
            .append(',')
            .append(ru.yandex.yandexmapkit.utils.GeometryUtils.formatCoordinate(point.getLon()))
            .append("&ver=2")
            .append("&gzip");
        return new ru.yandex.yandexmapkit.net.Request(1, post.toString(), this);
    }

    @Override
    public boolean handleResult(ru.yandex.yandexmapkit.net.Request request, boolean reportFailure) {
        // Returns true when the listener was called, with a result or with null. It returns false
        // only when parsing failed and failure is not to be reported yet.
        boolean res = true;
        ru.yandex.yandexmapkit.map.GeocodeResult result = new ru.yandex.yandexmapkit.map.GeocodeResult();
        if (handleResponse(request,result)) {
            listener.onGeocodeResult(result);
        } else if (reportFailure){
            listener.onGeocodeResult(null);
        } else {
            res = false;
        }
        return res;
    }
}
