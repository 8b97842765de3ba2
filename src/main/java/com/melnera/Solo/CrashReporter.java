/*
 * Installs itself as the default uncaught-exception handler. A crash writes the thread name and
 * stack trace to crash.dump in the app's files directory, and the error is then passed to the
 * handler that was replaced. register, as FretboardActivity calls it in onCreate and onResume,
 * also records the front activity and shows the crash dialog while a dump from an earlier run
 * exists. Send and Discard both end by deleting that file. unregister, called in onPause, puts the
 * replaced handler back.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Keeps a dump of an uncaught exception and, on the next start, offers to send it to the
 * developer (dialog 1234567890). It also remembers the activity in front: the one it last
 * registered.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    static final String DUMP_FILE = "crash.dump";
    /**
     * This field is static, so the last register call of any instance sets it. unregister leaves
     * it as it is.
     */
    private static Activity currentActivity;

    public boolean hasCrashDump;
    private Activity activity;
    private Thread.UncaughtExceptionHandler previousHandler;

    /** The activity that crash reporting was last registered for. */
    static Activity getCurrentActivity() {
        return currentActivity;
    }

    public void register(Activity owner) {
        activity = owner;
        currentActivity = owner;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A second register on the same instance, as in onResume after onCreate, would otherwise
        // save this handler as its own previous one, and uncaughtException would then call itself
        // without end.
        if (handler != this) {
            previousHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // The dialog is shown on every register while the file exists, so each resume asks again
        // until an answer deletes the dump.
        hasCrashDump = dumpFile().exists();
        if (hasCrashDump) {
            owner.showDialog(1234567890);
        }
    }

    public void unregister() {
        // The handler is only restored while this one is still the default; if another handler
        // took over, it is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try (PrintStream out = new PrintStream(new FileOutputStream(dumpFile()), true, "UTF-8")) {
            out.println("Thread: " + thread.getName());
            error.printStackTrace(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dump is written before the error is handed on, because the replaced handler may end
        // the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, error);
        }
    }

    /** Asks whether to e-mail the dump to the developer; either answer deletes it. */
    public Dialog createDialog() {
        return new AlertDialog.Builder(activity)
                .setTitle("Crash report")
                .setMessage("Solo stopped unexpectedly last time. Send the crash report to the developer?")
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendDump();
                    }
                })
                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDump();
                    }
                })
                .create();
    }

    private void sendDump() {
        // The dump text becomes the mail body. If reading the file or starting the chooser fails,
        // the error is printed and the dump is still deleted below, so each dump is offered only
        // once.
        try (FileInputStream in = new FileInputStream(dumpFile())) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[] {"dev@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "Solo crash report");
            email.putExtra(Intent.EXTRA_TEXT, AndroidUtils.readStream(in));
            email.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(email, "Choose E-Mail application"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteDump();
    }

    private void deleteDump() {
        dumpFile().delete();
        hasCrashDump = false;
    }

    /**
     * This needs activity, so register must run before any other method.
     */
    private File dumpFile() {
        return new File(activity.getFilesDir(), DUMP_FILE);
    }
}
