/*
 * Offers four transition styles and returns the chosen one as an int under MODE_STYLE with
 * RESULT_OK, or closes with no result on cancel. Every click, cancel included, first sets
 * MainActivity.onOff to true.
 */
package com.soldanix.wifi104;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.wifi104.util.Constant;

/**
 * 模式风格选择界面
 */
public class ModeStyleActivity extends BaseActivity {

	public final static String MODE_STYLE = "mode_style";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_styles);
		findViewById(R.id.mode_style_cancel).setOnClickListener(clickListener);
		findViewById(R.id.mode_style_gradual).setOnClickListener(clickListener);
		findViewById(R.id.mode_style_jump).setOnClickListener(clickListener);
		findViewById(R.id.mode_style_strobe).setOnClickListener(clickListener);
		findViewById(R.id.mode_style_fadein).setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MainActivity.onOff = true;
			switch (v.getId()) {
			case R.id.mode_style_cancel:
				finish();
				break;
			case R.id.mode_style_gradual:
				back2Mode(Constant.STYLE_GRADUAL);
				break;
			case R.id.mode_style_jump:
				back2Mode(Constant.STYLE_JUMP);
				break;
			case R.id.mode_style_strobe:
				back2Mode(Constant.STYLE_STROBE);
				break;
			case R.id.mode_style_fadein:
				back2Mode(Constant.STYLE_FADEIN);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts the style constant in a fresh Intent and sets RESULT_OK before finish, which is the
	 * order the caller needs to receive it.
	 */
	private void back2Mode(int mode) {
		Intent intent = new Intent();
		intent.putExtra(MODE_STYLE, mode);
		setResult(RESULT_OK, intent);
		finish();
	}
}
