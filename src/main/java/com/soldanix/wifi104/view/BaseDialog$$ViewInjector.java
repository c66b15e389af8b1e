/*
 * Wires the base dialog's background view so that a click calls the dialog's no-argument
 * onViewClicked, which closes it only when isCancelable returns true. reset has nothing to clear
 * because no fields are bound here.
 */
package com.soldanix.wifi104.view;

import android.view.View;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;

public class BaseDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_dialog_bg, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  public static void reset(BaseDialog target) {
  }
}
