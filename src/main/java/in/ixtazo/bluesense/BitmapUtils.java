/*
 * Turns a view into a bitmap and resizes a bitmap by a factor.
 */
package in.ixtazo.bluesense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class BitmapUtils {

    /**
     * Draws the view, as laid out now, on a white bitmap of its size.
     */
    public static Bitmap viewConversionBitmap(View view) {
        // Each side is at least one pixel because Bitmap.createBitmap rejects a zero size, which a
        // view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Rounded and floored at one: 300 by 200 at 0.5 gives 150 by 100, and a tiny scale still
        // yields 1 by 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
