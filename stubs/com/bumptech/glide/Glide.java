// Stand-in for Glide (an image loader served only with AAR dependencies): loads a URL's image off the main thread
// with OkHttp and shows it in the view; a failed load leaves the view as it was.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class Glide {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Glide");
        thread.setDaemon(true);
        return thread;
    });

    private Glide() {
    }

    public static Glide with(View view) {
        return new Glide();
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        /**
         * No memory or disk cache and no cancelling of an earlier load into the same view, both of
         * which Glide does.
         */
        public void into(ImageView view) {
            LOADER.execute(() -> {
                try (Response response = CLIENT.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (bitmap != null) {
                            view.post(() -> view.setImageBitmap(bitmap));
                        }
                    }
                } catch (Exception ignored) {
                }
            });
        }
    }
}
