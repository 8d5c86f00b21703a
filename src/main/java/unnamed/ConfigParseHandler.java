/*
 * Event handler that reads a configuration XML document into host strings, per-object zoom
 * intervals and map layer entries. startElement sets section when a grouping element opens, and
 * sets textTarget when the next text belongs to a tracked element. characters consumes textTarget,
 * and endElement closes sections and collects layers. Events must arrive in document order,
 * because a child is only recognised while its parent's section is set: features is 10,
 * query_hosts 6, objectshowintervals 8 and map_layers 11. Attribute parse errors are caught per
 * value, so a bad attribute drops that value or entry rather than stopping the document.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class ConfigParseHandler extends TextWriter {
    /**
     * Host type names indexed by position; empty strings fill the positions that have no name.
     */
    public static final String[] HOST_TYPES = new String[]{"default", "tiles", "search", "userpoicats", "userpoiget", "userpoiiconget", "userpoisend", "trafficget", "trafficsend", "userreport", "auth", "clublist", "clubusers", "userprefs", "cellid", "gpsstat", "sessionlogs", "geocode", "userpoivote", "megafon", "mts", "trafficcollect", "wifipool", "tinyurl", "", "", "streetview", "router", "", "agreement"};
    /**
     * Maps each host element's type attribute to the text of that element.
     */
    public Hashtable hosts = new Hashtable();
    /**
     * Maps an interval's object attribute to an IntPair of its min_zoom and max_zoom.
     */
    public Map intervals = new Hashtable();
    private ArrayList changeTexts;
    private ArrayList changeVersions;
    private List layers = new ArrayList();
    private ru.yandex.yandexmapkit.map.MapConfigEntry layer;
    // Which element the next character data belongs to
    private int textTarget;
    // Section of the document currently being read
    private int section;
    private int changesVersion;
    private String hostType;

    @Override
    public final void endElement(String name) {
        // Closing any of these grouping elements resets section to 0, so their child names stop
        // being recognised.
        if(name.equals("maps") || name.equals("query_hosts") || name.equals("objectshowintervals") || name.equals("features")) {
            this.section = 0;
        }
        // Each layer built at an l start tag is appended when its end tag arrives inside
        // map_layers.
        if(this.section == 11 && name.equals("l") && this.layer != null) {
            this.layers.add(this.layer);
            this.section = 11;
        }
    }

    @Override
    public final void characters(char[] chars, int length) {
        // Only the first characters callback after a tracked start tag is recorded, because
        // textTarget is reset below; text split across callbacks keeps only its first chunk.
        String text = new String(chars, 0, length);
        switch(this.textTarget) {
            case 5: {
                this.changeTexts.add(text);
                this.changeVersions.add(Integer.valueOf(this.changesVersion));
                break;
            }
            case 7: {
                // Stores the text under the type taken from the host start tag. A later host with
                // the same type replaces the earlier text.
                this.hosts.put(this.hostType, text);
                break;
            }
            default:
                break;
        }

        // Resetting here means text after a child element, or a second chunk, is not recorded
        // against the same target.
        this.textTarget = 0;
    }

    @Override
    public final void startElement(String name, StringMap attributes) {
        // Every start tag clears the target first, so text inside an unrecognised element is
        // dropped.
        this.textTarget = 0;
        // An error element is skipped entirely and changes neither section nor target.
        if(name.equals("error")) {
            return;
        }
        if(name.equals("app")) {
            String currentVersion = attributes.get("cur_app_version");
            String minVersion = attributes.get("min_app_version");
            try {
                Integer.parseInt(currentVersion);
                Integer.parseInt(minVersion);
            }
            catch(Exception ex) {
            }

            return;
        }
        if(name.equals("changelog")) {
            this.textTarget = 1;
            return;
        }
        if(name.equals("news")) {
            this.textTarget = 2;
            try {
                Integer.parseInt(attributes.get("id"));
            }
            catch(Exception ex) {
            }

            attributes.get("url");
            return;
        }
        if(name.equals("ui_actions_log")) {
            attributes.get("events");
            return;
        }
        if(name.equals("uuid")) {
            this.textTarget = 3;
            return;
        }
        // Entering features enables the network_scanner and traffic_collect branches below.
        if(name.equals("features")) {
            this.section = 10;
            return;
        }
        if(this.section == 10 && name.equals("network_scanner")) {
            try {
                Integer.parseInt(attributes.get("enabled"));
            }
            catch(Exception ex) {
            }

            try {
                Integer.parseInt(attributes.get("scan_timeout"));
            }
            catch(Exception ex) {
            }

            try {
                Integer.parseInt(attributes.get("send_timeout"));
            }
            catch(Exception ex) {
            }

            try {
                Integer.parseInt(attributes.get("error_timeout"));
            }
            catch(Exception ex) {
            }

            return;
        }
        if(this.section == 10 && name.equals("traffic_collect")) {
            try {
                Integer.parseInt(attributes.get("enabled"));
            }
            catch(Exception ex) {
            }

            try {
                Integer.parseInt(attributes.get("scan_timeout"));
            }
            catch(Exception ex) {
            }

            try {
                Integer.parseInt(attributes.get("send_timeout"));
            }
            catch(Exception ex) {
            }

            try {
                Integer.parseInt(attributes.get("error_timeout"));
            }
            catch(Exception ex) {
            }

            return;
        }
        if(this.section == 4 && name.equals("changes")) {
            this.textTarget = 5;
            try {
                this.changesVersion = Integer.parseInt(attributes.get("version"));
            }
            catch(Exception ex) {
            }

            return;
        }
        if(name.equals("openpos")) {
            String lat = attributes.get("lat");
            String lon = attributes.get("lon");
            String zoomId = attributes.get("zoomid");
            try {
                Double.parseDouble(lat);
                Double.parseDouble(lon);
                Integer.parseInt(zoomId);
            }
            catch(Exception ex) {
            }

            try {
                Integer.parseInt(attributes.get("success"));
            }
            catch(Exception ex) {
            }

            return;
        }
        // Entering query_hosts enables the host branch below.
        if(name.equals("query_hosts")) {
            this.section = 6;
            return;
        }
        if(this.section == 6 && name.equals("host")) {
            this.textTarget = 7;
            // The type is kept until the host's text arrives in characters.
            this.hostType = attributes.get("type");
            return;
        }
        if(name.equals("objectshowintervals")) {
            this.section = 8;
            return;
        }
        if(this.section == 8 && name.equals("interval")) {
            String object = attributes.get("object");
            try {
                int minZoom = Integer.parseInt(attributes.get("min_zoom"));
                int maxZoom = Integer.parseInt(attributes.get("max_zoom"));
                // Both zooms must parse or the interval is skipped. A missing object attribute
                // makes Hashtable.put throw, which the same catch absorbs, and a repeated object
                // replaces its earlier pair. For example, object poi with min_zoom 10 and max_zoom
                // 17 stores poi → (10, 17).
                this.intervals.put(object, new IntPair(minZoom, maxZoom));
                return;
            }
            catch(Exception ex) {
            }

            return;
        }
        if(name.equals("map_layers")) {
            this.section = 11;
            return;
        }
        // Builds one MapConfigEntry from the l attributes; endElement adds it to layers.
        if(this.section == 11 && name.equals("l")) {
            try {
                String request = attributes.get("request");
                // id is required: a missing or non-numeric id throws NumberFormatException into
                // the outer catch, and no new layer is built.
                int id = Integer.parseInt(attributes.get("id"));
                String layerName = attributes.get("name");
                // ver is optional: Integer.parseInt(null) also throws NumberFormatException, so a
                // missing ver leaves -1.
                int version = -1;
                try {
                    version = Integer.parseInt(attributes.get("ver"));
                }
                catch(NumberFormatException ex) {
                }

                boolean service = false;
                try {
                    // service is true only when the attribute parses to exactly 1; a missing or
                    // non-numeric value leaves false.
                    service = Integer.parseInt(attributes.get("service")) == 1;
                }
                catch(NumberFormatException ex) {
                }

                // A missing or non-numeric size_in_pixels leaves 0.
                int sizeInPixels = 0;
                try {
                    sizeInPixels = Integer.parseInt(attributes.get("size_in_pixels"));
                }
                catch(NumberFormatException ex) {
                }

                // Night mode defaults to on. Only no or 0, in any letter case, turns it off; any
                // other value or a missing attribute keeps it on.
                boolean nightMode = true;
                String nightModeValue = attributes.get("allows_night_mode");
                if(nightModeValue != null) {
                    if(!"no".equals(nightModeValue.toLowerCase()) && !"0".equals(nightModeValue.toLowerCase())) {
                        if(!"yes".equals(nightModeValue.toLowerCase()) && "1".equals(nightModeValue.toLowerCase())) {
                        }
                    }
                    else {
                        nightMode = false;
                    }
                }

                // The entry is kept in this.layer until the matching end tag.
                this.layer = new ru.yandex.yandexmapkit.map.MapConfigEntry(request, id, layerName, version, service, sizeInPixels, nightMode);
            }
            catch(Exception ex) {
                // The parse failure is only formatted into a local string and does not stop the
                // document.
                String message = "can't parse map layers tag layer" + ex;
            }
        }
    }
}
