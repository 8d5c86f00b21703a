/*
 * Holds drawing parameters fixed by the package-private constructor: line color and width, a
 * street width modifier, arrow flag, color, height and length, dash, space and thickness, plus a
 * speedFrom to speedTo pair. Only halfLineWidth is computed rather than passed in, derived from
 * lineWidth through GeometryUtils.round.
 */
package unnamed;

public final class TileScale {
    final float speedFrom;
    final float speedTo;
    final int lineColor;
    final float lineWidth;
    final float streetWidthModifier;
    final boolean arrows;
    final int arrowColor;
    final float dash;
    final float space;
    final float thickness;
    final float arrowHeight;
    final int halfLineWidth;
    final float arrowLength;

    /**
     * The constructor takes twelve values; halfLineWidth has no parameter.
     */
    TileScale(float speedFrom, float speedTo, int lineColor, float lineWidth, float streetWidthModifier, boolean arrows, int arrowColor, float dash, float space, float thickness, float arrowHeight, float arrowLength) {
        this.speedFrom = speedFrom;
        this.speedTo = speedTo;
        this.arrows = arrows;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.streetWidthModifier = streetWidthModifier;
        this.arrowColor = arrowColor;
        this.dash = dash;
        this.space = space;
        this.thickness = thickness;
        this.arrowHeight = arrowHeight;
        this.arrowLength = arrowLength;
        // Example: lineWidth 3 gives round(4.0f) shifted right by one, so the result is half of
        // whatever round returns, rounded down.
        this.halfLineWidth = ru.yandex.yandexmapkit.utils.GeometryUtils.round(1.0f + lineWidth) >> 1;
    }
}
