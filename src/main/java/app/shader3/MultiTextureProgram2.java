package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

@SuppressWarnings("unused")
public class MultiTextureProgram2 extends ShaderProgram {

    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String texCoordName = OpenIdHelper.getOpenId("");

    public int matrixHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int texture0Handle, texture1Handle, texture2Handle, texture3Handle, texture4Handle;
    public int offsetHandle, floatUniformAHandle, floatUniformBHandle, floatUniformCHandle;
    public static final String texture0Name = OpenIdHelper.getOpenId("");
    public static final String texture1Name = OpenIdHelper.getOpenId("");
    public static final String texture2Name = OpenIdHelper.getOpenId("");
    public static final String texture3Name = OpenIdHelper.getOpenId("");
    public static final String texture4Name = OpenIdHelper.getOpenId("");
    public static final String offsetName = OpenIdHelper.getOpenId("");
    public static final String floatUniformAName = OpenIdHelper.getOpenId("");
    public static final String floatUniformBName = OpenIdHelper.getOpenId("");
    public static final String floatUniformCName = OpenIdHelper.getOpenId("");


    public int boolUniformAHandle;
    public static final String boolUniformAName = OpenIdHelper.getOpenId("");
    public int boolUniformBHandle;
    public static final String boolUniformBName = OpenIdHelper.getOpenId("");
    public int boolUniformCHandle;
    public static final String boolUniformCName = OpenIdHelper.getOpenId("");
    public int boolUniformDHandle;
    public static final String boolUniformDName = OpenIdHelper.getOpenId("");
    public int boolUniformEHandle;
    public static final String boolUniformEName = OpenIdHelper.getOpenId("");
    public int boolUniformFHandle;
    public static final String boolUniformFName = OpenIdHelper.getOpenId("");
    public int intUniformHandle;
    public static final String intUniformName = OpenIdHelper.getOpenId("");

    public MultiTextureProgram2(Resources resources) {
        super(resources);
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
        offsetHandle = GLES20.glGetUniformLocation(program, offsetName);

        boolUniformAHandle = GLES20.glGetUniformLocation(program, boolUniformAName);
        floatUniformAHandle = GLES20.glGetUniformLocation(program, floatUniformAName);

        floatUniformBHandle = GLES20.glGetUniformLocation(program, floatUniformBName);
        boolUniformBHandle = GLES20.glGetUniformLocation(program, boolUniformBName);

        texture1Handle = GLES20.glGetUniformLocation(program, texture1Name);

        boolUniformCHandle = GLES20.glGetUniformLocation(program, boolUniformCName);

        intUniformHandle = GLES20.glGetUniformLocation(program, intUniformName);

        texture2Handle = GLES20.glGetUniformLocation(program, texture2Name);
        texture4Handle = GLES20.glGetUniformLocation(program, texture4Name);
        texture3Handle = GLES20.glGetUniformLocation(program, texture3Name);
        floatUniformCHandle = GLES20.glGetUniformLocation(program, floatUniformCName);
        boolUniformDHandle = GLES20.glGetUniformLocation(program, boolUniformDName);
        boolUniformEHandle = GLES20.glGetUniformLocation(program, boolUniformEName);
        boolUniformFHandle = GLES20.glGetUniformLocation(program, boolUniformFName);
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

    public MultiTextureProgram2 setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setPositionBuffer(FloatBuffer buffer, int bufferUsage) {
        uploadBuffer(0, bufferUsage, buffer);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setTexCoordBuffer(FloatBuffer buffer, int bufferUsage) {
        uploadBuffer(1, bufferUsage, buffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.checkGlError();
        return this;
    }

    public MultiTextureProgram2 bindTexture0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture0Handle, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public MultiTextureProgram2 bindTexture1(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture1Handle, 1);
        GlErrorChecker.checkGlError();
        return this;
    }

    public MultiTextureProgram2 bindTexture2(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture2Handle, 2);
        return this;
    }

    public MultiTextureProgram2 bindTexture3(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture3Handle, 3);
        return this;
    }

    public MultiTextureProgram2 bindTexture4(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture4Handle, 4);
        return this;
    }

    public MultiTextureProgram2 setOffset(float x, float y) {
        GLES20.glUniform2f(offsetHandle, x, y);
        return this;
    }

    public MultiTextureProgram2 setBoolUniformA(boolean b) {
        GLES20.glUniform1i(boolUniformAHandle, b ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setFloatUniformA(float a) {
        GLES20.glUniform1f(floatUniformAHandle, a);
        return this;
    }

    public MultiTextureProgram2 setFloatUniformB(float a) {
        GLES20.glUniform1f(floatUniformBHandle, a);
        return this;
    }

    public MultiTextureProgram2 setBoolUniformB(boolean b) {
        GLES20.glUniform1i(boolUniformBHandle, b ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setBoolUniformC(boolean b) {
        GLES20.glUniform1i(boolUniformCHandle, b ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setBoolUniformD(boolean b) {
        GLES20.glUniform1i(boolUniformDHandle, b ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setBoolUniformE(boolean b) {
        GLES20.glUniform1i(boolUniformEHandle, b ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setBoolUniformF(boolean b) {
        GLES20.glUniform1i(boolUniformFHandle, b ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setIntUniform(int value) {
        GLES20.glUniform1i(intUniformHandle, value);
        return this;
    }

    public MultiTextureProgram2 setFloatUniformC(float c) {
        GLES20.glUniform1f(floatUniformCHandle, c);
        return this;
    }
}
