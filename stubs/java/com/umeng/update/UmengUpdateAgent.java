package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the update service. A check reports "no update" (status 1) unless a run set an
 * UpdateResponse with setUpdateResponse; then it reports "update" (status 0) with it. The update
 * dialog is not drawn: showUpdateDialog answers the dialog listener with the button a run set
 * with setDialogAnswer (5 update, 6 not now; 6 unless set). Nothing is downloaded or installed.
 * Callbacks come on the main looper, as the service's do.
 */
public class UmengUpdateAgent {

    private static final int STATUS_YES = 0;
    private static final int STATUS_NO = 1;
    private static final int BUTTON_NOT_NOW = 6;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static UpdateResponse updateResponse;
    private static int dialogAnswer = BUTTON_NOT_NOW;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /**
     * For runs and tests: the update the next checks find, or null for none.
     */
    public static void setUpdateResponse(UpdateResponse response) {
        updateResponse = response;
    }

    /**
     * For runs and tests: the button the user presses in the update dialog.
     */
    public static void setDialogAnswer(int button) {
        dialogAnswer = button;
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        final UpdateResponse response = updateResponse;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(response != null ? STATUS_YES : STATUS_NO, response);
                }
            }
        });
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        final UmengDialogButtonListener listener = dialogListener;
        final int answer = dialogAnswer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClick(answer);
                }
            }
        });
    }

    /**
     * No version is ever ignored.
     */
    public static boolean isIgnore(Context context, UpdateResponse response) {
        return false;
    }

    /**
     * Null: nothing has been downloaded.
     */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startInstall(Context context, File file) {
    }
}
