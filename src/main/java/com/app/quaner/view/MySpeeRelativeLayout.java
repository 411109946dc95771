/*
 * A RelativeLayout that refuses all touch input. dispatchTouchEvent returns false without calling
 * super, so neither the layout nor any child receives touch events, and the parent treats each one
 * as unconsumed.
 */
package com.app.quaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MySpeeRelativeLayout extends RelativeLayout {
    public MySpeeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySpeeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpeeRelativeLayout(Context context) {
        super(context);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

}
