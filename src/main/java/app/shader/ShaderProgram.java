package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

public abstract class ShaderProgram {
    public int program;
    public String vertexShaderSource;
    public String fragmentShaderSource;
    public int bufferCount;
    public int[] bufferIds;
    public int[] bufferCapacities;

    public ShaderProgram(Resources res) {
        this(res, null);
    }

    public ShaderProgram(Resources res, Object config) {
        onConfigure(config);

        allocateBuffers(getBufferCount());

        GlErrorChecker.checkError();
        loadSources();

        GlErrorChecker.checkError();
        createProgram(res);

        GlErrorChecker.checkError();
        getLocations();

        GlErrorChecker.checkError();
    }

    public void onConfigure(Object config) {

    }

    public abstract void getLocations();

    public abstract void loadSources();

    public abstract int getBufferCount();

    public String getDebugPrefix() {
        return null;
    }

    public void createProgram(Resources res) {
        program = ShaderUtils.createProgram(getDebugPrefix(), res, vertexShaderSource, fragmentShaderSource);
    }

    public void allocateBuffers(int bufferCount) {
        this.bufferCount = bufferCount;
        if (this.bufferCount > 0) {
            GlErrorChecker.checkError();

            bufferIds = new int[this.bufferCount];
            bufferCapacities = new int[this.bufferCount];
            GLES20.glGenBuffers(bufferCount, bufferIds, 0);

            GlErrorChecker.checkError();

            for (int i = 0; i < this.bufferCount; i++) {
                bufferCapacities[i] = 500;
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[i]);
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 500 * 4, null, GLES20.GL_STREAM_DRAW);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            }
        }
    }

    public void uploadBuffer(int index, int length, FloatBuffer buffer) {
        if (index >= 0 && index < bufferCount) {
            ((Buffer) buffer).position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[index]);

            int bufferCapacity = bufferCapacities[index];
            if (bufferCapacity < length) {
                // Double the capacity until the data fits, then reallocate the buffer
                while(bufferCapacity < length) {
                    bufferCapacity *= 2;
                }

                bufferCapacities[index] = bufferCapacity;

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glDeleteBuffers(1, bufferIds, index);
                GLES20.glGenBuffers(1, bufferIds, index);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[index]);
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bufferCapacity * 4, null, GLES20.GL_STREAM_DRAW);
            }

            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, length * 4, buffer);
        }

    }

    public void useProgram(int debugInfoId) {
        GLES20.glUseProgram(program);
    }

    public void unbind() {
    }

    public String getDebugInfo() {
        String prefix = "";
        if (PaintEngine.getInstance().pressureEnabled) {
            prefix = prefix + OpenIdHelper.getOpenId("");
            prefix = prefix + OpenIdHelper.getOpenId("");
            return prefix;
        } else if (PaintEngine.getInstance().tiltEnabled) {
            prefix = prefix + OpenIdHelper.getOpenId("");
            prefix = prefix + OpenIdHelper.getOpenId("");
            return prefix;
        } else {
            return prefix;
        }
    }
}
