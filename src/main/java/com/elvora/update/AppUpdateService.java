/*
 * Downloads a file from a URL to a local path on a worker thread, then offers the saved file to
 * the system as an APK to view. startUpdate builds a Handler on the main looper and passes it to
 * download. Each progress value and the final result are posted through that Handler, so every
 * listener call and the startActivity call run on the main thread. Progress is posted only when
 * the whole-number percent changes. The result is posted after the last progress post, so
 * onSuccess always comes after every onProgress.
 */
package com.elvora.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载新版本的 APK，完成后打开系统安装器 */
public class AppUpdateService {

    public interface OnProgressListener {
        void onProgress(int percent);

        /**
         * Called exactly once, with true only when the server answered 200 and the body was copied
         * until end of stream without an IOException.
         */
        void onSuccess(boolean result);
    }

    public static void startUpdate(final Context context, final String updateUrl, final String savePath,
            final OnProgressListener listener) {
        // Listener callbacks touch UI and must not run on the download thread, so they go through
        // this main-looper Handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = download(updateUrl, savePath, handler, listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                        if (result) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(savePath)),
                                    "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean download(String updateUrl, String savePath, Handler handler,
            final OnProgressListener listener) {
        try {
            // The cast fails for a URL whose connection is not HTTP, such as a file URL, and the
            // ClassCastException is caught below as a failed download.
            HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            // Any status other than 200 fails before the output file is opened, so no file is
            // created in that case.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength gives -1 when the length is unknown. total is then not positive and
            // every percent below is 0.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(savePath)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Multiplying in long avoids overflow for large files. For example, with total
                    // 100000 and done 8192, the result is 819200 / 100000, which is 8.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // With a known length there are at most 101 distinct values, so the main
                    // thread gets at most 101 posts whatever the read count.
                    if (percent != last) {
                        last = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                }
            }
            return true;
        } catch (IOException | ClassCastException e) {
            // A file already opened at savePath stays there, partly written.
            e.printStackTrace();
            return false;
        }
    }
}
