/*
 * Downloads a URL into a file on a new thread and reports through DownloadListener from that same
 * thread, so callers must switch threads themselves before touching UI. Callbacks come in order:
 * onStart, then onProgress as the whole percent changes, then onSuccess or onFailure.
 */
package support.app.common.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台线程下载文件，回调也在该线程
 */
public class DownloadUtils {

    public interface DownloadListener {
        void onStart();

        void onProgress(float progress);

        void onSuccess(File file);

        void onFailure();
    }

    /**
     * Returns at once; the callbacks arrive later on the started thread.
     */
    public static void download(final String url, final String dir, final String fileName, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                File file = new File(dir, fileName);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any non-200 answer, redirects included, goes to the catch below, so the file
                    // is deleted and onFailure runs.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the length is unknown; then percent stays 0 and
                    // onProgress(0) fires once.
                    int total = conn.getContentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // done is a long, so done * 100 cannot overflow an int. With total
                            // 200000 and 8192 bytes read, percent is 4 and onProgress gets 0.04.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // 每变化 1% 才回调一次
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                listener.onProgress(percent / 100f);
                            }
                        }
                    }
                    // Called after try-with-resources has closed the streams, so the file is
                    // complete.
                    listener.onSuccess(file);
                } catch (IOException e) {
                    // Drops a partly written file before reporting failure.
                    file.delete();
                    listener.onFailure();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
