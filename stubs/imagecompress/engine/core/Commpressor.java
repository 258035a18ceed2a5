package imagecompress.engine.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the image compressor the app uses (stubs/; no registry here serves it). On a worker thread it
 * scales the picture so its long side is at most 1280 px and writes it as a JPEG (quality 80) into the cache
 * folder, trying again up to the retry count, then reports the new file or the last error.
 */
public class Commpressor {
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private final List<File> sources;
    private int retryCount = 1;
    private int threadCount = 1;

    private Commpressor(Context context, List<File> sources) {
        this.context = context.getApplicationContext();
        this.sources = sources;
    }

    public static Commpressor with(Context context, File source) {
        return new Commpressor(context, Collections.singletonList(source));
    }

    public static Commpressor create(Context context, List<File> sources) {
        return new Commpressor(context, new ArrayList<>(sources));
    }

    /** Taken: this replacement has one way of compressing. */
    public Commpressor setMode(int mode) {
        return this;
    }

    /** Files of a list are compressed on this many threads at once. */
    public Commpressor setThreadCount(int count) {
        threadCount = Math.max(1, count);
        return this;
    }

    /** Compresses every file of the list; the callback gets them in the same order. */
    public void setCallback(FilesCallback callback) {
        callback.onStart();
        new Thread(() -> {
            java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(threadCount);
            try {
                List<java.util.concurrent.Future<File>> parts = new ArrayList<>();
                for (File file : sources) parts.add(pool.submit(() -> compress(file)));
                List<File> out = new ArrayList<>();
                for (java.util.concurrent.Future<File> part : parts) out.add(part.get());
                callback.onSuccess(out);
            } catch (Exception e) {
                callback.onError(e instanceof java.util.concurrent.ExecutionException ? e.getCause() : e);
            } finally {
                pool.shutdown();
            }
        }).start();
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
                    callback.onSuccess(compress(sources.get(0)));
                    return;
                } catch (IOException | RuntimeException e) {
                    last = e;
                }
            }
            callback.onError(last);
        }).start();
    }

    private File compress(File source) throws IOException {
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
