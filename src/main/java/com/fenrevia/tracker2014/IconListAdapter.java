/*
 * SimpleAdapter that binds each row with its usual mapping. It then puts the bitmap at the row
 * map's "icon" path into the row's icon_clip image, when that file exists.
 */
package com.fenrevia.tracker2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class IconListAdapter extends SimpleAdapter {
	private List items;
	public IconListAdapter(Context context, List data, int resource, String[] from, int[] to) {
		// The resource argument is ignored; every row uses the fixed layout id.
		super(context, data, 2130903082, from, to);
		this.items = data;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon_clip);
		Map data = (Map) items.get(position);
		// Every row map needs an "icon" entry; a missing one makes toString throw
		// NullPointerException.
		String path = data.get("icon").toString();
		
		File file = new File(path);
		// When the file is missing, the image keeps whatever SimpleAdapter's binding left there.
		if(file.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			imageView.setImageBitmap(bitmap);
		}
		
		Logger.verbose("!!", String.valueOf(position) + "["+ path +"]");
		return view;
	}
}
