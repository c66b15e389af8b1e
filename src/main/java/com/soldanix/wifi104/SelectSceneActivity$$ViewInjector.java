/*
 * Binds each view field of SelectSceneActivity and wires its row click handlers.
 * ButterKnife.inject(activity) locates this class by the target's class name plus the
 * $$ViewInjector suffix. inject looks up 26 views in source through the finder and casts each one
 * to its field type. The eight select_type_* rows also get a listener that forwards to
 * onViewClicked. reset nulls the same 26 fields.
 */
package com.soldanix.wifi104;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SelectSceneActivity$$ViewInjector {
    /**
     * source is the object the finder searches, which is the activity itself when it is injected
     * from onCreate. target is final so the anonymous listeners can capture it.
     */
    public static void inject(ButterKnife.Finder finder, final SelectSceneActivity target, Object source) {
        // One local is reused for each view that also needs a listener.
        View view;
        // findRequiredView fails with an error quoting the description string when the id is
        // absent from the layout. Fields assigned before that point stay set.
        target.tv1 = (TextView) finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
        // The description names both the field and the method, because this view is bound and also
        // receives a click listener.
        view = finder.findRequiredView(source, R.id.select_type_dim, "field 'selectTypeDim' and method 'onViewClicked'");
        target.selectTypeDim = (RelativeLayout) view;
        // Passes the clicked view through so onViewClicked can switch on its id to tell the rows
        // apart.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv2 = (TextView) finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
        view = finder.findRequiredView(source, R.id.select_type_ct1, "field 'selectTypeCt1' and method 'onViewClicked'");
        target.selectTypeCt1 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv3 = (TextView) finder.findRequiredView(source, R.id.tv3, "field 'tv3'");
        view = finder.findRequiredView(source, R.id.select_type_ct2, "field 'selectTypeCt2' and method 'onViewClicked'");
        target.selectTypeCt2 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv4 = (TextView) finder.findRequiredView(source, R.id.tv4, "field 'tv4'");
        view = finder.findRequiredView(source, R.id.select_type_rgb, "field 'selectTypeRgb' and method 'onViewClicked'");
        target.selectTypeRgb = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Cancel and OK are only bound here and get no listener. SelectSceneActivity attaches its
        // own click handlers to them in onCreate.
        target.wifipwdCancel = (LinearLayout) finder.findRequiredView(source, R.id.wifipwd_cancel, "field 'wifipwdCancel'");
        target.wifipwdOk = (LinearLayout) finder.findRequiredView(source, R.id.wifipwd_ok, "field 'wifipwdOk'");
        // The eight selection markers are bound without listeners. Their visibility is driven
        // entirely by onViewClicked.
        target.scene1Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_1_seleted, "field 'scene1Seleted'");
        target.scene2Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_2_seleted, "field 'scene2Seleted'");
        target.scene3Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_3_seleted, "field 'scene3Seleted'");
        target.scene4Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_4_seleted, "field 'scene4Seleted'");
        // Rows 5 to 8 bind their label, marker and row in an interleaved order. Each lookup is
        // independent, so the order matters only for which fields are already set if a lookup
        // fails.
        target.tv5 = (TextView) finder.findRequiredView(source, R.id.tv5, "field 'tv5'");
        target.scene5Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_5_seleted, "field 'scene5Seleted'");
        // Rows 5 to 8 use the select_type_rgbN ids, for example select_type_rgb5 for the fifth
        // row.
        view = finder.findRequiredView(source, R.id.select_type_rgb5, "field 'selectTypeRgb5' and method 'onViewClicked'");
        target.selectTypeRgb5 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv6 = (TextView) finder.findRequiredView(source, R.id.tv6, "field 'tv6'");
        target.scene6Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_6_seleted, "field 'scene6Seleted'");
        view = finder.findRequiredView(source, R.id.select_type_rgb6, "field 'selectTypeRgb6' and method 'onViewClicked'");
        target.selectTypeRgb6 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv7 = (TextView) finder.findRequiredView(source, R.id.tv7, "field 'tv7'");
        target.scene7Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_7_seleted, "field 'scene7Seleted'");
        view = finder.findRequiredView(source, R.id.select_type_rgb7, "field 'selectTypeRgb7' and method 'onViewClicked'");
        target.selectTypeRgb7 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv8 = (TextView) finder.findRequiredView(source, R.id.tv8, "field 'tv8'");
        target.scene8Seleted = (LinearLayout) finder.findRequiredView(source, R.id.scene_8_seleted, "field 'scene8Seleted'");
        view = finder.findRequiredView(source, R.id.select_type_rgb8, "field 'selectTypeRgb8' and method 'onViewClicked'");
        target.selectTypeRgb8 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears the references to all 26 views so the activity no longer holds them. The click
     * listeners on those views are not removed.
     */
    public static void reset(SelectSceneActivity target) {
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
        target.scene1Seleted = null;
        target.scene2Seleted = null;
        target.scene3Seleted = null;
        target.scene4Seleted = null;
        target.tv5 = null;
        target.scene5Seleted = null;
        target.selectTypeRgb5 = null;
        target.tv6 = null;
        target.scene6Seleted = null;
        target.selectTypeRgb6 = null;
        target.tv7 = null;
        target.scene7Seleted = null;
        target.selectTypeRgb7 = null;
        target.tv8 = null;
        target.scene8Seleted = null;
        target.selectTypeRgb8 = null;
    }
}
