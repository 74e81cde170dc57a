// Stand-in for the image compression library (top.zibin.luban), a working replacement:
// launch() calls onStart, then on a worker thread decodes the picture (inSampleSize so the longer
// side is at most 1280 px) and writes it as JPEG quality 60 under a new name into the app's cache
// folder; onSuccess(new file) or onError arrives on the main looper.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    public static final int THIRD_GEAR = 3;

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final File cacheDir;
    private File file;
    private OnCompressListener listener;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(context.getCacheDir());
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /**
     * The gear is ignored here, unlike the library, where putGear chooses the compression level;
     * this stub always applies one fixed scheme (longer side at most 1280 px, JPEG quality 60).
     */
    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final File source = file;
        final OnCompressListener target = listener;
        if (target != null) {
            target.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler main = new Handler(Looper.getMainLooper());
                try {
                    final File result = compress(source);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (target != null) {
                                target.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (target != null) {
                                target.onError(e);
                            }
                        }
                    });
                }
            }
        }, "luban-compress").start();
    }

    private File compress(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no such picture: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            throw new IOException("not a picture: " + source);
        }
        int sampleSize = 1;
        // Sample size doubles until the longer side fits. For example, at 4000 px, 4000/2=2000 is
        // still over 1280 but 4000/4=1000 fits, so the picture is decoded at quarter scale.
        while (longer / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + source);
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("no cache folder: " + cacheDir);
        }
        File target = File.createTempFile("luban_", ".jpg", cacheDir);
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("cannot write JPEG: " + target);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
