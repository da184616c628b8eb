/*
 * Builds file paths under the public external storage directories, nested in a folder derived from
 * the app package, writes bitmaps there as JPEG, and asks the media scanner to index the results.
 * generateThumbnail ties these together. It takes a frame from a video and optionally crops and
 * scales it. It names the output by the MD5 signature of the source path, so repeat calls for one
 * source overwrite one file. saveBitmap then clears any old file through verifyFile, writes, and
 * broadcasts the path. Most failures are logged and turned into false, null or the unchanged
 * input, while saveBitmap reports an empty result by throwing.
 */
package cn.quaneren.owner.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.quaneren.owner.handler.StringHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class MediaHelper {

    private MediaHelper() {
    }

    /**
     * 判断文件是否存在
     *
     * @param path path
     * @return boolean
     */
    public static boolean exists(CharSequence path) {
        boolean result = false;
        try {
            // String.valueOf turns a null path into the text "null", which is checked as a
            // relative file name rather than throwing.
            result = new File(String.valueOf(path)).exists();
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return result;
    }

    /**
     * Generate image signature.
     *
     * @param path path
     * @return value
     */
    public static String getSignature(String path) {
        // Hashing the source path makes the name stable, so the same source always yields the same
        // .jpg and a later call replaces the earlier file.
        String signature = StringHandler.md5(path);
        // Package dots become separators, giving <external>/Android/cn/quaneren/owner/<md5>.jpg.
        String pkgPath = "cn.quaneren.owner".replace(".", File.separator);
        return String.format("%s/%s/%s.jpg", Environment.getExternalStoragePublicDirectory("Android").getAbsolutePath(), pkgPath, signature);
    }

    /**
     * 生成Uri Path
     *
     * @param type type {@link Environment}
     * @param name name
     * @return String
     */
    public static String generatePath(String type, String name) {
        // The type is an Environment directory constant; for example, DIRECTORY_PICTURES gives
        // <external>/Pictures/cn/quaneren/owner/<name>.
        File parent = Environment.getExternalStoragePublicDirectory(type);
        String pkgPath = "cn.quaneren.owner".replace(".", File.separator);
        return String.format("%s/%s/%s", parent.getAbsolutePath(), pkgPath, name);
    }

    /**
     * 刷新相册
     *
     * @param file file
     * @return path
     */
    public static String refreshGallery(File file) {
        try {
            return refreshGallery(file.getAbsolutePath());
        } catch (Throwable tr) {
            Log.e(tr);
        }
        // Reached when file is null: getAbsolutePath throws, and String.valueOf then returns the
        // text "null".
        return String.valueOf(file);
    }

    /**
     * 刷新相册
     *
     * @param path path
     * @return path
     */
    public static String refreshGallery(String path) {
        try {
            // An empty path sends no broadcast but is still returned unchanged.
            if (!StringHandler.isEmpty(path)) {
                File file = new File(path);
                // This action with a file Uri asks the media scanner to add or update this one
                // file, so gallery apps can list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                AppHelper.getApplication().sendBroadcast(intent);
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return path;
    }

    /**
     * 生成缩略图
     *
     * @param path 原地址
     */
    public static String generateThumbnail(String path) {
        return generateThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * 生成缩略图
     *
     * @param path 原地址
     * @param kind kind
     */
    public static String generateThumbnail(String path, int kind) {
        // Defaults the target box to 300 by 300, so the one-argument overload gives a MINI_KIND
        // frame fitted to 300x300.
        return generateThumbnail(path, kind, 300, 300);
    }

    /**
     * 生成缩略图
     *
     * @param path path
     * @param kind kind
     * @param w    w
     * @param h    h
     */
    public static String generateThumbnail(String path, int kind, int w, int h) {
        String thumbnailPath = null;
        try {
            // createVideoThumbnail returns null when no frame can be decoded, and the method then
            // returns null.
            Bitmap source = ThumbnailUtils.createVideoThumbnail(path, kind);
            if (source != null) {
                // A zero or negative w or h keeps the full-size frame; otherwise, for example, a
                // 1920x1080 frame with 300x300 is center-cropped and scaled to 300x300.
                // OPTIONS_RECYCLE_INPUT recycles source after extraction, so source must not be
                // used again.
                Bitmap bitmap = (w > 0 && h > 0) ? ThumbnailUtils.extractThumbnail(source, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT) : source;
                // A "Media save failure" thrown here is caught below, so callers see null instead
                // of a path.
                File thumbnail = saveBitmap(bitmap, getSignature(path));
                thumbnailPath = thumbnail.getAbsolutePath();
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return thumbnailPath;
    }

    /**
     * 保存图片文件
     *
     * @param path source path
     */
    public static File saveBitmap(Bitmap bitmap, String path) throws Throwable {
        // Quality 100 is the highest JPEG quality, giving the largest files.
        return saveBitmap(bitmap, path, 100);
    }

    /**
     * 保存图片文件
     *
     * @param path    source path
     * @param quality 图片质量
     */
    public static File saveBitmap(Bitmap bitmap, String path, int quality) throws Throwable {
        File file = new File(path);
        // Must run before writing: it deletes a stale file, so a failed write is seen below as
        // length 0, and it creates missing parent directories.
        verifyFile(file);
        String state = Environment.getExternalStorageState();
        // When storage is not mounted nothing is written or checked, and the file is returned
        // without an exception.
        if (StringHandler.equals(Environment.MEDIA_MOUNTED, state)) {
            if (bitmap != null) {
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                    bos.flush();
                } catch (Throwable tr) {
                    Log.e(tr);
                }
            }
            // File.length gives 0 for a missing file, so a null bitmap and a failed compress both
            // land here.
            long length = file.length();
            if (length == 0) {
                try {
                    file.delete();
                } catch (Throwable tr) {
                    Log.e(tr);
                }
                throw new Throwable("Media save failure");
            } else {
                // Only a non-empty file is announced to the media scanner.
                refreshGallery(path);
            }
        }
        return file;
    }

    /**
     * 检查文件
     */
    public static File verifyFile(File file) {
        if (file != null) {
            try {
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    try {
                        // A regular file holding the parent directory's name is removed so that
                        // mkdirs can create the directory.
                        if (parent.exists() && parent.isFile()) {
                            parent.delete();
                        }
                    } catch (Throwable tr) {
                        Log.e(tr);
                    }
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                } else {
                    // An existing target is deleted so the caller writes a fresh file; its parent
                    // directory already exists, so nothing else is needed.
                    file.delete();
                }
            } catch (Throwable tr) {
                Log.e(tr);
            }
        }
        return file;
    }
}
