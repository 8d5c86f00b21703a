/*
 * Routes clicks from the map's control views to controller actions by comparing the clicked view
 * with each one in turn. The informer view zooms in, the button view zooms out, the controls view
 * recenters my-location, and the jams button toggles a layer. Clicks from any other view do
 * nothing.
 */
package unnamed;

import android.view.View;

import ru.yandex.yandexmapkit.MapController;

public final class MapControlsClickListener implements View.OnClickListener {

	private MapController controller;
	
	public MapControlsClickListener(MapController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		if (view.equals(MapController.getInformerView(controller))) {
			controller.zoomIn();
		} else {
			if (view.equals(MapController.getButtonView(controller))) {
				controller.zoomOut();
			} else {
				if (view.equals(MapController.getControlsView(controller))) {
					MapController.overlayManagerOf(controller).getMyLocation().recenter();
				} else {
					if (view.equals(MapController.getJamsButton(controller))) {
						controller.setLayerVisible(!MapController.jamsOverlayOf(controller).isVisible());
					}
				}
			}
		}
	}

}
