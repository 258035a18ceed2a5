/*
 * File and image helpers. They read a file into bytes and decode those bytes into a bitmap, write
 * a bitmap or video bytes out, and copy media into the shared gallery through MediaStore.
 * saveBitmap inserts a row into the images table, streams the JPEG into the returned Uri, and then
 * resolves that Uri back to a file path with getPath. The I/O failures these methods catch come
 * back as null or false instead of exceptions.
 */
package com.xw.camera.mido.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.xw.camera.mido.app.MDMyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与图片
 */
public class MDFileUtils {

    public static File getRootPath() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getFileByPath(String filePath) {
        // A null or empty path yields null, which the readers here treat as a missing file.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static byte[] readFileByBytes(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length cast to int. The loop keeps reading because
            // a single read call may return fewer bytes than requested.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // Reaching the end of the stream before the buffer is full stops the loop, and the
                // unread tail stays zero.
                if (n < 0) break;
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        // Null or empty input yields null without calling the decoder, and BitmapFactory also
        // returns null for bytes it cannot decode.
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 把图片存成 JPEG 放进相册（媒体库，公共图片目录的应用文件夹下），返回文件路径；失败返回 null
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        // The app name string names the album folder under the public Pictures directory.
        String folder = context.getString(com.wx.camera.mido.R.string.app_name);
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds followed by .jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // From Android 10 the media store places the file by relative path. On older versions the
        // absolute path goes into the DATA column, so the folder has to exist first, which mkdirs
        // takes care of.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)).getPath());
        }
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality 100 is the highest JPEG quality. The stream is closed before the path
                // lookup below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // The path comes from querying the new row's DATA column.
            return getPath(context, uri);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * 把视频数据写到缓存目录的 mp4 文件
     */
    public static File bytes2Video(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // The file goes into the app cache directory, named video_ plus the current milliseconds
        // with an .mp4 suffix. It is returned only after all bytes have been written.
        File file = new File(MDMyApplication.Companion.getCONTEXT().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把视频文件复制进媒体库（相册）
     */
    public static boolean saveVideoToAlbum(Context context, String videoPath) {
        File video = getFileByPath(videoPath);
        if (video == null || !video.isFile()) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The gallery entry keeps the source file's name, and the mime type is always mp4.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri);
             InputStream in = new FileInputStream(video)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Uri 对应的文件路径：file 直接取路径，content 查媒体库的 _data 列
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri carries its path directly. Any other Uri is queried for the DATA column, and
        // an empty result gives null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
