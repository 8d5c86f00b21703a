/*
 * Sets the final layout once the detail-panel animation ends. The map container and any Baidu or
 * Yandex map view get height detailOffsetTop, the detail panel is placed at that top margin, and
 * the arrow sits just above it. Each animation is cleared before the new layout params are
 * applied.
 */
package com.fenrevia.tracker2014;

import android.view.animation.Animation;

final class PanelAnimationListener
        implements Animation.AnimationListener
{
   @Override
   public final void onAnimationEnd(Animation animation)
   {
      Logger.warn("!!", " End");
      ListActivity.mapContainerParams.height = ListActivity.detailOffsetTop;
      ListActivity.mapContainer.setLayoutParams(
            ListActivity.mapContainerParams);
      if(ListActivity.baiduMapView != null)
      {
         ListActivity.baiduMapView.setLayoutParams(
            ListActivity.mapContainerParams);
      }
      if(ListActivity.yandexMapView != null)
      {
         ListActivity.yandexMapView.setLayoutParams(
            ListActivity.mapContainerParams);
      }
      ListActivity.detailPanelParams.topMargin =
         ListActivity.detailOffsetTop;
      ListActivity.detailPanelParams.bottomMargin =
         -ListActivity.detailOffsetTop;
      ListActivity.detailPanel.clearAnimation();
      ListActivity.detailPanel.setLayoutParams(
         ListActivity.detailPanelParams);
      // Example: with detailOffsetTop 400, arrowHeight 30 and contentHeight 1000, the arrow gets a
      // top margin of 370 and a bottom margin of 600.
      ListActivity.arrowParams.topMargin =
            ListActivity.detailOffsetTop - ListActivity.arrowHeight;
      ListActivity.arrowParams.bottomMargin =
            ListActivity.contentHeight - ListActivity.detailOffsetTop;
      ListActivity.arrowView.clearAnimation();
      ListActivity.arrowView.setLayoutParams(
         ListActivity.arrowParams);
   }
   
   @Override
   public final void onAnimationRepeat(Animation animation)
   {
      //Do nothing
   }
   
   @Override
   public final void onAnimationStart(Animation animation)
   {
      Logger.warn("!!", " Start");
   }
}
