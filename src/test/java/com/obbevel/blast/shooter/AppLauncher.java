/*
 * main stores the calls file name, starts StandInServers, runs play as a JUnit test, prints any
 * failures and exits with 0 only on success. play sets up the activity. Then, for each line that
 * is not blank or "#", it prints the line after "> ", applies it, and lets the main looper and
 * background threads settle before the next line.
 */
package com.obbevel.blast.shooter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obbevel.blast.shooter.unityevent.UnityEventHandler;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServers;

/**
 * Starts the app under Robolectric and plays Unity's part: reads Unity's calls from the file named
 * by the system property "calls" (or the first argument), one a line (the bridge method, then its
 * arguments), and calls them on UnityEventHandler as Unity does. "PlayerPrefs.SetInt key value"
 * writes the game's preferences, as Unity's PlayerPrefs do.
 * Messages to Unity are printed by the Unity stand-in; answers by this launcher, after "<".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            // A given argument overrides any "calls" property already set.
            System.setProperty("calls", args[0]);
        }
        StandInServers.start();
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        StandInServers.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // setup takes the activity through create, start and resume, so onCreate's ad wiring runs
        // here.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The line is trimmed and split on runs of whitespace. A blank line yields one empty
            // word and is skipped.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("PlayerPrefs.SetInt")) {
                Context context = GameApplication.getAppContext();
                // Writes to the preferences named after the package, with commit rather than
                // apply, so the value is in place before the next line runs. A non-numeric value
                // makes parseInt throw and fails the run.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putInt(words[1], Integer.parseInt(words[2])).commit();
            } else {
                call(words);
            }
            settle();
        }
    }

    private static void call(String[] words) throws Exception {
        // Takes the first public method whose name and argument count match. Overloads with the
        // same count are picked in getMethods order.
        for (Method method : UnityEventHandler.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // Example: "PayBridge 1" becomes PayBridge(1), and "SetBannerActiveBridge true"
                // passes true. Any word other than "true" parses as false, and other parameter
                // types get the word as a String.
                args[i] = types[i] == int.class ? Integer.parseInt(word)
                        : types[i] == boolean.class ? Boolean.parseBoolean(word) : word;
            }
            Object answer = method.invoke(UnityEventHandler.getInstance(), args);
            // Only calls that return something print an answer line.
            if (method.getReturnType() != void.class) {
                System.out.println("< " + words[0] + ": " + answer);
            }
            return;
        }
        // An unknown name or a wrong argument count stops the run.
        throw new IllegalArgumentException("no bridge call " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** Runs posted and delayed work on the main looper and waits for background replies. */
    private static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Three rounds of ten idle passes with 50 ms sleeps give background threads about 1.5 s to
        // post replies. runToEndOfTasks then runs delayed tasks, such as the scene reset.
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < 10; i++) {
                looper.idle();
                Thread.sleep(50);
            }
            looper.runToEndOfTasks();
        }
    }
}
