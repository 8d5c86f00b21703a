package unnamed;

public final class TileScale {
    final float baseScaleX;
    final float baseScaleY;
    final int zoomLevel;
    final float zoomFactor;
    final float rotation;
    final boolean isFixed;
    final int tileSize;
    final float minX;
    final float minY;
    final float maxX;
    final float maxY;
    final int scaleSteps;
    final float density;

    TileScale(float baseScaleX, float baseScaleY, int zoomLevel, float zoomFactor, float rotation, boolean isFixed, int tileSize, float minX, float minY, float maxX, float maxY, float density) {
        this.baseScaleX = baseScaleX;
        this.baseScaleY = baseScaleY;
        this.isFixed = isFixed;
        this.zoomLevel = zoomLevel;
        this.zoomFactor = zoomFactor;
        this.rotation = rotation;
        this.tileSize = tileSize;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.density = density;
        // Example: zoomFactor 3 gives d.a(4.0f) shifted right by one, so the result is half of
        // whatever d.a returns, rounded down.
        this.scaleSteps = ru.yandex.yandexmapkit.utils.GeometryUtils.round(1.0f + zoomFactor) >> 1;
    }
}
