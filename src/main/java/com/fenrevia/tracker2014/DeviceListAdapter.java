/*
 * Feeds the IMEI manager list from MgrImeiActivity.entries, where the last entry is a placeholder
 * for the add row. Each earlier position gets a device row showing the IMEI, its nickname from
 * MainService, an icon and an enable/disable action, and a shared DeviceRowClickListener toggles
 * the entry. The last position gets an input row whose save button goes to ImeiSaveClickListener.
 * Each in-range position inflates a new row, and the recycled convertView is not reused.
 */
package com.fenrevia.tracker2014;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevia.service.MainService;

import java.io.File;

public final class DeviceListAdapter
       extends BaseAdapter
{
   private LayoutInflater inflater;
   MgrImeiActivity activity;

   public DeviceListAdapter(MgrImeiActivity activity, Context context)
   {
      this.activity = activity;
      inflater = LayoutInflater.from(context);
   }
   
   @Override
   public final int getCount()
   {
      // The count includes the trailing add-row entry.
      return activity.entries.size();
   }

   @Override
   public final Object getItem(int position)
   {
      // Items are identified only by position; getView reads the entry itself from
      // activity.entries.
      return position;
   }

   @Override
   public final long getItemId(int position)
   {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent)
   {
      LinearLayout layoutRow;
      ImageView imageIcon;
      TextView textImei;
      TextView textNickname;
      ImageView imageAction;
      EditText editNewImei;

      // Example: with 3 entries, positions 0 and 1 are device rows and position 2 is the add row.
      if (position + 1 < activity.entries.size())
      {
         convertView = inflater.inflate(R.layout.mgr_imei_row, null);

         // getting views
         layoutRow = (LinearLayout)convertView
               .findViewById(R.id.mgr_imei_layout_row);
         imageIcon = (ImageView)convertView.findViewById(R.id.mgr_imei_icon);
         textImei = (TextView)convertView.findViewById(R.id.mgr_imei_label);
         textNickname = (TextView)convertView
               .findViewById(R.id.mgr_imei_nickname);
         imageAction = (ImageView)convertView
               .findViewById(R.id.mgr_imei_action);

         final String imei = activity.entries.get(position).imei;

         // Put the text in its views
         textImei.setText(imei);
         textNickname.setText(MainService.getNickName(imei));
         // The entry's iconPath is an icon file. When that file is missing, the iconRes
         // resource is shown instead.
         File nickIcon = new File(activity.entries.get(position).iconPath);
         if(nickIcon.exists())
         {
            imageIcon.setImageBitmap(BitmapFactory.decodeFile(nickIcon.getAbsolutePath()));
         }
         else
         {
            imageIcon.setImageResource(activity.entries.get(position).iconRes);
         }
         
         // Set listeners
         DeviceRowClickListener rowClick = new DeviceRowClickListener(this);
         // The position tag is how the click listener finds the entry to toggle, so both the
         // action image and the whole row carry it.
         imageAction.setTag((Integer) position);
         layoutRow.setTag((Integer) position);
         imageAction.setOnClickListener(rowClick);
         layoutRow.setOnClickListener(rowClick);
         
         // Adjust the color and image of the row
         if (activity.entries.get(position).enabled)
         {
            // An enabled entry shows the disable action on a grey row; a disabled one shows the
            // enable action on a white row.
            imageAction.setImageResource(R.drawable.disable);
            layoutRow.setBackgroundColor(Color.parseColor("#EDEDED"));
         }
         else
         {
            imageAction.setImageResource(R.drawable.enable);
            layoutRow.setBackgroundColor(Color.parseColor("#FFFFFF"));
         }
      }
      else if ((position + 1) == activity.entries.size())
      {
         convertView = inflater.inflate(R.layout.mgr_imei_add, null);

         // getting views
         imageIcon = (ImageView)convertView.findViewById(R.id.mgr_imei_icon);
         editNewImei = (EditText)convertView.findViewById(R.id.mgr_imei_new_input);
         imageAction = (ImageView)convertView.findViewById(R.id.mgr_imei_action);

         // The add row takes only the icon resource from the placeholder entry.
         imageIcon.setImageResource(activity.entries.get(position).iconRes);
         
         // The listener is handed the input field together with this adapter.
         ImeiSaveClickListener saveClick = new ImeiSaveClickListener(this, editNewImei);
         imageAction.setOnClickListener(saveClick);
      }

      return convertView;
   }

   @Override
   public final int getViewTypeCount()
   {
      // Two layouts are used: the device row and the add row.
      return 2;
   }
}
