/*
 * Permissions are granted before LicenseActivity is built. The native graphics mode then lets the
 * laid-out decor view draw real pixels into a bitmap, and a recursive walk of that same view tree
 * lists its text.
 */
package com.lorradex.numberpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, the permissions it asks for granted as a user tapping
 * Allow would; writes the screen to target/screen.png and prints the texts on it.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // These are granted before setup, so any permission check the activity makes while
        // starting already sees them allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppTest.PERMISSIONS);
        Activity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The size is read after setup has laid the window out, and a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png; texts on it:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A text view with empty text falls through to its content description. A view group is
        // reported only by its description, followed by its children, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
