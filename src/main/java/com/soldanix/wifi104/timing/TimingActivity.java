/*
 * Shows the device's timings in a swipe-to-delete list inside a pull-to-refresh layout, backed by
 * the timingList of a TimingBusiness bound to the ip from the launching intent. Shortly after
 * creation it triggers a refresh that clears the list, reads the device's records and, on success,
 * redraws and sends the phone's clock to the device. Row taps and the add button open
 * AddTimingActivity with the ip and an edit or add flag; an edit also leaves the chosen timing in
 * public fields. Deleting and switching go through TimingBusiness and show a toast on failure. A
 * static field points at the live activity from onCreate until onDestroy.
 */
package com.soldanix.wifi104.timing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.view.pulltorefresh.PullToRefreshLayout;
import com.soldanix.wifi104.view.swipemenulistview.SwipeMenu;
import com.soldanix.wifi104.view.swipemenulistview.SwipeMenuCreator;
import com.soldanix.wifi104.view.swipemenulistview.SwipeMenuItem;
import com.soldanix.wifi104.view.swipemenulistview.SwipeMenuListView;

public class TimingActivity extends Activity {

    SwipeMenuListView lv;
    PullToRefreshLayout refreshView;
    Button back;
    Button add;
    TimingListAdapter adapter;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no TimingActivity is alive.
     */
    public static TimingActivity instance;
    public TimingBusiness biz;
    /**
     * Filled on a row tap just before AddTimingActivity starts, together with its list position in
     * editTimingPosi.
     */
    public Timing editTiming;
    public int editTimingPosi;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);
        // Fills lv, refreshView, back and add and wires both button clicks; refreshView is used by
        // the listeners set below, so this must run first.
        ButterKnife.inject(this);
        instance = this;
        lv = (SwipeMenuListView) findViewById(R.id.lv_act_timing);
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is turned off while a row is being swiped sideways and turned
                // back on when the swipe ends.
                refreshView.setCanRefresh(false);
                System.out.println("onSwipeStart");
            }

            @Override
            public void onSwipeEnd(int position) {
                refreshView.setCanRefresh(true);
                System.out.println("position");
            }
        });
        //点击item
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into biz.timingList, so rows must
                // follow that list's order.
                editTiming = biz.timingList.get(position);
                editTimingPosi = position;
                startActivityForResult(
                        new Intent(TimingActivity.this, AddTimingActivity.class)
                                .putExtra(Constant.TimingOperationKey, Constant.AtTypeEditTiming)
                                .putExtra("ip", getIntent().getStringExtra("ip"))
                        , 0);
            }
        });
        //侧滑删除的按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(TimingActivity.this);
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red1)));
                // The delete button is 45 dp wide, converted with dp2px; at density 2.0 that is 90
                // px.
                deleteItem.setWidth(dp2px(TimingActivity.this, 45));
                deleteItem.setIcon(R.drawable.delete);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The row leaves timingList only after the device replies; without a reply
                // delTiming calls onFailde after its timeout and the row stays.
                biz.delTiming(position, new DelListener() {
                    @Override
                    public void onOk() {
                        biz.timingList.remove(position);
                        adapter.notifyDataSetChanged();

                        hideDialog();
                    }

                    @Override
                    public void onFailde() {
                        hideDialog();
                        Toast.makeText(TimingActivity.this, "failed", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        });
        //寻找并设置数据
        biz = new TimingBusiness(TimingActivity.this, getIntent().getStringExtra("ip"));
        adapter = new TimingListAdapter(biz.timingList, TimingActivity.this);
        lv.setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The list is emptied first because biz.refresh appends parsed records to
                // timingList rather than replacing it.
                biz.timingList.clear();
                adapter.notifyDataSetChanged();
                biz.refresh(new SynTimeListener() {
                    @Override
                    public void onOk() {
                        hideDialog();
                        updateList();
                        // After a successful read the phone's current date and time are sent to
                        // the device; the list redraw happens before it.
                        biz.synTime();
                        // refreshFinish gets 0 on success and 1 on failure, the same codes
                        // refreshSusess and refreshFailde use.
                        refreshView.refreshFinish(0);
                    }

                    @Override
                    public void onFailde() {
                        refreshView.refreshFinish(1);
                        hideDialog();
                        Toast.makeText(TimingActivity.this, "failed", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        //手动刷新一次  更新获取定时
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefresh();
            }
        }, 50);
    }

    /**
     * The dialog can be cancelled by the user; hideDialog dismisses it only while it is still
     * showing.
     */
    private void showDialog() {
        dialog = ProgressDialog.show(TimingActivity.this, "", getString(R.string.data_sending), true);
        dialog.setCancelable(true);
    }


    /**
     * Add allows at most ten rows, matching the ten slots refresh reads from the device; with ten
     * rows it only shows a toast.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                if (adapter.getCount() < 10) {
                    startActivityForResult(
                            new Intent(TimingActivity.this, AddTimingActivity.class)
                                    .putExtra(Constant.TimingOperationKey, Constant.AtTypeAddTiming)
                                    .putExtra("ip", getIntent().getStringExtra("ip"))
                            , 0);
                } else {
                    Toast.makeText(TimingActivity.this, "Most ten timings", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: add and edit both start with 0, and either one redraws the
        // list only for this result code.
        if (resultCode == Constant.TimingCreatedResultOk) {
            updateList();
        }
    }
    /**
     * Rounds to the nearest pixel: 45 dp at density 1.5 gives 67.5 + 0.5 = 68.0, cast to 68.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 控制页面更新
     */
    public void updateList() {
        adapter.notifyDataSetChanged();
    }

    public void refreshSusess() {
        refreshView.refreshFinish(0);
    }

    public void refreshFailde() {
        refreshView.refreshFinish(1);
    }

    public void failde() {
        Toast.makeText(TimingActivity.this, "failed", Toast.LENGTH_SHORT).show();
    }

    public void timeout() {
        Toast.makeText(TimingActivity.this, "timeout", Toast.LENGTH_SHORT).show();

    }

    /**
     * On success the row's timing takes the requested state; on failure it is set to the opposite
     * state and the list is redrawn, so the row shows the state the device kept.
     */
    public void onItemSwich(final int posi, final boolean swich) {
        biz.swichTiming(posi, swich, new OnoffListener() {
            @Override
            public void onOk() {
                biz.timingList.get(posi).setSwich(swich);
                TimingActivity.this.hideDialog();
            }

            @Override
            public void onFailde() {
                TimingActivity.this.hideDialog();
                biz.timingList.get(posi).setSwich(!swich);
                adapter.notifyDataSetChanged();
                Toast.makeText(TimingActivity.this, "failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * dialog is only assigned in showDialog, so it can still be null here.
     */
    private void hideDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps it from pointing at a destroyed activity.
        instance = null;
    }
}
