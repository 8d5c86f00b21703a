/*
 * Draws a balloon item as two bitmaps: a fixed tail image with its bottom centre at the item's
 * anchor, and the item's current balloon bitmap stacked above it. The constructor reads the
 * display density and decodes the tail resource, whose size the layer also uses for layout and
 * hit-testing. It also converts margin from dp to pixels. render scales the balloon by the item's
 * scale percentage, growing it upward from the tail and outward from the horizontal offset.
 */
package ru.yandex.yandexmapkit.balloon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import unnamed.R;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.Renderer;

public final class BalloonRenderer implements Renderer {

    /**
     * Holds 50 (dp) only until the constructor multiplies it by density. From then on it is in
     * pixels, and adjustPosition subtracts it from the view width.
     */
    public int margin = 50;
    final int tailWidth;
    public final int tailHeight;
    private Bitmap tailBitmap;
    private float density;

    public BalloonRenderer(Context context) {
        Resources resources = context.getResources();
        try {
            // Falls back to density 1 when display metrics cannot be read.
            density = resources.getDisplayMetrics().density;
        } catch (Exception e) {
            density = 1;
        }
        // подготовка растровой графики
        tailBitmap = BitmapFactory.decodeResource(resources, R.drawable.beak);
        tailWidth = tailBitmap.getWidth();
        tailHeight = tailBitmap.getHeight();

        margin = (int) (margin * density);
    }

    @Override
    public final void render(Canvas canvas, OverlayItem overlayItem) {
        BalloonItem item = (BalloonItem) overlayItem;
        Bitmap bitmap = item.getBitmap();
        // Nothing is drawn before measureAndRender has created bitmaps, or after a bitmap is
        // recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        ScreenPoint gp = item.getScreenPoint();
        int anchorX = item.getOffsetX() - item.getWidth();
        int anchorY = item.getOffsetY() - item.getHeight();
        // Horizontal edges are scaled around the anchor, and the bottom stays fixed on the tail's
        // top. With scale 50, width 200 and offsetX 140, the image spans from anchor − 70 to
        // anchor + 30.
        RectF bitmapRect = new RectF(
                gp.getX() + anchorX - item.getBalloonOffsetX() * item.scale / 100,
                gp.getY() - tailHeight + anchorY - bitmap.getHeight() * item.scale / 100,
                gp.getX() + anchorX + (bitmap.getWidth() - item.getBalloonOffsetX()) * item.scale / 100,
                Math.round(gp.getY()) - tailHeight + anchorY
        );

        // рисуем хвостик
        float tailX = anchorX + gp.getX() - (tailBitmap.getWidth() >> 1);
        float tailY = gp.getY() + anchorY - tailBitmap.getHeight();
        canvas.drawBitmap(tailBitmap, tailX, tailY, null);
        // рисуем сам балун
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                bitmapRect, null
        );
    }

    public final float getDensity() {
        return density;
    }
}
