package com.mimevik.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import stubs.backend.BackendStub;

/**
 * "Start the app" on a plain JVM: starts the backend stand-in on the port that env-PROD.json names, then
 * the manifest's launcher activity under Robolectric, and follows the activities the app starts itself.
 * It prints each screen it reaches (views with ids and texts) and, in NATIVE graphics mode, saves a PNG.
 * Not a test (surefire's includes don't match its name). Run it with
 *   mvn -q test-compile exec:exec@run-app -Dapp.steps=...
 * app.steps: a comma-separated list of steps by view id name: "id" taps the view, "id=text" types text
 * (into a list or spinner, "id=N" picks its N-th entry)
 * into it; the screen is printed after each step. Before each step a second passes on the app's clock, as between
 * a finger's taps (Robolectric's clock stands still otherwise, and the app's 500 ms double-tap guard would drop a
 * second tap on one view). -Dapp.activity=FQCN starts another activity.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private static final long SETTLE_MILLIS = 1500;
    private static final Duration STEP_PAUSE = Duration.ofSeconds(1);

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    private Activity current;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        BackendStub backend = BackendStub.start(Integer.getInteger("backend.port", 8080));
        System.out.println("backend stand-in at " + backend.url());
        try {
            Application app = ApplicationProvider.getApplicationContext();
            // a device always has an ANDROID_ID; Robolectric's is unset
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
            String name = System.getProperty("app.activity", "com.mimevik.app.controller.activity.splash.SplashActivity");
            start(new Intent(app, (Class<? extends Activity>) Class.forName(name)));
            settle();
            printScreen("start");
            int n = 0;
            for (String step : System.getProperty("app.steps", "").split(",")) {
                if (step.isBlank()) continue;
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(STEP_PAUSE);
                perform(step.trim());
                settle();
                printScreen("step " + (++n) + ": " + step.trim());
            }
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        System.out.println("-> " + cls.getName());
    }

    /** Runs the main looper, lets network answers arrive and follows started activities until all is quiet. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < SETTLE_MILLIS) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private void perform(String step) {
        int eq = step.indexOf('=');
        String id = eq < 0 ? step : step.substring(0, eq);
        View root = topRoot();
        View v = root.findViewById(current.getResources().getIdentifier(id, "id", current.getPackageName()));
        if (v == null) throw new IllegalArgumentException("no view with id " + id + " on this screen");
        if (eq < 0) {
            // a finger on a view that takes no tap itself lands on its child that does (a compound button's own button)
            if (!v.performClick() && v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).isShown() && g.getChildAt(i).performClick()) break;
            }
        } else if (v instanceof AdapterView) {
            // "id=N" picks the N-th entry of a list or spinner
            ((AdapterView<?>) v).setSelection(Integer.parseInt(step.substring(eq + 1)));
        } else {
            ((EditText) v).setText(step.substring(eq + 1));
        }
    }

    /** The view on top: a showing dialog's, else the activity's. */
    private View topRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return current.getWindow().getDecorView();
    }

    private void printScreen(String label) throws Exception {
        System.out.println("=== " + label + ": " + current.getClass().getName());
        Dialog d = ShadowDialog.getLatestDialog();
        dump(current.getWindow().getDecorView(), 1);
        if (d != null && d.isShowing()) {
            System.out.println("  [dialog " + d.getClass().getSimpleName() + "]");
            dump(d.getWindow().getDecorView(), 2);
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return;
        View root = current.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]";
        // only a spinner's selection is shown ("id=N" picks it); other lists' adapters may keep no items of their own
        if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) text += " [" + ((Spinner) v).getSelectedItem() + "]";
        if (!v.isEnabled()) text += " (disabled)";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    private static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
