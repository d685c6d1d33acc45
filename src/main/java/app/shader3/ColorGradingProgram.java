package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

public class ColorGradingProgram extends ShaderProgram {
    public static final String MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX0_NAME = OpenIdHelper.getOpenId("");
    public static final String VEC3_0_NAME = OpenIdHelper.getOpenId("");
    public static final String VEC3_1_NAME = OpenIdHelper.getOpenId("");
    public static final String VEC3_2_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG0_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX1_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG1_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG2_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX4_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX2_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX3_NAME = OpenIdHelper.getOpenId("");
    public static final String INT_NAME = OpenIdHelper.getOpenId("");
    public static final String FLOAT_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG3_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG4_NAME = OpenIdHelper.getOpenId("");
    public int matrixUniform, tex0Uniform, vec3Uniform0, vec3Uniform1, vec3Uniform2, flag0Uniform, tex1Uniform, flag1Uniform, flag2Uniform, tex4Uniform, tex2Uniform, tex3Uniform, flag3Uniform, flag4Uniform;
    public int intUniform, floatUniform;
    public int positionAttrib, texCoordAttrib;

    public ColorGradingProgram(Resources res) {
        super(res);
    }

    @Override
    public void getLocations() {
        positionAttrib = GLES20.glGetAttribLocation(program, POSITION_NAME);
        texCoordAttrib = GLES20.glGetAttribLocation(program, TEXCOORD_NAME);
        matrixUniform = GLES20.glGetUniformLocation(program, MATRIX_NAME);
        tex0Uniform = GLES20.glGetUniformLocation(program, TEX0_NAME);
        vec3Uniform0 = GLES20.glGetUniformLocation(program, VEC3_0_NAME);
        vec3Uniform1 = GLES20.glGetUniformLocation(program, VEC3_1_NAME);
        vec3Uniform2 = GLES20.glGetUniformLocation(program, VEC3_2_NAME);
        flag0Uniform = GLES20.glGetUniformLocation(program, FLAG0_NAME);
        tex1Uniform = GLES20.glGetUniformLocation(program, TEX1_NAME);
        flag1Uniform = GLES20.glGetUniformLocation(program, FLAG1_NAME);
        flag2Uniform = GLES20.glGetUniformLocation(program, FLAG2_NAME);
        tex4Uniform = GLES20.glGetUniformLocation(program, TEX4_NAME);
        tex2Uniform = GLES20.glGetUniformLocation(program, TEX2_NAME);
        tex3Uniform = GLES20.glGetUniformLocation(program, TEX3_NAME);
        intUniform = GLES20.glGetUniformLocation(program, INT_NAME);
        floatUniform = GLES20.glGetUniformLocation(program, FLOAT_NAME);
        flag3Uniform = GLES20.glGetUniformLocation(program, FLAG3_NAME);
        flag4Uniform = GLES20.glGetUniformLocation(program, FLAG4_NAME);
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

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
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public ColorGradingProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public ColorGradingProgram setTexture0(int texture0) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0);
        GLES20.glUniform1i(tex0Uniform, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public ColorGradingProgram setVec3Uniform0(float r, float g, float b) {
        GLES20.glUniform3f(vec3Uniform0, r, g, b);
        return this;
    }

    public ColorGradingProgram setFlag0(boolean on) {
        GLES20.glUniform1i(flag0Uniform, on ? 1 : 0);
        return this;
    }

    public ColorGradingProgram setTexture1(int texture1) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
        GLES20.glUniform1i(tex1Uniform, 1);
        GlErrorChecker.checkGlError();
        return this;
    }

    public ColorGradingProgram setVec3Uniform1(float r, float g, float b) {
        GLES20.glUniform3f(vec3Uniform1, r, g, b);
        return this;
    }

    public ColorGradingProgram setVec3Uniform2(float r, float g, float b) {
        GLES20.glUniform3f(vec3Uniform2, r, g, b);
        return this;
    }

    public ColorGradingProgram setFlag1(boolean on) {
        GLES20.glUniform1i(flag1Uniform, on ? 1 : 0);
        return this;
    }

    public ColorGradingProgram setFlag2(boolean on) {
        GLES20.glUniform1i(flag2Uniform, on ? 1 : 0);
        return this;
    }

    public ColorGradingProgram setTexture4(int texture4) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4);
        GLES20.glUniform1i(tex4Uniform, 4);
        return this;
    }

    public ColorGradingProgram setTexture2(int texture2) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(tex2Uniform, 2);
        return this;
    }

    public ColorGradingProgram setTexture3(int texture3) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3);
        GLES20.glUniform1i(tex3Uniform, 3);
        return this;
    }

    public ColorGradingProgram setIntValue(int value) {
        GLES20.glUniform1i(intUniform, value);
        return this;
    }

    public ColorGradingProgram setFloatValue(float value) {
        GLES20.glUniform1f(floatUniform, value);
        return this;
    }

    public ColorGradingProgram setFlag3(boolean on) {
        GLES20.glUniform1i(flag3Uniform, on ? 1 : 0);
        return this;
    }

    public ColorGradingProgram setFlag4(boolean on) {
        GLES20.glUniform1i(flag4Uniform, on ? 1 : 0);
        return this;
    }

    public ColorGradingProgram setPositionBuffer(FloatBuffer positionBuffer, int verticesNum) {
        uploadBuffer(0, verticesNum, positionBuffer);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GlErrorChecker.checkGlError();
        return this;
    }

    public ColorGradingProgram setTexCoordBuffer(FloatBuffer texCoordBuffer, int verticesNum) {
        uploadBuffer(1, verticesNum, texCoordBuffer);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GlErrorChecker.checkGlError();
        return this;
    }
}
