/*
 * Stand-in for the picker screen of PictureSelector (com.luck.picture.lib, not served by the registry).
 * There is no gallery here, so the picker takes the newest files of the kind asked for from one folder
 * (sourceDir when set, else the app's external Pictures folder), copies each into the app's cache
 * (compressed to JPEG when compression is asked for and the picture is over the size limit), and returns
 * them to the caller's onActivityResult; with nothing to pick it returns RESULT_CANCELED.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library's picker, where the user taps files in a grid, this screen shows nothing: it
 * picks on its own in onCreate and closes there, so the caller gets its result with no user input.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME_TYPE = "mimeType";
    static final String EXTRA_MAX_NUM = "maxSelectNum";
    static final String EXTRA_GIF = "isGif";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_MIN_COMPRESS_KB = "minimumCompressSize";
    static final String EXTRA_PATHS = "paths";
    static final String EXTRA_COMPRESS_PATHS = "compressPaths";

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm");
    private static final int MAX_SIDE = 1280;

    /** The folder the pictures are taken from; null: the app's external Pictures folder. */
    public static File sourceDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        List<File> files = newestFiles(request.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage()),
                request.getBooleanExtra(EXTRA_GIF, false), request.getIntExtra(EXTRA_MAX_NUM, 1));
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> compressPaths = new ArrayList<>();
        try {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
                compressPaths.add(request.getBooleanExtra(EXTRA_COMPRESS, false)
                        ? toCache(file, request.getIntExtra(EXTRA_MIN_COMPRESS_KB, 100)).getAbsolutePath() : null);
            }
        } catch (IOException e) {
            paths.clear();
        }
        if (paths.isEmpty()) {
            Toast.makeText(this, "没有可选的图片", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(EXTRA_PATHS, paths)
                    .putStringArrayListExtra(EXTRA_COMPRESS_PATHS, compressPaths));
        }
        finish();
    }

    private List<File> newestFiles(final int mimeType, final boolean gif, int max) {
        File dir = sourceDir != null ? sourceDir : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] found = dir == null ? null : dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String suffix = suffix(file);
                return file.isFile() && (IMAGES.contains(suffix) || (gif && suffix.equals("gif"))
                        || (mimeType == PictureMimeType.ofAll() && VIDEOS.contains(suffix)));
            }
        });
        List<File> files = new ArrayList<>();
        if (found != null) {
            files.addAll(Arrays.asList(found));
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Returns exactly maxSelectNum files when that many exist, and at least one even for a
        // maximum of 0 or less; the library instead lets the user choose up to that many.
        return files.subList(0, Math.min(Math.max(max, 1), files.size()));
    }

    /** A copy of file in the cache; a picture over minimumKb is scaled down and saved as JPEG. */
    private File toCache(File file, int minimumKb) throws IOException {
        File dir = new File(getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        String name = System.currentTimeMillis() + "_" + file.getName();
        if (IMAGES.contains(suffix(file)) && file.length() > minimumKb * 1024L) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap != null) {
                File out = new File(dir, name.substring(0, name.lastIndexOf('.')) + ".jpg");
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                }
                bitmap.recycle();
                return out;
            }
        }
        File out = new File(dir, name);
        try (InputStream in = new FileInputStream(file); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out;
    }

    private static String suffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
