/*
 * Draws one traffic tile's road polylines onto a map canvas, each as a casing line and, where its
 * style asks for it, a run of dashes with arrowheads that show the direction of travel. Road
 * coordinates are stored at zoom-23 resolution and are scaled down to the current zoom, then
 * clipped segment by segment against the visible area. Styles come from the overlay's style parser
 * and are cached on each polyline until night mode flips. Paints and paths are static, so every
 * instance changes the same objects on each draw. After drawing, the tile's index and zoom are
 * written into the layer's per-map state, and hitTest compares them with the current tile to
 * decide whether the layer needs redrawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Traffic layer renderer. Paints and paths are static, so all instances
 * share them.
 */
public final class RoadLayerRenderer implements Layer {
    
    private static Paint strokePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private static Paint casingPaint;
    private static Paint innerPaint;
    private static Path pathBuffer;
    private static Path arrowPath;
    /**
     * Supplies the enabled flag, the tile lookup for a map state, the style parser and the
     * controller that reports night mode.
     */
    private final JamsOverlay source;
    /**
     * Compared with the controller's night mode on each draw; a change forces every polyline's
     * cached styles to be looked up again, because they were picked for the other mode.
     */
    private boolean lastNightMode = false;
    
    static {
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The casing paint copies the anti-aliasing, dither and stroke style set above, then adds
        // round caps and rounded corners with radius 15.
        casingPaint = new Paint(strokePaint);
        casingPaint.setPathEffect(new CornerPathEffect(15));
        casingPaint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes the accumulated arrowPath spans, with tighter corner rounding of 5.
        innerPaint = new Paint(strokePaint);
        innerPaint.setPathEffect(new CornerPathEffect(5));
        pathBuffer = new Path();
        arrowPath = new Path();
        new Path();
    }
    
    /**
     * Initialize new layer with the traffic overlay.
     * @param overlay overlay providing traffic data and styles
     */
    public RoadLayerRenderer(final JamsOverlay overlay) {
        source = overlay;
    }
    
    @Override
    public final LayerItem getItem() {
        // A fresh state object bound to this layer; drawRoads later reads it back through
        // ms.getItem(this) to record which tile it drew.
        return new CopyableState(this);
    }
    
    @Override
    public final boolean hitTest(final ru.yandex.yandexmapkit.map.MapState ms) {
        CopyableState cps;
        // Holds the tile index and zoom written at the end of the last successful draw, or null if
        // nothing has been recorded yet.
        cps = (CopyableState) ms.getItem(this);
        if (source.isEnabled()) {
            JamsTileData tileData = source.findTile(ms);
            if (tileData != null) {
                // True when nothing is recorded, the tile index has grown, or the recorded zoom is
                // farther from the current zoom than the tile's zoom; e.g. recorded 12, tile 14,
                // current 14 gives 2 - 0 = 2 > 0.
                return cps == null || cps.getIndex() < tileData.index
                        || Math.abs(cps.zoom - ms.zoom)
                        - Math.abs(tileData.zoom - ms.zoom) > 0;
            }
        }
        // Disabled overlay or no tile for this view: nothing to redraw.
        return false;
    }
    
    @Override
    public final boolean drawObject(final ru.yandex.yandexmapkit.map.MapState ms, final Canvas canvas) {
        return drawRoads(ms, canvas);
    }
    
    @Override
    public final boolean isVisible() {
        return source.isEnabled();
    }
    
