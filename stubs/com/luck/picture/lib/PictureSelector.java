/*
 * Stand-in for com.luck.picture.lib.PictureSelector of PictureSelector (not served by the registry),
 * written from the app's calls: create(activity).openGallery(kind)...forResult(code) starts the picker
 * (PictureSelectorActivity) for a result, and obtainMultipleResult(data) reads the picked files from it.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType.ofImage() or ofAll(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The files picked, from the result Intent of the picker (empty when none). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(PictureSelectorActivity.EXTRA_PATHS);
        ArrayList<String> compressPaths = data.getStringArrayListExtra(PictureSelectorActivity.EXTRA_COMPRESS_PATHS);
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                result.add(new LocalMedia(paths.get(i), compressPaths != null ? compressPaths.get(i) : null));
            }
        }
        return result;
    }
}
