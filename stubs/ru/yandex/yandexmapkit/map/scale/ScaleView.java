// Stand-in for MapKit's scale view: a text view showing the scale text.
package ru.yandex.yandexmapkit.map.scale;

import android.content.Context;
import android.widget.TextView;

public class ScaleView extends TextView {
	public Object scaleText = "";

	public ScaleView(Context context) {
		super(context);
	}
}
