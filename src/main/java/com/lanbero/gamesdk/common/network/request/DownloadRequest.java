/*
 * Downloads a URL into a file on HttpRequest.EXECUTOR after the setters configure it. The response
 * body is streamed into the file while an MD5 digest is computed and whole-percent progress is
 * reported. Then completion or error is reported, and last the end. Each listener call is posted
 * through HttpRequest.MAIN.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a URL into a file, off the main thread; a given MD5 must match the file's. */
public final class DownloadRequest {
    private final ActivityLifecycle lifecycle;
    private HttpMethod method = HttpMethod.GET;
    private File file;
    private String url;
    private String md5;
    private OnDownloadListener listener;

    public DownloadRequest(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // onStart is posted before the task is queued, so it reaches MAIN ahead of anything the
        // task posts.
        post(() -> listener.onStart(file));
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                download();
                post(() -> listener.onComplete(file));
            } catch (Exception e) {
                // Any failure, including an MD5 mismatch, deletes the partial or mismatched file
                // before onError; onEnd follows either outcome.
                file.delete();
                post(() -> listener.onError(file, e));
            }
            post(() -> listener.onEnd(file));
        });
    }

    private void download() throws IOException, NoSuchAlgorithmException {
        // OkHttp rejects a POST without a body, so an empty one is given; other methods get null.
        RequestBody empty = method == HttpMethod.POST ? RequestBody.create(null, new byte[0]) : null;
        Request request = new Request.Builder().url(url).method(method.name(), empty).build();
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored; if it fails, opening the FileOutputStream throws and
            // the download fails.
            parent.mkdirs();
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (Response response = EasyConfig.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when unknown, which keeps progress at 0 for the whole download.
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new DigestInputStream(body.byteStream(), digest);
                 OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Integer percent, e.g. 1,000,000 of 2,000,000 bytes gives 50; only a changed
                    // value is posted, so at most 101 updates.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(() -> listener.onProgress(file, progress));
                    }
                }
            }
        }
        // Signum 1 keeps the digest non-negative, and %032x pads leading zeros to 32 hex digits.
        String actual = String.format("%032x", new BigInteger(1, digest.digest()));
        // A null or empty md5 skips the check; the comparison ignores case.
        if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(actual)) {
            throw new IOException("MD5 mismatch: " + actual);
        }
    }

    private void post(Runnable runnable) {
        HttpRequest.MAIN.post(() -> {
            // Checked on the main thread when the call runs, so a lifecycle that ends after
            // posting still suppresses it.
            if (listener != null && (lifecycle == null || lifecycle.isAlive())) {
                runnable.run();
            }
        });
    }
}
