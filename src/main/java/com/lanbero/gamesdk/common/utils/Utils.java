/*
 * Static helpers that reach Android through the application context of AppSDK's current activity
 * context, so AppSDK must hold one before any helper touching storage, files or toasts is called.
 * Values persist in one private SharedPreferences file, objects as Gson JSON; the device id lives
 * there too and can be taken over from an older id file. Other helpers sign request parameters
 * with MD5, copy and write files under the app's external folders, and start downloads bound to
 * the SDK's activity lifecycle.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import oaid.OaidSupplier;

/** The SDK's helpers: stored objects, JSON, signing, device ids, files and toasts. */
public final class Utils {
    /**
     * Name of the one preferences file that every stored value, the device id included, goes into.
     */
    private static final String PREFS = "lanbero_sdk";
    private static final String DEVICE_ID = "device_id";
    private static final String OLD_UDID_FILE = "udid";
    private static final Gson GSON = new Gson();

    private Utils() {
    }

    private static Context context() {
        // The application context outlives the activity, so preferences and toasts do not hold on
        // to the activity itself.
        return AppSDK.getInstance().getActContext().getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The object stored under key, read back as the given class; null when none is stored. */
    public static <T> T getObjectByKey(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        // Gson throws JsonSyntaxException when the stored text does not fit the class.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static void setObjectByKey(String key, Object value) {
        // apply() writes to disk in the background; the next read in this process already sees the
        // new value.
        prefs().edit().putString(key, GSON.toJson(value)).apply();
    }

    public static void removeObjectByKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public static boolean getPreBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putPreBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static Map<String, Object> objectToMap(Object object) {
        // Round-trips through JSON; Gson reads every number in a Map<String, Object> as Double, so
        // 6 comes back as 6.0.
        return GSON.fromJson(GSON.toJson(object), new TypeToken<Map<String, Object>>() { }.getType());
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    public static String mapToJson(Map<?, ?> map) {
        return GSON.toJson(map);
    }

    /**
     * The path with its signature: "sign", the MD5 of the body's entries sorted by key and joined as
     * key=value with "&", added to the query.
     */
    public static String signUrl(String path, Map<String, ?> body) {
        StringBuilder joined = new StringBuilder();
        // TreeMap sorts the keys so the string is the same whatever order the body had, e.g. {b=2,
        // a=1} joins as a=1&b=2; a null key throws.
        for (Map.Entry<String, ?> entry : new TreeMap<>(body).entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            // Values are appended with toString() and not URL-encoded; a null value appears as the
            // text null.
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Joins with & when the path already has a query, else with ?: "/pay" becomes "/pay?sign="
        // followed by 32 hex digits.
        return path + (path.contains("?") ? "&" : "?") + "sign=" + stringToMd5(joined.toString());
    }

    public static String base64Str(String text) {
        // NO_WRAP keeps the result on one line with no trailing newline.
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    public static String stringToMd5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            // Sign 1 makes the digest a positive number; %032x restores leading zero digits so the
            // text is always 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** This install's device id: the one set, else a random one made once and kept. */
    public static String getDeviceID() {
        String id = prefs().getString(DEVICE_ID, null);
        // A missing or empty id is replaced by a random UUID and stored, so later calls return the
        // same value until setDeviceID changes it.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(DEVICE_ID, id).apply();
        }
        return id;
    }

    public static boolean setDeviceID(String deviceId) {
        // Rejects null and empty ids, leaving the stored one unchanged.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        prefs().edit().putString(DEVICE_ID, deviceId).apply();
        return true;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Keys carry a leading #; a new HashMap is built on each call, with no set iteration order.
     */
    public static Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("#os", "Android");
        info.put("#os_version", Build.VERSION.RELEASE);
        info.put("#device_model", Build.MODEL);
        info.put("#manufacturer", Build.MANUFACTURER);
        info.put("#brand", Build.BRAND);
        return info;
    }

    /** The device id an older SDK kept in the external files folder, or null. */
    public static String getOldUDID() {
        File file = new File(context().getExternalFilesDir(null), OLD_UDID_FILE);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is read in one call sized by its length; Math.max guards against read
            // returning -1 at end of stream.
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            // trim drops surrounding whitespace such as a trailing newline.
            return new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** Takes over the older SDK's device id as this install's, then deletes its file. */
    public static void moveAndDelFilePath() {
        String udid = getOldUDID();
        // The old file is deleted only when it held a non-empty id; otherwise it stays and the
        // current id is kept.
        if (setDeviceID(udid)) {
            new File(context().getExternalFilesDir(null), OLD_UDID_FILE).delete();
        }
    }

    public static OaidSupplier withOAID() {
        return new OaidSupplier(context());
    }

    public static boolean isSupportClass(String className) {
        try {
            // Class.forName also initializes the class when it is found, running its static
            // initializers.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void showToast(String text) {
        // Posting to the main looper lets this be called from any thread; the toast appears on a
        // later turn of the main loop.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context(), text, Toast.LENGTH_SHORT).show());
    }

    /** An amount in whole yuan as shown to the payer, e.g. 6 as "6.00". */
    public static String getFormatAmount(int yuan) {
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.2f", (double) yuan);
    }

    /** The birthday (yyyyMMdd) in an 18-digit ID card number, or "" for another form. */
    public static String getBirthDay(String idCard) {
        // Indexes 6 to 13 hold the eight date digits; a null or any other length gives "".
        return idCard != null && idCard.length() == 18 ? idCard.substring(6, 14) : "";
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored; compressing comes before the optional
        // recycle, since a recycled bitmap can no longer be read.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies a file into the app's external files folder, where other apps may read it; returns the copy's path. */
    public static String copyFileToSDCard(String path) {
        return copyInto(path, context().getExternalFilesDir("share"));
    }

    /** Copies a file into the folder QQ reads shared files from; returns the copy's path. */
    public static String qqCopyFileToOtherPath(String path) {
        return copyInto(path, context().getExternalFilesDir("qq"));
    }

    private static String copyInto(String path, File dir) {
        File source = new File(path);
        File target = new File(dir, source.getName());
        // Copying a file onto itself would truncate it when the output opens, so a file already in
        // place is returned as it is.
        if (target.equals(source)) {
            return path;
        }
        // An existing file of the same name in the folder is overwritten.
        dir.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            // On a read or write failure the caller gets the source path back, as if no copy had
            // been made.
            return path;
        }
    }

    /** Writes a bitmap as PNG under the app's external cache folder; returns its path, or null. */
    public static String saveBitmapToFile(String name, Bitmap bitmap) {
        File file = new File(context().getExternalCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // compress's return value is not checked; only an IOException makes this return null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void downloadFile(String url, String dir, String name, String md5, OnDownloadListener listener) {
        // Binds the download to the SDK's activity lifecycle, so its callbacks stop once that
        // activity is destroyed; the target is the file name inside dir.
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle())
                .method(HttpMethod.GET)
                .file(new File(dir, name))
                .url(url)
                .md5(md5)
                .listener(listener)
                .start();
    }
}
