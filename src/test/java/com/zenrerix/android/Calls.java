/*
 * Static helpers for the Robolectric tests of both game screens: reflection to reach private
 * methods and fields, queries over ShadowLog, ways to run the main looper, a splash runner and a
 * launcher intent. The helpers keep no state of their own; they act only on Robolectric's main
 * looper, its log and the objects passed in.
 */
package com.zenrerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** What the tests of both game screens share: the Unity side's calls by name, the log, and the splash. */
public final class Calls {

    private Calls() {
    }

    /** Calls a method by name, as the Unity side does, private ones too. */
    public static Object call(Object target, String name, Object... args) throws Exception {
        // Takes the first declared method that matches the name and argument count, so overloads
        // with the same count are not told apart; inherited methods are never searched.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                // An exception thrown by the called method comes back wrapped in
                // InvocationTargetException.
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        // Finds only fields declared on the object's own class. The cast is unchecked, so a wrong
        // type fails only where the caller assigns the result.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    public static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    public static long count(String tag, String text) {
        // Counts log lines under exactly this tag whose message contains the text; a line holding
        // the text twice counts once.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    public static void idle() {
        // Runs every task due now on the main looper, including tasks those tasks post, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long seconds) {
        // Moves the looper clock forward and runs what falls due on the way, so delayed posts such
        // as reloads and splash ticks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for a worker thread's post to reach the main looper, then runs it. */
    public static void idleUntil(String tag, String text) throws InterruptedException {
        // At most 200 tries of a 10 ms sleep, about two seconds, idling after each so a post from
        // another thread gets run; the assert then fails with the tag and text if the line never
        // appeared.
        for (int tries = 0; tries < 200 && !logged(tag, text); tries++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(tag + ": " + text, logged(tag, text));
    }

    /** Runs the splash that the game screen started for its result, and hands the result back. */
    public static ActivityController<? extends Activity> runSplash(Activity game, String splashClass)
            throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(splashClass, started.intent.getComponent().getClassName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(splashClass).asSubclass(Activity.class), started.intent).setup();
        // Six seconds of looper time gives the splash time to close itself and set its result.
        idleFor(6);
        assertTrue(splash.get().isFinishing());
        ShadowActivity shadow = shadowOf(splash.get());
        assertEquals("splashFinish", shadow.getResultIntent().getStringExtra("result"));
        // Delivers the splash's result code and intent to the game screen as onActivityResult
        // would.
        shadowOf(game).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        return splash;
    }

    public static Intent launcher(Class<? extends Activity> screen) {
        // The action and category make it a launcher start; the package name is set only on the
        // component.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenrerix.android.SUBARU3.uc", screen.getName());
    }
}
