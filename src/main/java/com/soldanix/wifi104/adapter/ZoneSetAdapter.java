/*
 * Shows one editable row per zone of a device, with an index, a name field, a type button, a learn
 * button and an on/off toggle. Each name edit is saved to preferences keyed by the device MAC and
 * written into the zone. The type label comes from the zone's type code, or, when the code is 0,
 * from a label saved for that position. Whether a zone is on is read from the application's light
 * data for the device; zones that are off there drop to type 0 and are removed from every group.
 * Type and learn taps reach the host's listeners only when the light data gives the zone a
 * non-zero type, and toggle changes are reported and then redraw the whole list.
 */
package com.soldanix.wifi104.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.Wifi104Application;
import com.soldanix.wifi104.util.Constant;

import java.util.List;

public class ZoneSetAdapter extends BaseAdapter {


    /**
     * The caller's list, edited in place as rows are bound (name, type, existence) and handed back
     * by getZones.
     */
    private List<Zone> zones;
    private LayoutInflater inflater;

    /**
     * The zone bound by the most recent getView call; the click listeners do not use it.
     */
    private Zone zone;
    private Context context;
    Holder holder = null;
    private OnToggleChangedListener onToggleChangedListener;
    private Wifi104Application application;
    /**
     * Suffix of both preference file names and key into the application's light data, so every
     * device keeps its own names and labels.
     */
    private String deviceMac;
    int zoneIndex;


    public ZoneSetAdapter(Context context, List<Zone> zones, String deviceMac, Wifi104Application application) {
        this.inflater = LayoutInflater.from(context);
        this.zones = zones;
        this.context = context;
        this.deviceMac = deviceMac;
        this.application = application;
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public Object getItem(int position) {
        return zones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        zoneIndex = position;
        View view = null;
        if (convertView == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.zoneset_item, null);
            holder.indexText = (TextView) view.findViewById(R.id.zoneItem_index);
            holder.nameText = (EditText) view.findViewById(R.id.zoneItem_name);
            holder.typeButton = (Button) view.findViewById(R.id.zoneItem_type);
            holder.learnDeviceButton = (Button) view.findViewById(R.id.learn);
            holder.toggleButton = (ToggleButton) view.findViewById(R.id.zoneItem_toggle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        // The tags carry the position, so the single shared click and toggle listeners can tell
        // which row fired.
        holder.toggleButton.setTag(position);
        holder.typeButton.setTag(position);
        holder.learnDeviceButton.setTag(position);

        zone = zones.get(position);
        // Shown numbers are 1-based: a zone with index 0 is labelled "1".
        holder.indexText.setText(String.valueOf(zone.getIndex() + 1));
        // A recycled row still carries the watcher of the zone it showed before
        if (holder.nameWatcher != null) {
            holder.nameText.removeTextChangedListener(holder.nameWatcher);
        }
        // The text is set while no watcher is attached, so filling the field does not call
        // cacheData.
        holder.nameText.setText(zone.getName());
        holder.nameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit stores the full current text for this row's position.
                cacheData(s.toString(), position);
            }
        };
        holder.nameText.addTextChangedListener(holder.nameWatcher);

        // Labels are kept in a per-device file under keys ZONE_TYPE + position, e.g. position 2
        // uses ZONE_TYPE + "2".
        SharedPreferences sp = context.getSharedPreferences(Constant.ZONE_TYPE + deviceMac, Context.MODE_PRIVATE);

        // Codes 1 to 5 map to DIM, CT1, CT2, RGB and RGBW; a code outside 0 to 5 changes neither
        // the text nor the type.
        if (zone.getType() == 1) {
            holder.typeButton.setText("DIM");
            zone.setType(1);
        } else if (zone.getType() == 2) {
            holder.typeButton.setText("CT1");
            zone.setType(2);
        } else if (zone.getType() == 3) {
            holder.typeButton.setText("CT2");
            zone.setType(3);
        } else if (zone.getType() == 4) {
            holder.typeButton.setText("RGB");
            zone.setType(4);
        } else if (zone.getType() == 5) {
            holder.typeButton.setText("RGBW");
            zone.setType(5);
        } else if (zone.getType() == 0) {
            // Type 0 restores the label saved for this position, defaulting to "RGBW": a saved
            // "CT2" gives type 3. An unknown label becomes type 5 but is still shown as saved.
            String type = sp.getString(Constant.ZONE_TYPE + position, "RGBW");
            if ("DIM".equals(type)) {
                zone.setType(1);
            } else if ("CT1".equals(type)) {
                zone.setType(2);
            } else if ("CT2".equals(type)) {
                zone.setType(3);
            } else if ("RGB".equals(type)) {
                zone.setType(4);
            } else {
                zone.setType(5);
            }
            holder.typeButton.setText(type);
        }

        // The same two listener instances serve every row; they read the position from the
        // button's tag.
        holder.typeButton.setOnClickListener(clickListener);
        holder.learnDeviceButton.setOnClickListener(learnClickListener);


        // The on/off state comes from the application's light data for this device, not from the
        // zones list. Position 0 always exists.
        boolean isExist = position == 0 || application.getLightData(deviceMac).getZone(position).isExist();

        // A recycled row's listener is detached first, so showing this zone's state reports no
        // change.
        holder.toggleButton.setOnCheckedChangeListener(null);
        // Position 0 is marked existing in the list, and its toggle is checked and made
        // unclickable; a recycled row's toggle is made clickable again.
        holder.toggleButton.setClickable(position != 0);
        if (position == 0) {
            zones.get(0).setExist(true);
            holder.toggleButton.setChecked(true);
        }

        if (isExist) {
            holder.toggleButton.setChecked(true);
            // An existing zone saves its current label, e.g. "DIM", so the type-0 branch above can
            // restore it on a later bind. The commit writes synchronously on every bind.
            sp.edit().putString(Constant.ZONE_TYPE + position, holder.typeButton.getText().toString()).commit();
        } else {
            // A missing zone shows "NONE", drops to type 0 and leaves every group. Its saved
            // label is left in place, so it comes back when the zone is turned on again.
            holder.toggleButton.setChecked(false);
            holder.typeButton.setText("NONE");
            zone.setType(0);
            List<Group> groups = application.getLightData(deviceMac).getGroups();
            for (Group group : groups) {
                group.removeZone(zone);
            }
        }
        // Attached only after all state is set, so from here only later changes to the toggle are
        // reported.
        holder.toggleButton.setOnCheckedChangeListener(checkedChangeListener);

        return view;
    }

