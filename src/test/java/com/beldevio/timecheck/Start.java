/*
 * Starts TimeCheck, waits for its first load, prints every visible non-empty text depth first and
 * saves the laid-out screen as a PNG in the working directory.
 */
package com.beldevio.timecheck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldevio.timecheck.P.TimeCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part: launches TimeCheck, the launcher activity, lets its first load finish, prints
 * the texts of its main screen and writes a screenshot to target/timecheck.png.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // started waits for the first load, so the printed texts and the picture show loaded
        // cards.
        final TimeCheck activity = AppDriver.started(Robolectric.buildActivity(TimeCheck.class).setup().get());
        final View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size. A zero size would make createBitmap
        // fail.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the file even when compress or the write throws.
        try (FileOutputStream out = new FileOutputStream("target/timecheck.png")) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/timecheck.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible. Returning here also skips
        // the whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped so that only real content is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
