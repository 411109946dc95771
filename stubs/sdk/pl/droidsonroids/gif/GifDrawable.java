/**
 * Stand-in for android-gif-drawable (native library unusable on the JVM): a still drawable of a
 * GIF's first frame (decoded by BitmapFactory), no animation.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /** Decodes the file's first frame; IOException when it cannot be decoded. */
    public GifDrawable(String filePath) throws IOException {
        super(null, decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) throw new IOException("cannot decode " + filePath);
        return bitmap;
    }
}
