/*
 * A RelativeLayout whose height is measured from the width spec, so it comes out square at the
 * width it is given.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context){
		super(context);
	}
	
    public SquareRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);

    }

    public SquareRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes height follow width; the real height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
