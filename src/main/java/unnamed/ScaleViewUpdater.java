/*
 * Runnable that sets a ScaleView's displayed text from the current contents of its scaleText
 * field.
 */
package unnamed;

import ru.yandex.yandexmapkit.map.scale.ScaleView;

public final class ScaleViewUpdater implements Runnable {
    private ScaleView scaleView;

    public ScaleViewUpdater(ScaleView scaleView) {
        this.scaleView = scaleView;
    }


    public final void run() {
        try {
            // Any exception, such as a null scaleText, is swallowed and leaves the text unchanged.
            this.scaleView.setText(this.scaleView.scaleText.toString());
        }
        catch(Exception ex) {

        }

    }
}
