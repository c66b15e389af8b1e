/*
 * A numeric field that keeps its text a decimal from 0 to 255 and reports each accepted value to
 * one listener. afterTextChanged rewrites bad text with setText, which runs the watcher again, so
 * the value reported comes from the last nested pass. Clearing the field reports 0, and "05"
 * reports 5.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ColorEditText extends EditText {

	public ColorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ColorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ColorEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		isEditing = true;
		this.addTextChangedListener(textWatcher);
		// setColor sets isEditing back to true on return, so the watcher is live once init ends;
		// the starting 0 is not reported.
		setColor(0);
	}
	private boolean isEditing;
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text set through setColor stops here, so changes made in code never reach the
			// listener.
			if(!isEditing) return;
			if (TextUtils.isEmpty(s)) {
				setText("0");
			} else {
				// Strips one leading zero per pass: "007" becomes "07" and then "7", and only 7 is
				// reported.
				if(s.toString().startsWith("0") && s.length() > 1){
					setText(s.subSequence(1, s.length()));
				}else{
					int color = Integer.valueOf(s.toString().trim());
					// Larger values are clamped: the rewritten text's pass reports 255.
					if(color > 255){
						setText("255");
						return;
					}
					// Keeps the cursor at the end after a rewrite moves it.
					setSelection(getText().length());
					if(editColorChangedListener != null){
						editColorChangedListener.onEditColorChanged(ColorEditText.this, color);
					}
				}
			}
		}
	};
	
	public void setColor(int color){
		isEditing = false;
		setText(String.valueOf(color));
		isEditing = true;
	}
	
	private OnEditColorChangedListener editColorChangedListener;
	
	public void setOnEditColorChangeListener(OnEditColorChangedListener listener){
		editColorChangedListener = listener;
	}
	
	public interface OnEditColorChangedListener{
		public void onEditColorChanged(View view,int color);
	}
}
