/*
 * Lays out a head text above one content view and shifts both down by pullDistance, so a downward
 * drag at the top of the content reveals the head. Touches pass through onInterceptTouchEvent
 * until canPull accepts a pull; after that onTouchEvent owns the gesture, and pull updates
 * pullDistance and the state. setState changes the head text and requests a layout, and onLayout
 * places both children from pullDistance. Releasing past headHeight goes through autoRefresh to
 * REFRESHING and calls the listener. The caller then calls refreshFinish, whose delayed hideHead
 * runnable resets pullDistance and the state on the main thread.
 */
package com.soldanix.wifi104.view.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps one content view (a list). Pulling the content down while it is at its top shows a head
 * text above it; releasing past the head's height calls onRefresh. refreshFinish shows the result
 * and returns to rest a second later.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * The state sets the head text and decides whether a pull may start. canPull allows one only
     * in INIT, so while REFRESHING or DONE no new pull begins until hideHead resets the state.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    private int state = INIT;
    private OnRefreshListener mRefreshListener;
    private TextView headView;
    private int headHeight;
    /**
     * Pixels the head and content are shifted down: 0 at rest, headHeight while refreshing, and
     * half the finger's travel during a pull.
     */
    private float pullDistance;
    private float downX;
    private float downY;
    /**
     * True once the current gesture has qualified as a pull; cleared on every DOWN and when the
     * gesture ends.
     */
    private boolean pulling;
    private boolean canRefresh = true;
    private int touchSlop;
    /**
     * Bound to the main looper, so hideHead runs on the UI thread, and removeCallbacks can cancel
     * a hide that is still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns to rest after refreshFinish; the requestLayout in setState makes onLayout move the
     * head back above the top edge.
     */
    private Runnable hideHead = new Runnable() {
        @Override
        public void run() {
            pullDistance = 0;
            setState(INIT);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels; for example, a density of 2 gives 120px.
        headHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        // Added before the children from XML, so the content is child 1.
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        setState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * false stops pulls from starting (a refresh already running goes on).
     */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /**
     * Shows the refreshing head and calls onRefresh, as a pull released far enough does.
     */
    public void autoRefresh() {
        // Drops a hide still pending from an earlier refreshFinish, so it cannot collapse this new
        // refresh a moment later.
        handler.removeCallbacks(hideHead);
        // onLayout places the head from pullDistance, so this keeps the head fully shown for the
        // whole refresh.
        pullDistance = headHeight;
        setState(REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * Ends a refresh: 0 shows "Refresh succeeded", anything else "Refresh failed", and the head
     * hides one second later.
     */
    public void refreshFinish(int refreshResult) {
        // With the state set to DONE, canPull refuses new pulls while the result text shows; the
        // layout stays where it is until hideHead runs.
        state = DONE;
        headView.setText(refreshResult == 0 ? "Refresh succeeded" : "Refresh failed");
        // Removing before posting means repeated calls leave a single pending hide, which runs one
        // second after the last call.
        handler.removeCallbacks(hideHead);
        handler.postDelayed(hideHead, 1000);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case INIT:
                headView.setText("Pull to refresh");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("Release to refresh");
                break;
            case REFRESHING:
                headView.setText("Refreshing...");
                break;
        }
        // onLayout reads pullDistance, so every state change, including each pull move,
        // repositions the head and the content.
        requestLayout();
    }

    private View getContent() {
        // Child 0 is always the head added in the constructor; this returns null when no content
        // was added.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The head is always exactly headHeight tall and as wide as the layout.
        headView.measure(widthSpec, MeasureSpec.makeMeasureSpec(headHeight, MeasureSpec.EXACTLY));
        View content = getContent();
        if (content != null) {
            // The content takes the layout's full height, so whatever a pull shifts down slides
            // past the bottom edge.
            content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For example, with headHeight 60 and pullDistance 45.7, offset is 45: the head spans -15
        // to 45, partly visible. At 0 it sits entirely above the top.
        int offset = (int) pullDistance;
        headView.layout(0, offset - headHeight, r - l, offset);
        View content = getContent();
        if (content != null) {
            content.layout(0, offset, r - l, offset + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Starts every gesture as a non-pull, so one gesture's pull never carries over to
                // the next.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a pull starts, returning true takes the rest of the gesture from the
                // content, and later events arrive at onTouchEvent.
                if (!pulling && canPull(ev)) {
                    pulling = true;
                    pull(ev.getY());
                }
                break;
        }
        // While false, events go on to the content, so it still scrolls and takes taps normally.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // This is also reached when no child consumed the DOWN, so a pull can start here
                // without passing through interception.
                if (!pulling && canPull(ev)) {
                    pulling = true;
                }
                if (pulling) {
                    pull(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A CANCEL skips the final position; release then decides from the state set by
                // the last MOVE.
                if (pulling) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        pull(ev.getY());
                    }
                    release();
                }
                pulling = false;
                break;
        }
        // Returning true, even for DOWN, keeps the remaining events of the gesture coming here.
        return true;
    }

    /**
     * A pull starts on a downward, mostly vertical move past the touch slop while the content
     * cannot scroll further up.
     */
    private boolean canPull(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        View content = getContent();
        // For example, with touchSlop 16, dx 10 and dy 20 starts a pull, while dy 12 does not.
        // canScrollVertically(-1) being false means the content is at its top.
        return canRefresh && state == INIT && dy > touchSlop && dy > Math.abs(dx)
                && (content == null || !content.canScrollVertically(-1));
    }

    /**
     * The head follows half the finger's travel.
     */
    private void pull(float y) {
        // For example, a finger 150px below downY gives 75. With headHeight 60 that is
        // RELEASE_TO_REFRESH. Dragging back above downY clamps the value to 0.
        pullDistance = Math.max(0, (y - downY) / 2);
        setState(pullDistance >= headHeight ? RELEASE_TO_REFRESH : INIT);
    }

    private void release() {
        // A release short of headHeight leaves INIT in place and snaps everything back with no
        // refresh.
        if (state == RELEASE_TO_REFRESH) {
            autoRefresh();
        } else {
            pullDistance = 0;
            setState(INIT);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
