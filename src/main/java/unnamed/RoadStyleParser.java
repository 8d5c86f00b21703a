package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parser of traffic style descriptor.
 */
public final class RoadStyleParser extends TextWriter {
    
    /**
     * Styles indexed by style id; each array holds one style per zoom level.
     */
    private TileScale[][] stylesById = new TileScale[20][];
    
    /**
     * Styles for ids that do not fit into stylesById.
     */
    private TreeMap moreStylesById = new TreeMap<>();
    
    private int parseState;
    
    /**
     * Current parse section.
     */
    private int section;

    private float speedFrom, speedTo;
    private boolean arrows;
    private int styleId;
    private int zoomFrom;
    private int zoomTo;
    private int lineColor;
    private float lineWidth;
    private float streetWidthModifier;
    private int arrowColor;
    private float dash;
    private float space;
    private float thickness;
    private float arrowHeight;
    private float arrowLength;
    
    /**
     * Closing a "zoom" element commits the values gathered since the matching opening tag into the
     * table for the current style id; closing "arrows" goes back to the zoom section, so later
     * arrow child tags are ignored and later line tags are read.
     */
    @Override
    public final void endElement(final String name) {
        if (name.equals("arrows")) {
            section = 2;
        } else if (name.equals("zoom")) {
            section = 0;
            TileScale[] styles;
            // Ids 0..19 go into the fixed array and larger ids go into the TreeMap, so both tables
            // must be consulted on lookup.
            if (styleId >= stylesById.length) {
                styles = (TileScale[]) moreStylesById.get(
                        styleId);
                if (styles == null) {
                    styles = new TileScale[24];
                    moreStylesById.put(styleId, styles);
                }
            } else {
                if (stylesById[styleId] == null) {
                    stylesById[styleId] = new TileScale[24];
                }
                styles = stylesById[styleId];
            }
            // The opening "zoom" tag clamps the range to 0..23, which matches the 24-slot arrays;
            // a range with from greater than to writes nothing.
            for (int i = zoomFrom; i <= zoomTo; i++) {
                // Each zoom slot gets its own TileScale built from the current field values, so
                // values left over from an earlier style are also copied in.
                styles[i] = new TileScale(speedFrom, speedTo, lineColor,
                        lineWidth, streetWidthModifier, arrows, arrowColor, dash, space, thickness, arrowHeight, arrowLength);
            }
        }
    }
    
    @Override
    public final void startElement(final String name, final StringMap attrs) {
        // Any tag other than the ones listed here resets parseState, so character data inside an
        // unknown tag is dropped.
        parseState = 0;
        if (name.equals("style")) {
            parseState = 1;
            try {
                // A missing or malformed id leaves styleId at the previous style's id, so this
                // style's zoom entries are merged into that style.
                styleId = Integer.parseInt(attrs.get("id"));
            } catch (Exception e) {
            }
            try {
                final String el = attrs.get("speed_from");
                if (el == null || el.equals("")) {
                    // A speed bound of -2 marks it as absent; findStyles only compares bounds when
                    // the speed is positive, and takes an absent upper bound above a lower one as
                    // open.
                    speedFrom = -2;
                } else {
                    speedFrom = Float.parseFloat(el);
                }
            } catch (NumberFormatException e) {
                speedFrom = -2;
            }
            try {
                final String el = attrs.get("speed_to");
                if (el == null || el.equals("")) {
                    speedTo = -2;
                } else {
                    speedTo = Float.parseFloat(el);
                }
            } catch (NumberFormatException e) {
                speedTo = -2;
            }
        } else if (name.equals("zoom")) {
            // These values are reset for every zoom element, so arrows stay off unless an "arrows"
            // child appears; the colour, width and dash values are not reset and carry over.
            arrows = false;
            streetWidthModifier = 0;
            section = 2;
            parseState = 2;
            zoomFrom = 0;
            zoomTo = 23;
            try {
                // If "from" parses and "to" does not, zoomTo keeps its default of 23.
                zoomFrom = Integer.parseInt(attrs.get("from"));
                zoomTo = Integer.parseInt(attrs.get("to"));
                if (zoomFrom < 0) {
                    zoomFrom = 0;
                }
                if (zoomTo > 23) {
                    zoomTo = 23;
                }
            } catch (Exception e) {
            }
        } else if (section == 2) {
            if (name.equals("line_color")) {
                parseState = 3;
            } else if (name.equals("line_width")) {
                parseState = 4;
            } else if (name.equals("line_width_street_modifier")) {
                parseState = 12;
            } else if (name.equals("arrows")) {
                section = 5;
                parseState = 5;
                arrows = true;
            }
        } else if (section == 5) {
            if (name.equals("color")) {
                parseState = 6;
            } else if (name.equals("dash")) {
                parseState = 7;
            } else if (name.equals("space")) {
                parseState = 8;
            } else if (name.equals("thickness")) {
                parseState = 9;
            } else if (name.equals("arrow_height")) {
                parseState = 10;
            } else if (name.equals("arrow_length")) {
                parseState = 11;
            }
        }
    }

