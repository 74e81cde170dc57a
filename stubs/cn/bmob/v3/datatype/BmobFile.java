// Stand-in for the Bmob cloud SDK (cn.bmob.v3): a file uploaded to the backend's file storage.
// The storage is the folder "bmob-files" in java.io.tmpdir; an uploaded copy is served by its
// file:// URL, which Picasso and Glide load.
package cn.bmob.v3.datatype;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile implements Serializable {

    private final File localFile;
    private String url = null;

    public BmobFile(File file) {
        this.localFile = file;
    }

    /** The uploaded copy's URL; null until an upload has succeeded. */
    public String getFileUrl() {
        return url;
    }

    /** Copies the file into the storage, reports 100 %, then answers done(null) (or the error). */
    public void uploadblock(final UploadFileListener listener) {
        BmobException error = null;
        String copyUrl = null;
        if (localFile == null || !localFile.isFile()) {
            error = new BmobException(9016, "file not found: " + localFile);
        } else {
            try {
                copyUrl = "file://" + copyToStorage().getAbsolutePath();
            } catch (IOException e) {
                error = new BmobException(9016, "upload failed: " + e.getMessage());
            }
        }
        final String uploaded = copyUrl;
        final BmobException answer = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    url = uploaded;
                    listener.onProgress(100);
                }
                listener.done(answer);
            }
        });
    }

    private File copyToStorage() throws IOException {
        File folder = new File(System.getProperty("java.io.tmpdir"), "bmob-files");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        String name = localFile.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        File copy = new File(folder, UUID.randomUUID().toString().replace("-", "") + extension);
        InputStream in = new FileInputStream(localFile);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return copy;
    }
}
