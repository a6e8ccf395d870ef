/*
 * Plays the example game once under ExampleRunner: privacy, login, role report, pay, logout and
 * exit, in that order. After each asynchronous step it waits on the Activity's event log. When
 * SDKControler reports debug mode, it answers the SDK's own dialogs by clicking their buttons and
 * typing into fields it finds by walking the dialog's views. Each click and each wait runs the
 * Robolectric main looper, so that posted work and callbacks are delivered.
 */
package com.brivivia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.view.dialog.BTGoCommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example game, played once from start to exit in the plugin mode of example.mode. Where
 * the debug plugin shows its own dialogs, a player answers them.
 */
@RunWith(ExampleRunner.class)
public class ExampleGameRun {

    @Test
    public void play() {
        // setup() drives the Activity through create, start and resume, so the plugin has the
        // Activity before any SDK call.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // In debug mode the plugin shows its own dialogs and nothing else answers them, so each
        // step that opens one clicks through it.
        boolean ownDialogs = SDKControler.isDebugMode();

        game.showPrivacy();
        if (ownDialogs) {
            // On the privacy dialog the sure button is the agree choice.
            click(latestDialog().mSureButton);
        }
        waitFor(() -> game.events.contains("privacy onAgree"));

        game.login();
        if (ownDialogs) {
            // a new player registers from the login dialog
            click(latestDialog().mCancelButton);
            // The register form's first two text fields, top to bottom, take the name and
            // password; the nanoTime suffix gives a new name on every run.
            List<EditText> fields = views(latestDialog(), EditText.class);
            fields.get(0).setText("player" + System.nanoTime());
            fields.get(1).setText("secret");
            click(latestDialog().mSureButton);
        }
        // Only the last event is checked, so onLoginFailed never satisfies this and the wait ends
        // in a timeout failure.
        waitFor(() -> last(game).startsWith("onLoginSuccess"));

        game.reportRole();

        // 600 fen, with a new order id on every run.
        game.pay("order-" + System.nanoTime(), 600);
        if (ownDialogs) {
            // The pay dialog may appear only after work on other threads, so the run waits for it
            // before clicking.
            waitFor(() -> latestDialog().isShowing());
            click(latestDialog().mSureButton);
        }
        // Success, failure or cancel each end the wait; which outcome came is not checked.
        waitFor(() -> last(game).startsWith("onPay"));

        game.logout();
        game.exit();
        if (ownDialogs) {
            click(latestDialog().mCancelButton);
        }
        System.out.println("[example] done");
    }

    public static String last(ExampleGameActivity game) {
        // Throws IndexOutOfBoundsException on an empty log; every action logs a line first, so the
        // log is never empty when this is called.
        return game.events.get(game.events.size() - 1);
    }

    public static BTGoCommonDialog latestDialog() {
        // Fails with ClassCastException if the latest dialog is not a BTGoCommonDialog.
        return (BTGoCommonDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(View view) {
        view.performClick();
        // Running the looper after the click delivers whatever the click posted before the next
        // step reads the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The views of a type in a dialog, top to bottom.
     */
    public static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        // Collected depth first from the decor view, with children in index order.
        List<T> found = new ArrayList<T>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A match is not searched further, so views of the type nested inside a match are not
        // collected.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Runs the main looper until done holds, while the SDK's request threads work; 15 s at most.
     */
    public static void waitFor(BooleanSupplier done) {
        // 300 rounds with a 50 ms sleep bound the wait to about 15 s, plus the time spent idling
        // and checking.
        for (int i = 0; i < 300; i++) {
            // The looper is idled before each check, so callbacks that other threads posted to the
            // main thread have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption aborts the wait as a failure.
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
