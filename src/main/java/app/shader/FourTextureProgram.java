package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

public class FourTextureProgram extends ShaderProgram {

    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String FLAG_A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_B_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE3_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_C_UNIFORM = OpenIdHelper.getOpenId("");
    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int texture0Location;
    public int texture1Location;
    public int flagALocation;
    public int floatLocation;
    public int texture2Location;
    public int flagBLocation;
    public int texture3Location;
    public int flagCLocation;

    public FourTextureProgram(Resources resources) {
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
        floatLocation = GLES20.glGetUniformLocation(program, FLOAT_UNIFORM);
        texture2Location = GLES20.glGetUniformLocation(program, TEXTURE2_UNIFORM);
        flagBLocation = GLES20.glGetUniformLocation(program, FLAG_B_UNIFORM);
        texture3Location = GLES20.glGetUniformLocation(program, TEXTURE3_UNIFORM);
        flagCLocation = GLES20.glGetUniformLocation(program, FLAG_C_UNIFORM);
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

    public FourTextureProgram setFloatA(float floatA) {
        GLES20.glUniform1f(floatLocation, floatA);
        GlErrorChecker.checkError();
        return this;
    }

    public FourTextureProgram setPositionBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(0, count, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public FourTextureProgram setFlagA(boolean flagA) {
        GLES20.glUniform1i(flagALocation, flagA ? 1 : 0);
        return this;
    }

    public FourTextureProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public FourTextureProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(1, count, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public FourTextureProgram setFlagB(boolean flagB) {
        GLES20.glUniform1i(flagBLocation, flagB ? 1 : 0);
        return this;
    }

    public FourTextureProgram bindTexture2(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture2Location, 2);
        GlErrorChecker.checkError();
        return this;
    }

    public FourTextureProgram setFlagC(boolean flagC) {
        GLES20.glUniform1i(flagCLocation, flagC ? 1 : 0);
        return this;
    }

    public FourTextureProgram bindTexture0(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture0Location, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public FourTextureProgram bindTexture3(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture3Location, 3);
        GlErrorChecker.checkError();
        return this;
    }

    public FourTextureProgram bindTexture1(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture1Location, 1);
        GlErrorChecker.checkError();
        return this;
    }
}
