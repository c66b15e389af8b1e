/*
 * Numeric text field that keeps its content a whole number from 0 to 255 and reports each accepted
 * value to a listener. A text watcher rewrites bad input with setText, which runs the watcher
 * again, so a correction settles over repeated passes and only the final valid pass notifies the
 * listener.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

public class DimEditText extends ColorEditText {
  private boolean isEditing;
  private OnEditDimChangedListener editDimChangedListener;
  private TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // init sets isEditing to true and nothing in this class clears it, so this guard does not
      // stop the correction passes.
      if (!isEditing) {
        return;
      }
      // An emptied field becomes "0", and the pass that setText triggers then reports 0.
      if (TextUtils.isEmpty(s)) {
        setText("0");
        return;
      }
      // Leading zeros are stripped one per pass: "007" becomes "07", then "7", and only the "7"
      // pass reaches the listener.
      if (s.toString().startsWith("0") && s.length() > 1) {
        setText(s.subSequence(1, s.length()));
        return;
      }
      int dim = Integer.valueOf(s.toString().trim());
      // Values above 255 are clamped: the text is rewritten, and its pass reports 255.
      if (dim > 255) {
        setText("255");
        return;
      }
      if (editDimChangedListener != null) {
        editDimChangedListener.onEditDimChanged(DimEditText.this, dim);
      }
    }
  };

  public interface OnEditDimChangedListener {
    void onEditDimChanged(View v, int dim);
  }

  public void setOnEditDimChangeListener(OnEditDimChangedListener editDimChangedListener) {
    this.editDimChangedListener = editDimChangedListener;
  }

  public DimEditText(Context context) {
    super(context);
    init(context);
  }

  public DimEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public DimEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  @Override
  public void setColor(int color) {
    super.setColor(color);
  }

  private void init(Context context) {
    isEditing = true;
    addTextChangedListener(textWatcher);
    this.setColor(0);
  }
}
