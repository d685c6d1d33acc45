package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class MaskedTextureProgram extends ShaderProgram {

    //region Attribute and uniform names
    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String SAMPLER0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_L_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_N_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String OPACITY_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String COLOR_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String VEC4_Q_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String MODE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_S_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_T_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SELECTOR_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SIZE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_W_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String ATTRIB_X_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String FLAGS2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_Z_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_A_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLOAT_B_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String VEC4_C_UNIFORM = OpenIdHelper.getOpenId("");
    //endregion

    public int matrixHandle;
    public int sampler0Handle;
    public int sampler1Handle;
    public int sampler2Handle;
    public int floatHandleO;
    public int positionHandle;
    public int texCoordHandle;
    public int colorHandle;
    public int attribHandleX;
    public int boolHandleL;
    public int boolHandleN;
    public int vec4HandleQ;
    public int intHandleR;
    public int floatHandleS;
    public int floatHandleT;
    public int intHandleU;
    public int vec2Handle;
    public int boolHandleW;
    public int vec2iHandle;
    public int boolHandleZ;
    public int boolHandleA;
    public int floatHandleB;
    public int vec4HandleC;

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
        matrixHandle = GLES20.glGetUniformLocation(program, MATRIX_UNIFORM);
        texCoordHandle = GLES20.glGetAttribLocation(program, TEX_COORD_ATTRIB);
        colorHandle = GLES20.glGetAttribLocation(program, COLOR_ATTRIB);
        attribHandleX = GLES20.glGetAttribLocation(program, ATTRIB_X_ATTRIB);
        sampler0Handle = GLES20.glGetUniformLocation(program, SAMPLER0_UNIFORM);
        sampler1Handle = GLES20.glGetUniformLocation(program, SAMPLER1_UNIFORM);
        boolHandleL = GLES20.glGetUniformLocation(program, FLAG_L_UNIFORM);
        sampler2Handle = GLES20.glGetUniformLocation(program, SAMPLER2_UNIFORM);
        boolHandleN = GLES20.glGetUniformLocation(program, FLAG_N_UNIFORM);
        floatHandleO = GLES20.glGetUniformLocation(program, OPACITY_UNIFORM);
        vec4HandleQ = GLES20.glGetUniformLocation(program, VEC4_Q_UNIFORM);
        intHandleR = GLES20.glGetUniformLocation(program, MODE_UNIFORM);
        floatHandleS = GLES20.glGetUniformLocation(program, FLOAT_S_UNIFORM);
        floatHandleT = GLES20.glGetUniformLocation(program, FLOAT_T_UNIFORM);
        intHandleU = GLES20.glGetUniformLocation(program, SELECTOR_UNIFORM);
        vec2Handle = GLES20.glGetUniformLocation(program, SIZE_UNIFORM);
        boolHandleW = GLES20.glGetUniformLocation(program, FLAG_W_UNIFORM);
        vec2iHandle = GLES20.glGetUniformLocation(program, FLAGS2_UNIFORM);
        boolHandleZ = GLES20.glGetUniformLocation(program, FLAG_Z_UNIFORM);
        boolHandleA = GLES20.glGetUniformLocation(program, FLAG_A_UNIFORM);
        floatHandleB = GLES20.glGetUniformLocation(program, FLOAT_B_UNIFORM);
        vec4HandleC = GLES20.glGetUniformLocation(program, VEC4_C_UNIFORM);
    }

    @Override
    public int getBufferCount() {
        return 4;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glDisableVertexAttribArray(colorHandle);
        GLES20.glDisableVertexAttribArray(attribHandleX);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        super.unbind();
    }

    //region Transform
    public MaskedTextureProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        return this;
    }
    //endregion

    //region Positions
    public MaskedTextureProgram setPositionBuffer(FloatBuffer buffer, int strideBytes){
        uploadBuffer(0, strideBytes, buffer);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        return this;
    }
    //endregion

    //region Vertex attributes
    public MaskedTextureProgram setColorAttrib(FloatBuffer buffer, int strideBytes) {
        uploadBuffer(1, strideBytes, buffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        return this;
    }
    public MaskedTextureProgram setTexCoordBuffer(FloatBuffer buffer, int strideBytes) {
        uploadBuffer(3, strideBytes, buffer);
        GLES20.glVertexAttribPointer(attribHandleX, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(attribHandleX);
        return this;
    }
    public MaskedTextureProgram setColorBuffer(FloatBuffer buffer, int strideBytes){
        uploadBuffer(2, strideBytes, buffer);
        GLES20.glVertexAttribPointer(colorHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(colorHandle);
        return this;
    }
    //endregion


    public MaskedTextureProgram setOpacity(float opacity){
        GLES20.glUniform1f(floatHandleO, opacity);
        return this;
    }

    //region bindTexture*
    public MaskedTextureProgram bindTexture0(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler0Handle, 0);
        return this;
    }
    public MaskedTextureProgram bindTexture1(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler1Handle, 1);
        return this;
    }
    public MaskedTextureProgram bindTexture2(int handle){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(sampler2Handle, 2);
        return this;
    }
    //endregion

    //region Flags/etc
    public MaskedTextureProgram setFlagL(boolean val) {
        GLES20.glUniform1i(boolHandleL, val ? 1 : 0);
        return this;
    }

    public MaskedTextureProgram setFlagN(boolean val) {
        GLES20.glUniform1i(boolHandleN, val ? 1 : 0);
        return this;
    }

    public MaskedTextureProgram setVec4Q(float[] val) {
        GLES20.glUniform4f(vec4HandleQ, val[0], val[1], val[2], val[3]);
        return this;
    }

    public MaskedTextureProgram setMode(int val){
        GLES20.glUniform1i(intHandleR, val);
        return this;
    }

    public MaskedTextureProgram setFloatS(float val) {
        GLES20.glUniform1f(floatHandleS, val);
        return this;
    }

    public MaskedTextureProgram setFloatT(float val) {
        GLES20.glUniform1f(floatHandleT, val);
        return this;
    }

    public MaskedTextureProgram setSelector(int val){
        GLES20.glUniform1i(intHandleU, val);
        return this;
    }

    public MaskedTextureProgram setSize(int x, int y){
        GLES20.glUniform2f(vec2Handle, x, y);
        return this;
    }

    public MaskedTextureProgram setFlagW(boolean val) {
        GLES20.glUniform1i(boolHandleW, val ? 1 : 0);
        return this;
    }

    public MaskedTextureProgram setFlags2(boolean valX, boolean valY){
        GLES20.glUniform2i(vec2iHandle, valX ? 1 : 0, valY ? 1 : 0);
        return this;
    }

    public MaskedTextureProgram setFlagZ(boolean val) {
        GLES20.glUniform1i(boolHandleZ, val ? 1 : 0);
        return this;
    }

    public MaskedTextureProgram setFlagA(boolean val) {
        GLES20.glUniform1i(boolHandleA, val ? 1 : 0);
        return this;
    }

    public MaskedTextureProgram setFloatB(float val) {
        GLES20.glUniform1f(floatHandleB, val);
        return this;
    }

    public MaskedTextureProgram setVec4C(float[] val) {
        GLES20.glUniform4f(vec4HandleC, val[0], val[1], val[2], val[3]);
        return this;
    }
    //endregion

    public MaskedTextureProgram(Resources resources) {
        super(resources);
    }
}
