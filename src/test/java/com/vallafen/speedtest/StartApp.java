/*
 * Renders the app's first screen without a device. It builds MainActivity, waits until the start
 * button shows, prints each visible text on its own line and saves the drawn window to
 * target/screen.png. NATIVE graphics mode makes draw produce real pixels.
 */
package com.vallafen.speedtest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Starts the app: see README.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        AppTest.idleUntil(screen.findViewById(R.id.frag_speedtest_btn_start)::isShown);
        System.out.println(texts(screen).replace('|', '\n'));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }

    static String texts(View view) {
        // Walks the views depth-first, parent before children. Only shown TextViews count, each
        // followed by a bar, so hidden views and empty lists give an empty string.
        String text = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }
}
