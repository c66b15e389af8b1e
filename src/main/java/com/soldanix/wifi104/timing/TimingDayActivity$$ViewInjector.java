/*
 * Binds TimingDayActivity's back button and repeat-day list from its layout, and routes back
 * clicks to onViewClicked. reset drops both references so the activity stops holding the views.
 */
package com.soldanix.wifi104.timing;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;

public class TimingDayActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TimingDayActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked();
            }
        });
        // No listener is set here; the activity sets the list's item-click handler itself in
        // onCreate.
        target.lvActRepeatDay = (ListView) finder.findRequiredView(source, R.id.lv_act_repeat_day, "field 'lvActRepeatDay'");
    }

    public static void reset(TimingDayActivity target) {
        target.back = null;
        target.lvActRepeatDay = null;
    }
}
