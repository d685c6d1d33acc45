/*
 * Reads and writes JSON through one shared Jackson ObjectMapper, from strings, Android assets and
 * files, and turns objects back into text or files. Most methods catch failures, print them and
 * return null, false or an empty string rather than throw. File access goes through FileOps with a
 * Context; the AppContext variants take that Context from AppContextHolder. configureMapper
 * changes the shared mapper once, and calls made before it use Jackson's defaults, such as failing
 * on unknown properties.
 */
package cn.zenvano.painttools.utils;

import android.content.Context;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import appcontext.AppContextHolder;
import storage.FileOps;

public class JsonUtils {

    /**
     * There is only one instance, so the settings from configureMapper apply to every later call.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Makes configureMapper apply its settings only on the first call.
     */
    private static boolean initialized = false;

    public static <T> ArrayList<T> parseList(String json, Class<T> classType) {
        try {
            // The collection type makes Jackson build instances of classType instead of generic
            // maps. Malformed JSON yields null.
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, classType));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObject(Class<T> objectType, String json) {
        // A null json throws here, outside the try. An empty one fails at cs[0] inside the try and
        // yields null.
        char[] cs = json.toCharArray();
        try {
            //去掉BOM头的json串。
            if (cs[0] == 0xfeff) {
                json = json.substring(1);
            }
            T object = mapper.readValue(json, objectType);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T readAssetJson(Class<T> objectType, String file, Context context) {
        try {
            InputStream is = context.getAssets().open(file);
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            // Read the asset into a json string.
            byte[] assetBytes = new byte[1024];
            int read;
            while ((read = is.read(assetBytes)) != -1) {
                // The chunks are collected as raw bytes and decoded once as UTF-8 after the
                // whole asset has been read.
                builder.write(assetBytes, 0, read);
            }
            // parseObject strips a leading BOM before parsing.
            T jsonObj = parseObject(objectType, builder.toString("UTF-8"));
            is.close();
            return jsonObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T readJsonFile(Context context, String filePath, Class<T> objectType) {
        if (filePath == null){
            return null;
        }
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }else{
                InputStream is = FileOps.openInputStream(context, file);
                // The file is read into an array sized by available() and handed straight to the
                // mapper, without the BOM check that parseObject does.
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                String json = new String(bytes, "UTF-8");
                T object = mapper.readValue(json, objectType);
                is.close();
                return object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T readJsonFileFromAppContext(String filePath, Class<T> objectType) {
        return readJsonFile(AppContextHolder.getContext(), filePath, objectType);
    }

    public static boolean writeJsonFile(Context context, String filePath, Object object) {
        OutputStream os = null;
        try {
            // A path without '/' makes lastIndexOf return -1, so substring throws and the method
            // returns false.
            String parentDirPath = filePath.substring(0, filePath.lastIndexOf("/")); // 创建父目录防止一些指定目录没有创建的情况，导致无法写入数据。
            File parentDir = new File(parentDirPath);
            if (!parentDir.exists()) {
                FileOps.makeDirs(context, parentDir);
            }
            File file = new File(filePath);
            if (!file.exists()) {
                FileOps.createFile(context, file);
            }

            os = FileOps.openOutputStream(context, file);

            // The method returns true only when serialization finishes; any exception along the
            // way gives false.
            mapper.writeValue(os, object);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean writeJsonFileToAppContext(String filePath, Object object) {
        return writeJsonFile(AppContextHolder.getContext(), filePath, object);
    }

    public static String toJsonString(Object object) {

        String json = "";

        JsonGenerator gen;
        JsonFactory jfactory = new JsonFactory();
        StringWriter writer = new StringWriter();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The generator encodes the output as UTF-8 bytes into baos.
            gen = jfactory.createGenerator(baos, JsonEncoding.UTF8);
            // writeValue closes the generator, which flushes every byte into baos before it is
            // decoded. On failure the method returns "".
            mapper.writeValue(gen, object);
            json = baos.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds generic types, for example a map of String to a model class, for readValue calls that
     * a plain Class cannot express.
     */
    public static JavaType constructParametricType(Class<?> cls, Class<?>... parameterClasses) {
        return mapper.getTypeFactory().constructParametricType(cls, parameterClasses);
    }

    public static void configureMapper() {
        if (!initialized) {
            // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone value fill a list, so "tags":"a" reads as
            // ["a"]. Empty strings become null objects, and unknown properties are ignored.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            initialized = true;
        }
    }
}
