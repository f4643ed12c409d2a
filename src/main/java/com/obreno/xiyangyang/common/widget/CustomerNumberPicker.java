/*
 * NumberPicker whose selection divider can be replaced by writing the platform's private
 * mSelectionDivider field through reflection.
 */
package com.obreno.xiyangyang.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class CustomerNumberPicker extends NumberPicker {
    public CustomerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 替换选中项的分割线
     */
    public void setDivider(Drawable divider) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(this, divider);
            invalidate();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
