/*
 * Talks to the device at one ip through SocketManager and Manager. refresh, createOrEditTiming,
 * delTiming and swichTiming each register a one-shot reply listener for their result type, send
 * the command, and post a 3000 ms timeout on the main looper that calls onFailde only while the
 * pending listener field has not been cleared by a reply. refresh parses ten fixed-width slots of
 * the reply into Timing objects appended to timingList, and the later commands address a record by
 * its slot index from getOder rather than its list position. Repeat days live as eight RepeatDayVo
 * entries and travel as one byte whose top bit means once only and whose lower seven bits are days
 * seven down to one. synTime sends the phone's clock and has no timeout.
 */
package com.soldanix.wifi104.timing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soldanix.data.base.Manager;
import com.soldanix.socket.OnCmdReturnListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.cmd.CmdConstant;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.util.DateFmtUtil;
import com.soldanix.wifi104.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimingBusiness {
    /**
     * Parsed records in slot order with empty slots left out; refresh appends without clearing,
     * and callers index it by list position.
     */
    public ArrayList<Timing> timingList = new ArrayList<>();
    Context context;
    String ip;
    /**
     * The app id as four bytes, high byte first, sent with every create or edit.
     */
    private byte[] uId = new byte[4];
    /**
     * Working list of the eight repeat-day choices; refresh replaces it for each record, so
     * afterwards it holds the last parsed record's list.
     */
    public List<RepeatDayVo> days = new ArrayList<>();
    /**
     * Milliseconds each refresh, create or edit, delete and switch waits for a reply before
     * onFailde.
     */
    int TimeOutMax = 3000;
    /**
     * Bound to the main looper, so every timeout callback runs on the UI thread.
     */
    Handler handler;
    public TimingBusiness(Context context, String ip) {
        this.context = context;
        this.ip = ip;
        // A missing app id reads as -1, whose hex is FFFFFFFF, giving four 0xFF bytes.
        userIdHexString = Integer.toHexString(context.getSharedPreferences("AppId",
                Context.MODE_PRIVATE).getInt("appId", -1)).toUpperCase();
        // An int has at most eight hex digits, so left-padding to eight keeps the substrings below
        // in range; 6699 gives 1A2B and then 00001A2B.
        for (int i = userIdHexString.length(); i < 8; i++) {
            userIdHexString = "0" + userIdHexString;
        }
        // Each pair of hex digits becomes one byte, so 00001A2B gives 0x00, 0x00, 0x1A, 0x2B;
        // pairs above 7F wrap negative in the cast, FF giving -1.
        uId[0] = (byte) Integer.parseInt(userIdHexString.substring(0, 2), 16);
        uId[1] = (byte) Integer.parseInt(userIdHexString.substring(2, 4), 16);
        uId[2] = (byte) Integer.parseInt(userIdHexString.substring(4, 6), 16);
        uId[3] = (byte) Integer.parseInt(userIdHexString.substring(6, 8), 16);
        handler = new Handler(Looper.getMainLooper());
        initRepeatDayVos();
    }

    /**
     * Index 0 is every day and 1 to 7 are single days. refresh and createOrEditTiming rely on
     * exactly these 8 entries in this order.
     */
    public void initRepeatDayVos() {
        // Clearing first means every call leaves exactly eight entries, none carried over from an
        // earlier call.
        days.clear();
        RepeatDayVo rdv0 = new RepeatDayVo();
        rdv0.setDay(context.getString(R.string.evey_day));
        days.add(rdv0);
        RepeatDayVo rdv1 = new RepeatDayVo();
        rdv1.setDay(context.getString(R.string.one));
        days.add(rdv1);
        RepeatDayVo rdv2 = new RepeatDayVo();
        rdv2.setDay(context.getString(R.string.two));
        days.add(rdv2);
        RepeatDayVo rdv3 = new RepeatDayVo();
        rdv3.setDay(context.getString(R.string.three));
        days.add(rdv3);
        RepeatDayVo rdv4 = new RepeatDayVo();
        rdv4.setDay(context.getString(R.string.four));
        days.add(rdv4);
        RepeatDayVo rdv5 = new RepeatDayVo();
        rdv5.setDay(context.getString(R.string.five));
        days.add(rdv5);
        RepeatDayVo rdv6 = new RepeatDayVo();
        rdv6.setDay(context.getString(R.string.six));
        days.add(rdv6);
        RepeatDayVo rdv7 = new RepeatDayVo();
        rdv7.setDay(context.getString(R.string.seven));
        days.add(rdv7);
    }

    /**
     * Returns the text refresh stored; for once-only timings that is "Once only", which
     * createOrEditTiming compares against.
     */
    public String getRepeatDayText(Timing timing) {
        return timing.getShotDaysStr();
    }

    /**
     * 获取场景名
     */
    public String getSceneText(Timing timing) {
        // Positions 0 to 7 read SCENE_NAME1 to SCENE_NAME8 with defaults Scene1 to Scene8 and
        // store the name on the timing; any other position leaves its stored info as it was and
        // returns that.
        switch (timing.getScenePosi()) {
            case 0:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME1, "Scene1"));
                break;
            case 1:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME2, "Scene2"));
                break;
            case 2:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME3, "Scene3"));
                break;
            case 3:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME4, "Scene4"));
                break;
            case 4:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME5, "Scene5"));
                break;
            case 5:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME6, "Scene6"));
                break;
            case 6:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME7, "Scene7"));
                break;
            case 7:
                timing.setSeletedInfo(context.getSharedPreferences(Constant.SCENE_CACHE, Context.MODE_PRIVATE).getString(Constant.SCENE_NAME8, "Scene8"));
                break;

        }
        return timing.getSeletedInfo();
    }

    /**
     * 定时获取监听
     */
    public void refresh(final SynTimeListener listener) {
        // The reply handler and the timeout use this field, not the parameter, to decide who gets
        // called.
        mSysTimeListener = listener;
        // The reply listener is registered before the request is sent, so a fast reply is not
        // missed. The timeout acts only while this call's listener still waits, so it does nothing
        // after onOk or after a later refresh.
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_SYN_TIMING_RESULT, new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] returnData, String err) {
                SocketManager.instance().removeCmdListener(CmdConstant.TYPE_SYN_TIMING_RESULT);
                // The text is read as hex digits: a 22-character header and a 4-character tail are
                // dropped, so the reply must carry at least 206 characters (22 + 10 × 18 + 4).
                String str = StringUtils.btye2Str(returnData);
                String start = str.substring(22, str.length() - 4);
                // Exactly ten 18-character slots are read; the slot index i becomes the order that
                // delete, switch and edit later send.
                for (int i = 0; i < 10; i++) {
                    String itemStr = start.substring(0, 18);
                    start = start.substring(18, start.length());
                    // A slot starting with e or E is empty and skipped, so after a gap list
                    // positions no longer equal slot indexes.
                    if((itemStr.substring(0, 1).equalsIgnoreCase("e")))
                        continue;
                    Timing timing = new Timing();
                    // A leading F or f means on; any other leading character except e means off.
                    timing.setSwich(itemStr.substring(0, 1).equalsIgnoreCase("F"));
                    timing.setUserIdHexString(itemStr.substring(2, 10));
                    // Hour and minute are hex bytes and the minute is padded to two digits: "0E"
                    // and "05" give 14 and 5, shown as 14:05.
                    String hour = Integer.parseInt(itemStr.substring(10, 12), 16) + "";
                    String minStr = Integer.parseInt(itemStr.substring(12, 14), 16) + "";
                    // The repeat byte is read as eight bits: index 0 is the once-only flag and
                    // index 7 down to index 1 are days one to seven.
                    String repeatDay = StringUtils.hexString2binaryString(itemStr.substring(14, 16));
                    timing.setOder(i);
                    timing.setScenePosi(Integer.parseInt(itemStr.substring(16, 18), 16));

                    if (minStr.length() == 1) {
                        minStr = "0" + minStr;
                    }
                    timing.setShowTime(hour + ":" + minStr);
                    // Each record gets a days list of its own, kept by its timing below.
                    days = new ArrayList<>();
                    initRepeatDayVos();
                    List<String> seled = new ArrayList<>();
                    // With the once-only flag set no day entry is selected.
                    if (!repeatDay.substring(0, 1).equals("1")) {
                        // All seven day bits set selects only entry 0, the every-day choice, not
                        // the seven single days.
                        if (repeatDay.equals("01111111")) {
                            days.get(0).setSeleted(true);
                        } else {

                            // Bits are read from the lowest up: "00000101" selects days one and
                            // three.
                            if (repeatDay.substring(7, 8).equals("1")) {
                                seled.add(context.getString(R.string.one));
                                days.get(1).setSeleted(true);
                            }
                            if (repeatDay.substring(6, 7).equals("1")) {
                                seled.add(context.getString(R.string.two));
                                days.get(2).setSeleted(true);
                            }
                            if (repeatDay.substring(5, 6).equals("1")) {
                                days.get(3).setSeleted(true);
                                seled.add(context.getString(R.string.three));
                            }
                            if (repeatDay.substring(4, 5).equals("1")) {
                                seled.add(context.getString(R.string.four));
                                days.get(4).setSeleted(true);
                            }
                            if (repeatDay.substring(3, 4).equals("1")) {
                                seled.add(context.getString(R.string.five));
                                days.get(5).setSeleted(true);
                            }
                            if (repeatDay.substring(2, 3).equals("1")) {
                                seled.add(context.getString(R.string.six));
                                days.get(6).setSeleted(true);
                            }
                            if (repeatDay.substring(1, 2).equals("1")) {
                                seled.add(context.getString(R.string.seven));
                                days.get(7).setSeleted(true);
                            }
                        }

                    }
                    String showDays = "";
                    // This exact text is what createOrEditTiming checks to rebuild the once-only
                    // flag.
                    if (repeatDay.substring(0, 1).equals("1")) {
                        showDays = "Once only";
                        timing.setShotDaysStr(showDays);
                    } else  {
                        // Selected names are joined in list order, each followed by a space, so
                        // days one and three show as the two names with a trailing space.
                        for (int j = 0; j < days.size(); j++) {
                            if (days.get(j).isSeleted())
                                showDays += (days.get(j).getDay() + " ");
                        }
                        timing.setShotDaysStr(showDays);
                    }
                    // The timing keeps this list object; the next record builds a fresh one, so
                    // records never share day selections.
                    timing.setRepeatDayVos(days);
                    timingList.add(timing);
                }
                SocketManager.instance().removeCmdListener(CmdConstant.TYPE_SYN_TIMING_RESULT);
                mSysTimeListener.onOk();
                mSysTimeListener = null;
            }
        });
        // Sent only after the reply listener is in place.
        Manager.getInstance(context).synTiming(ip);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSysTimeListener == listener) {
                    mSysTimeListener.onFailde();
                }

            }
        }, TimeOutMax);
    }

    /**
     * 定时修改监听
     */
    CreateNEditListener mCreateNEditListener;

    /**
     * A new and an edited timing go out as the same create command aimed at slot
     * curTiming.getOder(); mcListener gets the raw reply bytes, or onFailde after 3000 ms without
     * one.
     */
    public void createOrEditTiming(Timing curTiming, CreateNEditListener mcListener) {
        mCreateNEditListener = mcListener;
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_CREATE_TIMING_RESULT, new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] returnData, String err) {
                SocketManager.instance().removeCmdListener(CmdConstant.TYPE_CREATE_TIMING_RESULT);
                mCreateNEditListener.onOk(returnData);
                mCreateNEditListener = null;
            }
        });
        // Here the timeout is posted before the command is sent; it fires only while
        // mCreateNEditListener is still non-null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCreateNEditListener != null) {
                    mCreateNEditListener.onFailde();
                }

            }
        }, TimeOutMax);
        List<RepeatDayVo> days = curTiming.getRepeatDayVos();
        // Once-only is recognised by the display text refresh writes, so getShotDaysStr must not
        // be null here.
        boolean onceOnly = curTiming.getShotDaysStr().equals("Once only");
        String dayStr = "";
        if (onceOnly) {
            // The once flag is followed by one bit for today only, from day seven down: with
            // getWeekOfDate returning 3 the string is 10000100, sent as 132.
            dayStr = "1";
            for (int i = 7; i > 0; i--) {
                if (i == DateFmtUtil.getWeekOfDate()) {
                    dayStr += "1";
                } else {
                    dayStr += "0";
                }
            }
        } else {
            // Every day is sent as 01111111, which is 127.
            if (days.get(0).isSeleted()) {
                dayStr = "01111111";
            } else {
                // Otherwise entries 7 down to 1 fill the low seven bits, so days one and three
                // give 00000101, which is 5, the same byte refresh decodes back to those days.
                dayStr = "0";
                for (int i = days.size() - 1; i > 0; i--) {
                    if (days.get(i).isSeleted()) {
                        dayStr += "1";
                    } else {
                        dayStr += "0";
                    }
                }
            }
        }
        Manager.getInstance(context).createTiming(curTiming.getOder(), Integer.parseInt(dayStr, 2), curTiming.getHour(), curTiming.getMin(), curTiming.getScenePosi(), uId, ip);
    }

    /**
     * 获取系统时间
     */
    private int getTime(String dateStr) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(dateStr);
        return Integer.parseInt(format.format(date));
    }

    /**
     * 同步时间
     */
    SynTimeListener mSysTimeListener;

    public void synTime() {
        int month, sYear, xYear;
        String[] nameWeek = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // The year is split into its first two and last two digits, so 1234 gives 12 and 34.
        sYear = (getTime("yyyy") / 100);
        xYear = getTime("yyyy") - sYear * 100;
        month = getTime("MM");
        int date = getTime("dd");
        int week = 0;
        int hour = getTime("HH");

        int min = getTime("mm");
        int second = getTime("ss");
        // The reply only removes this listener; the caller is not told of success, and no timeout
        // is posted.
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_SYN_TIME_RESULT, new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] returnData, String err) {
                SocketManager.instance().removeCmdListener(CmdConstant.TYPE_SYN_TIME_RESULT);
                String rtdStr = StringUtils.btye2Str(returnData);
                System.out.println("");
            }
        });


        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));

        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, and the same number is sent as the
        // week value.
        int weekday = cal.get(Calendar.DAY_OF_WEEK);

        switch (weekday) {
            case 1:
                System.out.println("星期日");
                week = 1;
                break;
            case 2:
                System.out.println("星期一");
                week = 2;
                break;
            case 3:
                System.out.println("星期二");
                week = 3;
                break;
            case 4:
                System.out.println("星期三");
                week = 4;
                break;
            case 5:
                System.out.println("星期四");
                week = 5;
                break;
            case 6:
                System.out.println("星期五");
                week = 6;
                break;
            case 7:
                System.out.println("星期六");
                week = 7;
                break;
            default:
                week = 1;
                break;
        }
        // Sends the split year, month 1 to 12, day of month, week 1 to 7, 24-hour hour, minute and
        // second.
        Manager.getInstance(context).synTime(sYear, xYear, month, date, week, hour, min, second, ip);

    }

    /**
     * 编辑定时
     */
    public void editTiming(Timing curTiming, CreateNEditListener mcListener) {
        mCreateNEditListener = mcListener;
        createOrEditTiming(curTiming, mcListener);
    }

    /**
     * 移除sec定时广播
     */
    DelListener mDelListener;
    /**
     * Eight upper-case hex digits of the app id, built in the constructor and split into uId.
     */
    private String userIdHexString;

    /**
     * posi is a list position, and the slot comes from getOder: with slots 0 and 2 filled and slot
     * 1 empty, position 1 deletes slot 2. posi must be a valid index of timingList.
     */
    public void delTiming(final int posi, DelListener mdelListener) {
        mDelListener = mdelListener;
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_DEL_TIMING_RESULT, new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] returnData, String err) {
                SocketManager.instance().removeCmdListener(CmdConstant.TYPE_DEL_TIMING_RESULT);
                // timingList is not changed here; the caller removes the row on onOk.
                mDelListener.onOk();
                mDelListener = null;
            }
        });
        Manager.getInstance(context).delTiming(timingList.get(posi).getOder(), ip);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDelListener != null) {
                    mDelListener.onFailde();
                }

            }
        }, TimeOutMax);

    }

    /**
     * 开关sec定时
     *
     * @param posi
     * @param swich
     */
    OnoffListener mOnoffListener;

    /**
     * Like delTiming, posi is a list position mapped to its slot; the timing's own on/off flag is
     * left for the caller to set.
     */
    public void swichTiming(final int posi, final boolean swich, OnoffListener mOoffListener) {
        mOnoffListener = mOoffListener;
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_ON_OFF_TIMING_RESULT, new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] returnData, String err) {
                SocketManager.instance().removeCmdListener(CmdConstant.TYPE_ON_OFF_TIMING_RESULT);
                mOnoffListener.onOk();
                mOnoffListener = null;
            }
        });
        Manager.getInstance(context).onOffTiming(timingList.get(posi).getOder(), swich, ip);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnoffListener != null) {
                    mOnoffListener.onFailde();
                }

            }
        }, TimeOutMax);

    }

    /**
     * Returns "00" to "23"; each entry's index equals its value.
     */
    public List<String> getHourDate() {
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add((i < 10 ? "0" : "") + i);
        }
        return hourList;
    }

    /**
     * Returns "00" to "59"; each entry's index equals its value.
     */
    public List<String> getMinDate() {
        List<String> minList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minList.add((i < 10 ? "0" : "") + i);

        }
        return minList;
    }

}
