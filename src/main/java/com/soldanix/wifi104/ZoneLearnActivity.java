/*
 * Lets the user bind a paired device to one lighting zone of a controller, then try out that zone.
 * Zones marked as existing fill a four-column grid. Picking one and ticking the confirm row lets
 * the next button send a start-learn command, and the socket reply for learn results drives what
 * follows. A reply flag of 1 opens a countdown dialog; after the user confirms, a confirm command
 * is sent and, on a flag of 2 or after five seconds, the dialog closes and a panel with a color
 * bar is revealed. Moving that bar sends throttled test colors to the chosen zone, shaped by its
 * zone type.
 */
package com.soldanix.wifi104;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.socket.OnCmdReturnListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.wifi104.cmd.CmdConstant;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.util.DensityUtils;
import com.soldanix.wifi104.util.StringUtils;
import com.soldanix.wifi104.view.ColorSeekBar;
import com.soldanix.wifi104.view.LearnTipDialog;

import java.util.ArrayList;
import java.util.List;

public class ZoneLearnActivity extends BaseActivity implements View.OnClickListener {

    private ColorSeekBar mColorSeekBar;
    private RecyclerView mRvContent;
    private LinearLayout mLayoutLearnSuccess;
    private TextView mTip;
    private Button mBtNext;
    private LinearLayout mLayoutConfirm;
    private TextView mTvConfirm;
    private ImageView mIvSelect;
    private BaseQuickAdapter<Zone,BaseViewHolder> mZoneAdapter;
    private String deviceMac;
    /**
     * Adapter position of the highlighted zone, or -1 for none; it indexes the filtered list, not
     * the controller's zone numbering.
     */
    private int selectPosition=-1;
    /**
     * Previous value of selectPosition, kept only so its row can be redrawn without the highlight.
     */
    private int lastSelectPosition=-1;
    private String learnType;
    private boolean isConfirm;
    private LightColor mTestLightColor;
    /**
     * One-element target list reused by every learn and test-color command; learnDevice writes the
     * chosen zone's index into it, so test colors go to the zone last passed to learnDevice.
     */
    private int[] zones;
    /**
     * Device code sent with learn commands; a zone type outside 1 to 5 leaves the previous value
     * (initially 1) in place.
     */
    private int dType=1;
    private LearnTipDialog mLearnTipDialog;
    private String deviceIp;
    /**
     * Measured color bar size, filled after first layout and used to scale its background bitmap.
     */
    private int seekBarWidth;
    private int seekBarHeight;
    /**
     * Time in milliseconds of the last test color sent, used to throttle drag updates.
     */
    private long curTime;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_learn);
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply or confirm timeout still pending would act on this closed screen.
        SocketManager.instance().removeCmdListener(CmdConstant.TYPE_LEARN_DEVICE_RESULT);
        mHandler.removeCallbacks(confirmTimeout);
    }

    private void initData() {
        deviceMac=getIntent().getStringExtra(Constant.DEVICE_MAC);
        deviceIp=getIntent().getStringExtra(Constant.DEVICE_IP);
        learnType=getIntent().getStringExtra(Constant.LEARN_TYPE);
        mTestLightColor=new LightColor();
        // Brightness stays at full for every test color; only the channel values change per zone
        // type.
        mTestLightColor.setBright(255);
        zones = new int[1];
        // Bound to the main looper so confirmTimeout runs on the UI thread whichever thread posts
        // it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initView() {
        mLayoutLearnSuccess = findViewById(R.id.layout_learn_success);
        mColorSeekBar = findViewById(R.id.cb_learn);
        mRvContent = findViewById(R.id.rv_content);
        mTip = findViewById(R.id.tv_tip);
        mLayoutConfirm = findViewById(R.id.layout_confirm);
        mBtNext = findViewById(R.id.bt_next);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mIvSelect = findViewById(R.id.iv_select);
        // Tip text follows the learn type from the intent; any other value keeps the layout's
        // default text.
        if (Constant.LEARN_TOUCH_PANEL.equals(learnType)){
            mTip.setText(R.string.zone_learn_touch_panel_tip);
        }else if (Constant.LEARN_LED_DRIVER.equals(learnType)){
            mTip.setText(R.string.zone_learn_led_tip);
        }else if (Constant.LEARN_EBOX.equals(learnType)){
            mTip.setText(R.string.zone_learn_e_box_tip);
        }else if (Constant.LEARN_KNOB_PANEL.equals(learnType)){
            mTip.setText(R.string.zone_learn_knob_panel_tip);
        }
        // Starts unconfirmed, so the next button is gray and only shakes the confirm row until it
        // is ticked.
        setConfirmView(false);
        initRv();
        initCb();
    }

    private void setConfirmView(boolean isConfirm) {
        // Stores the state that onClick reads, then swaps the tick icon, text color and button
        // background to match.
        this.isConfirm=isConfirm;
        if (isConfirm){
            mIvSelect.setBackgroundResource(R.drawable.icon_type_tick);
            mTvConfirm.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mBtNext.setBackgroundResource(R.drawable.shape_round_orange);
        }else {
            mIvSelect.setBackgroundResource(R.drawable.icon_tick);
            mTvConfirm.setTextColor(ContextCompat.getColor(this, R.color.white));
            mBtNext.setBackgroundResource(R.drawable.shape_round_gray);
        }
    }

    private void initCb() {
        mColorSeekBar.setOnColorChangedListener(new ColorSeekBar.onColorChangedListener() {
            @Override
            public void onColorChangedStart() {
            }

            @Override
            public void onColorChanged(float percent, int color, boolean action) {

                // Only reports with action set produce commands; percent is scaled by 100 and
                // truncated, so 0.427 becomes 42.
                if (action){
                    sendTestColorCmd((int) (percent*100),color,true);
                }

            }

            @Override
            public void onColorChangedFinish(float percent, int color, boolean action) {
                // The finishing report is sent with isMove false, so it skips the throttle and the
                // final position reaches the device.
                if (action){
                    sendTestColorCmd((int) (percent*100),color,false);
                }

            }

        });
        // Posted so it runs after layout, when the measured size is no longer zero.
        mColorSeekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBarWidth=mColorSeekBar.getMeasuredWidth();
                seekBarHeight=mColorSeekBar.getMeasuredHeight();
            }
        });
    }

    private void initRv() {
        List<Zone> checkList=new ArrayList<>();
        // Only zones flagged as existing are listed, so adapter positions can differ from zone
        // indices.
        for (Zone zone : ((Wifi104Application) getApplication()).getLightData(deviceMac).getZones()) {
            if (zone.isExist()){
                checkList.add(zone);
            }
        }
        mZoneAdapter=new BaseQuickAdapter<Zone, BaseViewHolder>(R.layout.item_learn, checkList){
            @Override
            protected void convert(BaseViewHolder helper, Zone item) {
                // Shows the zero-based zone index plus one, e.g. index 0 is shown as 1.
                helper.setText(R.id.tv_num, String.valueOf(item.getIndex() + 1))
                        .setText(R.id.tv_name, item.getName());
                // Highlight follows selectPosition, which setSelectView changes before asking for
                // a redraw.
                if (selectPosition == helper.getAdapterPosition()){
                    helper.setTextColor(R.id.tv_num,Color.BLACK)
                            .setTextColor(R.id.tv_name,Color.BLACK)
                            .setTextColor(R.id.tv_type,Color.BLACK)
                            .setBackgroundRes(R.id.layout_item_bg,R.drawable.shape_round_orange);
                }else {
                    helper.setTextColor(R.id.tv_num,Color.WHITE)
                            .setTextColor(R.id.tv_name,Color.WHITE)
                            .setTextColor(R.id.tv_type,Color.WHITE)
                            .setBackgroundRes(R.id.layout_item_bg,R.drawable.shape_round_primary);
                }
                // Type codes 1 to 5 map to labels; any other code leaves the type text as the
                // recycled view held it.
                switch (item.getType()) {
                    case 1:
                        helper.setText(R.id.tv_type,"DIM");
                        break;
                    case 2:
                        helper.setText(R.id.tv_type,"CT1");
                        break;
                    case 3:
                        helper.setText(R.id.tv_type,"CT2");
                        break;
                    case 4:
                        helper.setText(R.id.tv_type,"RGB");
                        break;
                    case 5:
                        helper.setText(R.id.tv_type,"RGBW");
                        break;
                    default:
                        break;
                }
            }
        };
        mZoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setSelectView(position);
            }
        });
        mRvContent.setAdapter(mZoneAdapter);
        mRvContent.setLayoutManager(new GridLayoutManager(this,4));
        mRvContent.setHasFixedSize(true);
        mRvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives each cell 5dp on both sides and 10dp below.
                outRect.set(DensityUtils.dp2px(ZoneLearnActivity.this,5),0,DensityUtils.dp2px(ZoneLearnActivity.this,5),DensityUtils.dp2px(ZoneLearnActivity.this,10));
            }
        });
        ((DefaultItemAnimator)mRvContent.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Redraws only the old and new highlighted rows; passing -1 clears the highlight, and choosing
     * the same position again does nothing.
     */
    private void setSelectView(int position) {
        if (selectPosition != position){
            lastSelectPosition = selectPosition;
            selectPosition = position;
            if (lastSelectPosition != -1) {
                mZoneAdapter.notifyItemChanged(lastSelectPosition);
            }
            if (selectPosition != -1) {
                mZoneAdapter.notifyItemChanged(selectPosition);
            }
        }
    }

    private void showCheckView(boolean isShow){
        if (isShow){
            // The color bar background is set from the selected zone's type before the panel
            // appears, so selectPosition must be a valid index here.
            setSeekBarBg(mZoneAdapter.getData().get(selectPosition).getType());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // previously invisible view
                Animator anim = ViewAnimationUtils.createCircularReveal(mLayoutLearnSuccess, 0, 0, 0, mLayoutLearnSuccess.getHeight());
                // The reveal grows from the top-left corner up to a radius of the panel height;
                // the view is made visible only when the animation starts.
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(400);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mLayoutLearnSuccess.setVisibility(View.VISIBLE);
                    }
                });
                anim.start();
            } else {
                mLayoutLearnSuccess.setVisibility(View.VISIBLE);
                // Without circular reveal, the panel slides up 300 px over 400 ms while fading in
                // over 600 ms.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(mLayoutLearnSuccess, "translationY", 300, 0).setDuration(400);
                ObjectAnimator alphaIn = ObjectAnimator.ofFloat(mLayoutLearnSuccess, "alpha", 0, 1).setDuration(600);
                set.playTogether(moveIn, alphaIn);
                set.start();
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // previously visible view
                Animator anim = ViewAnimationUtils.createCircularReveal(mLayoutLearnSuccess, 0, 0, (float) Math.hypot(
                        mLayoutLearnSuccess.getWidth(), mLayoutLearnSuccess.getHeight()), 0);
                // The hide shrinks from the full diagonal, hypot(width, height), to zero and sets
                // GONE only at the end, so the panel stays visible while it animates.
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(400);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLayoutLearnSuccess.setVisibility(View.GONE);
                    }
                });
                anim.start();
            } else {
                mLayoutLearnSuccess.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        findViewById(R.id.zone_back).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        mBtNext.setOnClickListener(this);
        mLayoutConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_back:
                finish();
                break;
            case R.id.layout_confirm:
                setConfirmView(!isConfirm);
                break;
            case R.id.bt_next:
                // Learning starts only with the confirm row ticked and a zone chosen.
                if (isConfirm) {
                    if (selectPosition == -1) {
                        Toast.makeText(ZoneLearnActivity.this, R.string.select_zone, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    learnDevice(selectPosition, CmdConstant.LEARN_TYPE_START, deviceIp);
                }else {
                    // Otherwise the confirm row shakes 50 px right and back in 200 ms as a prompt.
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLayoutConfirm, "translationX", 0f, 50f, 0f);
                    objectAnimator.setDuration(200);
                    objectAnimator.setInterpolator(new BounceInterpolator());
                    objectAnimator.start();
                }
                break;
            case R.id.bt_ok:
                // OK clears the selection before hiding the panel; cancel hides it but keeps the
                // selection.
                setSelectView(-1);
                showCheckView(false);
                break;
            case R.id.bt_cancel:
                showCheckView(false);
                break;
            default:
                break;
        }
    }

    private void learnDevice(int position,int action,String ip) {//1:进入学习模式 2:等待按面板 3:退出学习模式
        switch (mZoneAdapter.getData().get(position).getType()) {
            case 1:
                dType = CmdConstant.DEVICE_DIM;//单路调光
                break;
            case 2:
                dType = CmdConstant.DEVICE_CT1;//单路单段色温 2
                break;
            case 3:
                dType = CmdConstant.DEVICE_CT2;//双路单段色温 4
                break;
            case 4:
                dType = CmdConstant.DEVICE_RGB;//三路彩色 4
                break;
            case 5:
                dType = CmdConstant.DEVICE_RGBW;//四路彩色 8
                break;
            default:
                break;
        }
        // The device command carries the zone's own index, not its adapter position.
        zones[0]=mZoneAdapter.getData().get(position).getIndex();
        Manager.getInstance(this).learnDevice(dType,zones,action,ip);
        // A stop command expects no reply, so no result listener is registered for it.
        if (action == CmdConstant.LEARN_TYPE_STOP){
            return;
        }
        // Registers under the learn-result type for start and confirm; each reply removes the
        // listener, so a later command must register again.
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_LEARN_DEVICE_RESULT, new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] cmd, String ip) {
                // Clears any pending five-second confirm fallback first, so it cannot fire on top
                // of this reply's handling.
                mHandler.removeCallbacks(confirmTimeout);
                SocketManager.instance().removeCmdListener(CmdConstant.TYPE_LEARN_DEVICE_RESULT);
                // Reads the two characters at offsets 22 and 23 (46-24 up to 46-22) of the
                // converted reply and parses them as hex, e.g. "02" gives 2.
                int flag = Integer.parseInt(StringUtils.btye2Str(cmd).substring(46 - 24, 46 - 22), 16);
                // Flag 1 opens the learn dialog, flag 2 finishes the match through the handler,
                // and any other value is ignored.
                if (flag == 1) {
                    showLearnTipDialog();
                } else if (flag == 2) {
                    mHandler.post(confirmTimeout);
                }
            }
        });
    }

    /**
     * Ends a match attempt, acting only while the dialog is still showing: it closes the dialog
     * and reveals the test panel. It runs from a flag 2 reply or five seconds after the user
     * confirms.
     */
    private Runnable confirmTimeout=new Runnable() {
        @Override
        public void run() {
            if (mLearnTipDialog != null && mLearnTipDialog.isShowing()) {
                mLearnTipDialog.dismiss();
                showCheckView(true);
            }
        }
    };

    private void setSeekBarBg(int type) {
        int drawableId;
        // Types 1 to 3 have their own backgrounds; RGB, RGBW and any other type share the color
        // one.
        switch (type) {
            case 1:
                drawableId=R.drawable.bg_learn_dim;
                break;
            case 2:
                drawableId=R.drawable.bg_learn_ct;
                break;
            case 3:
                drawableId=R.drawable.bg_learn_ct2;
                break;
            default:
                drawableId=R.drawable.bg_learn_rgb;
                break;
        }
        // Glide decodes the drawable to a bitmap at the color bar's measured size and hands it to
        // the bar when ready.
        Glide.with(this)
                .load(drawableId)
                .asBitmap()
                .override(seekBarWidth, seekBarHeight)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mColorSeekBar.changeColorBar(resource);
                    }
                });
    }

    public static int progress2Brt(float percent) {
        // Maps 0 to 100 onto 0 to 255 with rounding, e.g. 50 gives round(127.5) = 128 and 100
        // gives 255.
        return Math.round(percent*255*1/100);
    }

    private void sendTestColorCmd(int percent,int color,boolean isMove){
        // While dragging, updates within 100 ms of the last send are dropped; a finishing report
        // passes regardless.
        if (isMove && System.currentTimeMillis() - curTime < 100) {
            return;
        }
        curTime = System.currentTimeMillis();
        // Relies on selectPosition being a valid index; the channels filled depend on the zone
        // type.
        switch (mZoneAdapter.getData().get(selectPosition).getType()) {
            case 1:
                // DIM drives the white channel; 0 percent sends 3 instead of 0, and e.g. 20
                // percent sends 51.
                mTestLightColor.setW(percent >= 1 ? progress2Brt(percent) : 3);
                Manager.getInstance(this).setColorDIM(zones, mTestLightColor,deviceIp);
                break;
            case 2:
                // Color temperature splits 255 between the two whites, e.g. 40 percent gives Nw
                // 102 and Ww 153.
                mTestLightColor.setNw(progress2Brt(percent));
                mTestLightColor.setWw(255 - mTestLightColor.getNw());
                Manager.getInstance(this).setColorCT1(zones, mTestLightColor,deviceIp);
                break;
            case 3:
                mTestLightColor.setNw(progress2Brt(percent));
                mTestLightColor.setWw(255 - mTestLightColor.getNw());
                Manager.getInstance(this).setColorCT2(zones, mTestLightColor,deviceIp);
                break;
            case 4:
                // RGB takes its channels from the bar's color and ignores percent.
                mTestLightColor.setR(Color.red(color));
                mTestLightColor.setG(Color.green(color));
                mTestLightColor.setB(Color.blue(color));
                Manager.getInstance(this).setColorRGB(zones, mTestLightColor,deviceIp);
                break;
            case 5:
                mTestLightColor.setR(Color.red(color));
                mTestLightColor.setG(Color.green(color));
                mTestLightColor.setB(Color.blue(color));
                // RGBW test colors keep the white channel at 0.
                mTestLightColor.setW(0);
                Manager.getInstance(this).setColorRGBW(zones, mTestLightColor,deviceIp);
                break;
            default:
                break;
        }
    }

    private void showLearnTipDialog() {
        // Created once and reused; its text is chosen by learn type only at creation.
        if (mLearnTipDialog == null) {
            mLearnTipDialog = new LearnTipDialog(this);
            switch (learnType){
                case Constant.LEARN_TOUCH_PANEL:
                case Constant.LEARN_KNOB_PANEL:
                    mLearnTipDialog.setTextTip(getString(R.string.learn_panel_tip));
                    break;
                case Constant.LEARN_LED_DRIVER:
                case Constant.LEARN_EBOX:
                    mLearnTipDialog.setTextTip(getString(R.string.learn_led_tip));
                    mLearnTipDialog.setSecTexTip(getString(R.string.learn_led_tip_1));
                    break;
                default:
                    break;
            }
            mLearnTipDialog.setOnLearnListener(new LearnTipDialog.OnLearnListener() {
                @Override
                public void match() {
                    // Confirm re-registers the result listener inside learnDevice and arms a
                    // five-second fallback, so the panel appears even if flag 2 never arrives; the
                    // remove call drops any earlier pending fallback.
                    learnDevice(selectPosition, CmdConstant.LEARN_TYPE_CONFIRM, deviceIp);
                    mHandler.removeCallbacks(confirmTimeout);
                    mHandler.postDelayed(confirmTimeout,5000);
                }
                @Override
                public void close() {
                    // Stop registers no listener; the dialog closes with a failure toast.
                    learnDevice(selectPosition, CmdConstant.LEARN_TYPE_STOP, deviceIp);
                    Toast.makeText(ZoneLearnActivity.this, R.string.match_fail, Toast.LENGTH_SHORT).show();
                    mLearnTipDialog.dismiss();
                }

                @Override
                public void onTimeout() {
                    // Countdown expiry only shows a toast here.
                    Toast.makeText(ZoneLearnActivity.this, R.string.match_timeout, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // A dialog already showing is left alone, so its countdown is not restarted.
        if (!mLearnTipDialog.isShowing()) {
            mLearnTipDialog.show();
            // The countdown starts again at 15 each time the dialog is shown.
            mLearnTipDialog.startCountDown(15);
        }
    }
}
