/*
 * Non-cancelable dialog that shows a learning tip with a seconds countdown and reports timeout,
 * cancel or match through OnLearnListener. startCountDown posts a self-repeating runnable on a
 * main-looper handler, and that runnable shows the remaining count each second. Reaching zero
 * dismisses the dialog and fires onTimeout. Dismissing also clears every pending post on that
 * handler, so the countdown stops with the dialog.
 */
package com.soldanix.wifi104.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldanix.wifi104.R;

public class LearnTipDialog extends BaseDialog {

    /**
     * Package-visible so the view injector can assign these by resource ID.
     */
    TextView mTvTime;
    TextView mTvTip;
    RelativeLayout mLayoutBg;
    TextView mTvTip2;

    private OnLearnListener mOnLearnListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds still to show; the runnable reads and decrements it, so a restart only has to reset
     * this field.
     */
    private int total;
    private Runnable setTimeViewRunnable = new Runnable() {
        @Override
        public void run() {
            // With total 3 the view shows 3, 2 and 1 one second apart, and the fourth run, a
            // second after 1 appears, finds 0 and times out.
            if (total != 0) {
                mTvTime.setText(String.valueOf(total));
                mHandler.postDelayed(setTimeViewRunnable, 1000);
                total--;
            } else {
                dismiss();
                if (mOnLearnListener != null) {
                    mOnLearnListener.onTimeout();
                }
            }
        }
    };

    public LearnTipDialog(Context context) {
        super(context);
    }

    @Override
    protected AnimatorSet getAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The background slides up 300 pixels into place over 400 ms while fading in over a longer
        // 600 ms.
        animatorSet.playTogether(ObjectAnimator.ofFloat(mLayoutBg, "translationY", 300f, 0f).setDuration(400),
                ObjectAnimator.ofFloat(mLayoutBg, "alpha", 0f, 1f).setDuration(600));
        return animatorSet;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.dialog_learn_tip;
    }

    public LearnTipDialog setTextTip(String text) {
        mTvTip.setText(text);
        return this;
    }

    public LearnTipDialog setSecTexTip(String text) {
        mTvTip2.setText(text);
        mTvTip2.setVisibility(View.VISIBLE);
        return this;
    }

    public void startCountDown(int total) {
        this.total = total;
        // Clearing pending posts first keeps a restarted countdown from running two ticking chains
        // at once.
        stopCountDown();
        mHandler.post(setTimeViewRunnable);
    }

    private void stopCountDown() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopCountDown();
    }

    @Override
    protected boolean isBackDismiss() {
        return false;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                if (mOnLearnListener != null) {
                    mOnLearnListener.close();
                }
                break;
            case R.id.bt_match:
                if (mOnLearnListener != null) {
                    mOnLearnListener.match();
                }
                break;
        }
    }

    public interface OnLearnListener {
        void onTimeout();

        void close();

        void match();
    }

    public void setOnLearnListener(OnLearnListener onLearnListener) {
        mOnLearnListener = onLearnListener;
    }
}
