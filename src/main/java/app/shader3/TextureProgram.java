package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

@SuppressWarnings("unused")
public class TextureProgram extends ShaderProgram {

    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String texCoordName = OpenIdHelper.getOpenId("");

    public int matrixHandle, positionHandle, texCoordHandle;
    public int texture0Handle, texture1Handle, texture2Handle, texture3Handle, texture4Handle;
    public int floatUniformAHandle, floatUniformBHandle, floatUniformCHandle, floatUniformDHandle;
    public int intUniformHandle;
    public int boolUniformAHandle, boolUniformBHandle, boolUniformCHandle, boolUniformDHandle;

    public static final String texture0Name = OpenIdHelper.getOpenId("");
    public static final String texture1Name = OpenIdHelper.getOpenId("");
    public static final String texture2Name = OpenIdHelper.getOpenId("");
    public static final String texture3Name = OpenIdHelper.getOpenId("");
    public static final String texture4Name = OpenIdHelper.getOpenId("");
    public static final String floatUniformAName = OpenIdHelper.getOpenId("");
    public static final String floatUniformBName = OpenIdHelper.getOpenId("");
    public static final String floatUniformCName = OpenIdHelper.getOpenId("");
    public static final String floatUniformDName = OpenIdHelper.getOpenId("");
    public static final String intUniformName = OpenIdHelper.getOpenId("");
    public static final String boolUniformAName = OpenIdHelper.getOpenId("");
    public static final String boolUniformBName = OpenIdHelper.getOpenId("");
    public static final String boolUniformCName = OpenIdHelper.getOpenId("");
    public static final String boolUniformDName = OpenIdHelper.getOpenId("");

    public TextureProgram(Resources resources) {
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
        floatUniformAHandle = GLES20.glGetUniformLocation(program, floatUniformAName);
        floatUniformBHandle = GLES20.glGetUniformLocation(program, floatUniformBName);
        floatUniformCHandle = GLES20.glGetUniformLocation(program, floatUniformCName);
        texture1Handle = GLES20.glGetUniformLocation(program, texture1Name);
        boolUniformAHandle = GLES20.glGetUniformLocation(program, boolUniformAName);
        intUniformHandle = GLES20.glGetUniformLocation(program, intUniformName);
        boolUniformBHandle = GLES20.glGetUniformLocation(program, boolUniformBName);
        texture4Handle = GLES20.glGetUniformLocation(program, texture4Name);
        texture2Handle = GLES20.glGetUniformLocation(program, texture2Name);
        texture3Handle = GLES20.glGetUniformLocation(program, texture3Name);
        floatUniformDHandle = GLES20.glGetUniformLocation(program, floatUniformDName);
        boolUniformCHandle = GLES20.glGetUniformLocation(program, boolUniformCName);
        boolUniformDHandle = GLES20.glGetUniformLocation(program, boolUniformDName);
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

    public TextureProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public TextureProgram setPositionBuffer(FloatBuffer buffer, int bufferUsage) {
        uploadBuffer(0, bufferUsage, buffer);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.checkGlError();
        return this;
    }

    public TextureProgram setTexCoordBuffer(FloatBuffer buffer, int bufferUsage) {
        uploadBuffer(1, bufferUsage, buffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.checkGlError();
        return this;
    }

    public TextureProgram bindTexture0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture0Handle, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public TextureProgram bindTexture1(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture1Handle, 1);
        GlErrorChecker.checkGlError();
        return this;
    }

    public TextureProgram bindTexture2(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture2Handle, 2);
        return this;
    }

    public TextureProgram bindTexture3(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture3Handle, 3);
        return this;
    }

    public TextureProgram bindTexture4(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture4Handle, 4);
        return this;
    }

    public TextureProgram setFloatUniformA(float a) {
        GLES20.glUniform1f(floatUniformAHandle, a);
        return this;
    }

    public TextureProgram setFloatUniformB(float b) {
        GLES20.glUniform1f(floatUniformBHandle, b);
        return this;
    }

    public TextureProgram setFloatUniformC(float c) {
        GLES20.glUniform1f(floatUniformCHandle, c);
        return this;
    }

    public TextureProgram setFloatUniformD(float d) {
        GLES20.glUniform1f(floatUniformDHandle, d);
        return this;
    }

    public TextureProgram setIntUniform(int i) {
        GLES20.glUniform1i(intUniformHandle, i);
        return this;
    }

    public TextureProgram setBoolUniformA(boolean b) {
        GLES20.glUniform1i(boolUniformAHandle, b ? 1 : 0);
        return this;
    }

    public TextureProgram setBoolUniformB(boolean b) {
        GLES20.glUniform1i(boolUniformBHandle, b ? 1 : 0);
        return this;
    }

    public TextureProgram setBoolUniformC(boolean b) {
        GLES20.glUniform1i(boolUniformCHandle, b ? 1 : 0);
        return this;
    }

    public TextureProgram setBoolUniformD(boolean b) {
        GLES20.glUniform1i(boolUniformDHandle, b ? 1 : 0);
        return this;
    }
}
