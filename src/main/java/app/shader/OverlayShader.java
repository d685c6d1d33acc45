package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class OverlayShader extends ShaderProgram {
    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String colorName = OpenIdHelper.getOpenId("");
    public static final String enabledName = OpenIdHelper.getOpenId("");
    public static final String alphaName = OpenIdHelper.getOpenId("");
    public static final String textureName = OpenIdHelper.getOpenId("");

    public int matrixLocation;
    public int positionLocation;
    public int colorLocation;
    public int enabledLocation;
    public int alphaLocation;
    public int textureLocation;

    public OverlayShader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, positionName);
        matrixLocation = GLES20.glGetUniformLocation(program, matrixName);
        colorLocation = GLES20.glGetUniformLocation(program, colorName);
        enabledLocation = GLES20.glGetUniformLocation(program, enabledName);
        alphaLocation = GLES20.glGetUniformLocation(program, alphaName);
        textureLocation = GLES20.glGetUniformLocation(program, textureName);
    }

    @Override
    public int getBufferCount() {
        return 1;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public OverlayShader setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public OverlayShader setPositionBuffer(FloatBuffer positions, int vertexCount) {
        uploadBuffer(0, vertexCount, positions);
        GLES20.glVertexAttribPointer(positionLocation,
                3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public OverlayShader setEnabled(boolean enabled) {
        GLES20.glUniform1i(enabledLocation, enabled ? 1 : 0);
        return this;
    }

    public OverlayShader setColor(float[] color) {
        GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
        return this;
    }

    public OverlayShader setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public OverlayShader setTexture(int index) {
        GLES20.glUniform1i(textureLocation, index);
        return this;
    }
}
