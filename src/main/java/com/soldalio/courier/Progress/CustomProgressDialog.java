/*
 * Builds a dialog entirely in code: a vertical layout holding an image, whose background frame
 * animation starts at construction, above a text line that setMessage can change later.
 */
package com.soldalio.courier.Progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带帧动画和提示文字的加载对话框
 */
public class CustomProgressDialog extends Dialog {

    private final TextView messageView;

    public CustomProgressDialog(Context context, String message, int animRes) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Uses 16dp of padding on every side, converted to pixels with the screen density.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(context);
        // animRes must be an animation-list drawable, because the background is later cast to
        // AnimationDrawable and any other type throws ClassCastException.
        imageView.setBackgroundResource(animRes);
        layout.addView(imageView);
        messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        setContentView(layout);
        // Only outside touches are disabled. The dialog stays cancelable, so the back key still
        // dismisses it.
        setCanceledOnTouchOutside(false);
        ((AnimationDrawable) imageView.getBackground()).start();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
