package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

public class ExtendedTextureProgram extends ShaderProgram {

    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String FLAG_B_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String COLOR_A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String COLOR_B_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_C_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_D_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_E_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE3_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_F_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String INT_C_UNIFORM = OpenIdHelper.getOpenId("");
    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int texture0Location;
    public int texture1Location;
    public int flagALocation;
    public int floatALocation;
    public int texture2Location;
    public int colorALocation;
    public int flagBLocation;
    public int colorBLocation;
    public int flagCLocation;
    public int flagDLocation;
    public int flagELocation;
    public int texture3Location;
    public int flagFLocation;
    public int intCLocation;

    public ExtendedTextureProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, POSITION_ATTRIB);
        texCoordLocation = GLES20.glGetAttribLocation(program, TEXCOORD_ATTRIB);
        matrixLocation = GLES20.glGetUniformLocation(program, MATRIX_UNIFORM);
        texture0Location = GLES20.glGetUniformLocation(program, TEXTURE0_UNIFORM);
        texture1Location = GLES20.glGetUniformLocation(program, TEXTURE1_UNIFORM);
        flagALocation = GLES20.glGetUniformLocation(program, FLAG_A_UNIFORM);
        texture2Location = GLES20.glGetUniformLocation(program, TEXTURE2_UNIFORM);
        floatALocation = GLES20.glGetUniformLocation(program, FLOAT_A_UNIFORM);
        colorALocation = GLES20.glGetUniformLocation(program, COLOR_A_UNIFORM);
        colorBLocation = GLES20.glGetUniformLocation(program, COLOR_B_UNIFORM);
        flagBLocation = GLES20.glGetUniformLocation(program, FLAG_B_UNIFORM);
        flagCLocation = GLES20.glGetUniformLocation(program, FLAG_C_UNIFORM);
        flagDLocation = GLES20.glGetUniformLocation(program, FLAG_D_UNIFORM);
        flagELocation = GLES20.glGetUniformLocation(program, FLAG_E_UNIFORM);
        texture3Location = GLES20.glGetUniformLocation(program, TEXTURE3_UNIFORM);
        flagFLocation = GLES20.glGetUniformLocation(program, FLAG_F_UNIFORM);
        intCLocation = GLES20.glGetUniformLocation(program, INT_C_UNIFORM);
        GlErrorChecker.checkError();
    }

    @Override
    public String getDebugPrefix() {
        String s = OpenIdHelper.getOpenId("");
        PaintEngine paintEngine = PaintEngine.getInstance();
        return paintEngine.isStylusActive()
                ? s + getDebugInfo()
                : s;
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
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public ExtendedTextureProgram setFloatA(float floatA) {
        GLES20.glUniform1f(floatALocation, floatA);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setPositionBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(0, count, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setFlagC(boolean flag) {
        GLES20.glUniform1i(flagCLocation, flag ? 1 : 0);
        return this;
    }

    public ExtendedTextureProgram setColorA(float[] color) {
        GLES20.glUniform4f(colorALocation, color[0], color[1], color[2], color[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(1, count, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setFlagA(boolean flagA) {
        GLES20.glUniform1i(flagALocation, flagA ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setColorB(float[] color) {
        GLES20.glUniform4f(colorBLocation, color[0], color[1], color[2], color[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram bindTexture2(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture2Location, 2);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setFlagB(boolean flagB) {
        GLES20.glUniform1i(flagBLocation, flagB ? 1 : 0);
        return this;
    }

    public ExtendedTextureProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram bindTexture0(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture0Location, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setFlagE(boolean flagE) {
        GLES20.glUniform1i(flagELocation, flagE ? 1 : 0);
        return this;
    }

    public ExtendedTextureProgram bindTexture1(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture1Location, 1);
        GlErrorChecker.checkError();
        return this;
    }

    public ExtendedTextureProgram setFlagD(boolean flagD) {
        GLES20.glUniform1i(flagDLocation, flagD ? 1 : 0);
        return this;
    }

    public ExtendedTextureProgram setIntC(int intC) {
        GLES20.glUniform1i(intCLocation, intC);
        return this;
    }

    public ExtendedTextureProgram setFlagF(boolean flag) {
        GLES20.glUniform1i(flagFLocation, flag ? 1 : 0);
        return this;
    }

    public ExtendedTextureProgram bindTexture3(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture3Location, 3);
        GlErrorChecker.checkError();
        return this;
    }
}
