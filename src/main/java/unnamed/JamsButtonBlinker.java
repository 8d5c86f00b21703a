/*
 * Blinks the jams button in state 5 by flipping its level-list drawable between two levels every
 * 750 ms.
 */
package unnamed;

import android.graphics.drawable.LevelListDrawable;

import ru.yandex.yandexmapkit.map.jams.JamsButton;

public final class JamsButtonBlinker implements Runnable {
	private JamsButton button;

	public JamsButtonBlinker(JamsButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		// Stops re-posting itself once the button is stopped or leaves state 5.
		if (!button.stopped && button.state == 5) {
			LevelListDrawable ld = (LevelListDrawable) button.drawables[5];
			button.blinkLevel = 1 - button.blinkLevel;
			ld.setLevel(button.blinkLevel);
			button.handler.postDelayed(this, 750L);
		}
	}
}
