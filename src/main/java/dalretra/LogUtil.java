/*
 * Static wrappers over android.util.Log. The methods that take a tag log under that tag, while
 * log(msg), logError and logException always use the fixed tag. The level depends on the method;
 * logTagged, for example, logs at verbose level.
 */
package dalretra;

import android.util.Log;

/**
 * 日志输出
 */
final class LogUtil {
	private static final String TAG = "dalretra";

	static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void manage() {
	}

	static void log(String msg) {
		Log.i(TAG, msg);
	}

	static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void logTagged(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * Logs at error level with an empty message; the exception's stack trace carries the detail.
	 */
	static void logError(Exception e) {
		Log.e(TAG, "", e);
	}

	static void logException(Exception e) {
		Log.w(TAG, "", e);
	}
}
