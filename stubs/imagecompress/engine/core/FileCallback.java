package imagecompress.engine.core;

import java.io.File;

/** Replacement for the image compressor (stubs/): told when a compression starts, ends, or fails. */
public interface FileCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
