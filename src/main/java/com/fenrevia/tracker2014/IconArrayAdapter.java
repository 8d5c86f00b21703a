/*
 * Adapter for the preset icon list: each row uses the platform's dialog item layout to show a
 * name, with the icon at the same position drawn to the left of the text.
 */
package com.fenrevia.tracker2014;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public final class IconArrayAdapter extends ArrayAdapter {

    private List iconIds;
    
   public IconArrayAdapter (DetailEditFragment fragment, Context context, String [] names, Integer [] icons) { 
   
     
        super(context, android.R.layout.select_dialog_item, names  )  ;
        
        this.iconIds =  Arrays.asList(icons) ;
    
    
    }
    
    

    /**
     * Indexes iconIds by the row position, so icons needs at least as many entries as names.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setCompoundDrawablesWithIntrinsicBounds( ( Integer)iconIds.get(position), 0, 0, 0);
        // Converts 12 dp to pixels using the screen density, e.g. 24 px at density 2.0.
        float dp12 = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics() );
        textView.setCompoundDrawablePadding((int) dp12);
        return view;
    }
}
