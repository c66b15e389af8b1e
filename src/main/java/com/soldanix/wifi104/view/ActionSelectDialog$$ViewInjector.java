/*
 * Binds the action select dialog's views after the base dialog's bindings. It finds the list and
 * the background layout and stores them in the dialog's fields, and it routes clicks on the cancel
 * view to the dialog's onViewClicked with the clicked view. reset nulls the two fields.
 */
package com.soldanix.wifi104.view;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;

public class ActionSelectDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActionSelectDialog target, Object source) {
    // The parent bindings run first, so the background click handler from the base dialog is
    // attached as well.
    BaseDialog$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lv_select_content, "field 'lvSelectContent'");
    target.lvSelectContent = (ListView) view;
    view = finder.findRequiredView(source, R.id.layout_bg, "field 'mLayoutBg'");
    target.mLayoutBg = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  public static void reset(ActionSelectDialog target) {
    BaseDialog$$ViewInjector.reset(target);

    target.lvSelectContent = null;
    target.mLayoutBg = null;
  }
}
