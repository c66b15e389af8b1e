/*
 * Feeds a list of RepeatDayVo to a ListView in TimingDayActivity, one row per day with its name
 * and a tick while it is selected. The adapter only reads the list. A change to a day's selection
 * shows only after the list is redrawn, for example through notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in the view's tag, so each view's children are looked up
 * once.
 */
package com.soldanix.wifi104.timing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.wifi104.R;

import java.util.List;

/**
 * One row per RepeatDayVo: the day name, and a tick while the day is selected.
 */
public class RepeatDayAdapter extends BaseAdapter {

    private TimingDayActivity activity;
    private List<RepeatDayVo> objects;

    public RepeatDayAdapter(TimingDayActivity activity, List<RepeatDayVo> objects) {
        this.activity = activity;
        // Keeps the caller's list itself, not a copy, so changes to it show on the next redraw.
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public RepeatDayVo getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a day if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Passing parent lets the row's layout params apply, and attachToRoot false leaves
            // attaching the row to the ListView.
            view = LayoutInflater.from(activity).inflate(R.layout.repeat_day_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RepeatDayVo day = getItem(position);
        holder.name.setText(day.getDay());
        // INVISIBLE rather than GONE keeps the tick's space, so the row layout is the same whether
        // or not the day is selected.
        holder.tick.setVisibility(day.isSeleted() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    private static class ViewHolder {
        private TextView name;
        private ImageView tick;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.repeat_day_name);
            tick = (ImageView) view.findViewById(R.id.repeat_day_tick);
        }
    }
}
