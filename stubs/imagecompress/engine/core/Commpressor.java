package imagecompress.engine.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Replacement for the image compressor the app uses (stubs/; no registry here serves it). On a worker thread it
 * scales the picture so its long side is at most 1280 px and writes it as a JPEG (quality 80) into the cache
 * folder, trying again up to the retry count, then reports the new file or the last error.
 */
public class Commpressor {
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private final File source;
    private int retryCount = 1;

    private Commpressor(Context context, File source) {
        this.context = context.getApplicationContext();
        this.source = source;
    }

    public static Commpressor with(Context context, File source) {
        return new Commpressor(context, source);
    }

    public Commpressor setRetryCount(int count) {
        retryCount = Math.max(1, count);
        return this;
    }

    public void execute(FileCallback callback) {
        callback.onStart();
        new Thread(() -> {
            Throwable last = null;
            for (int i = 0; i < retryCount; i++) {
                try {
                    callback.onSuccess(compress());
                    return;
                } catch (IOException | RuntimeException e) {
                    last = e;
                }
            }
            callback.onError(last);
        }).start();
    }

    private File compress() throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no picture at " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }
        File out = new File(context.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out;
    }
}
