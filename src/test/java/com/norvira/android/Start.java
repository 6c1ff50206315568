/*
 * Starts the app's launcher under Robolectric after the web API setup inherited from AppTest. It
 * prints the visible texts of the first screen to standard output and saves a PNG of that screen
 * under target. Native graphics mode gives the drawn picture real pixels.
 */
package com.norvira.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.norvira.android.activities.MainActivity;

/**
 * The start command (not a test; run by name): the web API stand-in, then the launcher,
 * MainActivity. Prints the texts of the screen it shows and saves its picture as
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws IOException {
        MainActivity main = start(MainActivity.class, null);
        View root = main.getWindow().getDecorView();
        System.out.println("Screen of " + main.getClass().getSimpleName() + ":");
        printTexts(root);

        // A view that was never laid out has a width or height of 0, and createBitmap rejects zero
        // sizes, so the bitmap is at least 1 by 1.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // White is painted first, so whatever the views leave transparent comes out white in the
        // PNG.
        picture.eraseColor(Color.WHITE);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Walks the view tree depth first. An invisible or gone view is skipped together with all its
     * children, and an empty text prints its hint in brackets, or [null] when there is no hint.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
