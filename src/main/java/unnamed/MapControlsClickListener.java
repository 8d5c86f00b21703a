package unnamed;

import android.view.View;

import ru.yandex.yandexmapkit.MapController;

/**
 * Routes clicks by comparing the clicked view against each control held by the map view; only the
 * first match acts.
 */
public final class MapControlsClickListener implements View.OnClickListener {

	private MapController mapView;
	
	public MapControlsClickListener(MapController view) {
		mapView = view;
	}

	@Override
	public final void onClick(View view) {
		if (view.equals(MapController.getInformerView(mapView))) {
			mapView.zoomIn();
		} else {
			if (view.equals(MapController.getButtonView(mapView))) {
				mapView.zoomOut();
			} else {
				if (view.equals(MapController.getControlsView(mapView))) {
					MapController.overlayManagerOf(mapView).getMyLocation().recenter();
				} else {
					if (view.equals(MapController.getJamsButton(mapView))) {
						// Toggles the current state.
						mapView.setLayerVisible(!MapController.jamsOverlayOf(mapView).isVisible());
					}
				}
			}
		}
	}

}
