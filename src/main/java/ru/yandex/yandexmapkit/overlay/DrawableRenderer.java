/*
 * Draws an item by fitting its drawable to the item's current screen bounds; items without a
 * drawable are skipped.
 */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class DrawableRenderer implements Renderer {
    public final void render(final Canvas canvas, final OverlayItem item) {
        final Drawable d = item.getDrawable();
        if (d != null) {
            d.setBounds(item.getBounds());
            d.draw(canvas);
        }
    }
}
