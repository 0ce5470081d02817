/*
 * Drives the app from its launcher through Host and prints what a user would see: the name of the
 * current activity, then the visible texts of its window and of each dialog still showing.
 */
package com.almenex.buick_tv.fragrant;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the manifest's launcher activity as Android would, runs the main looper for
 * a while (-Dseconds, 8 by default), announces the box on mDNS when given -Dbox=host:port, prints the texts on screen and, with -Dgraphics=NATIVE where
 * Robolectric has native graphics, saves target/start.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        // Activity.class accepts whichever activity the manifest launches.
        host.launch(Activity.class);
        String box = System.getProperty("box", "");
        if (!box.isEmpty()) {
            // The app runs one second first so that its discovery listener is registered;
            // announceBox only calls listeners that are already there.
            host.run(Duration.ofSeconds(1));
            // The value must be host:port; without a colon, split gives one element and the index
            // 1 throws.
            host.announceBox(box.split(":")[0], Integer.parseInt(box.split(":")[1]));
        }
        host.run(Duration.ofSeconds(Integer.getInteger("seconds", 8)));
        // The activity on top now may differ from the launched one, since Host opens the
        // activities the app starts.
        Activity activity = host.current;

        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs already dismissed, hence the isShowing check.
            if (dialog.isShowing()) {
                System.out.println("== dialog ==");
                print(dialog.getWindow().getDecorView());
            }
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            // createBitmap throws if the decor view has not been laid out and its width or height
            // is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        }
    }

    /**
     * Walks the views depth first and skips a hidden view together with all its children. EditText
     * is tested before TextView because it is one, and it prints in brackets its text, or its hint
     * when empty.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("[" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
