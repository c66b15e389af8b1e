/*
 * Adds a swipe-left menu to each row by wrapping the caller's adapter in MenuAdapter, whose
 * getView puts every row view in a RowLayout with the menu laid out past the row's right edge.
 * dispatchTouchEvent runs onDown on each DOWN to find the touched RowLayout and to close an open
 * menu touched elsewhere. swipe, called from both onInterceptTouchEvent and onTouchEvent, tells a
 * horizontal swipe from a vertical scroll and scrolls the row to reveal the menu. openPosition
 * records the open row, and getView reapplies it to recycled rows.
 */
package com.soldanix.wifi104.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows open a menu at their right edge when swiped left. Each adapter row is
 * wrapped in a RowLayout holding the row and its menu; a swipe scrolls the RowLayout to show the
 * menu. A tap on a menu item reports the row position and the item index and closes the menu; a
 * tap on the row itself still reaches the OnItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnSwipeListener mSwipeListener;
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row under the DOWN, or null outside any row; swipe and scrollRow use it for the rest of
     * the gesture.
     */
    private RowLayout touchRow;
    /**
     * The row's scrollX at the DOWN, so a swipe on a row that is already open starts from
     * menuWidth rather than 0.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * Once a move is judged vertical, swipe leaves the rest of the gesture to the list's own
     * scrolling.
     */
    private boolean vertical;
    /**
     * Set when a DOWN closed an open menu: the rest of that gesture is ignored.
     */
    private boolean closing;
    /**
     * Adapter position of the open row, or INVALID_POSITION. A DOWN on any other spot closes the
     * open menu and drops that gesture, so a swipe only happens with no menu open or on the open
     * menu itself. At most one row is open.
     */
    private int openPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions from the old adapter no longer apply, so no row stays recorded as open.
        openPosition = INVALID_POSITION;
        // null is passed through unwrapped, so the list can still be cleared.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onDown runs before anything else, so the closing flag is already set for this DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        // Every event of a closing gesture, the DOWN included, is consumed here, so no tap or
        // scroll reaches the list or its rows. The flag clears at UP or CANCEL.
        if (closing) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                closing = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the gesture is a swipe this returns true, taking the events from the row's
        // children.
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        vertical = false;
        closing = false;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof RowLayout ? (RowLayout) child : null;
        if (openPosition != INVALID_POSITION) {
            // A touch on the open menu's items goes on to them; any other touch only closes it.
            boolean onMenu = touchRow != null && touchRow.position == openPosition
                    && downX >= touchRow.getRight() - touchRow.menuWidth();
            // For example, on the open row ending at right 1080 with a 360px menu, a DOWN at x 800
            // goes on to the items, while one at x 600 closes the menu.
            if (!onMenu) {
                closeMenu();
                closing = true;
            }
        }
        startScroll = touchRow == null ? 0 : touchRow.getScrollX();
    }

    /**
     * Handles MOVE, UP and CANCEL of a horizontal swipe; returns true while the gesture is a swipe.
     */
    private boolean swipe(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (!swiping) {
                // Touches outside any row, and rows whose creator added no items, never swipe.
                if (vertical || touchRow == null || touchRow.menuWidth() == 0) {
                    return false;
                }
                // The vertical test runs first, so a move past the slop with equal dx and dy
                // counts as vertical. For example, with touchSlop 16, dx 5 and dy 20 is vertical,
                // while dx 20 and dy 5 swipes.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                    vertical = true;
                    return false;
                }
                if (Math.abs(dx) <= touchSlop || Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                swiping = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps an enclosing view from taking the gesture for its own scrolling once
                    // the row swipes.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // Ends the list's own tap or scroll handling of this gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStart(touchRow.position);
                }
            }
            // Dragging left makes dx negative, so the scroll grows. For example, startScroll 0 and
            // dx -100 scrolls to 100 before clamping.
            scrollRow(startScroll - dx);
            return true;
        }
        // Only a gesture that became a swipe is settled here; other UPs fall through to the list's
        // normal handling.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            if (action == MotionEvent.ACTION_UP) {
                scrollRow(startScroll - (ev.getX() - downX));
            }
            // The menu stays open when more than half of it shows.
            boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
            // For example, with a 360px menu, releasing at scroll 200 snaps open to 360, and 150
            // snaps shut. Exactly 180 also shuts, since the test is strictly greater.
            touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
            openPosition = open ? touchRow.position : INVALID_POSITION;
            if (mSwipeListener != null) {
                mSwipeListener.onSwipeEnd(touchRow.position);
            }
            return true;
        }
        return false;
    }

    private void scrollRow(float scroll) {
        // Clamps to 0..menuWidth, so the row never scrolls right of its rest place or past the
        // menu's end.
        int x = (int) Math.max(0, Math.min(touchRow.menuWidth(), scroll));
        touchRow.scrollTo(x, 0);
    }

    private void closeMenu() {
        openPosition = INVALID_POSITION;
        // Only visible rows are reset here; rows scrolled off are reset by getView, because
        // openPosition is now cleared.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RowLayout) {
                getChildAt(i).scrollTo(0, 0);
            }
        }
    }

    private void onMenuItemClick(RowLayout row, int index) {
        int position = row.position;
        // The menu closes before the listener runs, so the listener sees no open row.
        closeMenu();
        if (mMenuItemClickListener != null) {
            mMenuItemClickListener.onMenuItemClick(position, row.menu, index);
        }
    }

    /**
     * A row: the adapter's view at full width, and the menu just right of it.
     */
    private class RowLayout extends ViewGroup {
        View content;
        LinearLayout menuView;
        SwipeMenu menu;
        int position;

        RowLayout(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            // Keeps buttons in the row from stopping the list's item clicks.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            menuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                LinearLayout itemView = new LinearLayout(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackgroundDrawable(item.background);
                if (item.icon != 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(item.icon);
                    itemView.addView(icon);
                }
                // A final copy for the listener. The index follows the creator's order, which is
                // also the left-to-right order of the buttons.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(RowLayout.this, index);
                    }
                });
                // Each button is its item's width in pixels and as tall as the row.
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        /**
         * The sum of the item widths. It is 0 when the creator added nothing, and swipe then never
         * starts.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.width;
            }
            return width;
        }

        void setContent(View view) {
            // The adapter may hand back the recycled content unchanged; keeping it avoids removing
            // and re-adding the same view.
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            // Index 0 keeps the content before the menu in child order.
            addView(view, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A fixed height in the content's layout params is used exactly; otherwise the content
            // takes its natural height, and the menu is then measured to match.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu sits just outside the row's right edge and shows only as the row's scrollX
            // grows.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /**
     * Passes everything to the caller's adapter and wraps each of its views in a RowLayout.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views passed back for recycling are ones this getView returned, so the cast holds.
            RowLayout row = (RowLayout) convertView;
            // The caller's adapter recycles the content view held inside the row.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                // The menu is built once per RowLayout and kept when the row is recycled. The
                // creator gets no position, so its items cannot depend on which row they serve.
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new RowLayout(getContext(), menu);
            }
            row.setContent(content);
            row.position = position;
            // A recycled row may still be scrolled from a former position; this shows the menu
            // only on the open row.
            row.scrollTo(position == openPosition ? row.menuWidth() : 0, 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers attach to the caller's adapter, so its notifyDataSetChanged reaches the
            // list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so a recycled row only ever holds content of the same type
            // its new position needs.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        /**
         * onSwipeStart fires when a move first qualifies as a swipe, and onSwipeEnd fires after
         * the row snaps open or shut.
         */
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
