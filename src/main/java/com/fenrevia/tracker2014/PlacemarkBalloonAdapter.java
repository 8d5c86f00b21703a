/*
 * Yandex map balloon for a placemark. It inflates the description layout and fills it for the
 * tracker or history node at index, and DetailFragment2.navIndex picks the source. Navigation
 * indexes 0, 2, 3 and 5 show the live tracker from MainService.trackers, index 1 shows a history
 * node from DetailHistoryFragment.validNodes, and any other index leaves the layout unfilled. The
 * listener callbacks only log, except onViewClick, which shows an alert titled with the clicked
 * view's tag.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevia.service.MainService;

public final class PlacemarkBalloonAdapter
       extends ru.yandex.yandexmapkit.balloon.BalloonItem
       implements ru.yandex.yandexmapkit.balloon.BalloonListener
{
   /**
    * Position in MainService.trackers or DetailHistoryFragment.validNodes, depending on navIndex;
    * a negative value leaves the balloon unfilled.
    */
   private int     index;
   /**
    * Kept so that onViewClick can build its dialog.
    */
   private Context context;

   public PlacemarkBalloonAdapter(Context context, ru.yandex.yandexmapkit.utils.GeoPoint geoPoint, int index)
   {
      super(context, geoPoint);
      this.context = context;
      this.index = index;
   }

   @Override
   public final void inflateLayout(Context context)
   {
      // The inherited container field is set even when index is negative, so the balloon always
      // has a layout.
      container = (ViewGroup)LayoutInflater.from(context).inflate(
            R.layout.description, null);

      if (index >= 0)
      {
         switch (DetailFragment2.navIndex)
         {
            case 0:
            case 2:
            case 3:
            case 5:
            {
               TextView textName = (TextView)container
                     .findViewById(R.id.description_text_name);
               TextView textTime = (TextView)container
                     .findViewById(R.id.description_text_time);
               TextView textCoord = (TextView)container
                     .findViewById(R.id.description_text_coord);
               TextView textSpeed = (TextView)container
                     .findViewById(R.id.description_text_speed);
               TextView textBattery = (TextView)container
                     .findViewById(R.id.description_text_battery);
               ImageView imageBattery = (ImageView)container
                     .findViewById(R.id.description_battery_icon);

               textName.setText(MainService.trackers[index].label);
               textTime.setText(MainService.trackers[index].gpsTime);
               textCoord.setText(MainService.trackers[index].address);
               textSpeed.setText(MainService.trackers[index].speed);
               // A tracker showing its last fix uses voltageSnapshot for both the text and the
               // icon; otherwise the current voltage is used.
               if (MainService.trackers[index].showingLastFix)
               {
                  textBattery.setText(MainService.trackers[index].voltageSnapshot + " V");
                  ListActivity.setBatteryIcon(MainService.trackers[index].voltageSnapshot,
                        imageBattery);
               }
               else
               {
                  textBattery.setText(MainService.trackers[index].voltage + " V");
                  ListActivity.setBatteryIcon(MainService.trackers[index].voltage,
                        imageBattery);
               }
               break;
            }
            case 1:
            {
               // The index is checked against the node array before it is read.
               if ((DetailHistoryFragment.validNodes != null)
                     && (index < DetailHistoryFragment.validNodes.length))
               {
                  TextView textName = (TextView)container
                        .findViewById(R.id.description_text_name);
                  TextView textTime = (TextView)container
                        .findViewById(R.id.description_text_time);
                  TextView textCoord = (TextView)container
                        .findViewById(R.id.description_text_coord);
                  TextView textSpeed = (TextView)container
                        .findViewById(R.id.description_text_speed);
                  TextView textBattery = (TextView)container
                        .findViewById(R.id.description_text_battery);
                  ImageView imageBattery = (ImageView)container
                        .findViewById(R.id.description_battery_icon);

                  // Name and time come from the node at index. The address comes from the tracker
                  // at ListActivity.selectedIndex, and speed and voltage come from the node at
                  // DetailHistoryFragment.historyIndex.
                  textName.setText(DetailHistoryFragment.validNodes[index].imei);
                  textTime.setText(DetailHistoryFragment.validNodes[index].time);
                  textCoord.setText(MainService.trackers[ListActivity.selectedIndex].address);
                  if (DetailHistoryFragment.validNodes != null)
                  {
                     textSpeed
                           .setText(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].speed);
                     textBattery
                           .setText(DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].voltage
                                 + " V");
                     ListActivity
                           .setBatteryIcon(
                                 DetailHistoryFragment.validNodes[DetailHistoryFragment.historyIndex].voltage,
                                 imageBattery);
                  }
               }
               break;
            }
            default:
            {
               break;
            }
         }
      }
   }

   @Override
   public final void onShow(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem)
   {
      Logger.info("inner onBalloonShow:" + balloonItem.getText());
   }

   @Override
   public final void onViewClick(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem, View view)
   {
      AlertDialog.Builder builder;

      builder = new AlertDialog.Builder(context);
      // The clicked view's tag is cast to String and used as the title of a dialog with no
      // buttons.
      builder.setTitle((String)view.getTag());
      builder.show();
   }

   @Override
   public final ru.yandex.yandexmapkit.overlay.OverlayItem getOverlayItem()
   {
      // Returns the BalloonItem result unchanged.
      return super.getOverlayItem();
   }

   @Override
   public final void onHide(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem)
   {
      Logger.info("inner onBalloonHide:" + balloonItem.getText());
   }

   @Override
   public final void onPress(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem)
   {
      Logger.info("inner onBalloonAnimationStart:" + balloonItem.getText());
   }

   @Override
   public final CharSequence getText()
   {
      return super.getText();
   }

   @Override
   public final void onClick(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem)
   {
      Logger.info("inner onBalloonAnimationEnd:" + balloonItem.getText());
   }
}
