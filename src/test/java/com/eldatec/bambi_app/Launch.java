package com.eldatec.bambi_app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command (not part of the tests): with the stand-in service up, opens the app
 * the way a phone's launcher does and prints the screen that opened and its visible texts.
 */
public class Launch extends Host {
    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Opened " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        // Walks the whole window from the decor view down.
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its children too, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        // Checked before ViewGroup: buttons and fields are TextViews, so their text is printed.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets; a null hint prints as [null].
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
