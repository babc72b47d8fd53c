package com.umeng.update;

/**
 * Stand-in for the update service's dialog callback (see UmengUpdateAgent for the button codes).
 */
public interface UmengDialogButtonListener {

    void onClick(int status);
}