    /**
     * Returns true once at least one casing path has been drawn, and false on any Throwable.
     */
    private boolean drawRoads(final ru.yandex.yandexmapkit.map.MapState ms, final Canvas canvas) {
        boolean draw = false;
        boolean enabled = source.isEnabled();
        try {
            if (enabled) {
                JamsTileData tileData = source.findTile(ms);
                if (tileData != null) {
                    // zoomDepth scales coordinates and also indexes each style array; e.g. zoom 15
                    // gives depth 8 and dscale 256.
                    int zoomDepth = 23 - ms.zoom;
                    float dscale = (float) Math.pow(2.0, zoomDepth);
                    float density = ru.yandex.yandexmapkit.map.MapState.getDensity();
                    // The viewport offset is converted into zoom-23 units, assuming 128 units per
                    // unit of ms.tileX and ms.tileY at the current zoom.
                    int offx = (int) (ms.tileX * dscale * 128);
                    int offy = (int) (ms.tileY * dscale * 128);
                    RoadStyleParser styleParser = source.getStyles();
                    TileScale[] styles;
                    int polylineCount, styleId, i;
                    // nightModeChanged must be computed before lastNightMode is overwritten two
                    // lines below, or a mode change would never be seen.
                    boolean nightModeChanged = lastNightMode != source.getMapController().isNightMode(),
                            wasMoved, wasAdd;
                    polylineCount = tileData.polylineCount;
                    lastNightMode = source.getMapController().isNightMode();
                    for (i = 0; i < polylineCount; i++) {
                        JamPolyline road = tileData.polylines[i];
                        styles = road.styles;
                        // Styles are cached on the polyline and looked up only when missing or
                        // when night mode changed.
                        if (styles == null || nightModeChanged) {
                            // Night styles live at id + 100, e.g. id 3 becomes 103; if none match,
                            // the day id is tried.
                            styleId = lastNightMode ? road.styleId + 100
                                    : road.styleId;
                            styles = styleParser.findStyles(
                                    styleId, zoomDepth, road.avgSpeed);
                            if (styles == null && lastNightMode) {
                                styles = styleParser.findStyles(
                                        road.styleId, zoomDepth, road.avgSpeed);
                            }
                            road.styles = styles;
                        }
                        // Roads with no style at this depth are not drawn at all.
                        if (styles == null
                                || styles[zoomDepth] == null) {
                            continue;
                        }
                        TileScale style = styles[zoomDepth];
                        int scaleThick = style.halfLineWidth;
                        // Whole-road bounding box in screen pixels, padded by the style's half
                        // width on each side; off-screen roads are skipped before any per-point
                        // work.
                        if (!ru.yandex.yandexmapkit.utils.GeometryUtils.isOnTile(
                                (((int) ((road.minX - offx) * (density / dscale)))
                                - scaleThick),
                                (((int) ((road.minY - offy) * (density / dscale)))
                                - scaleThick),
                                (((int) ((road.maxX - road.minX) * (density / dscale)))
                                + (scaleThick * 2)),
                                (((int) ((road.maxY - road.minY) * (density / dscale)))
                                + (scaleThick * 2)))) {
                            continue;
                        }
                        float roadratio = density / dscale;
                        // Unlike the bounding-box test, the path coordinates also include the map
                        // scale factor.
                        float mult = roadratio * ru.yandex.yandexmapkit.map.MapState.getScaleFactor();
                        float lineWidth = style.lineWidth;
                        if (ru.yandex.yandexmapkit.map.MapState.isHighDensity()) {
                            // High-density screens widen the line, e.g. 4 becomes 6.
                            lineWidth = (float) (lineWidth * 1.5);
                        }
                        // Each street category above 1 narrows the line, e.g. width 6, modifier 1,
                        // category 3 gives 4.
                        lineWidth = lineWidth - style.streetWidthModifier * (road.streetCategory - 1);
                        scaleThick = ru.yandex.yandexmapkit.utils.GeometryUtils.round(lineWidth);
                        int[] coords = road.coords;
                        int coordCount = road.coordCount;
                        // coords is a flat list of x,y pairs and coordCount counts ints, hence the
                        // loops step by 2.
                        int firstx = (int) ((coords[0] - offx) * mult),
                                firsty = (int) ((coords[1] - offy) * mult);
                        float lastx = 0, lasty = 0;
                        float visibleX = 0, visibleY = 0, visibleNx = 0, visibleNy = 0;
                        strokePaint.setColor(style.lineColor);
                        strokePaint.setStrokeWidth(lineWidth);
                        casingPaint.setColor(style.lineColor);
                        casingPaint.setStrokeWidth(lineWidth);
                        // The shared path is cleared so no earlier road's geometry is drawn again.
                        pathBuffer.rewind();
                        pathBuffer.moveTo(firstx, firsty);
                        wasMoved = false;
                        wasAdd = false;
                        for (int j = 2; j < coordCount; j += 2) {
                            int x = (int) ((coords[j] - offx) * mult);
                            int y = (int) ((coords[j + 1] - offy) * mult);
                            // Skipping repeated points keeps vlen above zero for the division that
                            // follows.
                            if (firstx == x && firsty == y) {
                                continue;
                            }
                            int dx = x - firstx;
                            int dy = y - firsty;
                            float vlen = (float) Math.sqrt(dx * dx + dy * dy);
                            float nx = dx / vlen;
                            float ny = dy / vlen;
                            // Each segment's box is padded by the line width; visible segments are
                            // added to the path, while hidden ones only move the pen, which splits
                            // the path into separate visible runs.
                            if (ru.yandex.yandexmapkit.utils.GeometryUtils.isOnTile((x > firstx ? firstx : x)
                                    - scaleThick, (y > firsty ? firsty : y)
                                    - scaleThick,
                                    ru.yandex.yandexmapkit.utils.GeometryUtils.abs(x - firstx) + scaleThick * 2,
                                    ru.yandex.yandexmapkit.utils.GeometryUtils.abs(y - firsty) + scaleThick * 2)) {
                                if (!wasMoved) {
                                    // start a little before the first visible point
                                    pathBuffer.moveTo(firstx - 4 * nx, firsty - 4
                                            * ny);
                                }
                                pathBuffer.lineTo(x, y);
                                wasMoved = true;
                                wasAdd = true;
                                visibleX = x;
                                visibleY = y;
                                visibleNx = nx;
                                visibleNy = ny;
                            } else {
                                pathBuffer.moveTo(x, y);
                                wasAdd = false;
                            }
                            firstx = x;
                            // Point 4 pixels past the current vertex along the segment, used to
                            // extend the path's end.
                            lastx = nx * 4 + x;
                            firsty = y;
                            lasty = ny * 4 + y;
                        }
                        // No visible segment: nothing to draw.
                        if (!wasMoved) {
                            continue;
                        }
                        if (!wasAdd) {
                            // extend from the last visible segment instead
                            pathBuffer.moveTo(visibleX, visibleY);
                            lastx = visibleX + 4 * visibleNx;
                            lasty = visibleY + 4 * visibleNy;
                        }
                        // Extends the end 4 pixels along the last direction, e.g. end (100,50)
                        // heading (1,0) gives (104,50).
                        pathBuffer.lineTo(lastx, lasty);
                        canvas.drawPath(pathBuffer, casingPaint);
                        draw = true;
                        // Roads without arrows stop after the casing.
                        if (!style.arrows) {
                            continue;
                        }
                        // direction arrows: dashes of dashLen separated by dashSpace
                        mult = roadratio * ru.yandex.yandexmapkit.map.MapState.getScaleFactor();
                        // Half the rounded arrow thickness pads the visibility test, e.g.
                        // thickness 5 gives 5 >> 1 = 2.
                        scaleThick = ru.yandex.yandexmapkit.utils.GeometryUtils.round(style.thickness) >> 1;
                        int scaleThickTwice = scaleThick * 2;
                        coords = road.coords;
                        coordCount = road.coordCount;
                        strokePaint.setColor(style.arrowColor);
                        innerPaint.setColor(style.arrowColor);
                        arrowPath.rewind();
                        firstx = (int) ((coords[0] - offx) * mult);
                        firsty = (int) ((coords[1] - offy) * mult);
                        // Distance still owed before the next dash starts, carried from one
                        // segment to the next; when it exceeds dashSpace, the excess is the
                        // unfinished part of a dash. Hidden segments do not advance it.
                        float startSpace = 0;
                        for (int j = 2; j < coordCount; j += 2) {
                            int x = (int) ((coords[j] - offx) * mult);
                            int y = (int) ((coords[j + 1] - offy) * mult);
                            if (firstx == x && firsty == y) {
                                continue;
                            }
                            if (ru.yandex.yandexmapkit.utils.GeometryUtils.isOnTile((x > firstx ? firstx : x)
                                    - scaleThick, (y > firsty ? firsty : y)
                                    - scaleThick,
                                    ru.yandex.yandexmapkit.utils.GeometryUtils.abs(x - firstx) + scaleThickTwice,
                                    ru.yandex.yandexmapkit.utils.GeometryUtils.abs(y - firsty) + scaleThickTwice)) {
                                int idx = x - firstx;
                                int idy = y - firsty;
                                if (idx != 0 || idy != 0) {
                                    float fromX = firstx;
                                    float fromY = firsty;
                                    float dx = x - fromX, dy = y - fromY;
                                    float vlen = (float) Math.sqrt(idx * idx + idy * idy);
                                    float defdx = dx / vlen, defdy = dy / vlen;
                                    float dashSpace = style.space;
                                    float dashLen = style.dash;
                                    float dashSum = dashLen + dashSpace;
                                    float arrowHalf = style.arrowHeight;
                                    float arrowLen = style.arrowLength;
                                    float arrowWidth = style.thickness;
                                    // (q1, q2) is the unit normal scaled by arrowHeight, e.g.
                                    // heading (1,0) with height 3 gives (0,3); the two head
                                    // strokes run from the tip to the point arrowLength back,
                                    // shifted by plus and minus that normal.
                                    float q1 = -defdy * arrowHalf;
                                    float q2 = defdx * arrowHalf;
                                    strokePaint.setStrokeWidth(arrowWidth);
                                    innerPaint.setStrokeWidth(arrowWidth);
                                    if (startSpace > dashSpace) {
                                        // The carried dash ends inside this segment, so its
                                        // arrowhead is drawn at that point; otherwise the dash
                                        // covers the whole segment and the span simply runs on to
                                        // (x,y).
                                        if (vlen >= startSpace - dashSpace) {
                                            // finish the dash carried over from the previous segment
                                            float spaceRest = startSpace - dashSpace;
                                            float endx = defdx * spaceRest + fromX;
                                            float endy = defdy * spaceRest + fromY;
                                            float startx = endx - defdx * arrowLen;
                                            float starty = endy - defdy * arrowLen;
                                            arrowPath.lineTo(defdx * spaceRest * .35f + endx,
                                                    spaceRest * defdy * .35f + endy);
                                            canvas.drawLine(endx, endy, startx + q1, starty + q2,
                                                    strokePaint);
                                            canvas.drawLine(endx, endy, startx - q1, starty - q2,
                                                    strokePaint);
                                        } else {
                                            arrowPath.lineTo(x, y);
                                        }
                                    }
                                    // A segment shorter than the remaining gap only uses part of
                                    // it up.
                                    if (vlen <= startSpace) {
                                        startSpace -= vlen;
                                    } else {
                                        float rest = vlen - startSpace;
                                        float posX = fromX + defdx * startSpace;
                                        float posY = fromY + defdy * startSpace;
                                        // E.g. vlen 50, startSpace 5, dash 10, space 6: rest 45,
                                        // sum 16, count 2, tail 13, startSpace 3; since 13 >= 10,
                                        // a third dash fits, ending at 42.
                                        int dashCount = (int) (rest / dashSum);
                                        float tail = rest - dashCount * dashSum;
                                        startSpace = dashSum - tail;
                                        if (tail >= dashLen) {
                                            dashCount++;
                                        }
                                        float offset = 0;
                                        for (int k = 0; k < dashCount; k++) {
                                            float dashEnd = offset + dashLen;
                                            float lx = defdx * dashEnd + posX;
                                            float ly = posY + dashEnd * defdy;
                                            float tailx = lx - defdx * arrowLen;
                                            float taily = ly - defdy * arrowLen;
                                            canvas.drawLine(lx, ly, tailx + q1, taily + q2,
                                                    strokePaint);
                                            canvas.drawLine(lx, ly, tailx - q1, taily - q2,
                                                    strokePaint);
                                            // The dash body itself, drawn from its start at offset
                                            // to its tip.
                                            canvas.drawLine(posX + defdx * offset,
                                                    posY + defdy * offset, lx, ly,
                                                    strokePaint);
                                            offset += dashSum;
                                        }
                                        // Any carried-over span must be stroked before the path is
                                        // cleared for this segment's leftover dash.
                                        canvas.drawPath(arrowPath, innerPaint);
                                        arrowPath.rewind();
                                        if (tail < dashLen) {
                                            // unfinished dash continues into the next segment
                                            float tailStart = dashCount * dashSum;
                                            arrowPath.moveTo(defdx * tailStart + posX,
                                                    tailStart * defdy + posY);
                                            arrowPath.lineTo(x, y);
                                        }
                                    }
                                }
                            }
                            firstx = x;
                            firsty = y;
                        }
                        // Strokes whatever span is still pending after the road's last segment.
                        canvas.drawPath(arrowPath, innerPaint);
                        arrowPath.rewind();
                    }
                    try {
                        // A missing state item throws here; the error is swallowed, so the draw
                        // result stands, but hitTest will keep seeing no record.
                        CopyableState cs = (CopyableState) ms.getItem(this);
                        cs.setIndex(tileData.index);
                        cs.zoom = tileData.zoom;
                    } catch (Throwable t) {
                        
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure reports nothing drawn, even if some paths already reached the canvas.
            draw = false;
        }
        return draw;
    }
    
}
