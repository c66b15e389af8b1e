/*
 * Binds TimingActivity's list, pull-to-refresh layout and two buttons from a view source, sends
 * clicks on both buttons to its onViewClicked, and clears those four fields again in reset.
 */
package com.soldanix.wifi104.timing;

import android.view.View;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;

public class TimingActivity$$ViewInjector {
    /**
     * findRequiredView throws when an id is absent from the source, so the layout must hold all
     * four ids; each description string names the field for that error message.
     */
    public static void inject(ButterKnife.Finder finder, final com.soldanix.wifi104.timing.TimingActivity target, Object source) {
        target.lv = (com.soldanix.wifi104.view.swipemenulistview.SwipeMenuListView) finder.findRequiredView(source, R.id.lv_act_timing, "field 'lv'");
        target.refreshView = (com.soldanix.wifi104.view.pulltorefresh.PullToRefreshLayout) finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
        View view;
        // Back and add share one handler; onViewClicked tells them apart by the clicked view's id.
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = (android.widget.Button) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(
                    android.view.View clicked
                ) {
                    target.onViewClicked(clicked);
                }
            });
        view = finder.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
        target.add = (android.widget.Button) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(
                    android.view.View clicked
                ) {
                    target.onViewClicked(clicked);
                }
            });
    }

    /**
     * Only nulls the four view fields; the click listeners already set on the views stay attached.
     */
    public static void reset(com.soldanix.wifi104.timing.TimingActivity target) {
        target.lv = null;
        target.refreshView = null;
        target.back = null;
        target.add = null;
    }
}
