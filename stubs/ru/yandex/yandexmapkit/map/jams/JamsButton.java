// Stand-in for MapKit's traffic (jams) button: a plain button holding the state the blinker reads.
package ru.yandex.yandexmapkit.map.jams;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageButton;

public class JamsButton extends ImageButton {
	public int state;
	public Drawable[] drawables = new Drawable[6];
	public int blinkLevel;
	public Handler handler = new Handler();
	public boolean stopped;

	public JamsButton(Context context) {
		super(context);
	}
}
