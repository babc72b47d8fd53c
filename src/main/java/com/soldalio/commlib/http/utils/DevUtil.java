package com.soldalio.commlib.http.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;

/**
 * Logging and timing helpers gated by the app's signing certificate. Methods that read state throw
 * a RuntimeException until initialize() has set a context.
 */
public class DevUtil {
    /**
     * App debug or run version
     */
    private static boolean isDebug = false;
    /**
     * 是否正式的Key?
     */
    private static boolean isAllowedKey = false;
    private static HashMap<String, Long> oldTimeMap = new HashMap<String, Long>();
    /**
     * Compared in debugAccess with String.hashCode of the joined signature strings. The pair can
     * be replaced through initialize.
     */
    private static int DEBUG_SIGNATURE_HASH = -658463979;
    private static int ONLINE_SIGNATURE_HASH = -1527308109;
    private static Context mContext = null;
    private static final String NOT_INITIALIZE_ERROR_STRING = DevUtil.class.getSimpleName()
            + " not initialize. Please run " + DevUtil.class.getSimpleName()
            + ".initialize() first !";

    /**
     * Initialize this class, this method must be execute if you want to run the debug tool class.
     * (!!!The context MUST be a global object , like ApplicationContext,
     * DanmakuApplicationContext, etc ...)
     *
     * @param context -- Application context.
     */
    public static void initialize(Context context) {
        initialize(context, DEBUG_SIGNATURE_HASH, ONLINE_SIGNATURE_HASH);
    }

    /**
     * Initialize this class, this method must be execute if you want to run the debug tool class.
     * (!!!The context MUST be a global object , like ApplicationContext,
     * DanmakuApplicationContext, etc ...)
     *
     * @param context               -- Application context.
     * @param debugSignatureHash    -- The signature's hash code of debug key-storage.
     * @param onlineSignatureHash-- The signature's hash code of online key-storage.
     */
    public static void initialize(Context context, int debugSignatureHash, int onlineSignatureHash) {
        initialize(context, false, debugSignatureHash, onlineSignatureHash);
    }

    /**
     * Initialize this class, this method must be execute if you want to run the debug tool class.
     * (!!!The context MUST be a global object , like ApplicationContext,
     * DanmakuApplicationContext, etc ...)
     *
     * @param context               -- Application context.
     * @param isUnitTest            -- Is unit test mode.
     * @param debugSignatureHash    -- The signature's hash code of debug key-storage.
     * @param onlineSignatureHash-- The signature's hash code of online key-storage.
     */
    public static void initialize(Context context, boolean isUnitTest, int debugSignatureHash,
                                  int onlineSignatureHash) {
        mContext = context;
        // Both hashes must be non-zero to replace the stored pair. Passing 0 for either one keeps
        // the current values.
        if (debugSignatureHash != 0 && onlineSignatureHash != 0) {
            DEBUG_SIGNATURE_HASH = debugSignatureHash;
            ONLINE_SIGNATURE_HASH = onlineSignatureHash;
        }
        // This runs on every initialize call, so re-initializing recomputes both flags and
        // discards any earlier setDebug value.
        debugAccess(isUnitTest);
    }

    /**
     * Get the context.
     *
     * @return
     */
    public static Context getContext() {
        if (mContext == null) {
            throw new RuntimeException(NOT_INITIALIZE_ERROR_STRING);
        }

        return mContext;
    }

    /**
     * Set App running version type
     *
     * @param isDebug
     */
    public static void setDebug(boolean isDebug) {
        // Only the debug flag changes. Log output also needs isAllowedKey, so this alone does not
        // enable logging for an unrecognized signature.
        DevUtil.isDebug = isDebug;
    }

    /**
     * Get App running is a debug version
     *
     * @return true -- is debug version , false -- is not debug version.
     */
    public static boolean isDebug() {
        if (mContext == null) {
            throw new RuntimeException(NOT_INITIALIZE_ERROR_STRING);
        }

        return isDebug;
    }

    /**
     * Get time duration.
     *
     * @param memo
     */
    public static void timePoint(String tag,
                                 String memo) {
        if (mContext == null) {
            throw new RuntimeException(NOT_INITIALIZE_ERROR_STRING);
        }
        // The first call for a tag reports 0 ms. Each call stores its own time, so the next call
        // measures from here. It uses wall-clock time, so a clock change skews the duration.
        if (isDebug) {
            Long curtTime = System.currentTimeMillis();
            Long oldTime = oldTimeMap.get(tag);
            oldTime = oldTime != null ? oldTime : System.currentTimeMillis();
            Long durTime = curtTime - oldTime;
            Log.v(tag, memo + " durationTime:" + durTime + " - tag:" + tag);
            oldTime = curtTime;
            oldTimeMap.put(tag, oldTime);
        }
    }

    /**
     * The is allowed key.
     *
     * @return
     */
    public static boolean isAllowedKey() {
        if (mContext == null) {
            throw new RuntimeException(NOT_INITIALIZE_ERROR_STRING);
        }

        return isAllowedKey;
    }

