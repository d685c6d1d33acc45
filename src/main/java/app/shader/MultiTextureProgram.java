package app.shader;

import static android.opengl.GLES20.*;

import android.content.res.Resources;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class MultiTextureProgram extends ShaderProgram {

    public static final String RADIUS_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_Q_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_S_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE1_NAME = OpenIdHelper.getOpenId("");
    public static final String INTENSITY_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_Z_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_C_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD1_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_D_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_S2_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD2_NAME = OpenIdHelper.getOpenId("");
    public static final String COLOR_NAME = OpenIdHelper.getOpenId("");
    public static final String ALPHA_NAME = OpenIdHelper.getOpenId("");
    public static final String STRENGTH_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD3_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_T_NAME = OpenIdHelper.getOpenId("");
    public static final String GAMMA_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_R_NAME = OpenIdHelper.getOpenId("");
    public static final String OPACITY_NAME = OpenIdHelper.getOpenId("");
    public static final String ATTRIB_X_NAME = OpenIdHelper.getOpenId("");
    public static final String ATTRIB_P_NAME = OpenIdHelper.getOpenId("");
    public static final String ATTRIB_R_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_B_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE2_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_N_NAME = OpenIdHelper.getOpenId("");
    public static final String ATTRIB_Y_NAME = OpenIdHelper.getOpenId("");
    public static final String MASK_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE4_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_J_NAME = OpenIdHelper.getOpenId("");
    public static final String OFFSET_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_NAME = OpenIdHelper.getOpenId("");
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String OVERLAY_COLOR_NAME = OpenIdHelper.getOpenId("");
    public static final String THRESHOLD_NAME = OpenIdHelper.getOpenId("");
    public static final String SCALE_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_A_NAME = OpenIdHelper.getOpenId("");
    public static final String MVP_MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE3_NAME = OpenIdHelper.getOpenId("");
    public static final String SIZE_NAME = OpenIdHelper.getOpenId("");

    public int mvpMatrixHandle;
    public int textureHandle2;
    public int maskHandle;
    public int positionHandle;
    public int attribHandleP;
    public int attribHandleX;
    public int attribHandleY;
    public int gammaHandle;
    public int texCoord2Handle;
    public int thresholdHandle;
    public int flagHandleZ;
    public int textureHandle4;
    public int strengthHandle;
    public int opacityHandle;
    public int radiusHandle;
    public int scaleHandle;
    public int flagHandleT;
    public int flagHandleJ;
    public int flagHandleC;
    public int intensityHandle;
    public int flagHandleD;
    public int texCoord1Handle;
    public int offsetHandle;
    public int colorHandle;
    public int flagHandleS2;
    public int flagHandleB;
    public int alphaHandle;
    public int attribHandleR;
    public int flagHandleN;
    public int texCoord3Handle;
    public int textureHandle3;
    public int textureHandle1;
    public int texCoordHandle;
    public int textureHandle;
    public int flagHandleA;
    public int flagHandleS;
    public int flagHandleQ;
    public int overlayColorHandle;
    public int sizeHandle;
    public int flagHandleR;

    public MultiTextureProgram(Resources resources) {
        super(resources);
    }

    public MultiTextureProgram setFlagS(boolean shown){
        glUniform1i(flagHandleS, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setRadius(float radius) {
        glUniform1f(alphaHandle, radius);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setTextureUnit3(int texture) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D,texture);
        glUniform1i(textureHandle3, 3);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setAttrib7Buffer(FloatBuffer positionBuffer, int divisions) {
        uploadBuffer(7, divisions, positionBuffer);
        glVertexAttribPointer(attribHandleY, 1, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(attribHandleY);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagE(boolean shown){
        glUniform1i(flagHandleT, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setOpacity(float intensity) {
        glUniform1f(opacityHandle, intensity);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setTextureUnit2(int texture) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(textureHandle2, 2);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setPositionBuffer(FloatBuffer positionBuffer, int divisions) {
        uploadBuffer(0, divisions, positionBuffer);
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagI(boolean shown){
        glUniform1i(textureHandle4, shown ? 1 : 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setIntensity(float intensity) {
        glUniform1f(sizeHandle, intensity);
        return this;
    }

    public MultiTextureProgram setTextureUnit1(int texture) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(textureHandle1, 1);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setTexCoord4Buffer(FloatBuffer texCoordBuffer, int divisions) {
        uploadBuffer(4, divisions, texCoordBuffer);
        glVertexAttribPointer(texCoord2Handle, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoord2Handle);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagA(boolean shown){
        glUniform1i(flagHandleA, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setFlagScale(float scale){
        glUniform1f(scaleHandle, scale);
        return this;
    }

    public MultiTextureProgram setFlagOverlay(int controlHandle) {
        glUniform1i(flagHandleZ, controlHandle);
        return this;
    }

    public MultiTextureProgram setTexCoordBuffer(FloatBuffer texCoordBuffer, int divisions) {
        uploadBuffer(1, divisions, texCoordBuffer);
        glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagQ(boolean shown){
        glUniform1i(flagHandleQ, shown ? 1 : 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setThresholdValue(float threshold) {
        glUniform1f(thresholdHandle, threshold);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setAttribRBuffer(FloatBuffer fillBuffer, int divisions) {
        uploadBuffer(2, divisions, fillBuffer);
        glVertexAttribPointer(attribHandleR, 1, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(attribHandleR);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagD(boolean shown){
        glUniform1i(flagHandleD, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setFlagB(boolean shown){
        glUniform1i(flagHandleB, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setFlagN(boolean enable) {
        glUniform1i(flagHandleN, enable ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setFlagR(boolean shown){
        glUniform1i(flagHandleR, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setFlagP(boolean on) {
        glUniform1i(offsetHandle, on ? 1 : 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagZ(boolean show) {
        glUniform1i(flagHandleS2, show ? 1 : 0);
        GlErrorChecker.check();
        return this;
    }

    @Override
    public void getLocations() {
        positionHandle = glGetAttribLocation(program, POSITION_NAME);
        texCoordHandle = glGetAttribLocation(program, TEX_COORD_NAME);
        attribHandleX = glGetAttribLocation(this.program, ATTRIB_X_NAME);
        attribHandleY = glGetAttribLocation(this.program, ATTRIB_Y_NAME);
        mvpMatrixHandle = glGetUniformLocation(program, MVP_MATRIX_NAME);
        textureHandle = glGetUniformLocation(program, TEXTURE_NAME);
        opacityHandle = glGetUniformLocation(program, OPACITY_NAME);
        strengthHandle = glGetUniformLocation(program, STRENGTH_NAME);
        radiusHandle = glGetUniformLocation(program, RADIUS_NAME);
        intensityHandle = glGetUniformLocation(program, INTENSITY_NAME);
        thresholdHandle = glGetUniformLocation(program, THRESHOLD_NAME);
        offsetHandle = glGetUniformLocation(program, OFFSET_NAME);
        flagHandleQ = glGetUniformLocation(program, FLAG_Q_NAME);
        attribHandleR = glGetAttribLocation(this.program, ATTRIB_R_NAME);
        flagHandleS2 = glGetUniformLocation(program, FLAG_S2_NAME);
        textureHandle1 = glGetUniformLocation(program, TEXTURE1_NAME);
        textureHandle4 = glGetUniformLocation(program, TEXTURE4_NAME);
        maskHandle = glGetUniformLocation(program, MASK_NAME);
        gammaHandle = glGetUniformLocation(program, GAMMA_NAME);
        flagHandleZ = glGetUniformLocation(program, FLAG_Z_NAME);
        flagHandleA = glGetUniformLocation(program, FLAG_A_NAME);
        flagHandleB = glGetUniformLocation(program, FLAG_B_NAME);
        flagHandleC = glGetUniformLocation(program, FLAG_C_NAME);
        flagHandleD = glGetUniformLocation(program, FLAG_D_NAME);
        colorHandle = glGetUniformLocation(program, COLOR_NAME);
        alphaHandle = glGetUniformLocation(program, ALPHA_NAME);
        texCoord2Handle = glGetAttribLocation(this.program, TEX_COORD2_NAME);
        texCoord1Handle = glGetAttribLocation(this.program, TEX_COORD1_NAME);
        textureHandle2 = glGetUniformLocation(program, TEXTURE2_NAME);
        flagHandleJ = glGetUniformLocation(program, FLAG_J_NAME);
        texCoord3Handle = glGetAttribLocation(this.program, TEX_COORD3_NAME);
        scaleHandle = glGetUniformLocation(program, SCALE_NAME);
        sizeHandle = glGetUniformLocation(program, SIZE_NAME);
        flagHandleN = glGetUniformLocation(program, FLAG_N_NAME);
        overlayColorHandle = glGetUniformLocation(program, OVERLAY_COLOR_NAME);
        attribHandleP = glGetAttribLocation(this.program, ATTRIB_P_NAME);
        textureHandle3 = glGetUniformLocation(program, TEXTURE3_NAME);
        flagHandleR = glGetUniformLocation(program, FLAG_R_NAME);
        flagHandleS = glGetUniformLocation(program, FLAG_S_NAME);
        flagHandleT = glGetUniformLocation(program, FLAG_T_NAME);
    }

    @Override
    public String getDebugPrefix() {
        String message = OpenIdHelper.getOpenId("");
        // Extra debug info is appended only while the engine reports stylus input
        return PaintEngine.getInstance().hasStylusInput() ? message+getDebugInfo() :message;
    }

    @Override
    public int getBufferCount() {
        return 9;
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionHandle);
        glDisableVertexAttribArray(texCoordHandle);
        glDisableVertexAttribArray(attribHandleX);
        glDisableVertexAttribArray(attribHandleY);
        glDisableVertexAttribArray(attribHandleR);
        glDisableVertexAttribArray(texCoord2Handle);
        glDisableVertexAttribArray(texCoord1Handle);
        glDisableVertexAttribArray(texCoord3Handle);
        glDisableVertexAttribArray(attribHandleP);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D,0);
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D,0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public MultiTextureProgram setScale(float scale) {
        glUniform1f(radiusHandle, scale);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setTexCoord3Buffer(FloatBuffer texCoordBuffer, int divisions) {
        uploadBuffer(6, divisions, texCoordBuffer);
        glVertexAttribPointer(texCoord3Handle, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoord3Handle);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagM(boolean enable) {
        glUniform1i(strengthHandle, enable ? 1 : 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setThreshold(float threshold) {
        glUniform1f(maskHandle, threshold);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setAttribXBuffer(FloatBuffer fillBuffer, int divisions) {
        uploadBuffer(3, divisions, fillBuffer);
        glVertexAttribPointer(attribHandleX, 1, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(attribHandleX);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagK(boolean shown){
        glUniform1i(flagHandleC, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setOverlayColor(boolean on, float r, float g, float b) {
        glUniform4f(overlayColorHandle, r, g, b, on ? 1f : 0f);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setColor(float[] rgba) {
        glUniform4f(colorHandle, rgba[0], rgba[1], rgba[2], rgba[3]);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setRadiusScale(float scale) {
        glUniform1f(gammaHandle, scale);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setTexCoord2Buffer(FloatBuffer texCoordBuffer, int divisions) {
        uploadBuffer(5, divisions, texCoordBuffer);
        glVertexAttribPointer(texCoord1Handle, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoord1Handle);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setFlagJ(boolean shown){
        glUniform1i(flagHandleJ, shown ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setMvpMatrix(float[] mvpMatrix) {
        glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setSharpness(float sharpness) {
        glUniform1f(intensityHandle, sharpness);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setTextureUnit0(int texture){
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D,texture);
        glUniform1i(textureHandle,0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setAttribYBuffer(FloatBuffer positionBuffer, int divisions) {
        uploadBuffer(8, divisions, positionBuffer);
        glVertexAttribPointer(attribHandleP, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(attribHandleP);
        GlErrorChecker.check();
        return this;
    }
}
