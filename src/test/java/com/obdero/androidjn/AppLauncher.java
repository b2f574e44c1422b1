/*
 * Runs the app once as a user would see it at start-up and records the result. AppRule brings up
 * the local servers and the home screen, and the main looper then runs on for a while. The visible
 * texts are printed before the window is drawn into a PNG. main runs the test through JUnit so it
 * can start as a plain program, and its exit code tells whether the run passed.
 */
package com.obdero.androidjn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its users do (README: mvn -q test-compile exec:exec): local servers, MainActivity
 * with the manifest's application, start-up until the home screen shows; then prints the visible
 * texts and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Rule public AppRule app = new AppRule();

    @Test
    public void launch() throws Exception {
        Activity activity = app.home();
        // The condition never holds, so this always runs the full 3 s, idling the main looper and
        // letting background loads finish before the screen is read.
        AppRule.waitFor(() -> false, 3000);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view must already be laid out, since Bitmap.createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
    }

    /**
     * A view that is not shown cuts off its whole subtree. Buttons and edit fields are TextViews
     * too, so their labels print as well, in depth-first order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // For example, 1 run with 0 failures prints "1 passed, 0 failed". The exit code is 0 only
        // when the run succeeded.
        System.out.println(result.getRunCount() - result.getFailureCount() + " passed, " + result.getFailureCount() + " failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
