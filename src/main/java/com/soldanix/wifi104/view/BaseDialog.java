/*
 * Base for titleless dialogs that fill the window on a transparent background. Subclasses supply a
 * layout id and may override hooks that the constructor calls in this order: preInit, inflation,
 * view binding, initView, then getAnimatorSet. The returned animator starts on show and is
 * cancelled on dismiss. The back key and background taps close the dialog only when a subclass
 * turns on isBackDismiss or isCancelable.
 */
package com.soldanix.wifi104.view;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    protected AnimatorSet animatorSet;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These hooks run inside the super constructor, before subclass field initializers and
        // constructor bodies, so overrides must not rely on fields set there.
        preInit();
        init(context);

    }

    private void init(Context context) {
        setContentView(View.inflate(context, provideLayoutId(), null));
        ButterKnife.inject(this);
        this.initView();
        // Fetched after binding so that the animations can target views that are already bound.
        animatorSet = getAnimatorSet();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Platform cancelling is turned off, so closing goes only through isCancelable and
        // isBackDismiss.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The isStarted check keeps a later show from restarting an animator that is still
        // running.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    public void onViewClicked() {

        if(isCancelable()) {
            dismiss();
        }
    }

    protected void onBackPressAction() {
        dismiss();
    }

    protected void preInit() {

    }

    protected void initView() {

    }

    protected AnimatorSet getAnimatorSet() {
        return null;
    }

    protected abstract int provideLayoutId();

    protected boolean isBackDismiss() {
        return false;
    }

    protected boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(isBackDismiss() && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressAction();
        }

        return super.onKeyDown(keyCode, event);
    }
}
