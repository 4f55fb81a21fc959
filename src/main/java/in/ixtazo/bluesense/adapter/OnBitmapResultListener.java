/*
 * Callback that hands over one Bitmap result to its receiver.
 */
package in.ixtazo.bluesense.adapter;

import android.graphics.Bitmap;

public interface OnBitmapResultListener {
    void onResult(Bitmap bitmap);
}
