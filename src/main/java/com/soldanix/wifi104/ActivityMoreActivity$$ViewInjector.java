/*
 * Looks up ActivityMoreActivity's five views in source by id and stores them in its fields. Clicks
 * on back, group and timing all go to the single onViewClicked handler, which tells them apart by
 * id. reset clears the same fields.
 */
package com.soldanix.wifi104;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ActivityMoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActivityMoreActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.group, "field 'group' and method 'onViewClicked'");
    target.group = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timing, "field 'timing' and method 'onViewClicked'");
    target.timing = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_version, "field 'rlVersion'");
    target.rlVersion = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'mTvVersion'");
    target.mTvVersion = (TextView) view;
  }

  /**
   * Only the fields are nulled; the click listeners set in inject remain attached to the views.
   */
  public static void reset(ActivityMoreActivity target) {
    target.back = null;
    target.group = null;
    target.timing = null;
    target.rlVersion = null;
    target.mTvVersion = null;
  }
}
