/*
 * Binds a list of earthquake Properties items to rows of the searchresults_row layout for a list
 * view. getView inflates a row when no recycled view is given, or otherwise takes the ViewHolder
 * stored in the view's tag. It then fills magnitude text, place, formatted time and url, and picks
 * a coloured icon from the item's magnitude category.
 */
package com.garsavia.android.earthquakewatch.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavia.android.earthquakewatch.R;
import com.garsavia.android.earthquakewatch.objects.Properties;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EarthquakePropertiesAdapter extends ArrayAdapter<Properties> {
    public LayoutInflater inflater;
    public ArrayList<Properties> propertiesArray;
    public Activity context;
    public String[] title;

    public EarthquakePropertiesAdapter(Activity context, int textViewResourceId,
                                       ArrayList<Properties> object) {
        super(context, textViewResourceId, object);
        this.context = context;
        // The same list reference is handed to the superclass, so the items counted by
        // ArrayAdapter are the ones getView reads here.
        propertiesArray = object;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The view holder for the adapter
     */
    public static class ViewHolder {
        TextView magnitude;
        TextView place;
        TextView time;
        TextView url;
        ImageView theImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.searchresults_row, null);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These lookups run on every call, recycled row or not, so the holder saves only its own
        // allocation and not the findViewById work.
        holder.magnitude = (TextView) convertView.findViewById(R.id.magnitude);
        holder.place = (TextView) convertView.findViewById(R.id.place);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.url = (TextView) convertView.findViewById(R.id.url);
        holder.theImageView = (ImageView) convertView.findViewById(R.id.theImageView);

        Properties objectItem = propertiesArray.get(position);

        // A null item leaves the row's views as they were, so a recycled row keeps the previous
        // item's text and icon.
        if (objectItem != null) {

            // Set the row views
            holder.magnitude.setText(Float.toString(objectItem.getMag()) + " magnitude");
            holder.place.setText(objectItem.getPlace());
            holder.time.setText(convertTime(objectItem.getTime()));
            holder.url.setText(objectItem.getUrl());

            // Any category other than HIGH_MAGNITUDE or MED_MAGNITUDE falls through to the green
            // icon.
            switch(objectItem.getEarthquakeMagnitudeEnum()) {
                case HIGH_MAGNITUDE:
                    holder.theImageView.setImageResource(R.drawable.red);
                    break;
                case MED_MAGNITUDE:
                    holder.theImageView.setImageResource(R.drawable.yellow);
                    break;
                default:
                    holder.theImageView.setImageResource(R.drawable.green);
                    break;
            }
        }

        // Storing the holder after filling lets a later call that recycles this view get it back
        // through getTag.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Treats time as epoch milliseconds and keeps only the abbreviated weekday and 24-hour clock
     * time, in the default locale and time zone, such as "Tue 14:05:09". The day of month, month
     * and year are dropped.
     */
    private String convertTime(long time){
        Date date = new Date(time);
        Format format = new SimpleDateFormat("E HH:mm:ss");
        return format.format(date);
    }
}
