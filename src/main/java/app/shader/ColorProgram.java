package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

public class ColorProgram extends ShaderProgram {

    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXTURE0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String COLOR_UNIFORM = OpenIdHelper.getOpenId("");
    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int texture0Location;
    public int texture1Location;
    public int flagLocation;
    public int colorLocation;

    public ColorProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, POSITION_ATTRIB);
        texCoordLocation = GLES20.glGetAttribLocation(program, TEXCOORD_ATTRIB);
        matrixLocation = GLES20.glGetUniformLocation(program, MATRIX_UNIFORM);
        texture0Location = GLES20.glGetUniformLocation(program, TEXTURE0_UNIFORM);
        flagLocation = GLES20.glGetUniformLocation(program, FLAG_UNIFORM);
        texture1Location = GLES20.glGetUniformLocation(program, TEXTURE1_UNIFORM);
        colorLocation = GLES20.glGetUniformLocation(program, COLOR_UNIFORM);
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
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public ColorProgram setColor(float f, float f2, float f3, float f4) {
        GLES20.glUniform4f(colorLocation, f, f2, f3, f4);
        return this;
    }

    public ColorProgram setPositionBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(0, count, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorProgram setFlag(boolean flag) {
        GLES20.glUniform1i(flagLocation, flag ? 1 : 0);
        return this;
    }

    public ColorProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(1, count, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorProgram bindTexture1(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture1Location, 1);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorProgram bindTexture0(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture0Location, 0);
        GlErrorChecker.checkError();
        return this;
    }
}
