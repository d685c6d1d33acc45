package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class ShadowBlurProgram extends ShaderProgram {


    //region Attribute and uniform names
    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String FLAG_Q_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER4_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_V_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_L_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_M_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_N_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String VEC4_O_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER0A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_R_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_U_UNIFORM = OpenIdHelper.getOpenId("");
    //endregion

    public int matrixHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int sampler0Handle;
    public int sampler1Handle;
    public int floatLHandle;
    public int floatMHandle;
    public int flagNHandle;
    public int vec4OHandle;
    public int sampler2Handle;
    public int flagQHandle;
    public int flagRHandle;
    public int sampler0aHandle;
    public int flagUHandle;
    public int sampler4Handle;
    public int flagVHandle;

    //region Shader definition
    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }
    //endregion

    @Override
    public void getLocations() {
        positionHandle = GLES20.glGetAttribLocation(program, POSITION_ATTRIB);
        texCoordHandle = GLES20.glGetAttribLocation(program, TEX_COORD_ATTRIB);
        matrixHandle = GLES20.glGetUniformLocation(program, MATRIX_UNIFORM);
        sampler0Handle = GLES20.glGetUniformLocation(program, SAMPLER0_UNIFORM);
        sampler1Handle = GLES20.glGetUniformLocation(program, SAMPLER1_UNIFORM);
        flagQHandle = GLES20.glGetUniformLocation(program, FLAG_Q_UNIFORM);
        sampler2Handle = GLES20.glGetUniformLocation(program, SAMPLER2_UNIFORM);
        floatLHandle = GLES20.glGetUniformLocation(program, FLOAT_L_UNIFORM);
        floatMHandle = GLES20.glGetUniformLocation(program, FLOAT_M_UNIFORM);
        flagNHandle = GLES20.glGetUniformLocation(program, FLAG_N_UNIFORM);
        vec4OHandle = GLES20.glGetUniformLocation(program, VEC4_O_UNIFORM);
        sampler0aHandle = GLES20.glGetUniformLocation(program, SAMPLER0A_UNIFORM);
        flagRHandle = GLES20.glGetUniformLocation(program, FLAG_R_UNIFORM);
        flagUHandle = GLES20.glGetUniformLocation(program, FLAG_U_UNIFORM);
        sampler4Handle = GLES20.glGetUniformLocation(program, SAMPLER4_UNIFORM);
        flagVHandle = GLES20.glGetUniformLocation(program, FLAG_V_UNIFORM);
        GlErrorChecker.checkError();
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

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

    //region Transform
    public ShadowBlurProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    //region Positions
    public ShadowBlurProgram setPositionBuffer(FloatBuffer buffer, int strideBytes){
        uploadBuffer(0, strideBytes, buffer);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    //region Texture coordinates
    public ShadowBlurProgram setTexCoordBuffer(FloatBuffer buffer, int strideBytes){
        uploadBuffer(1, strideBytes, buffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    public ShadowBlurProgram setFloatL(float opacity){
        GLES20.glUniform1f(floatLHandle, opacity);
        GlErrorChecker.checkError();
        return this;
    }

    //region bindTexture*
    public ShadowBlurProgram bindTexture0(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler0Handle, 0);
        GlErrorChecker.checkError();
        return this;
    }
    public ShadowBlurProgram bindTexture1(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler1Handle, 1);
        GlErrorChecker.checkError();
        return this;
    }
    public ShadowBlurProgram bindTexture2(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler2Handle, 2);
        GlErrorChecker.checkError();
        return this;
    }
    public ShadowBlurProgram bindTexture4(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler4Handle, 4);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    //region Flags
    public ShadowBlurProgram setFlagQ(boolean val) {
        GLES20.glUniform1i(flagQHandle, val ? 1 : 0);
        return this;
    }

    public ShadowBlurProgram setFlagR(boolean val) {
        GLES20.glUniform1i(flagRHandle, val ? 1 : 0);
        return this;
    }

    public ShadowBlurProgram setFloatM(float val) {
        GLES20.glUniform1f(floatMHandle, val);
        GlErrorChecker.checkError();
        return this;
    }

    public ShadowBlurProgram setVec4O(float[] val) {
        GLES20.glUniform4f(vec4OHandle, val[0], val[1], val[2], val[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public ShadowBlurProgram setFlagN(boolean val) {
        GLES20.glUniform1i(flagNHandle, val ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ShadowBlurProgram setFlagU(boolean val) {
        GLES20.glUniform1i(flagUHandle, val ? 1 : 0);
        return this;
    }

    public ShadowBlurProgram setFlagV(boolean val) {
        GLES20.glUniform1i(flagVHandle, val ? 1 : 0);
        return this;
    }
    //endregion
    public ShadowBlurProgram(Resources resources) {
        super(resources);
    }
}
