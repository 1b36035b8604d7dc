/*
 * Runs the whole app as one scripted session. start sets the device, puts the native library in
 * place, opens the launch activity and then works through -Dtaps: device words go to device, and
 * any other word is looked up with find and clicked. After every step show advances the main
 * looper, opens whatever activities were started, and reports from the live window list that
 * windows reads by reflection. The controllers list, the step number and the toast count are the
 * state shared between steps; the last controller is always taken as the top activity.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (the host): launches the launcher activity as Android would,
 * runs the main looper and clock, follows each started activity, performs the taps given in
 * -Dtaps (view id names or texts, comma separated) and after each step prints the top window's
 * visible texts and toasts and writes target/start-N.png. Not part of the test run.
 * Beside taps, -Dtaps takes what a user does on the device: back (the back key on the top window),
 * rotate (turns the device) and grant (grants the overlay permission in Settings and comes back).
 * -Dqualifiers sets the device (Robolectric's resource qualifiers, e.g. w411dp-h914dp-xxhdpi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Kept in start order; the last entry is the activity that device and show treat as the top,
     * and entries are never removed.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Counts reports, numbering both the printed headers and the screenshot files start-1.png,
     * start-2.png and so on.
     */
    private int step;
    /**
     * The toast count at the last report, so that only a toast shown since then is printed.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String qualifiers = System.getProperty("qualifiers");
        // Set before the app starts, so the first activity already inflates its resources for that
        // device.
        if (qualifiers != null) RuntimeEnvironment.setQualifiers(qualifiers);
        // Done before the launch so the library file exists before any app code can look for it.
        install(app);
        // The app's launcher activity from its manifest, just as a tap on the home screen icon
        // would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        // The first report idles 3500 ms of looper time instead of 1000, so work that is delayed
        // at startup has run before the screen is read.
        show("launch " + launch.getComponent().getClassName(), 3500);
        // With no property this is "", which splits to one empty word that is skipped below;
        // "a,,b" gives "a", "", "b" in the same way.
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.isEmpty()) continue;
            // Device words are checked first, so a view whose id or text is "back", "rotate" or
            // "grant" cannot be tapped by that word.
            if (device(tap)) {
                show(tap, 1000);
                continue;
            }
            // Searched top window first, so a dialog's view wins over a view with the same word
            // beneath it.
            View view = find(tap);
            if (view == null) {
                System.out.println("tap " + tap + ": not on screen");
                continue;
            }
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            // Runs the click listener at once; anything it posts or starts runs in the following
            // show.
            view.performClick();
            show("tap " + tap, 1000);
        }
    }

    private boolean device(String action) throws Exception {
        // The activity to act on; back alone uses the top window instead, since a dialog may be
        // above the activity.
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        switch (action) {
            case "back":
                List<View> roots = windows();
                // The most recently added shown window, e.g. a dialog over the activity, which is
                // where the key would go on a device.
                View window = roots.get(roots.size() - 1);
                // Both down and up are sent, because Android acts on back at key up, after a
                // matching down.
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            case "rotate":
                Activity before = top.get();
                // The orientation flips from whatever it is now: landscape becomes portrait and
                // anything else becomes landscape.
                boolean land = before.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                // The "+" form adds to the current qualifiers instead of replacing them, so the
                // device set with -Dqualifiers stays.
                RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                // If the activity does not handle the change itself, this destroys it and builds a
                // new instance in the same controller, so get() returns a different object.
                top.configurationChange();
                if (top.get() != before) { // recreated: its old windows go, as Android closes them
                    // Without this, windows() would still list the destroyed activity's dialogs,
                    // and back, find and the screenshot would act on them.
                    WindowManagerGlobal.getInstance().closeAll(before.getActivityToken(), null, null);
                }
                return true;
            case "grant":
                // Settings.canDrawOverlays now reports true, as after the user turns the switch
                // on.
                ShadowSettings.setCanDrawOverlays(true);
                // The lifecycle an activity goes through when the user leaves for Settings and
                // returns, so checks in onRestart, onStart or onResume see the new permission.
                top.pause().stop().restart().start().resume();
                return true;
            default:
                return false;
        }
    }

    /** As an install would: the app's native libraries folder holds the speed gadget. */
    private static void install(Application app) throws java.io.IOException {
        // The ABI follows the JVM running this: e.g. os.arch "amd64" contains "64" without
        // starting with "aarch", so x86_64; "aarch64" gives arm64-v8a; a 32-bit JVM gives x86.
        String abi = System.getProperty("os.arch").contains("64")
                ? (System.getProperty("os.arch").startsWith("aarch") ? "arm64-v8a" : "x86_64")
                : "x86";
        // The folder sits in the parent of the files folder, the app's data folder, beside files
        // rather than inside it.
        java.io.File lib = new java.io.File(app.getFilesDir().getParentFile(), "lib");
        lib.mkdirs();
        // Points ApplicationInfo at that folder, so code that builds library paths from
        // nativeLibraryDir finds the copy.
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        // The build must have produced target/native/libzpg.so; the copy is named libzpg_<abi>.so,
        // e.g. libzpg_x86_64.so, and overwrites the file from a previous run.
        java.nio.file.Files.copy(java.nio.file.Paths.get("target/native/libzpg.so"),
                new java.io.File(lib, "libzpg_" + abi + ".so").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; asSubclass throws ClassCastException if that class is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, as a real
        // launch would.
        activities.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the looper for the given time, follows started activities, then reports the screen. */
    private void show(String what, long millis) throws Exception {
        // Moves the looper clock forward by millis and runs every task that falls due, including
        // delayed ones.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next;
        // Each started intent is taken off the queue once, so an activity that starts another is
        // followed in turn until none remain.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component, such as opening a system screen or a browser, have no
            // app class to build and are only printed.
            if (next.getComponent() == null) {
                System.out.println("started (not an activity of the app): " + next);
                continue;
            }
            open(next);
            // Every activity followed gets one more second of looper time for its own startup
            // work.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // The header records the chain, e.g. a tap followed by two started activities reads
            // "tap X -> A -> B".
            what += " -> " + next.getComponent().getClassName();
        }
        step++;
        System.out.println("== step " + step + ": " + what);
        List<View> roots = windows();
        // The last shown root is the window that was added most recently, taken as the one on top.
        View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        if (top != null) {
            System.out.println("top window: " + top.getClass().getSimpleName() + " " + top.getWidth() + "x" + top.getHeight());
            List<String> texts = new ArrayList<>();
            texts(top, texts);
            for (String text : texts) System.out.println("  text: " + text);
        }
        // True once the activity has called moveTaskToBack.
        if (shadowOf(activities.get(activities.size() - 1).get()).isTaskMovedToBack()) {
            System.out.println("  the game's task is in the back");
        }
        // Compared with the count at the previous report, so only a toast shown during this step
        // is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        // Written for every step; screenshot writes nothing when no window is shown, so file
        // numbers can skip.
        screenshot(roots, "target/start-" + step + ".png");
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // WindowManagerGlobal's private mViews holds the root view of every window added in this
        // process, in the order they were added.
        Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
        field.setAccessible(true);
        List<View> views = new ArrayList<>();
        for (View view : (List<View>) field.get(WindowManagerGlobal.getInstance())) {
            // Windows that are hidden or have not been laid out (width 0) are left out, since they
            // cannot be seen or tapped.
            if (view.isShown() && view.getWidth() > 0) views.add(view);
        }
        return views;
    }

    /**
     * Goes depth first, parent before children in child order, skipping hidden subtrees; empty
     * texts are left out.
     */
    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** Draws every window, bottom first. */
    private static void screenshot(List<View> roots, String path) throws Exception {
        // Nothing to draw, so no file is written for this step.
        if (roots.isEmpty()) return;
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Sized from the current display metrics, so it follows the qualifiers and any rotation.
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White shows wherever no window covers the screen.
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            // Robolectric has no window manager to place windows: place each by its gravity.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect at = new Rect();
            // A gravity of 0 falls back to top-start; e.g. a centred 600x400 dialog on a 1080x1920
            // screen with x and y 0 is placed with left 240 and top 760.
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            // Drawn over everything painted so far and before this window, which darkens only what
            // lies behind it; e.g. dimAmount 0.6 gives alpha 153.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            // save and restore keep each window's translation from shifting the windows drawn
            // after it.
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + path);
    }

    /** The first view, top window first, whose id name or text is the given word. */
    private View find(String word) throws Exception {
        List<View> roots = windows();
        // Backward through the list, because the window added last is drawn on top.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), word);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String word) {
        if (!view.isShown()) return null;
        // Views without an id (View.NO_ID, -1) are skipped; ids made at run time are positive but
        // have no entry name, hence the catch.
        if (view.getId() > 0) {
            try {
                if (word.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
            } catch (android.content.res.Resources.NotFoundException ignored) {
                // an id made at run time has no name
            }
        }
        // contentEquals compares characters only, so styled or spanned text matches plain text of
        // the same characters.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) return view;
        // If the whole text does not match, a link inside it can still match: e.g. the word
        // "terms" finds a link over "terms" inside a longer sentence.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            // A link in a text: tapping it runs the link's span.
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (word.contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) {
                    // The new view is not attached; setOnClickListener makes it clickable, so
                    // start's climb to a clickable parent stops on it at once.
                    View tap = new View(view.getContext());
                    // The span gets the TextView as its widget, which is the view a link's onClick
                    // receives on a device.
                    tap.setOnClickListener(v -> link.onClick(view));
                    return tap;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched last first, because in an overlapping layout the later child
            // is drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }
}
