/*
 * Feeds a list of Timing entries to a list view, one row per timing showing its time, scene name,
 * repeat days and an on/off switch. getView reuses recycled rows through a ViewHolder stored as
 * the view tag, and initializeViews fills each row. Toggling the switch reports the row position
 * and new state back to TimingActivity.onItemSwich. Scene names come from the SCENE_CACHE
 * preferences, the same store TimingSceneActivity reads.
 */
package com.soldanix.wifi104.timing;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.wifi104.R;
import com.soldanix.wifi104.util.Constant;

import java.util.List;

public class TimingListAdapter extends BaseAdapter {

    private TimingActivity timingActivity;
    private LayoutInflater layoutInflater;
    private List<Timing> objects;
    private SharedPreferences preferences;

    public TimingListAdapter(List<Timing> objects, TimingActivity timingActivity) {
        this.objects = objects;
        this.timingActivity = timingActivity;
        // Opened once here; each row reads scene names from it on every bind, so renamed scenes
        // show on the next redraw.
        preferences = timingActivity.getSharedPreferences(Constant.SCENE_CACHE, timingActivity.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return this.objects.size();
    }

    @Override
    public Timing getItem(int position) {
        return this.objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a timing if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // A new holder is made only for a fresh row; a recycled row already carries its holder
            // in the tag read below.
            view = LayoutInflater.from(timingActivity).inflate(R.layout.it_ft_timing, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) view.getTag(), position);
        return view;
    }

    protected class ViewHolder {
        private TextView showTime;
        private TextView scene;
        private TextView days;
        private ToggleButton swich;

        public ViewHolder(View view) {
            this.showTime = (TextView) view.findViewById(R.id.show_time);
            this.scene = (TextView) view.findViewById(R.id.scene);
            this.days = (TextView) view.findViewById(R.id.days);
            this.swich = (ToggleButton) view.findViewById(R.id.swich);
        }
    }

    private void initializeViews(Timing object, ViewHolder holder, final int posi) {
        holder.showTime.setText(object.getShowTime());
        // Scene positions 0 to 7 map to SCENE_NAME1 to SCENE_NAME8, with Scene1 to Scene8 as
        // defaults. Any other value sets no text, so a recycled row keeps the name it showed
        // before.
        switch (object.getScenePosi()) {
            case 0:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME1, "Scene1"));
                break;
            case 1:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME2, "Scene2"));
                break;
            case 2:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME3, "Scene3"));
                break;
            case 3:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME4, "Scene4"));
                break;
            case 4:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME5, "Scene5"));
                break;
            case 5:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME6, "Scene6"));
                break;
            case 6:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME7, "Scene7"));
                break;
            case 7:
                holder.scene.setText(preferences.getString(Constant.SCENE_NAME8, "Scene8"));
                break;
        }

        holder.days.setText(object.getShotDaysStr());
        // The old listener is removed before setChecked so that rebinding a recycled row does not
        // fire onItemSwich for the position the row held earlier.
        holder.swich.setOnCheckedChangeListener(null);
        holder.swich.setChecked(object.isSwich());
        holder.swich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                timingActivity.onItemSwich(posi, isChecked);
            }
        });
    }
}
