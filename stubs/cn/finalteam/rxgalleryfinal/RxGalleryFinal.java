// Stand-in for the gallery picker (cn.finalteam.rxgalleryfinal): "picks" the newest pictures
// (.jpg .jpeg .png .webp .bmp, newest lastModified first, at most maxSize) of the device's public
// Pictures folder and hands them to the subscriber on the main looper after openGallery()
// returned, then onComplete. Nothing is handed back when the folder holds no picture.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

public class RxGalleryFinal {
    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".bmp"};

    private int maxSize = 1;
    private RxBusResultDisposable<ImageMultipleResultEvent> subscriber;

    private RxGalleryFinal() {
    }

    /**
     * The context is ignored in this stub; the real library uses it to open its picker screen.
     */
    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal();
    }

    /**
     * image(), multiple() and imageLoader() change nothing in this stub, unlike the real library,
     * where they set the media type, the selection mode and the image loader of the picker.
     */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal multiple() {
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageMultipleResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        final RxBusResultDisposable<ImageMultipleResultEvent> target = subscriber;
        final int max = maxSize;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<MediaBean> picked = newestPictures(max);
                if (target != null && !picked.isEmpty()) {
                    target.onNext(new ImageMultipleResultEvent(picked));
                    target.onComplete();
                }
            }
        });
    }

    private static List<MediaBean> newestPictures(int max) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        List<MediaBean> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        List<File> pictures = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && isPicture(file.getName())) {
                pictures.add(file);
            }
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = 0; i < pictures.size() && i < max; i++) {
            result.add(new MediaBean(pictures.get(i).getAbsolutePath()));
        }
        return result;
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
