/*
 * Runnable that syncs the enabled state of two controller views with the map's zoom level. It
 * disables one view at level 17 and the other at level 1, and enables both at any level in
 * between. It reads everything through MapController accessors on each run, so it can be posted
 * repeatedly and still reflect the current zoom.
 */
package unnamed;

import ru.yandex.yandexmapkit.MapController;

public final class ButtonStateUpdater implements Runnable {
    private MapController owner;

    public ButtonStateUpdater(MapController controller) {
        super();
        this.owner = controller;
    }

    /**
     * Level 17 disables getInformerView() and 1 disables getButtonView(); other levels enable both, with the opposite button
     * always re-enabled.
     */
    public void run() {
        // Does nothing until getOverlayView() is set.
        if(MapController.getOverlayView(this.owner) == null) {
            return;
        }

        if(MapController.mapMoverOf(this.owner).getZoomLevel() == 17) {
            // The opposite view is only touched when this view was still enabled. Repeated runs at
            // level 17 therefore change nothing, and if the informer was already off, the button
            // is not checked.
            if(MapController.getInformerView(this.owner).isEnabled()) {
                MapController.getInformerView(this.owner).setEnabled(false);
                if(!MapController.getButtonView(this.owner).isEnabled()) {
                    MapController.getButtonView(this.owner).setEnabled(true);
                }
            }
        }
        else if(MapController.mapMoverOf(this.owner).getZoomLevel() == 1) {
            if(MapController.getButtonView(this.owner).isEnabled()) {
                MapController.getButtonView(this.owner).setEnabled(false);
                if(!MapController.getInformerView(this.owner).isEnabled()) {
                    MapController.getInformerView(this.owner).setEnabled(true);
                }
            }
        }
        else {
            // Each setEnabled call is guarded, so a run that finds both views already enabled
            // changes no view.
            if(!MapController.getButtonView(this.owner).isEnabled()) {
                MapController.getButtonView(this.owner).setEnabled(true);
            }

            if(!MapController.getInformerView(this.owner).isEnabled()) {
                MapController.getInformerView(this.owner).setEnabled(true);
            }
        }
    }
}
