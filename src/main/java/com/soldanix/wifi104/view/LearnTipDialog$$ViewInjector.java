/*
 * Binds LearnTipDialog's view fields by resource ID and routes clicks on its cancel and match
 * buttons to onViewClicked, after first running the BaseDialog bindings. reset undoes the bindings
 * in the same order, base fields first and then the four fields set here.
 */
package com.soldanix.wifi104.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;

public class LearnTipDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.soldanix.wifi104.view.LearnTipDialog target,
      Object source) {
    BaseDialog$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_bg, "field 'mLayoutBg'");
    target.mLayoutBg = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_tip_2, "field 'mTvTip2'");
    target.mTvTip2 = (TextView) view;
    // Both buttons share one handler, and LearnTipDialog.onViewClicked tells them apart by view
    // ID.
    view = finder.findRequiredView(source, R.id.bt_cancel, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_match, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only fields are cleared here; the click listeners set in inject stay attached to the buttons.
   */
  public static void reset(com.soldanix.wifi104.view.LearnTipDialog target) {
    BaseDialog$$ViewInjector.reset(target);
    target.mTvTime = null;
    target.mTvTip = null;
    target.mLayoutBg = null;
    target.mTvTip2 = null;
  }
}
