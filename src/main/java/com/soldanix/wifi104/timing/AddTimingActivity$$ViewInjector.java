/*
 * Binds AddTimingActivity's layout: inject fills four view fields and routes clicks on back, save
 * and the two rows to target.onViewClicked, which tells them apart by view id; reset clears those
 * fields again.
 */
package com.soldanix.wifi104.timing;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;
import com.soldanix.wifi104.view.MyTimePickerView;

public class AddTimingActivity$$ViewInjector {
  /**
   * Every lookup is required, so each id must exist in the layout inside source, and each cast
   * must match that view's real type or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final AddTimingActivity target, Object source) {
    target.tpActAddTimingHour = (MyTimePickerView) finder.findRequiredView(source, R.id.tp_act_add_timing_hour, "field 'tpActAddTimingHour'");
    target.tpActAddTimingMin = (MyTimePickerView) finder.findRequiredView(source, R.id.tp_act_add_timing_min, "field 'tpActAddTimingMin'");
    target.tvActAddTimingModeStatus = (TextView) finder.findRequiredView(source, R.id.tv_act_add_timing_mode_status, "field 'tvActAddTimingModeStatus'");
    target.tvActAddTimingRepeatStatus = (TextView) finder.findRequiredView(source, R.id.tv_act_add_timing_repeat_status, "field 'tvActAddTimingRepeatStatus'");
    // All four listeners pass the clicked view through unchanged, so a new clickable view here
    // also needs a matching case in onViewClicked.
    finder.findRequiredView(source, R.id.back, "method 'onViewClicked'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.onViewClicked(view);
        }
      });
    finder.findRequiredView(source, R.id.save, "method 'onViewClicked'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.onViewClicked(view);
        }
      });
    finder.findRequiredView(source, R.id.rl_act_add_timing_1, "method 'onViewClicked'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.onViewClicked(view);
        }
      });
    finder.findRequiredView(source, R.id.rl_act_add_timing_2, "method 'onViewClicked'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.onViewClicked(view);
        }
      });
  }

  /**
   * Only the four view fields are nulled; the click listeners set in inject stay on their views.
   */
  public static void reset(AddTimingActivity target) {
    target.tpActAddTimingHour = null;
    target.tpActAddTimingMin = null;
    target.tvActAddTimingModeStatus = null;
    target.tvActAddTimingRepeatStatus = null;
  }
}
