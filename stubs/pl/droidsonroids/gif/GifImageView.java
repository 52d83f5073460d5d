/*
 * Stand-in for android-gif-drawable's GifImageView: the real view decodes through a native library
 * built only for Android devices, which does not load under Robolectric. This one is a plain
 * ImageView that shows a saved file's picture (a GIF's first frame) through BitmapFactory, since
 * ImageView's own setImageURI decodes through ImageDecoder, which Robolectric can't do on SDK 35.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageURI(Uri uri) {
        // Only the path is read; the real view also resolves content URIs.
        setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
