/*
 * Strategy an overlay uses to paint one item onto a canvas.
 */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;

public interface Renderer {

    public abstract void render(Canvas canvas, OverlayItem overlayitem);
}
