/*
 * Wraps android.util.Log behind level-named static methods, of which only e reaches the system
 * log. It also dumps an accessibility event's package, class, description, type label and text.
 * printEventLog writes every line through i, whose body is empty, so it reads the event but
 * produces no log output.
 */
package net.pj.wawa.jiuzhua.utils;

import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class LogUtil {

	/**
	 * Levels run from most to least verbose; e is the only method that compares one of them
	 * against LOGLEVEL.
	 */
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
	private static final int NOTHING = 6;
	/**
	 * At 1, the check in e (1 <= 5) is always true, so errors are always written.
	 */
	private static final int LOGLEVEL = 1;

	// Only errors are logged; the other levels are no-ops.
	public static void v(String tag, String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
		if (LOGLEVEL <= ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void printEventLog(String TAG, AccessibilityEvent event) {
		LogUtil.i(TAG,
				"-------------------------------------------------------------");
		int eventType = event.getEventType();
		LogUtil.i(TAG, "PackageName:" + event.getPackageName());
		LogUtil.i(TAG, "Source Class:" + event.getClassName());
		LogUtil.i(TAG, "Description:" + event.getContentDescription());
		LogUtil.i(TAG, "Event Type(int):" + eventType);
		String msg ;
		// Turns the integer type into a readable label; any type without a case here gets the
		// default label.
		switch (eventType) {
		case AccessibilityEvent.TYPE_VIEW_CLICKED:
			msg = "event type:TYPE_VIEW_CLICKED";
			break;
		case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
			msg = "event type:TYPE_VIEW_TEXT_CHANGED";
			break;
		case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
			msg ="event type:TYPE_WINDOW_STATE_CHANGED";
			break;
		case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
			msg = "event type:TYPE_NOTIFICATION_STATE_CHANGED";
			break;
		case AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED:
			msg = "event type:TYPE_VIEW_TEXT_SELECTION_CHANGED";
			break;
		case AccessibilityEvent.TYPE_VIEW_SCROLLED:
			msg = "event type:TYPE_VIEW_SCROLLED";
			break;
		case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
		case AccessibilityEvent.TYPE_GESTURE_DETECTION_START:
			msg = "event type:TYPE_VIEW_ACCESSIBILITY_FOCUSED";
			break;
		case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
			msg = "event type:TYPE_WINDOW_CONTENT_CHANGED";
			break;
		case AccessibilityEvent.TYPE_GESTURE_DETECTION_END:
			msg = "event type:TYPE_GESTURE_DETECTION_END";
			break;
		default:
			msg = "no listen event";
			break;
		}
		LogUtil.i(TAG, msg);
		// getText holds one entry per text item in the event; an empty list adds no text lines.
		for (CharSequence cs: event.getText()) {
			LogUtil.i(TAG, "text:" + cs);
		}
		LogUtil.i(TAG,
				"-------------------------------------------------------------");
	}
}
