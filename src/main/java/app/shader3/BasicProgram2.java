package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

public class BasicProgram2 extends ShaderProgram {

    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String texCoordName = OpenIdHelper.getOpenId("");

    public int matrixHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int texture0Handle;
    public static final String texture0Name = OpenIdHelper.getOpenId("");

    public int floatUniformAHandle;
    public static final String floatUniformAName = OpenIdHelper.getOpenId("");

    // The following uniform locations are looked up but not set by this program's setters.
    public int auxAHandle;
    public static final String auxAName = OpenIdHelper.getOpenId("");

    public int boolUniformAHandle;
    public static final String boolUniformAName = OpenIdHelper.getOpenId("");

    public int auxBHandle;
    public static final String auxBName = OpenIdHelper.getOpenId("");

    public int auxCHandle;
    public static final String auxCName = OpenIdHelper.getOpenId("");

    public int auxDHandle;
    public static final String auxDName = OpenIdHelper.getOpenId("");

    public int auxEHandle;
    public static final String auxEName = OpenIdHelper.getOpenId("");

    public int intUniformHandle;
    public static final String intUniformName = OpenIdHelper.getOpenId("");

    public int auxFHandle;
    public static final String auxFName = OpenIdHelper.getOpenId("");

    public int auxGHandle;
    public static final String auxGName = OpenIdHelper.getOpenId("");

    public int auxHHandle;
    public static final String auxHName = OpenIdHelper.getOpenId("");

    public BasicProgram2(Resources res) {
        super(res);
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void getLocations() {
        positionHandle = GLES20.glGetAttribLocation(program, positionName);
        texCoordHandle = GLES20.glGetAttribLocation(program, texCoordName);
        matrixHandle = GLES20.glGetUniformLocation(program, matrixName);
        texture0Handle = GLES20.glGetUniformLocation(program, texture0Name);
        floatUniformAHandle = GLES20.glGetUniformLocation(program, floatUniformAName);
        auxAHandle = GLES20.glGetUniformLocation(program, auxAName);
        boolUniformAHandle = GLES20.glGetUniformLocation(program, boolUniformAName);
        auxBHandle = GLES20.glGetUniformLocation(program, auxBName);
        auxCHandle = GLES20.glGetUniformLocation(program, auxCName);
        auxDHandle = GLES20.glGetUniformLocation(program, auxDName);
        auxEHandle = GLES20.glGetUniformLocation(program, auxEName);
        intUniformHandle = GLES20.glGetUniformLocation(program, intUniformName);
        auxFHandle = GLES20.glGetUniformLocation(program, auxFName);
        auxGHandle = GLES20.glGetUniformLocation(program, auxGName);
        auxHHandle = GLES20.glGetUniformLocation(program, auxHName);
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public BasicProgram2 setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public BasicProgram2 setPositionBuffer(FloatBuffer buffer, int bufferUsage) {
        uploadBuffer(0, bufferUsage, buffer);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.checkGlError();
        return this;
    }

    public BasicProgram2 setTexCoordBuffer(FloatBuffer buffer, int bufferUsage) {
        uploadBuffer(1, bufferUsage, buffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.checkGlError();
        return this;
    }

    public BasicProgram2 bindTexture0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture0Handle, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public BasicProgram2 setIntUniform(int intU) {
        GLES20.glUniform1i(intUniformHandle, intU);
        return this;
    }

    public BasicProgram2 setFloatUniformA(float floatA) {
        GLES20.glUniform1f(floatUniformAHandle, floatA);
        return this;
    }

    public BasicProgram2 setBoolUniformA(boolean auxA) {
        GLES20.glUniform1i(boolUniformAHandle, auxA ? 1 : 0);
        return this;
    }
}
