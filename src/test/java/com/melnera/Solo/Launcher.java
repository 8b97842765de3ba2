/*
 * Runs one activity of the app under Robolectric from a plain main method and walks its screens,
 * keeping the activities it opened on a stack. main passes its arguments in system properties,
 * because JUnit creates the test instance itself. start pushes each activity the current screen
 * starts, pops one when it finishes (handing its result back when it was started for a result),
 * and stops once a step presses nothing and opens or closes nothing. The process exits 0 only if
 * the run passed.
 */
package com.melnera.Solo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: starts the stub server, runs an activity under Robolectric (the manifest's launcher,
 * or the class named as the first argument) and uses it as a person would: it prints the texts of
 * each screen and dialog, writes a PNG screenshot of each, presses the buttons named in the second
 * argument (comma-separated labels) when they show, and follows the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Upper bound on steps, so a screen that keeps opening others cannot loop forever.
     */
    private static final int MAX_STEPS = 12;

    /**
     * Running count that numbers the screenshot files in the order they are taken.
     */
    private int shots;

    public static void main(String[] args) throws Exception {
        // A missing or empty first argument falls back to the manifest's launcher activity.
        String name = args.length > 0 && !args[0].isEmpty() ? args[0] : launcherActivity();
        System.setProperty("launcher.activity", name);
        System.setProperty("launcher.clicks", args.length > 1 ? args[1] : "");
        stubserver.StubServerProcess.start();
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits 1 on any failure, after printing each failure's trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The activity that the manifest names for MAIN/LAUNCHER. */
    static String launcherActivity() throws Exception {
        // Read relative to the working directory, so the program must be run from the project
        // root.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Captures each activity's name and body; the tempered dot stops at the first closing tag,
        // so one match never runs into the next activity. Self-closing activity tags have no body
        // and do not match.
        Matcher m = Pattern.compile("<activity\\s[^>]*android:name=\"([^\"]+)\"[^>]*>((?:(?!</activity>).)*)</activity>",
                Pattern.DOTALL).matcher(manifest);
        while (m.find()) {
            if (m.group(2).contains("android.intent.category.LAUNCHER")) {
                // A relative name such as ".Main" becomes "com.melnera.Solo.Main".
                return m.group(1).startsWith(".") ? "com.melnera.Solo" + m.group(1) : m.group(1);
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    @Test
    public void start() throws Exception {
        Deque<String> clicks = new ArrayDeque<>();
        // Labels are trimmed and blanks dropped, so "OK, ,Next" queues OK then Next.
        for (String label : System.getProperty("launcher.clicks").split(",")) {
            if (!label.trim().isEmpty()) {
                clicks.add(label.trim());
            }
        }
        Class<? extends Activity> type = Class.forName(System.getProperty("launcher.activity")).asSubclass(Activity.class);
        Deque<Activity> screens = new ArrayDeque<>();
        java.util.Set<Activity> forResults = new java.util.HashSet<>();
        // The top of the stack is always the screen being worked on.
        screens.push(Robolectric.buildActivity(type, new Intent()).setup().get());
        for (int step = 0; step < MAX_STEPS && !screens.isEmpty(); step++) {
            Activity activity = screens.peek();
            settle();
            show(activity);
            // Only the front label is tried; if no button shows it, the label stays queued for a
            // later screen.
            boolean clicked = !clicks.isEmpty() && click(activity, clicks.peek());
            if (clicked) {
                System.out.println("== pressed \"" + clicks.pop() + "\"");
                settle();
            }
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An explicit intent to an activity becomes the new top screen; if it was started for
            // a result, it is remembered so its result can be delivered when it finishes.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("== opens " + nextType.getName());
                screens.push(Robolectric.buildActivity(nextType, next).setup().get());
                if (forResult != null) {
                    forResults.add(screens.peek());
                }
                continue;
            }
            // The root screen is never popped, even when finishing.
            if (activity.isFinishing() && screens.size() > 1) {
                screens.pop();
                ShadowActivity finished = shadowOf(activity);
                System.out.println("== " + activity.getClass().getSimpleName() + " returns result " + finished.getResultCode());
                if (forResults.contains(activity)) {
                    // Only screens started for a result hand their result code and intent back to
                    // the screen below.
                    shadowOf(screens.peek()).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                continue;
            }
            // Ends when nothing was pressed, nothing opened and nothing closed, since another step
            // would see the same screen.
            if (!clicked) {
                break;
            }
        }
    }

    /** Runs the UI thread while background work comes back to it. */
    static void settle() throws InterruptedException {
        // Thirty rounds advance the main looper 3 s in all while real sleeps of 1.5 s let
        // background threads post their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        System.out.println("== screenshot: " + screenshot(root, activity.getClass().getSimpleName()).getAbsolutePath());
        // Only dialogs still showing over this activity are printed and captured.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownerOf(dialog) == activity) {
                View dialogRoot = dialog.getWindow().getDecorView();
                System.out.println("== dialog over " + activity.getClass().getSimpleName());
                printTexts(dialogRoot);
                System.out.println("== screenshot: " + screenshot(dialogRoot, activity.getClass().getSimpleName() + "-dialog").getAbsolutePath());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            // The latest toast is printed at each step, so the same toast can show more than once.
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Presses a shown button with the label, in a dialog or on the screen. */
    private static boolean click(Activity activity, String label) {
        // Dialogs are searched first, since they sit over the screen and a matching button there
        // is the one a person would see.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownerOf(dialog) == activity && click(dialog.getWindow().getDecorView(), label)) {
                return true;
            }
        }
        return click(activity.getWindow().getDecorView(), label);
    }

    /** The activity a dialog shows over. */
    private static Context ownerOf(Dialog dialog) {
        // Unwraps context wrappers until an activity is reached; if the chain ends first, a
        // non-activity context comes back and matches no screen.
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static boolean click(View view, String label) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) {
            return false;
        }
        // The label must equal the button's trimmed text exactly; the result is whatever
        // performClick returns.
        if (view instanceof Button && label.equals(((Button) view).getText().toString().trim())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears animations through the whole tree so each view is drawn as it ends.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // Prints the text of each shown TextView, Buttons included since they are TextViews; empty
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private File screenshot(View root, String name) throws Exception {
        // A view not yet laid out has zero size, so the display size is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at the chosen size before drawing fixes the size even for a
        // root never laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // a drawing outside the frame loop never runs the views' fades: show where they end
        endAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files go under target/screenshots, numbered in capture order, for example
        // 3-MainActivity.png.
        File file = new File("target/screenshots/" + (++shots) + "-" + name + ".png");
        // Creates the folder if it is not there yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
