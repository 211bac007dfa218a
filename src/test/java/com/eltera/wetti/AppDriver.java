package com.eltera.wetti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the launcher and the activity manager: starts the app as Android would and follows the screens it opens. */
public class AppDriver {
    /**
     * Every activity this driver starts, in start order. Entries are never removed; finished ones
     * are skipped by current().
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the activity that the manifest declares as MAIN/LAUNCHER, then follows what it opens. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        // The first launcher match is used. NEW_TASK is added because the launcher starts apps
        // from outside any task.
        main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return open(main);
    }

    /** Starts the activity of this intent, as the system would on startActivity, and follows what it opens. */
    public Activity open(Intent intent) {
        // The system hands the new activity its own copy of the intent and its extras.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewind before reading; otherwise createFromParcel would start at the end of what was
        // just written.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume and makes it visible,
            // like a real start.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            started.add(c);
            return follow();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and opens each activity that was started meanwhile; returns the screen on top. */
    public Activity follow() {
        idle();
        // Each call takes one queued start off the list. open() calls follow() again, so a chain
        // of screens is walked until nothing new was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component is taken off the list and dropped, not followed.
        if (next != null && next.getComponent() != null) return open(next);
        return current();
    }

    /** The newest started activity that is not finishing. */
    public Activity current() {
        // Newest first. The result is null when nothing was started or every screen is finishing.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    /** A screen has closed: the system hands its result back to the screen that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) throw new AssertionError(finished + " has not closed");
        // The caller's request is matched by the intent the finished screen was started with.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Give work posted from onActivityResult time to run.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's own threads and the stand-ins work meanwhile). */
    public static void waitUntil(String what, BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, since the condition often waits on real background
        // threads.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            // The condition is checked before the deadline, so a condition met on the last round
            // still passes.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round moves the looper's clock 50 ms and sleeps 20 ms of real time, so the
            // app's delayed tasks run ahead of wall-clock time.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden or fully clipped views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are left out; a field's hint is not returned by getText().
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child index order, so a group's own text comes before its children's.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 px, whatever display the test emulates.
        int w = 480, h = 800;
        // Measure and layout are forced so the window has a size even if it was never laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file must have a parent path, or getParentFile() returns null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
