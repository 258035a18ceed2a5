package imagecompress.engine.core;

import java.io.File;
import java.util.List;

/** Replacement for the image compressor (stubs/): the answer for a list of pictures. */
public interface FilesCallback {
    void onStart();

    void onSuccess(List<File> files);

    void onError(Throwable e);
}
