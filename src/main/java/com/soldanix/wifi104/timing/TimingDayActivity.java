/*
 * Lets the user choose the days a timing repeats on and returns the choice as JSON. onCreate
 * copies the day entries held by AddTimingActivity.instance.timing into repeatDayVos, which the
 * list adapter shows and the item-click handler toggles. onViewClicked, reached from the back
 * button through the injector, serializes the list with Gson and finishes with a result.
 * AddTimingActivity.instance must be set before this activity starts.
 */
package com.soldanix.wifi104.timing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class TimingDayActivity extends Activity {

    Button back;
    ListView lvActRepeatDay;

    /**
     * The adapter and the click handler share this list; index 0 is the every-day entry and the
     * rest are single days.
     */
    public List<RepeatDayVo> repeatDayVos = new ArrayList<>();
    RepeatDayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_day);
        // Must follow setContentView so the injector can find back and lv_act_repeat_day;
        // lvActRepeatDay is null until this runs.
        ButterKnife.inject(this);
        lvActRepeatDay.setDividerHeight(1);
        repeatDayVos.addAll(AddTimingActivity.instance.timing.getRepeatDayVos());
        adapter = new RepeatDayAdapter(this, repeatDayVos);
        lvActRepeatDay.setAdapter(adapter);
        lvActRepeatDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "every day"; it excludes the single days and replaces them once all seven are picked
                if (position == 0) {
                    repeatDayVos.get(0).setSeleted(!repeatDayVos.get(0).isSeleted());
                    for (int i = 1; i < repeatDayVos.size(); i++) {
                        repeatDayVos.get(i).setSeleted(false);
                    }
                } else {
                    repeatDayVos.get(0).setSeleted(false);
                    repeatDayVos.get(position).setSeleted(!repeatDayVos.get(position).isSeleted());
                    int selectedNum = 0;
                    for (int i = 0; i < repeatDayVos.size(); i++) {
                        if (repeatDayVos.get(i).isSeleted()) {
                            selectedNum++;
                        }
                    }

                    // Entry 0 was cleared above, so a count of seven means seven single days, and
                    // the toggle then turns entry 0 on. Example: with days 1 to 6 picked, tapping
                    // day 7 brings the count to 7, and every day becomes the only selection.
                    if (selectedNum == 7) {
                        repeatDayVos.get(0).setSeleted(!repeatDayVos.get(0).isSeleted());
                        for (int i = 1; i < repeatDayVos.size(); i++) {
                            repeatDayVos.get(i).setSeleted(false);
                        }
                    }
                }
                // The adapter reads this same list, so this call redraws the new ticks.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onViewClicked() {
        for (int i = 0; i < repeatDayVos.size(); i++) {
            RepeatDayVo repeatDayVo = repeatDayVos.get(i);
            repeatDayVo.isSeleted();
        }
        Gson gson = new Gson();
        // The caller receives the full list, selected or not, as a JSON string under
        // TimingRepeatDayResultKey with result code TimingDayResultOk.
        setResult(Constant.TimingDayResultOk, new Intent().putExtra(Constant.TimingRepeatDayResultKey, gson.toJson(repeatDayVos)));
        finish();
    }

    /**
     * Builds eight entries in the order the click handler expects: every day first, then day1 to
     * day7. It marks each entry whose label equals the SELETED_DAYS extra, ignoring case, so an
     * extra matching the day1 label selects only entry 1.
     */
    public void initRepeatDayVos() {
        repeatDayVos.clear();
        RepeatDayVo repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.evey_day));
        repeatDayVos.add(repeatDayVo);
        repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.day1));
        repeatDayVos.add(repeatDayVo);
        repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.day2));
        repeatDayVos.add(repeatDayVo);
        repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.day3));
        repeatDayVos.add(repeatDayVo);
        repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.day4));
        repeatDayVos.add(repeatDayVo);
        repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.day5));
        repeatDayVos.add(repeatDayVo);
        repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.day6));
        repeatDayVos.add(repeatDayVo);
        repeatDayVo = new RepeatDayVo();
        repeatDayVo.setDay(getString(R.string.day7));
        repeatDayVos.add(repeatDayVo);

        String selectedDays = getIntent().getStringExtra(Constant.SELETED_DAYS);
        for (int i = 0; i < repeatDayVos.size(); i++) {
            String day = repeatDayVos.get(i).getDay();
            if (selectedDays.equalsIgnoreCase(day)) {
                repeatDayVos.get(i).setSeleted(true);
            }
        }
    }

}