    /*
     * Verbose Level
     */

    public static void v(String tag, Object... objects) {
        v(tag, null, objects);
    }

    public static void v(String tag, Throwable tr, Object... objects) {
        log(tag, Log.VERBOSE, tr, objects);
    }

    /*
     * Debug Level
     */

    public static void d(String tag, Object... objects) {
        d(tag, null, objects);
    }

    public static void d(String tag, Throwable tr, Object... objects) {
        log(tag, Log.DEBUG, tr, objects);
    }

    /*
     * Info Level
     */

    public static void i(String tag, Object... objects) {
        i(tag, null, objects);
    }

    public static void i(String tag, Throwable tr, Object... objects) {
        log(tag, Log.INFO, tr, objects);
    }

    /*
     * Warn Level
     */

    public static void w(String tag, Object... objects) {
        w(tag, null, objects);
    }

    public static void w(String tag, Throwable tr, Object... objects) {
        log(tag, Log.WARN, tr, objects);
    }

    /*
     * Error Level
     */

    public static void e(String tag, Object... objects) {
        e(tag, null, objects);
    }

    public static void e(String tag, Throwable tr, Object... objects) {
        log(tag, Log.ERROR, tr, objects);
    }

    /**
     * log
     *
     * @param tag
     * @param level
     * @param tr
     * @param objects
     */
    public static void log(String tag, int level, Throwable tr, Object... objects) {
        if (mContext == null) {
            throw new RuntimeException(NOT_INITIALIZE_ERROR_STRING);
        }

        // Only write out log on a debug app version signed with an allowed key
        if (isAllowedKey && isDebug) {
            String message;
            // One object prints as String.valueOf gives it, a null as "null". Otherwise objects
            // are joined with no separator, e.g. ("a", 1) gives "a1". A Throwable adds a newline
            // and its stack trace.
            if (tr == null && objects != null && objects.length == 1) {
                message = String.valueOf(objects[0]);
            } else {
                StringBuilder sb = new StringBuilder();
                if (objects != null) {
                    for (Object o : objects) {
                        sb.append(o);
                    }
                }
                if (tr != null) {
                    sb.append('\n').append(Log.getStackTraceString(tr));
                }
                message = sb.toString();
            }
            Log.println(level, tag, message);
        }
    }

    /**
     * Debug information.
     *
     * @param isUnitTest
     */
    @SuppressWarnings("deprecation")
    private static void debugAccess(boolean isUnitTest) {
        PackageManager pm = mContext.getPackageManager();
        // Unit-test mode skips the signature lookup and turns both flags on.
        if (isUnitTest) {
            isDebug = true;
            isAllowedKey = true;
        } else {
            PackageInfo appInfo;
            try {
                appInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);

                Signature appSignature = null;
                StringBuilder signatureStr = new StringBuilder();
                // All signatures are joined in array order before hashing, so a multi-signer app
                // must match the hash of the whole string.
                for (Signature signature : appInfo.signatures) {
                    appSignature = signature;
                    signatureStr.append(appSignature.toCharsString());
                }
                // The debug hash turns logging on. The release hash is allowed but not debug, so
                // log stays silent. Any other signature, or a missing package below, turns both
                // flags off.
                if (signatureStr.toString().hashCode() == DEBUG_SIGNATURE_HASH) {
                    isAllowedKey = true;
                    isDebug = true;
                } else if (signatureStr.toString().hashCode() == ONLINE_SIGNATURE_HASH) {
                    isAllowedKey = true;
                    isDebug = false;
                } else {
                    isDebug = false;
                    isAllowedKey = false;
                }

            } catch (PackageManager.NameNotFoundException e) {
                isDebug = false;
                isAllowedKey = false;
            }
        }
    }

    /*
     * Android Build Version
     */

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void enableStrictMode() {
        // StrictMode exists from API 9. Violations are only logged, never fatal.
        if (hasAPILevel9()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog();

            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void disableStrictMode() {
        // Only the thread policy is relaxed. The VM policy set by enableStrictMode stays in force.
        if (hasAPILevel9()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                    .permitAll()
                    .penaltyLog();

            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
        }
    }

    /**
     * Each check is true when the running platform is at or above that API level.
     */
    public static boolean hasAPILevel5() {
        return Build.VERSION.SDK_INT >= 5;
    }

    public static boolean hasAPILevel8() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean hasAPILevel9() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean hasAPILevel11() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean hasAPILevel12() {
        return Build.VERSION.SDK_INT >= 12;
    }

    public static boolean hasAPILevel13() {
        return Build.VERSION.SDK_INT >= 13;
    }

    public static boolean hasAPILevel14() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean hasAPILevel16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean hasAPILevel17() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean hasAPILevel18() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean hasAPILevel19() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean hasAPILevel20() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean hasAPILevel21() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean hasAPILevel22() {
        return Build.VERSION.SDK_INT >= 22;
    }

}
