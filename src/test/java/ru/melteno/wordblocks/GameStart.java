package ru.melteno.wordblocks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.util.function.Predicate;

import ru.melteno.wordblocks.modes.ModeActivity;

/**
 * The game's start under Robolectric, which plays the Android host: it launches the manifest's
 * launcher activity, does in turn the taps in -Dtaps (comma separated, each an id name or a text
 * on screen, @X:Y a point of the screenshot, back the Back key, =text typed into the text field),
 * lets the main looper run between taps, prints the texts on screen and writes a screenshot to
 * -Dscreenshot (target/screen.png by default).
 * Run: mvn -B test -Dtest=GameStart -Dtaps=bClassicMode
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GameStart {
    private static final String PACKAGE = "ru.melteno.wordblocks";
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Bitmap frame;

    @Test
    public void start() throws Exception {
        // The host's media: Robolectric plays no sound, and MediaPlayer.create needs media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // No AppMetrica service runs on this host.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.yandex.metrica.IMetricaService");
        // The game's sound files stay open as long as it runs; the host need not warn of them.
        CloseGuard.setEnabled(false);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(PACKAGE);
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        open(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
        for (String name : System.getProperty("taps", "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            View root = root();
            if (name.equals("back")) {
                // The Back key, pressed on the window on top.
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (name.startsWith("=")) {
                View field = find(root, view -> view instanceof EditText);
                if (field == null) throw new AssertionError("No text field on screen");
                ((EditText) field).append(name.substring(1));
            } else if (name.startsWith("@")) {
                // A dialog is drawn centered over the screen, as in the screenshot.
                View screen = screens.peek().get().getWindow().getDecorView();
                String[] xy = name.substring(1).split(":");
                tap(root, Float.parseFloat(xy[0]) - (screen.getWidth() - root.getWidth()) / 2f,
                        Float.parseFloat(xy[1]) - (screen.getHeight() - root.getHeight()) / 2f);
            } else {
                View view = find(name);
                if (view == null) throw new AssertionError("Nothing to tap on screen: " + name);
                tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
            }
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
        // The screen left behind stops, as on a phone (a game saves itself and stops its timers).
        if (!screens.isEmpty()) screens.peek().pause().stop();
        frames(type);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /**
     * A game screen's score and words views lay out again on every frame, so while one is on top
     * frames run only as time passes; elsewhere they run as the host's do (a recreated menu needs
     * one for its new window).
     */
    private static void frames(Class<?> top) {
        ShadowChoreographer.setPaused(ModeActivity.class.isAssignableFrom(top));
    }

    /**
     * Lets the main looper and real time run about this long. Free frames also draw the window, as
     * a phone's do (a pager scrolls and a check box's tick turns as they are drawn).
     */
    private void run(int ms) {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!ShadowChoreographer.isPaused()) draw();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper a while; follows started and finished screens. */
    private void settle() {
        run(500);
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
            frames(parent.get().getClass());
            Intent request = new Intent(parent.get(), top.getClass());
            shadowOf(parent.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            parent.restart().start().resume();
            settle();
        }
    }

    /** The window on top: the top screen's last dialog still showing, else the screen. */
    private View root() {
        Activity screen = screens.peek().get();
        View top = screen.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != screen) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && owner == screen) top = dialog.getWindow().getDecorView();
        }
        return top;
    }

    private View find(String name) {
        View root = root();
        int id = root.getResources().getIdentifier(name, "id", PACKAGE);
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        return find(root, view -> view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString()));
    }

    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A finger's touch at x, y of the view: down, held while the looper runs a little under 100 ms,
     * and up. The game's buttons move at down and again every 100 ms until up: one tap, one step.
     */
    private void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        run(60);
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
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

    /** Draws the screen, and a dialog on top centered over it, into the frame. */
    private void draw() {
        View decor = screens.peek().get().getWindow().getDecorView();
        if (frame == null) frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(frame);
        decor.draw(canvas);
        View top = root();
        if (top != decor) {
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
    }

    private void screenshot(String path) throws Exception {
        draw();
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

}
