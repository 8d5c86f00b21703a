package unnamed;

import android.view.View;

import ru.yandex.yandexmapkit.a_2;

/**
 * Routes clicks by comparing the clicked view against each control held by the map view; only the
 * first match acts.
 */
public final class MapControlsClickListener implements View.OnClickListener {

	private a_2 mapView;
	
	public MapControlsClickListener(a_2 view) {
		mapView = view;
	}

	@Override
	public final void onClick(View view) {
		if (view.equals(a_2.a(mapView))) {
			mapView.n();
		} else {
			if (view.equals(a_2.b(mapView))) {
				mapView.o();
			} else {
				if (view.equals(a_2.c(mapView))) {
					a_2.d(mapView).d().v();
				} else {
					if (view.equals(a_2.e(mapView))) {
						// Toggles the current state.
						mapView.a(!a_2.f(mapView).a());
					}
				}
			}
		}
	}

}
