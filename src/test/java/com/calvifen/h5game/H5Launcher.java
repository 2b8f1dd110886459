package com.calvifen.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import com.calvifen.tools.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start command: starts the app as App does, then plays the H5 page from the file named by
 * -Dcalls. Each line is a call on the object registered as "calvifen" (method name, then its
 * arguments: a JSON object or array as written, a "quoted" string, or a bare word), or
 * "click NAME" on the view of that id in the dialog on screen. After each line it lets the SDK
 * finish and prints each URL the web view loaded and each new toast or dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class H5Launcher {
    private String url;
    private Toast toast;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        List<Integer> exits = App.trapExit();
        H5Activity activity = App.start().get();
        report(activity);
        String calls = System.getProperty("calls");
        // Without -Dcalls, only the start is reported.
        for (String line : calls == null ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(calls))) {
            List<String> words = split(line.trim());
            // Blank lines and lines that start with # are skipped.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            String name = words.remove(0);
            if (name.equals("click")) {
                // The id is looked up by its resource name, in the latest dialog only.
                ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(words.get(0))).performClick();
            } else {
                Method method = null;
                // Matched by name and argument count only; if several match, the last one found
                // wins.
                for (Method m : H5Javascript.class.getMethods()) {
                    if (m.getName().equals(name) && m.getParameterCount() == words.size()) {
                        method = m;
                    }
                }
                if (method == null) {
                    System.out.println("no bridge call " + name + " with " + words.size() + " arguments");
                    continue;
                }
                // Every argument is passed as a String, so only methods with String parameters can
                // be called this way.
                method.invoke(App.bridge(activity), words.toArray());
            }
            App.settle();
            report(activity);
            // Exits trapped during this line are printed, then cleared so each is reported once.
            for (int status : exits) {
                System.out.println("System.exit(" + status + ")");
            }
            exits.clear();
        }
        System.setSecurityManager(null);
    }

    private void report(H5Activity activity) {
        String last = App.lastUrl(activity);
        // A URL is printed only when it differs from the last one reported.
        if (last != null && !last.equals(url)) {
            System.out.println("url: " + last);
        }
        url = last;
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog is reported once, and only while it is showing.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            if (latest instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) latest).getTitle() + ": " + shadowOf((AlertDialog) latest).getMessage());
            } else {
                System.out.println("dialog: " + latest.getClass().getSimpleName());
            }
        }
    }

    /** Splits at spaces outside quotes and brackets; a quoted word loses its quotes. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // A quote preceded by a backslash is literal and does not end the quoted part.
            if (c == '"' && (i == 0 || line.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (!quoted && (c == '{' || c == '[')) {
                depth++;
            } else if (!quoted && (c == '}' || c == ']')) {
                depth--;
            } else if (!quoted && depth == 0 && c == ' ') {
                // Several spaces in a row give no empty words.
                if (word.length() > 0) {
                    words.add(unquote(word.toString()));
                }
                word.setLength(0);
                continue;
            }
            // Quote characters are kept here; unquote strips them only from whole words.
            word.append(c);
        }
        if (word.length() > 0) {
            words.add(unquote(word.toString()));
        }
        return words;
    }

    private static String unquote(String word) {
        // "a b" becomes a b, while a lone " or a word like {"k":1} is left as it is.
        return word.length() > 1 && word.startsWith("\"") && word.endsWith("\"") ? word.substring(1, word.length() - 1) : word;
    }
}
