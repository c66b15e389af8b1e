/*
 * Screen that adds a new timing or edits an existing one, with the mode chosen by an intent extra.
 * In add mode it builds a fresh Timing from the current clock; in edit mode it works on a copy of
 * TimingActivity's selected timing. The pickers, the scene and repeat-day child screens, and
 * onActivityResult all write into that one timing. Save sends it through TimingBusiness, and on
 * success it is written into TimingActivity's shared list, which is then refreshed.
 */
package com.soldanix.wifi104.timing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.util.StringUtils;
import com.soldanix.wifi104.view.MyTimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AddTimingActivity extends Activity {

	MyTimePickerView tpActAddTimingHour;
	MyTimePickerView tpActAddTimingMin;
	boolean isNewCreate;
	public Timing timing;
	TextView tvActAddTimingModeStatus;
	TextView tvActAddTimingRepeatStatus;
	ProgressDialog dialog;
	/**
	 * Set in onCreate and cleared in onDestroy; null while no such screen exists.
	 */
	public static AddTimingActivity instance;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Two-digit hour and minute text from the clock, the stored show time or the pickers; both
	 * feed showTime, so each must be set before a picker fires.
	 */
	String hour;

	String min;
	TimingBusiness biz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		setContentView(R.layout.activity_add_timing);
		ButterKnife.inject(this);
		biz = new TimingBusiness(this, getIntent().getStringExtra("ip"));
		tpActAddTimingHour.setData(biz.getHourDate());
		tpActAddTimingMin.setData(biz.getMinDate());
		// The operation extra is expected to equal one of the two mode constants; otherwise timing
		// stays null.
		if (getIntent().getStringExtra(Constant.TimingOperationKey)
				.equals(Constant.AtTypeAddTiming)) {// 创建闹钟模式
			timing = new Timing();
			isNewCreate = true;
			// 设置当前时间
			tpActAddTimingHour.setSelected(Integer.parseInt((new SimpleDateFormat(
					"HH")).format(System.currentTimeMillis())));
			tpActAddTimingMin.setSelected(Integer.parseInt((new SimpleDateFormat(
					"mm")).format(System.currentTimeMillis())));
			// HH gives a zero-padded 24-hour value, so at 9:05 hour is "09", min is "05", the show
			// time is "09:05" and the ints are 9 and 5.
			hour = (new SimpleDateFormat("HH")).format(System
					.currentTimeMillis());
			min = (new SimpleDateFormat("mm")).format(System
					.currentTimeMillis());
			timing.setShowTime(hour + ":" + min);
			timing.setHour(Integer.parseInt(hour));
			timing.setMin(Integer.parseInt(min));
			// 0xff marks a timing that has no order yet; a successful save replaces it with a
			// value from the reply.
			timing.setOder(0xff);
			timing.setShotDaysStr(getString(R.string.once));// 默认一次
			// Eight entries: index 0 is every day and 1 to 7 are the single days, the same indexes
			// onActivityResult maps through shotDay.
			List<RepeatDayVo> rs = new ArrayList<RepeatDayVo>();
			rs.clear();
			RepeatDayVo repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.evey_day));
			rs.add(repeatDayVo);
			repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.day1));
			rs.add(repeatDayVo);
			repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.day2));
			rs.add(repeatDayVo);
			repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.day3));
			rs.add(repeatDayVo);
			repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.day4));
			rs.add(repeatDayVo);
			repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.day5));
			rs.add(repeatDayVo);
			repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.day6));
			rs.add(repeatDayVo);
			repeatDayVo = new RepeatDayVo();
			repeatDayVo.setDay(getString(R.string.day7));
			rs.add(repeatDayVo);
			timing.setRepeatDayVos(rs);
		}

		if (getIntent().getStringExtra(Constant.TimingOperationKey)
				.equals(Constant.AtTypeEditTiming)) {// 编辑闹钟模式
			// A copy of the timing TimingActivity holds, so the list changes only when a save
			// succeeds.
			timing = new Gson().fromJson(new Gson().toJson(TimingActivity.instance.editTiming), Timing.class);
			isNewCreate = false;
			// The show time is "HH:mm", so "07:30" splits into "07" and "30", giving the ints 7
			// and 30.
			String[] t = timing.getShowTime().split(":");
			hour = t[0];
			min = t[1];
			timing.setHour(Integer.parseInt(hour));
			timing.setMin(Integer.parseInt(min));
			tpActAddTimingHour.setSelected(Integer.parseInt(hour));
			tpActAddTimingMin.setSelected(Integer.parseInt(min));
			tvActAddTimingModeStatus.setText(timing.getSeletedInfo());
			tvActAddTimingRepeatStatus.setText(timing.getShotDaysStr());

		}

		// Trimmed in both modes, so the text handed to the repeat-day screen carries no padding.
		timing.setShotDaysStr(timing.getShotDaysStr().trim());
		tpActAddTimingHour
				.setOnSelectListener(new MyTimePickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						hour = text;
						timing.setHour(Integer.parseInt(hour));
						timing.setShowTime(hour + ":" + min);
					}
				});

		tpActAddTimingMin.setOnSelectListener(new MyTimePickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				min = text;
				timing.setMin(Integer.parseInt(min));
				timing.setShowTime(hour + ":" + min);
			}
		});

		// These replace the texts set in edit mode with the business object's own rendering of the
		// timing.
		tvActAddTimingModeStatus.setText(biz.getSceneText(timing));
		tvActAddTimingRepeatStatus.setText(biz.getRepeatDayText(timing));

	}

	/**
	 * Index 0 is never read, because entry 0 of the list shows its own day text.
	 */
	private int[] shotDay = { R.string.one, R.string.one, R.string.two,
			R.string.three, R.string.four, R.string.five, R.string.six,
			R.string.seven };

	/**
	 * Both child screens start with request code 0, so results are told apart by resultCode alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 301: scene selected
		if (resultCode == Constant.TimingSceneResultOk) {
			// -1 is kept when no position is returned, which save treats as no scene chosen.
			timing.setScenePosi(data.getIntExtra(Constant.SELECTED_SCENE_POSI, -1));
			timing.setSeletedInfo(data.getStringExtra(Constant.SELECTED_SCENE_NAME));
			tvActAddTimingModeStatus.setText(timing.getSeletedInfo());
		}

		// 302: repeat days selected
		if (resultCode == Constant.TimingDayResultOk) {
			String resultStr = data.getStringExtra(Constant.TimingRepeatDayResultKey);
			try {
				List<RepeatDayVo> rs = new Gson().fromJson(resultStr,
						new TypeToken<List<RepeatDayVo>>() {
						}.getType());
				timing.setRepeatDayVos(rs);
				// Each selected entry adds its short name plus two spaces, e.g. entries 1 and 3
				// give one, then three; an empty result becomes the once text.
				String repeatString = "";
				for (int i = 0; i < rs.size(); i++) {
					if (rs.get(i).isSeleted()) {
						if (i == 0) {
							repeatString += rs.get(i).getDay() + "  ";
						} else {
							repeatString += getString(shotDay[i]) + "  ";
						}
					}

				}
				if (repeatString.length() == 0) {
					repeatString = getString(R.string.once);
				}
				// The stored summary is trimmed, while the label keeps the trailing spaces.
				timing.setShotDaysStr(repeatString.trim());
				tvActAddTimingRepeatStatus.setText(repeatString);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void onViewClicked(android.view.View view) {
		Intent intent;
		switch (view.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.rl_act_add_timing_1:
			intent = new Intent(AddTimingActivity.this,
					TimingSceneActivity.class);
			intent.putExtra(Constant.SELECTED_SCENE_POSI, timing.getScenePosi());
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_act_add_timing_2:
			intent = new Intent(AddTimingActivity.this,
					TimingDayActivity.class);
			intent.putExtra(Constant.SELETED_DAYS, timing.getShotDaysStr());
			startActivityForResult(intent, 0);
			break;
		case R.id.save:
			// A field, so the async callbacks can dismiss it; since it can be cancelled, they
			// check isShowing first.
			dialog = ProgressDialog.show(this, "", getString(R.string.data_sending), true);
			dialog.setCancelable(true);

			// A scene is required; -1 is the default scenePosi of a new Timing.
			if (timing.getScenePosi() == -1) {
				dialog.dismiss();
				Toast.makeText(this, "Please select the scene", Toast.LENGTH_SHORT).show();
				return;
			}
		
			timing.setSwich(true);
			biz.createOrEditTiming(timing, new CreateNEditListener() {

				@Override
				public void onOk(byte[] rs) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					StringUtils.btye2Str3(rs);
					if (rs[11] == 10) {//timinglist 已经满了
						Toast.makeText(AddTimingActivity.this,
								"Timings full", Toast.LENGTH_SHORT).show();
						return;
					}
					// A new timing takes its order from reply byte 11 and goes to the end of
					// TimingActivity's list; an edit replaces the entry at editTimingPosi and
					// keeps its place.
					if (isNewCreate) {// 新建
						timing.setOder(rs[11]);
						TimingActivity.instance.biz.timingList.add(timing);
					} else {//编辑
						TimingActivity.instance.biz.timingList
								.remove(TimingActivity.instance.editTimingPosi);
						TimingActivity.instance.biz.timingList
								.add(TimingActivity.instance.editTimingPosi,
										timing);
					}
					// The list's screen is told at once, as its adapter reads this list.
					TimingActivity.instance.updateList();
					setResult(Constant.TimingCreatedResultOk);
					finish();
				}

				@Override
				public void onFailde() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(AddTimingActivity.this,
							"failde", Toast.LENGTH_SHORT).show();
				}
			});

			break;

		}
	}
}
