/*
 * Binds the ten view fields of SelectSceneActivity1. Each of the six clickable views gets a
 * listener that forwards to onViewClicked: the four rows, Cancel and OK. reset nulls the same ten
 * fields. A missing id makes findRequiredView fail with an error that quotes the field
 * description.
 */
package com.soldanix.wifi104;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SelectSceneActivity1$$ViewInjector {
  /**
   * target is final so each anonymous listener can capture it and call onViewClicked with the
   * clicked view.
   */
  public static void inject(ButterKnife.Finder finder, final SelectSceneActivity1 target, Object source) {
    View view;
    target.tv1 = (TextView) finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.select_type_dim, "field 'selectTypeDim' and method 'onViewClicked'");
    target.selectTypeDim = (RelativeLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    target.tv2 = (TextView) finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.select_type_ct1, "field 'selectTypeCt1' and method 'onViewClicked'");
    target.selectTypeCt1 = (RelativeLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    target.tv3 = (TextView) finder.findRequiredView(source, R.id.tv3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.select_type_ct2, "field 'selectTypeCt2' and method 'onViewClicked'");
    target.selectTypeCt2 = (RelativeLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    target.tv4 = (TextView) finder.findRequiredView(source, R.id.tv4, "field 'tv4'");
    view = finder.findRequiredView(source, R.id.select_type_rgb, "field 'selectTypeRgb' and method 'onViewClicked'");
    target.selectTypeRgb = (RelativeLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // Unlike the eight-row injector, Cancel and OK are routed to onViewClicked here, so that
    // method also handles closing and saving.
    view = finder.findRequiredView(source, R.id.wifipwd_cancel, "field 'wifipwdCancel' and method 'onViewClicked'");
    target.wifipwdCancel = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wifipwd_ok, "field 'wifipwdOk' and method 'onViewClicked'");
    target.wifipwdOk = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Drops the references to the views only. The listeners that were attached stay on the views.
   */
  public static void reset(SelectSceneActivity1 target) {
    target.tv1 = null;
    target.selectTypeDim = null;
    target.tv2 = null;
    target.selectTypeCt1 = null;
    target.tv3 = null;
    target.selectTypeCt2 = null;
    target.tv4 = null;
    target.selectTypeRgb = null;
    target.wifipwdCancel = null;
    target.wifipwdOk = null;
  }
}
