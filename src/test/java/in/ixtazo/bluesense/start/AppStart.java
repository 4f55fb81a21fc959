/*
 * Renders the first screen the launcher leads to, without a device. The splash hands over through
 * a started intent, and the screen named in that intent is built and idled. It is then measured
 * and laid out at 480 by 800 and drawn into a bitmap of the same size. printTexts walks the view
 * tree depth first to print visible texts. Native graphics mode lets draw produce real pixels for
 * the PNG.
 */
package in.ixtazo.bluesense.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.ixtazo.bluesense.SplashActivity;
import in.ixtazo.bluesense.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test, it asserts nothing): starts the app in Robolectric from
 * the manifest's launcher entry with the grants held, follows the screen it opens, prints that
 * screen's texts and saves a screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts from cleared singletons with every grant held, so the run does not depend on
        // earlier state.
        TestSupport.resetSingletons();
        TestSupport.grantAll();
        Intent launcher = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash moves on only when its permission result arrives, so that callback is invoked
        // by hand with empty arrays.
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Work posted to the main looper during setup runs before measuring, so the drawing shows
        // the loaded screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The exact specs match the 480 by 800 bitmap below, so the drawing fills it without
        // cropping or gaps.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Screen: " + screen.getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        // Creates target/screenshots on the first run; later runs overwrite start.png.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Stops at any view that is not VISIBLE, skipping its whole subtree. A TextView prints its
     * text, otherwise its hint in parentheses, and prints nothing when it has neither.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        // Recurses into each child in index order, so texts print in layout tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
