// Stand-in for an unknown reporting SDK (com.android.dev.Reporter, not served by the registries here):
// plain, it only records the calls it gets.
package com.android.dev;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Reporter {

    public static final List<String> calls = new ArrayList<>();

    public static void init(Activity activity) {
        calls.add("init " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        calls.add("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPermissionsGranted(Activity activity) {
        calls.add("onPermissionsGranted " + activity.getClass().getSimpleName());
    }
}
