/*
 * Runs the first-start path as one test. It starts FakeServer from the seed file, sets up
 * LaunchActivity, and builds whichever activity that routed to from the captured intent. After
 * idling the main looper, it prints the visible non-empty texts of that screen's view tree and
 * renders the decor view to target/start-screen.png at 1080 by 1920 pixels. The server is stopped
 * in a finally block whether the run succeeds or throws.
 */
package com.beldavio.android_app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.FakeServer;

/**
 * The start command (README): runs the server stand-in, then the app from the launcher in the
 * manifest, the way Android starts it, and shows what the first screen holds: its texts on the
 * console and a screenshot in target/start-screen.png. Run only by name (mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        FakeServer server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        try {
            Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // The target class is resolved by name from the intent, so the routed screen is not
            // fixed here; asSubclass throws ClassCastException if the named class is not an
            // Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Runs pending main-thread work so posted view updates are in place before the texts
            // are read.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("[start] screen: " + screen.getSimpleName());
            printTexts(root);
            // The decor view is measured and laid out at exactly the bitmap's 1080 by 1920 pixels
            // before drawing, so the drawn layout matches the image size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; the quality value 100 has no effect
            // on PNG, which is lossless.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] screenshot: target/start-screen.png");
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded is rethrown unchecked, so the test method only
            // has to declare IOException.
            throw new IllegalStateException(e);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and prints each TextView that has text. A view that is not
     * VISIBLE is skipped together with all of its children. Buttons and edit fields are TextViews
     * too, so their labels and contents are printed as well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start] text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
