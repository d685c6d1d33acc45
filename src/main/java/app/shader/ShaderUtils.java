package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.text.TextUtils;

import app.codec.ByteDecoder;
import app.filter.render.AppLog;
import app.lanvonia.OpenIdHelper;

import java.io.InputStream;

public class ShaderUtils {
    public static final String logTag = OpenIdHelper.getOpenId("");

    public static int compileShader(int shaderType, String shaderCode) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                AppLog.error(logTag, OpenIdHelper.getOpenId("")
                        + shaderType);
                AppLog.error(logTag, OpenIdHelper.getOpenId("")
                        + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    public static int createProgram(String debugPrefix, Resources resources,
                                    String vertexSourceAsset, String fragmentSourceAsset) {
        String vertexSource = readAsset(vertexSourceAsset, resources);
        String fragmentSource = readAsset(fragmentSourceAsset, resources);
        return linkProgram(debugPrefix, vertexSource, fragmentSource);
    }

    public static int linkProgram(String debugPrefix, String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader;
        if (!TextUtils.isEmpty(debugPrefix)) {
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, debugPrefix + fragmentSource);
        } else {
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        }
        if (fragmentShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            logDebug(OpenIdHelper.getOpenId(""));
            GLES20.glAttachShader(program, fragmentShader);
            logDebug(OpenIdHelper.getOpenId(""));
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            if (linked[0] != GLES20.GL_TRUE) {
                AppLog.error(logTag, OpenIdHelper.getOpenId("")
                        + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    public static String readAsset(String assetPath, Resources resources) {
        String result;
        try {
            InputStream inputStream = resources.getAssets().open(assetPath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            if (assetPath.contains(OpenIdHelper.getOpenId(""))) {
                result = new String(buffer);
            } else {
                result = new String(ByteDecoder.decode(buffer));
            }
        } catch (Exception e) {
            return null;
        }
        return result.replaceAll(OpenIdHelper.getOpenId(""), "\n");
    }

    public static void logDebug(String message) {
        AppLog.debug(logTag, message);
    }
}
