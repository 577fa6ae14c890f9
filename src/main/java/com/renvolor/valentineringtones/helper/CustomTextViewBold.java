/*
 * A text view that sets its typeface from the bold font asset when constructed and otherwise draws
 * exactly as its parent does.
 */
package com.renvolor.valentineringtones.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewBold extends AppCompatTextView {

    /**
     * Only this two-argument constructor exists, so layout XML can inflate the view but code
     * cannot create it from a context alone.
     */
    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "gilroy_bold.otf");
        setTypeface(tf);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
