/*
 * Walks the app's start-up chain screen by screen. Each activity is built from the intent the one
 * before it started. The main looper then runs while answers arrive, and the next in-app intent
 * found is taken. The walk stops when a screen starts none within about four seconds. show lays
 * out a view tree if needed, draws it to a PNG and prints its readable texts, which texts gathers
 * depth first.
 */
package net.pj.wawa.jiuzhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README, "Start"): starts the app as a user does, under Robolectric, against the
 * server stand-in with its data file (-Ddata=..., default stubs/server-data.json): the launcher activity
 * from the manifest, then each screen the app opens by itself, in turn. For each screen it prints the
 * visible texts and writes a screenshot (and one of each dialog it shows) under target/screens.
 * Not picked up by a plain `mvn test`; run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The rule gets the data file named by the "data" system property, or ServerRule.DATA when it
     * is unset.
     */
    @Rule
    public ServerRule server = new ServerRule(System.getProperty("data", ServerRule.DATA));

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; intent != null; n++) {
            // Counted before the screen opens, so only the dialogs and toasts that appear with
            // this screen are reported below.
            int dialogs = ShadowDialog.getShownDialogs().size(), toasts = ShadowToast.shownToastCount();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            // Cleared so the wait below ends early only when this screen starts another activity
            // of the app.
            intent = null;
            // answers arrive on OkHttp's threads and reach the screen through the main looper
            for (long end = System.currentTimeMillis() + 4000; intent == null && System.currentTimeMillis() < end; ) {
                // Each pass advances the main looper's clock by 250 ms, firing delayed posts,
                // while the short sleep gives real time to the network threads.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(10);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Only intents naming a component in the app's own package are followed; any
                // other, including one with no component, is printed and the wait goes on.
                if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    intent = next;
                } else if (next != null) {
                    System.out.println("   (opens outside the app: " + next + ")");
                }
            }
            String name = n + "-" + activity.getClass().getSimpleName();
            show(name, activity.getWindow().getDecorView(), dir);
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Starts at the count taken before the screen, so earlier dialogs are skipped; a
            // dialog already dismissed is not drawn but still moves the suffix numbers on.
            for (int i = dialogs; i < shown.size(); i++) {
                if (shown.get(i).isShowing()) {
                    show(name + "-dialog" + (i - dialogs + 1), shown.get(i).getWindow().getDecorView(), dir);
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The screen is paused and stopped before the next one is built, as when it is
            // covered; a finishing activity and the last screen are left as they are.
            if (intent != null && !activity.isFinishing()) {
                controller.pause().stop();
            }
        }
    }

    private static void show(String name, View root, File dir) throws IOException {
        // A root that was never laid out has width 0, so it is laid out to the full display: 720 ×
        // 1280 px for the configured 360 × 640 dp at xhdpi (density 2).
        if (root.getWidth() == 0) {
            DisplayMetrics metrics = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")\n   " + String.join(" | ", texts));
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView, Buttons included, counts when it has text and some part lies in the
        // visible area; newlines are flattened so each text stays within the single line printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
