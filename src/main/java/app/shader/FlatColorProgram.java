package app.shader;

import static android.opengl.GLES20.*;

import android.content.res.Resources;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class FlatColorProgram extends ShaderProgram {
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String SCALE_NAME = OpenIdHelper.getOpenId("");
    public static final String ALPHA_NAME = OpenIdHelper.getOpenId("");
    public static final String TINT_NAME = OpenIdHelper.getOpenId("");
    public static final String COLOR_NAME = OpenIdHelper.getOpenId("");
    public static final String MVP_MATRIX_NAME = OpenIdHelper.getOpenId("");

    public int positionHandle;
    public int mvpMatrixHandle;
    public int colorHandle;
    public int scaleHandle;
    public int alphaHandle;
    public int tintHandle;


    public FlatColorProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionHandle = glGetAttribLocation(program, POSITION_NAME);
        mvpMatrixHandle = glGetUniformLocation(program, MVP_MATRIX_NAME);
        colorHandle = glGetUniformLocation(program, COLOR_NAME);
        tintHandle = glGetUniformLocation(program, TINT_NAME);
        alphaHandle = glGetUniformLocation(program, ALPHA_NAME);
        scaleHandle = glGetUniformLocation(program, SCALE_NAME);
    }

    @Override
    public int getBufferCount() {
        return 1;
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionHandle);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public FlatColorProgram setScale(float scale) {
        glUniform1f(scaleHandle, scale);
        return this;
    }

    public FlatColorProgram setPositionBuffer(FloatBuffer positionBuffer, int width) {
        uploadBuffer(0, width, positionBuffer);
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.check();
        return this;
    }

    public FlatColorProgram setColor(float[] rgba) {
        glUniform4f(colorHandle, rgba[0], rgba[1], rgba[2], rgba[3]);
        return this;
    }

    public FlatColorProgram setAlpha(float alpha) {
        glUniform1f(alphaHandle, alpha);
        return this;
    }

    public FlatColorProgram setTint(float[] rgba) {
        glUniform4f(tintHandle, rgba[0], rgba[1], rgba[2], rgba[3]);
        return this;
    }

    public FlatColorProgram setMvpMatrix(float[] mvpMatrix) {
        glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GlErrorChecker.check();
        return this;
    }
}
