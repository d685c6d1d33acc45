package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class MeshShader extends ShaderProgram {
    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String texCoordName = OpenIdHelper.getOpenId("");
    public static final String weightsName = OpenIdHelper.getOpenId("");
    public static final String lightsName = OpenIdHelper.getOpenId("");
    public static final String offsetName = OpenIdHelper.getOpenId("");
    public static final String samplerName = OpenIdHelper.getOpenId("");
    public static final String intensityName = OpenIdHelper.getOpenId("");
    public static final String coeffsName = OpenIdHelper.getOpenId("");

    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int weightsLocation;
    public int lightsLocation;
    public int offsetLocation;
    public int samplerLocation;
    public int intensityLocation;
    public int coeffsLocation;

    public MeshShader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, positionName);
        texCoordLocation = GLES20.glGetAttribLocation(program, texCoordName);
        matrixLocation = GLES20.glGetUniformLocation(program, matrixName);
        weightsLocation = GLES20.glGetUniformLocation(program, weightsName);
        lightsLocation = GLES20.glGetUniformLocation(program, lightsName);
        offsetLocation = GLES20.glGetUniformLocation(program, offsetName);
        samplerLocation = GLES20.glGetUniformLocation(program, samplerName);
        intensityLocation = GLES20.glGetUniformLocation(program, intensityName);
        coeffsLocation = GLES20.glGetUniformLocation(program, coeffsName);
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

        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public MeshShader setIntensity(float intensity) {
        GLES20.glUniform1f(intensityLocation, intensity);
        return this;
    }

    public MeshShader setOffset(float dx, float dy) {
        GLES20.glUniform2f(offsetLocation, dx, dy);
        return this;
    }

    public MeshShader setPositionBuffer(FloatBuffer positions, int vertexCount) {
        uploadBuffer(0, vertexCount, positions);

        GLES20.glVertexAttribPointer(positionLocation,
                3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public MeshShader setWeights(float[] weights) {
        GLES20.glUniform1fv(weightsLocation, 8, weights, 0);
        return this;
    }

    public MeshShader setTexCoordBuffer(FloatBuffer texCoords, int vertexCount) {
        uploadBuffer(1, vertexCount, texCoords);
        GLES20.glVertexAttribPointer(texCoordLocation,
                2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public MeshShader setLights(float[] lights) {
        GLES20.glUniform1fv(lightsLocation, 8, lights, 0);
        return this;
    }

    public MeshShader setSampler(int textureType) {
        GLES20.glUniform1i(samplerLocation, textureType);
        return this;
    }

    public MeshShader setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public MeshShader setCoeffs(float[] coeffs) {
        GLES20.glUniform1fv(coeffsLocation, 8, coeffs, 0);
        return this;
    }
}
