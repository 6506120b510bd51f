package com.syrivel.atouch.infrastructure.android.agenda;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.ArrayList;

/**
 * Shows each ColorLayer as a colored rectangle, the calendar name and the owner line.
 */
public class ListCalendarAdapter extends ArrayAdapter<ColorLayer> {

  public ListCalendarAdapter(Context context, ArrayList<ColorLayer> layers) {
     // The resource id is 0 because getView inflates its own item layout.
     super(context, 0, layers);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
     // Get the data item for this position
     ColorLayer currentLayer = getItem(position);
     // Check if an existing view is being reused, otherwise inflate the view
     if (convertView == null) {
        // attachToRoot is false because the ListView adds the row itself.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.export_agenda_select_calendar_item_layout, parent, false);
     }
     // Lookup view for data population
     View rectangleColorView = convertView.findViewById(R.id.coloRectangleView);
     // Populate the data into the template view using the data object
      GradientDrawable bgShape = (GradientDrawable)rectangleColorView.getBackground().mutate();
      // The cast requires the rectangle's background to be a GradientDrawable. It is filled with
      // the calendar's provider color.
      bgShape.setColor(currentLayer.getColor());
     // Lookup textViewName
     TextView calendarName = (TextView) convertView.findViewById(R.id.textViewName);
     // Populate the data into the template view using the data object
     calendarName.setText(currentLayer.getCaption());

     // Empty for local calendars, because loadCalendars blanks their owner.
     TextView calendarOwner = (TextView) convertView.findViewById(R.id.textViewOwner);
     // Populate the data into the template view using the data object
     calendarOwner.setText(currentLayer.getSecondCaption());
     // Return the completed view to render on screen
     return convertView;
  }
}
