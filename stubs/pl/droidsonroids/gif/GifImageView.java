/*
 * Stand-in for android-gif-drawable's GifImageView: the real view decodes through a native library
 * built only for Android devices, which does not load under Robolectric. This one is a plain
 * ImageView, so a saved file shows through ImageView.setImageURI (a GIF's first frame).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}
