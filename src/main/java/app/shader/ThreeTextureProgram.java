package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

public class ThreeTextureProgram extends ShaderProgram {

    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXTURE0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_B_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String COLOR_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String INT_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String VEC2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_C_UNIFORM = OpenIdHelper.getOpenId("");
    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int texture0Location;
    public int texture1Location;
    public int flagLocation;
    public int floatALocation;
    public int floatBLocation;
    public int colorLocation;
    public int intLocation;
    public int vec2Location;
    public int texture2Location;
    public int floatCLocation;

    public ThreeTextureProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        matrixLocation = GLES20.glGetUniformLocation(program, MATRIX_UNIFORM);
        positionLocation = GLES20.glGetAttribLocation(program, POSITION_ATTRIB);
        texCoordLocation = GLES20.glGetAttribLocation(program, TEXCOORD_ATTRIB);
        texture0Location = GLES20.glGetUniformLocation(program, TEXTURE0_UNIFORM);
        colorLocation = GLES20.glGetUniformLocation(program, COLOR_UNIFORM);
        intLocation = GLES20.glGetUniformLocation(program, INT_UNIFORM);
        floatALocation = GLES20.glGetUniformLocation(program, FLOAT_A_UNIFORM);
        vec2Location = GLES20.glGetUniformLocation(program, VEC2_UNIFORM);
        texture1Location = GLES20.glGetUniformLocation(program, TEXTURE1_UNIFORM);
        flagLocation = GLES20.glGetUniformLocation(program, FLAG_UNIFORM);
        floatBLocation = GLES20.glGetUniformLocation(program, FLOAT_B_UNIFORM);
        texture2Location = GLES20.glGetUniformLocation(program, TEXTURE2_UNIFORM);
        floatCLocation = GLES20.glGetUniformLocation(program, FLOAT_C_UNIFORM);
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
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public ThreeTextureProgram setFloatA(float floatA) {
        GLES20.glUniform1f(floatALocation, floatA);
        GlErrorChecker.checkError();
        return this;
    }

    public ThreeTextureProgram setVec2(float f, float f2) {
        GLES20.glUniform2f(vec2Location, f, f2);
        return this;
    }

    public ThreeTextureProgram setPositionBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(0, count, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public ThreeTextureProgram setFloatB(boolean z) {
        GLES20.glUniform1f(floatBLocation, z ? 1.0f : 0.0f);
        return this;
    }

    public ThreeTextureProgram setColor(float[] color) {
        GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public ThreeTextureProgram setFloatC(float floatC) {
        GLES20.glUniform1f(floatCLocation, floatC);
        return this;
    }

    public ThreeTextureProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(1, count, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public ThreeTextureProgram setIntFlag(boolean flag) {
        GLES20.glUniform1i(intLocation, flag ? 1 : 0);
        return this;
    }

    public ThreeTextureProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ThreeTextureProgram bindTexture2(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture2Location, 2);
        GlErrorChecker.checkError();
        return this;
    }

    public ThreeTextureProgram setFlag(boolean flag) {
        GLES20.glUniform1i(flagLocation, flag ? 1 : 0);
        return this;
    }

    public ThreeTextureProgram bindTexture1(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture1Location, 1);
        GlErrorChecker.checkError();
        return this;
    }

    public ThreeTextureProgram bindTexture0(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texture0Location, 0);
        GlErrorChecker.checkError();
        return this;
    }
}
