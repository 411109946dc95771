/*
 * Prepares the offline synthesis model files. The constructor creates a tts folder under the app's
 * files directory and copies the shared text model and the chosen voice's speech model there from
 * the tts assets folder. Each copy is written to a .tmp file, then renamed into place, so a
 * finished model is never seen under its final name half written.
 */
package com.app.quaner.tts;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线合成资源：把 assets 里的文本模型和所选发音人的声学模型复制到应用的文件目录。
 * Throws IOException when a model is missing from assets or cannot be copied.
 */
public class OfflineResource {

    private static final String ASSET_DIR = "tts";
    private static final String TEXT_MODEL = "tts_text.dat";

    public OfflineResource(Context context, String voiceType) throws IOException {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AssetManager assets = app.getAssets();
        File dir = new File(app.getFilesDir(), ASSET_DIR);
        // mkdirs returns false for an existing directory too, so isDirectory is checked first to
        // avoid a false failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        copyFromAssets(assets, TEXT_MODEL, new File(dir, TEXT_MODEL));
        // E.g. a voiceType of "m" gives tts_speech_m.dat.
        String speechModel = "tts_speech_" + voiceType + ".dat";
        copyFromAssets(assets, speechModel, new File(dir, speechModel));
    }

    /**
     * A file already copied with some content is kept.
     */
    private static void copyFromAssets(AssetManager assets, String name, File target) throws IOException {
        // Only presence and size are checked, so a changed asset is not copied over an existing
        // non-empty file.
        if (target.isFile() && target.length() > 0) {
            return;
        }
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = assets.open(ASSET_DIR + "/" + name);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // On a failed rename the .tmp file is removed and the error raised.
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot rename " + tmp + " to " + target);
        }
    }
}
