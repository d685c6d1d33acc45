package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class ColorBlendProgram extends ShaderProgram {

    //region Attribute and uniform names
    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String FLAG_V_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER4_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_M_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_N_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_O_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String VEC4_P3_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String VEC4_Q_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_R_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String VEC4_S_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_T_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER0A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_W_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_Y_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_Z_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_B_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String MODE_UNIFORM = OpenIdHelper.getOpenId("");
    //endregion

    public int matrixHandle;
    public int sampler0Handle;
    public int sampler1Handle;
    public int sampler2Handle;
    public int sampler4Handle;
    public int positionHandle;
    public int texCoordHandle;
    public int flagBHandle;
    public int flagMHandle;
    public int flagVHandle;
    public int modeHandle;
    public int floatNHandle;
    public int floatOHandle;
    public int vec4P3Handle;
    public int vec4QHandle;
    public int flagRHandle;
    public int vec4SHandle;
    public int flagTHandle;
    public int flagWHandle;
    public int flagYHandle;
    public int flagZHandle;
    public int flagAHandle;
    public int sampler0aHandle;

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
        sampler4Handle = GLES20.glGetUniformLocation(program, SAMPLER4_UNIFORM);
        flagMHandle = GLES20.glGetUniformLocation(program, FLAG_M_UNIFORM);
        flagVHandle = GLES20.glGetUniformLocation(program, FLAG_V_UNIFORM);
        sampler2Handle = GLES20.glGetUniformLocation(program, SAMPLER2_UNIFORM);
        floatNHandle = GLES20.glGetUniformLocation(program, FLOAT_N_UNIFORM);
        floatOHandle = GLES20.glGetUniformLocation(program, FLOAT_O_UNIFORM);
        vec4P3Handle = GLES20.glGetUniformLocation(program, VEC4_P3_UNIFORM);
        vec4QHandle = GLES20.glGetUniformLocation(program, VEC4_Q_UNIFORM);
        flagRHandle = GLES20.glGetUniformLocation(program, FLAG_R_UNIFORM);
        vec4SHandle = GLES20.glGetUniformLocation(program, VEC4_S_UNIFORM);
        flagTHandle = GLES20.glGetUniformLocation(program, FLAG_T_UNIFORM);
        sampler0aHandle = GLES20.glGetUniformLocation(program, SAMPLER0A_UNIFORM);
        flagWHandle = GLES20.glGetUniformLocation(program, FLAG_W_UNIFORM);
        flagYHandle = GLES20.glGetUniformLocation(program, FLAG_Y_UNIFORM);
        flagZHandle = GLES20.glGetUniformLocation(program, FLAG_Z_UNIFORM);
        flagAHandle = GLES20.glGetUniformLocation(program, FLAG_A_UNIFORM);
        flagBHandle = GLES20.glGetUniformLocation(program, FLAG_B_UNIFORM);
        modeHandle = GLES20.glGetUniformLocation(program, MODE_UNIFORM);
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
    public ColorBlendProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    //region Positions
    public ColorBlendProgram setPositionBuffer(FloatBuffer buffer, int strideBytes){
        uploadBuffer(0, strideBytes, buffer);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    //region Texture coordinates
    public ColorBlendProgram setTexCoordBuffer(FloatBuffer buffer, int strideBytes){
        uploadBuffer(1, strideBytes, buffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    public ColorBlendProgram setFloatO(float opacity){
        GLES20.glUniform1f(floatOHandle, opacity);
        GlErrorChecker.checkError();
        return this;
    }

    //region bindTexture*
    public ColorBlendProgram bindTexture0(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler0Handle, 0);
        GlErrorChecker.checkError();
        return this;
    }
    public ColorBlendProgram bindTexture1(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler1Handle, 1);
        GlErrorChecker.checkError();
        return this;
    }
    public ColorBlendProgram bindTexture2(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler2Handle, 2);
        GlErrorChecker.checkError();
        return this;
    }
    public ColorBlendProgram bindTexture4(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler4Handle, 4);
        GlErrorChecker.checkError();
        return this;
    }
    //endregion

    //region Flags
    public ColorBlendProgram setFlagW(boolean val) {
        GLES20.glUniform1i(flagWHandle, val ? 1 : 0);
        return this;
    }

    public ColorBlendProgram setFlagB(boolean val) {
        GLES20.glUniform1i(flagBHandle, val ? 1 : 0);
        return this;
    }

    public ColorBlendProgram setFlagA(boolean val) {
        GLES20.glUniform1i(flagAHandle, val ? 1 : 0);
        return this;
    }

    public ColorBlendProgram setFlagM(boolean val) {
        GLES20.glUniform1i(flagMHandle, val ? 1 : 0);
        return this;
    }

    public ColorBlendProgram setModeC(int val){
        GLES20.glUniform1i(modeHandle, val);
        return this;
    }

    public ColorBlendProgram setFloatN(float val) {
        GLES20.glUniform1f(floatNHandle, val);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorBlendProgram setVec4P3(float[] val) {
        GLES20.glUniform4f(vec4P3Handle, val[0], val[1], val[2], val[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorBlendProgram setVec4Q(float[] val) {
        GLES20.glUniform4f(vec4QHandle, val[0], val[1], val[2], val[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorBlendProgram setFlagR(boolean val) {
        GLES20.glUniform1i(flagRHandle, val ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorBlendProgram setVec4S(float[] val) {
        GLES20.glUniform4f(vec4SHandle, val[0], val[1], val[2], val[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorBlendProgram setFlagT(boolean val) {
        GLES20.glUniform1i(flagTHandle, val ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public ColorBlendProgram setFlagV(boolean val) {
        GLES20.glUniform1i(flagVHandle, val ? 1 : 0);
        return this;
    }

    public ColorBlendProgram setFlagY(boolean val) {
        GLES20.glUniform1i(flagYHandle, val ? 1 : 0);
        return this;
    }

    public ColorBlendProgram setFlagZ(boolean val) {
        GLES20.glUniform1i(flagZHandle, val ? 1 : 0);
        return this;
    }
    //endregion

    public ColorBlendProgram(Resources resources) {
        super(resources);
    }
}
