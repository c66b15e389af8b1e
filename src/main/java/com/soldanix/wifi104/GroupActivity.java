/*
 * Edits the three light groups of one device, whose data the application finds by MAC. A radio
 * button picks the group, and the group's name is saved as the text changes. Tapping an existing
 * zone in the grid adds or removes it, and a zone joins only if the group accepts its type. The
 * toggle marks a group as in use; it stays off and cannot be clicked while the group has fewer
 * than two zones. Leaving by the back button or the back key empties each group not in use, passes
 * zones, groups and the IP to Manager, and finishes with RESULT_OK.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.adapter.ZonesGroupAdapter;

import java.util.List;

/**
 * 构建组的设置界面
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Extra keys read in onCreate.
     */
    public static final String IP = "ip";
    /**
     * The MAC selects the light data whose groups and zones are edited; the IP goes to Manager on
     * exit.
     */
    public static final String DEVICE_MAC = "device_mac";
    private RadioButton groupBtn1, groupBtn2, groupBtn3;
    private EditText groupEditText;
    private ToggleButton toggleButton;
    private GridView groupGrid;
    /**
     * Index 0 to 2 of the group shown, matching the three radio buttons.
     */
    private int groupIndex = 0;
    private List<Group> groups;
    private Wifi104Application application;
    private String ip;
    private String mac;
    /**
     * The group that grid taps and the toggle change; it is set in onResume and on every radio
     * change.
     */
    private Group currentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        Intent intent = getIntent();
        ip = intent.getStringExtra(IP);
        mac = intent.getStringExtra(DEVICE_MAC);
        application = (Wifi104Application) getApplication();
        // back() reads groups 0 to 2 of this data, one for each radio button.
        groups = application.getLightData(mac).getGroups();
        groupEditText = (EditText) findViewById(R.id.group_editText);
        groupEditText.addTextChangedListener(textWatcher());
        groupBtn1 = (RadioButton) findViewById(R.id.group_radio_btn1);
        groupBtn2 = (RadioButton) findViewById(R.id.group_radio_btn2);
        groupBtn3 = (RadioButton) findViewById(R.id.group_radio_btn3);
        ((RadioGroup) findViewById(R.id.group_radioGroup)).setOnCheckedChangeListener(changeGroupListener);

        toggleButton = (ToggleButton) findViewById(R.id.group_toggle);
        toggleButton.setOnCheckedChangeListener(toggleCheckedChangeListener);
        groupGrid = (GridView) findViewById(R.id.group_grid);
        findViewById(R.id.group_back).setOnClickListener(this);

        // Shows group 0's name with the cursor placed at its end.
        groupEditText.setText(groups.get(groupIndex).getName());
        groupEditText.setSelection(groups.get(groupIndex).getName().length());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume starts again at group 0, its radio checked so the name edits follow.
        groupBtn1.setChecked(true);
        groupIndex = 0;
        currentGroup = groups.get(groupIndex);
        ZonesGroupAdapter zonesGroupAdapter = new ZonesGroupAdapter(this,
                ((Wifi104Application) getApplication()).getLightData(mac).getZones(), groups.get(groupIndex));
        groupGrid.setAdapter(zonesGroupAdapter);
        groupGrid.setOnItemClickListener(onItemClickListener);
        // A group can be in use only with at least two zones; with one or none, the toggle is
        // forced off and disabled and the group's flag is cleared.
        if (currentGroup.getZones().size() > 1)
        {
            toggleButton.setClickable(true);
            toggleButton.setChecked(currentGroup.isUsing());
        }
        else
        {
            toggleButton.setChecked(false);
            toggleButton.setClickable(false);
            currentGroup.setUsing(false);
        }
    }

    private TextWatcher textWatcher()
    {
        return new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The trimmed name goes to the index of the checked button; the radios share one
                // group, so at most one matches.
                String newName = s.toString().trim();
                if (groupBtn1.isChecked())
                    application.getLightData(mac).saveGroupName(0, newName);
                if (groupBtn2.isChecked())
                    application.getLightData(mac).saveGroupName(1, newName);
                if (groupBtn3.isChecked())
                    application.getLightData(mac).saveGroupName(2, newName);
            }
        };
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Zone zone = application.getLightData(mac).getZone(position);
            // Taps on zones that do not exist are ignored.
            if (!zone.isExist())
                return;
            if (currentGroup.containZone(zone))
            {
                currentGroup.removeZone(zone);
            }
            else
            {
                // A new zone joins only if containType accepts its type; otherwise a toast
                // explains why.
                if (currentGroup.containType(zone.getType()))
                    currentGroup.addZone(zone);
                else
                    Toast.makeText(GroupActivity.this, "Only the same type of zone can group", Toast.LENGTH_SHORT).show();
            }
            ((ZonesGroupAdapter) groupGrid.getAdapter()).notifyDataSetChanged();
            // Removing zones down to one switches the toggle off; if it was on, its listener also
            // clears the group's in-use flag.
            if (currentGroup.getZones().size() < 2)
            {
                toggleButton.setChecked(false);
                toggleButton.setClickable(false);
            }
            else
                toggleButton.setClickable(true);
        }
    };

    private RadioGroup.OnCheckedChangeListener changeGroupListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (checkedId == groupBtn1.getId())
            {
                groupIndex = 0;
            }
            if (checkedId == groupBtn2.getId())
            {
                groupIndex = 1;
            }
            if (checkedId == groupBtn3.getId())
            {
                groupIndex = 2;
            }
            // Switching groups reloads the toggle, name and grid; setting the text fires the
            // watcher, which saves the same name back to the newly checked group.
            currentGroup = groups.get(groupIndex);
            if (currentGroup.isUsing())
                toggleButton.setChecked(true);
            else
                toggleButton.setChecked(false);
            groupEditText.setText(currentGroup.getName());
            groupGrid.setAdapter(new ZonesGroupAdapter(GroupActivity.this, application.getLightData(mac).getZones(),
                    currentGroup));
        }
    };

    private CompoundButton.OnCheckedChangeListener toggleCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Handles user and programmatic changes alike: with fewer than two zones it resets
            // itself to off, and that reset re-enters this listener once, which returns the same
            // way.
            if (currentGroup.getZones().size() < 2)
            {
                buttonView.setChecked(false);
                currentGroup.setUsing(false);
                buttonView.setClickable(false);
                return;
            }
            else
                buttonView.setClickable(true);
            if (isChecked)
                currentGroup.setUsing(true);
            else
                currentGroup.setUsing(false);
        }
    };

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.group_back)
            back();
    }

    @Override
    public void onBackPressed()
    {
        back();
    }

    private void back()
    {
        // Only groups flagged as in use keep their zones before the data goes to Manager.
        for (int i = 0; i < 3; i++)
        {
            if (!application.getLightData(mac).getGroup(i).isUsing())
                application.getLightData(mac).getGroup(i).removeAllZone();
        }
        Manager.getInstance(this).setDeviceTypeGroup(application.getLightData(mac).getZones(),
                application.getLightData(mac).getGroups(), ip);
        Manager.getInstance(this).setDeviceTypeGroup(application.getLightData(mac).getZones(),
                application.getLightData(mac).getGroups(), ip);
        // The caller receives RESULT_OK with an empty intent.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
