package com.app.quaner.im;

import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * Paths of chat images.
 */
public class EaseImageUtils {

    /**
     * Where the thumbnail of an image is kept: "th" + the image's file name in the IM image
     * folder, e.g. ".../image/thphoto.jpg" for "/sdcard/photo.jpg".
     */
    public static String getThumbnailImagePath(String imagePath) {
        String name = imagePath == null ? "" : new File(imagePath).getName();
        return new File(PathUtil.getInstance().getImagePath(), "th" + name).getPath();
    }
}
