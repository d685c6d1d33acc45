package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class  ParticleShader extends ShaderProgram {
    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String textureName = OpenIdHelper.getOpenId("");
    public static final String modeName = OpenIdHelper.getOpenId("");
    public static final String offsetName = OpenIdHelper.getOpenId("");
    public static final String enabledName = OpenIdHelper.getOpenId("");

    public int matrixLocation;
    public int offsetLocation;
    public int positionLocation;
    public int textureLocation;
    public int modeLocation;
    public int enabledLocation;

    public ParticleShader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, positionName);
        matrixLocation = GLES20.glGetUniformLocation(program, matrixName);

        textureLocation = GLES20.glGetUniformLocation(program, textureName);
        modeLocation = GLES20.glGetUniformLocation(program, modeName);
        offsetLocation = GLES20.glGetUniformLocation(program, offsetName);
        enabledLocation = GLES20.glGetUniformLocation(program, enabledName);
    }

    @Override
    public int getBufferCount() {
        return 1;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        super.unbind();
    }

    @Override
    public String getDebugPrefix() {
        String prefix = OpenIdHelper.getOpenId("");

        PaintEngine engine = PaintEngine.getInstance();
        if (engine.shouldUseStylus())
            return prefix + getDebugInfo();

        return prefix;
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public ParticleShader setOffset(float dx, float dy) {
        GLES20.glUniform2f(offsetLocation, dx, dy);
        return this;
    }

    public ParticleShader setPositionBuffer(FloatBuffer positions, int vertexCount) {
        uploadBuffer(0, vertexCount, positions);

        GLES20.glVertexAttribPointer(positionLocation,
                3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GlErrorChecker.checkError();
        return this;
    }

    public ParticleShader setEnabled(boolean enabled) {
        GLES20.glUniform1i(enabledLocation, enabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ParticleShader setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ParticleShader bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLocation, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ParticleShader setMode(int mode) {
        GLES20.glUniform1i(modeLocation, mode);
        GlErrorChecker.checkError();
        return this;
    }
}
