/*
 * Shows a full-screen popup that asks for an invitation code. The constructor inflates
 * pop_invitation, attaches the caller's listener to the invitation button and sets the window to
 * be dimmed, focusable and animated. A touch released on the root view dismisses the popup unless
 * it lands exactly on the top edge of show_pop. The caller reads the typed code back through BD.
 */
package com.soldalio.courier.PopupWindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.soldalio.courier.R;

public class DBPopupWindow extends PopupWindow {
    private View mMenuView;
    private EditText edt_init;
    private Button invitation;

    public DBPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // 通过layout xml定义弹出窗口界面布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_invitation, null);
        edt_init = (EditText) mMenuView.findViewById(R.id.edt_init);
        invitation = (Button) mMenuView.findViewById(R.id.invitation);
        // The caller's listener handles the button, so the caller decides when to read BD and
        // dismiss.
        invitation.setOnClickListener(itemsOnClick);
        // 设置弹出窗口属性
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Focusable so the EditText can take keyboard input while the popup is showing.
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Translucent black fill that dims the screen behind the full-screen window.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // 声明弹出窗口的高度
                int height = mMenuView.findViewById(R.id.show_pop).getTop();
                int y = (int) event.getY();
                // Example: if show_pop's top is 800 and the finger lifts at y 300, the first check
                // dismisses; at y 1200 the second check does; only y exactly 800 keeps the window
                // open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 高度小于弹窗高度 证明方向
                    if (y < height) {
                        // 隐藏窗口
                        dismiss();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 高度大于窗口高度 证明方向
                    if (y > height) {
                        // 隐藏窗口
                        dismiss();
                    }
                }
                // Returning true consumes every event that reaches the root view, so none of them
                // is passed on.
                return true;
            }
        });

    }

    // 返回 内容项中 用户输入的 邀请码
    public String BD() {
        // Returns the current text as typed, possibly empty; nothing here trims or checks it.
        String invitationCode = edt_init.getText().toString();
        return invitationCode;
    }
}