    /**
     * Each value tag's text is parsed once, and the state is then cleared so that any further text
     * chunk is ignored.
     */
    @Override
    public final void characters(final char[] chars, final int length) {
        switch (parseState) {
            case 3:
                // Colours are hexadecimal; parsing as a long lets values such as FF0000FF (ARGB
                // with a high alpha) keep their top bit when narrowed to int.
                lineColor = (int)Long.parseLong(new String(chars, 0, length), 16);
                break;
            case 4:
                lineWidth = ru.yandex.yandexmapkit.utils.GeometryUtils.parseFloat(chars, 0, length);
                break;
            case 12:
                streetWidthModifier = ru.yandex.yandexmapkit.utils.GeometryUtils.parseFloat(chars, 0, length);
                break;
            case 6:
                arrowColor = (int)Long.parseLong(new String(chars, 0, length), 16);
                break;
            case 7:
                dash = ru.yandex.yandexmapkit.utils.GeometryUtils.parseFloat(chars, 0, length);
                break;
            case 8:
                space = ru.yandex.yandexmapkit.utils.GeometryUtils.parseFloat(chars, 0, length);
                break;
            case 9:
                thickness = ru.yandex.yandexmapkit.utils.GeometryUtils.parseFloat(chars, 0, length);
                break;
            case 10:
                arrowHeight = ru.yandex.yandexmapkit.utils.GeometryUtils.parseFloat(chars, 0, length);
                break;
            case 11:
                arrowLength = ru.yandex.yandexmapkit.utils.GeometryUtils.parseFloat(chars, 0, length);
                break;
        }
        parseState = 0;
    }
    
    /**
     * Search for a suitable traffic style.
     * 
     * @param styleId Style id.
     * @param zoomLevel Current map zoom index.
     * @param speed Flow through average speed; when positive, a style whose
     * speed range contains it is preferred.
     * @return Matching traffic styles, otherwise the styles of styleId
     * (null if there are none).
     */
    final TileScale[] findStyles(int styleId, int zoomLevel, final float speed) {
        TileScale[] styles;
        // Speed-based matching scans every style id in ascending order, fixed array first, and
        // returns the first style whose [speedFrom, speedTo) range contains the speed at this zoom
        // slot.
        boolean bySpeed = speed > 0;
        if (bySpeed) {
            int i = 0;
            styles = null;
            for (; i < stylesById.length; i++) {
                styles = stylesById[i];
                if (styles != null) {
                    TileScale style = styles[zoomLevel];
                    if (style != null
                            && speed >= style.speedFrom && (speed < style.speedTo
                            || style.speedTo == -2 && style.speedFrom != -2)) {
                        break;
                    }
                }
                styles = null;
            }
            if (styles == null) {
                Iterator iter = moreStylesById.entrySet().iterator();
                while (iter.hasNext()) {
                    styles = (TileScale[])((Map.Entry)iter.next()).getValue();
                    if (styles != null) {
                        TileScale style = styles[zoomLevel];
                        if (style != null && speed >= style.speedFrom
                                && (!(speed >= style.speedTo)
                                || style.speedTo == -2 && style.speedFrom != -2)) {
                            break;
                        }
                    }
                    styles = null;
                }
            }
            if (styles != null) {
                return styles;
            }
        }
        // This fallback is also used when a speed is given but no range matches.
        if (styleId >= stylesById.length) {
            styles = (TileScale[]) moreStylesById.get(styleId);
        } else {
            styles = stylesById[styleId];
        }
        return styles;
    }
    
}
