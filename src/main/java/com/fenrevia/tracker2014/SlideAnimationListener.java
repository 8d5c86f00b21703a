/*
 * Lays out views around a slide animation. At the start it sizes the map container and any map
 * view to contentHeight. At the end it fixes the detail panel and arrow in place through their
 * margins.
 */
package com.fenrevia.tracker2014;

import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation animation) {
		Logger.warn("!!", " End");
		// The panel moves down by contentHeight, and a matching negative bottom margin keeps its
		// height; 800 gives top 800 and bottom -800.
		ListActivity.detailPanelParams.topMargin = ListActivity.contentHeight;
		ListActivity.detailPanelParams.bottomMargin = - ListActivity.contentHeight;
		// Clearing the animation removes its transform, so the new margins alone place the panel.
		ListActivity.detailPanel.clearAnimation();
		ListActivity.detailPanel.setLayoutParams(ListActivity.detailPanelParams);	
		ListActivity.arrowParams.topMargin = ListActivity.contentHeight - ListActivity.arrowHeight;
		// This always evaluates to 0.
		ListActivity.arrowParams.bottomMargin = ListActivity.contentHeight - ListActivity.contentHeight;
		ListActivity.arrowView.clearAnimation();
		ListActivity.arrowView.setLayoutParams(ListActivity.arrowParams);	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		Logger.warn("!!", " Start");
		
		ListActivity.mapContainerParams.height = ListActivity.contentHeight;
		ListActivity.mapContainer.setLayoutParams(ListActivity.mapContainerParams);
		
		if(ListActivity.baiduMapView != null)
		{
			// Each map view gets the same params object as the container, and the null checks skip
			// maps that were never created.
			ListActivity.baiduMapView.setLayoutParams(ListActivity.mapContainerParams);
		}
		
		if(ListActivity.yandexMapView != null)
		{
			ListActivity.yandexMapView.setLayoutParams(ListActivity.mapContainerParams);
		}	
	}

}
