/*
 * Binds TimingSceneActivity's views from its layout: the back button, eight scene rows, their name
 * labels and their tick boxes. The back button and each row get a click listener that forwards the
 * clicked view to onViewClicked, which tells them apart by id. inject must run after the layout is
 * set, and reset nulls every field inject assigned.
 */
package com.soldanix.wifi104.timing;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;

public class TimingSceneActivity$$ViewInjector {
    /**
     * Each findRequiredView call looks up one id in source; the quoted text names the field and
     * method in the error Butter Knife raises when the id is missing.
     */
    public static void inject(ButterKnife.Finder finder, final TimingSceneActivity target, Object source) {
        View view;
        // The activity later sets its own listener on this same id, which replaces this one, so
        // back clicks do not reach onViewClicked.
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Labels tv1 to tv8 hold the scene names in row order; onViewClicked copies the clicked
        // row's label into the chosen scene name.
        target.tv1 = (TextView) finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
        // Each row pairs a clickable select_type view with an iv_type tick view; dim, ct1, ct2 and
        // rgb are scenes 0 to 3.
        view = finder.findRequiredView(source, R.id.select_type_dim, "field 'selectTypeDim' and method 'onViewClicked'");
        target.selectTypeDim = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv2 = (TextView) finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
        view = finder.findRequiredView(source, R.id.select_type_ct1, "field 'selectTypeCt1' and method 'onViewClicked'");
        target.selectTypeCt1 = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv3 = (TextView) finder.findRequiredView(source, R.id.tv3, "field 'tv3'");
        view = finder.findRequiredView(source, R.id.select_type_ct2, "field 'selectTypeCt2' and method 'onViewClicked'");
        target.selectTypeCt2 = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv4 = (TextView) finder.findRequiredView(source, R.id.tv4, "field 'tv4'");
        view = finder.findRequiredView(source, R.id.select_type_rgb, "field 'selectTypeRgb' and method 'onViewClicked'");
        target.selectTypeRgb = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tick views get no listener; onViewClicked only changes their background.
        target.ivTypeDim = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_dim, "field 'ivTypeDim'");
        target.ivTypeCt1 = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_ct1, "field 'ivTypeCt1'");
        target.ivTypeCt2 = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_ct2, "field 'ivTypeCt2'");
        target.ivTypeRgb = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_rgb, "field 'ivTypeRgb'");
        target.tv5 = (TextView) finder.findRequiredView(source, R.id.tv5, "field 'tv5'");
        // The rgb5 to rgb8 rows are scenes 4 to 7 and follow the same pattern, but they look up
        // the tick before the clickable row.
        target.ivTypeRgb5 = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_rgb5, "field 'ivTypeRgb5'");
        view = finder.findRequiredView(source, R.id.select_type_rgb5, "field 'selectTypeRgb5' and method 'onViewClicked'");
        target.selectTypeRgb5 = (LinearLayout) view;
        // This is the same forwarding listener as the other rows; the view passed in is what lets
        // onViewClicked pick scene 4.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The rows for scenes 5 to 7 repeat the scene 4 order of label, tick, then clickable row.
        target.tv6 = (TextView) finder.findRequiredView(source, R.id.tv6, "field 'tv6'");
        target.ivTypeRgb6 = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_rgb6, "field 'ivTypeRgb6'");
        view = finder.findRequiredView(source, R.id.select_type_rgb6, "field 'selectTypeRgb6' and method 'onViewClicked'");
        target.selectTypeRgb6 = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv7 = (TextView) finder.findRequiredView(source, R.id.tv7, "field 'tv7'");
        target.ivTypeRgb7 = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_rgb7, "field 'ivTypeRgb7'");
        view = finder.findRequiredView(source, R.id.select_type_rgb7, "field 'selectTypeRgb7' and method 'onViewClicked'");
        target.selectTypeRgb7 = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv8 = (TextView) finder.findRequiredView(source, R.id.tv8, "field 'tv8'");
        target.ivTypeRgb8 = (LinearLayout) finder.findRequiredView(source, R.id.iv_type_rgb8, "field 'ivTypeRgb8'");
        view = finder.findRequiredView(source, R.id.select_type_rgb8, "field 'selectTypeRgb8' and method 'onViewClicked'");
        target.selectTypeRgb8 = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears the same fields inject set, in the same order, so the activity holds no view after
     * the layout is dropped; the click listeners stay on the views themselves.
     */
    public static void reset(TimingSceneActivity target) {
        target.back = null;
        target.tv1 = null;
        target.selectTypeDim = null;
        target.tv2 = null;
        target.selectTypeCt1 = null;
        target.tv3 = null;
        target.selectTypeCt2 = null;
        target.tv4 = null;
        target.selectTypeRgb = null;
        target.ivTypeDim = null;
        target.ivTypeCt1 = null;
        target.ivTypeCt2 = null;
        target.ivTypeRgb = null;
        target.tv5 = null;
        target.ivTypeRgb5 = null;
        target.selectTypeRgb5 = null;
        target.tv6 = null;
        target.ivTypeRgb6 = null;
        target.selectTypeRgb6 = null;
        target.tv7 = null;
        target.ivTypeRgb7 = null;
        target.selectTypeRgb7 = null;
        target.tv8 = null;
        target.ivTypeRgb8 = null;
        target.selectTypeRgb8 = null;
    }
}
