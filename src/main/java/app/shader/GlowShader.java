package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class GlowShader extends ShaderProgram {
    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String textureIndexName = OpenIdHelper.getOpenId("");
    public static final String intensityName = OpenIdHelper.getOpenId("");
    public static final String offsetName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String texCoordName = OpenIdHelper.getOpenId("");
    public static final String textureName = OpenIdHelper.getOpenId("");
    public static final String alphaName = OpenIdHelper.getOpenId("");
    public static final String modeName = OpenIdHelper.getOpenId("");

    public int matrixLocation;
    public int textureIndexLocation;
    public int intensityLocation;
    public int offsetLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;
    public int alphaLocation;
    public int modeLocation;

    public GlowShader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        matrixLocation = GLES20.glGetUniformLocation(program, matrixName);
        textureIndexLocation = GLES20.glGetUniformLocation(program, textureIndexName);
        intensityLocation = GLES20.glGetUniformLocation(program, intensityName);
        offsetLocation = GLES20.glGetUniformLocation(program, offsetName);
        positionLocation = GLES20.glGetAttribLocation(program, positionName);
        texCoordLocation = GLES20.glGetAttribLocation(program, texCoordName);
        textureLocation = GLES20.glGetUniformLocation(program, textureName);
        alphaLocation = GLES20.glGetUniformLocation(program, alphaName);
        modeLocation = GLES20.glGetUniformLocation(program, modeName);
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public GlowShader setIntensity(float intensity) {
        GLES20.glUniform1f(intensityLocation, intensity);
        return this;
    }

    public GlowShader setOffset(float dx, float dy) {
        GLES20.glUniform2f(offsetLocation, dx, dy);
        return this;
    }

    public GlowShader setTexCoordBuffer(FloatBuffer texCoords, int vertexCount) {
        uploadBuffer(1, vertexCount, texCoords);

        GLES20.glVertexAttribPointer(texCoordLocation,
                2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public GlowShader setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public GlowShader setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public GlowShader setPositionBuffer(FloatBuffer positions, int vertexCount) {
        uploadBuffer(0, vertexCount, positions);

        GLES20.glVertexAttribPointer(positionLocation,
                2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public GlowShader setTextureIndex(int textureIndex) {
        GLES20.glUniform1i(textureIndexLocation, textureIndex);
        return this;
    }

    public GlowShader bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLocation, 0);
        return this;
    }

    public GlowShader setMode(int mode) {
        GLES20.glUniform1i(modeLocation, mode);
        return this;
    }
}
