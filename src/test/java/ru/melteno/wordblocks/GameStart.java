package ru.melteno.wordblocks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The game's start under Robolectric, which plays the Android host: it launches the manifest's
 * launcher activity, taps in turn the views named in -Dtaps (comma separated, each an id name or
 * a text on screen), lets the main looper run between taps, prints the texts on screen and writes
 * a screenshot to -Dscreenshot (target/screen.png by default).
 * Run: mvn -B test -Dtest=GameStart -Dtaps=bClassicMode
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GameStart {
    private static final String PACKAGE = "ru.melteno.wordblocks";
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // The host's media: Robolectric plays no sound, and MediaPlayer.create needs media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // No AppMetrica service runs on this host.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.yandex.metrica.IMetricaService");
        // The score and words views lay out again on every frame: frames run only as time passes.
        ShadowChoreographer.setPaused(true);
        // The game's sound files stay open as long as it runs; the host need not warn of them.
        CloseGuard.setEnabled(false);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(PACKAGE);
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        open(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            View view = find(name.trim());
            if (view == null) throw new AssertionError("Nothing to tap on screen: " + name);
            tap(view);
            settle();
        }
        print(screens.peek().get().getWindow().getDecorView());
        if (root() != screens.peek().get().getWindow().getDecorView()) {
            System.out.println("-- dialog --");
            print(root());
        }
        screenshot(System.getProperty("screenshot", "target/screen.png"));
    }

    private void open(Class<? extends Activity> type, Intent intent) {
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Runs the main looper a while; follows started and finished screens. */
    private void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        Activity top = screens.peek().get();
        ShadowActivity shadow = shadowOf(top);
        Intent next = shadow.peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            shadow.getNextStartedActivity();
            try {
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        } else if (top.isFinishing() && screens.size() > 1) {
            screens.pop().pause().stop().destroy();
            ActivityController<? extends Activity> parent = screens.peek();
            Intent request = new Intent(parent.get(), top.getClass());
            shadowOf(parent.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            parent.restart().start().resume();
            settle();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return screens.peek().get().getWindow().getDecorView();
    }

    private View find(String name) {
        View root = root();
        int id = root.getResources().getIdentifier(name, "id", PACKAGE);
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        return findText(root, name);
    }

    private View findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A touch down and up in the view's middle, as a finger gives. */
    private void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void screenshot(String path) throws Exception {
        View decor = screens.peek().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        View top = root();
        if (top != decor) {
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

}
