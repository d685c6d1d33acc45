package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

public class FloatAdjustProgram extends ShaderProgram {
    public static final String MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX0_NAME = OpenIdHelper.getOpenId("");
    public static final String FLOAT0_NAME = OpenIdHelper.getOpenId("");
    public static final String FLOAT1_NAME = OpenIdHelper.getOpenId("");
    public static final String FLOAT2_NAME = OpenIdHelper.getOpenId("");
    public static final String FLOAT3_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX1_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG0_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG1_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX4_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX2_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX3_NAME = OpenIdHelper.getOpenId("");
    public static final String INT_NAME = OpenIdHelper.getOpenId("");
    public static final String FLOAT4_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG2_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG3_NAME = OpenIdHelper.getOpenId("");
    public int matrixUniform, tex0Uniform, floatUniform0, floatUniform1, floatUniform2, floatUniform3, tex1Uniform, flag0Uniform, flag1Uniform, tex4Uniform, tex2Uniform, tex3Uniform, intUniform, floatUniform4, flag2Uniform, flag3Uniform;
    public int positionAttrib, texCoordAttrib;

    public FloatAdjustProgram(Resources res) {
        super(res);
    }

    @Override
    public void getLocations() {
        positionAttrib = GLES20.glGetAttribLocation(program, POSITION_NAME);
        texCoordAttrib = GLES20.glGetAttribLocation(program, TEXCOORD_NAME);
        matrixUniform = GLES20.glGetUniformLocation(program, MATRIX_NAME);
        tex0Uniform = GLES20.glGetUniformLocation(program, TEX0_NAME);
        floatUniform0 = GLES20.glGetUniformLocation(program, FLOAT0_NAME);
        floatUniform1 = GLES20.glGetUniformLocation(program, FLOAT1_NAME);
        floatUniform2 = GLES20.glGetUniformLocation(program, FLOAT2_NAME);
        floatUniform3 = GLES20.glGetUniformLocation(program, FLOAT3_NAME);
        tex1Uniform = GLES20.glGetUniformLocation(program, TEX1_NAME);
        flag0Uniform = GLES20.glGetUniformLocation(program, FLAG0_NAME);
        flag1Uniform = GLES20.glGetUniformLocation(program, FLAG1_NAME);
        tex4Uniform = GLES20.glGetUniformLocation(program, TEX4_NAME);
        tex2Uniform = GLES20.glGetUniformLocation(program, TEX2_NAME);
        tex3Uniform = GLES20.glGetUniformLocation(program, TEX3_NAME);
        intUniform = GLES20.glGetUniformLocation(program, INT_NAME);
        floatUniform4 = GLES20.glGetUniformLocation(program, FLOAT4_NAME);
        flag2Uniform = GLES20.glGetUniformLocation(program, FLAG2_NAME);
        flag3Uniform = GLES20.glGetUniformLocation(program, FLAG3_NAME);
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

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

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public FloatAdjustProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public FloatAdjustProgram setTexture0(int texture0) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0);
        GLES20.glUniform1i(tex0Uniform, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public FloatAdjustProgram setFloatUniform0(float value) {
        GLES20.glUniform1f(floatUniform0, value);
        return this;
    }

    public FloatAdjustProgram setFloatUniform1(float value) {
        GLES20.glUniform1f(floatUniform1, value);
        return this;
    }

    public FloatAdjustProgram setFloatUniform2(float value) {
        GLES20.glUniform1f(floatUniform2, value);
        return this;
    }

    public FloatAdjustProgram setFloatUniform3(float value) {
        GLES20.glUniform1f(floatUniform3, value);
        return this;
    }

    public FloatAdjustProgram setTexture1(int texture1) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
        GLES20.glUniform1i(tex1Uniform, 1);
        GlErrorChecker.checkGlError();
        return this;
    }

    public FloatAdjustProgram setFlag0(boolean on) {
        GLES20.glUniform1i(flag0Uniform, on ? 1 : 0);
        return this;
    }

    public FloatAdjustProgram setFlag1(boolean on) {
        GLES20.glUniform1i(flag1Uniform, on ? 1 : 0);
        return this;
    }

    public FloatAdjustProgram setTexture4(int texture4) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4);
        GLES20.glUniform1i(tex4Uniform, 4);
        return this;
    }

    public FloatAdjustProgram setTexture2(int texture2) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(tex2Uniform, 2);
        return this;
    }

    public FloatAdjustProgram setTexture3(int texture3) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3);
        GLES20.glUniform1i(tex3Uniform, 3);
        return this;
    }

    public FloatAdjustProgram setIntValue(int value) {
        GLES20.glUniform1i(intUniform, value);
        return this;
    }

    public FloatAdjustProgram setFloatUniform4(float value) {
        GLES20.glUniform1f(floatUniform4, value);
        return this;
    }

    public FloatAdjustProgram setFlag2(boolean on) {
        GLES20.glUniform1i(flag2Uniform, on ? 1 : 0);
        return this;
    }

    public FloatAdjustProgram setFlag3(boolean on) {
        GLES20.glUniform1i(flag3Uniform, on ? 1 : 0);
        return this;
    }

    public FloatAdjustProgram setPositionBuffer(FloatBuffer positionBuffer, int verticesNum) {
        uploadBuffer(0, verticesNum, positionBuffer);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GlErrorChecker.checkGlError();
        return this;
    }

    public FloatAdjustProgram setTexCoordBuffer(FloatBuffer texCoordBuffer, int verticesNum) {
        uploadBuffer(1, verticesNum, texCoordBuffer);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GlErrorChecker.checkGlError();
        return this;
    }
}