    /**
     * The type is read from the application's light data rather than the zones list. A zone with
     * type 0 only shows a toast, and nothing happens when no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != onTypeClickListener) {
                int zoneType = application.getLightData(deviceMac).getZone((Integer) v.getTag()).getType();
                if (zoneType == 0) {
                    Toast.makeText(context, "Please open this zone", Toast.LENGTH_SHORT).show();
                } else {
                    onTypeClickListener.onTypeClick((Integer) v.getTag());
                }

            }
        }
    };

    /**
     * Same check as the type button: a zone whose type is 0 in the light data is not passed on.
     */
    private View.OnClickListener learnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != onLearnClickListener) {
                int zoneType = application.getLightData(deviceMac).getZone((Integer) v.getTag()).getType();
                if (zoneType == 0) {
                    Toast.makeText(context, "Please open this zone", Toast.LENGTH_SHORT).show();
                } else {
                    onLearnClickListener.onLearneClick((Integer) v.getTag());
                }

            }
        }
    };

    /**
     * After the host's listener runs, the full redraw re-reads existence from the light data, so
     * labels, saved types and group membership follow whatever the listener changed.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (null != onToggleChangedListener) {
                onToggleChangedListener
                        .onToggleChanged((Integer) buttonView.getTag(), isChecked);
            }

            ZoneSetAdapter.this.notifyDataSetChanged();
        }

    };

    public interface OnToggleChangedListener {
        void onToggleChanged(int position, boolean isCheck);
    }


    /**
     * One per inflated row, kept in the row's tag. The watcher is held so it can be detached when
     * the row is reused for another zone.
     */
    private class Holder {

        TextView indexText;
        Button learnDeviceButton;
        EditText nameText;
        Button typeButton;
        ToggleButton toggleButton;
        TextWatcher nameWatcher;

    }

    /**
     * Stores the name under ZONE_NAME_INDEX + position in the per-device ZONE file and in the
     * listed zone. It runs on every keystroke, each time with a synchronous commit.
     */
    private void cacheData(String zoneName, int position) {
        SharedPreferences prefs = context.getSharedPreferences(Constant.ZONE + deviceMac, Context.MODE_PRIVATE);
        prefs.edit().putString(Constant.ZONE_NAME_INDEX + position, zoneName).commit();
        zones.get(position).setName(zoneName);
    }

    OnLearnClickListener onLearnClickListener;
    private OnTypeClickListener onTypeClickListener;

    public void setLearnClickListener(OnLearnClickListener onLearnClickListener) {
        this.onLearnClickListener = onLearnClickListener;
    }

    public interface OnLearnClickListener {
        void onLearneClick(int position);
    }


    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }

    public interface OnTypeClickListener {
        void onTypeClick(int position);
    }

    public void setOnToggleChangedListener(
            OnToggleChangedListener onToggleChangedListener) {
        this.onToggleChangedListener = onToggleChangedListener;
    }

    /**
     * The same list the rows edit, so names and types changed on screen are visible to the caller.
     */
    public List<Zone> getZones() {
        return zones;
    }

}
