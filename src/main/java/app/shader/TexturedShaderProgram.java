package app.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class TexturedShaderProgram extends ShaderProgram {
    public static final String matrixKey = OpenIdHelper.getOpenId("");
    public static final String positionKey = OpenIdHelper.getOpenId("");
    public static final String texCoordKey = OpenIdHelper.getOpenId("");
    public static final String auxAKey = OpenIdHelper.getOpenId("");
    public static final String auxBKey = OpenIdHelper.getOpenId("");
    public static final String sampler0Key = OpenIdHelper.getOpenId("");
    public static final String intensityKey = OpenIdHelper.getOpenId("");
    public static final String enableAKey = OpenIdHelper.getOpenId("");
    public static final String strengthKey = OpenIdHelper.getOpenId("");
    public static final String alphaKey = OpenIdHelper.getOpenId("");
    public static final String scaleKey = OpenIdHelper.getOpenId("");
    public static final String modeKey = OpenIdHelper.getOpenId("");
    public static final String enableBKey = OpenIdHelper.getOpenId("");
    public static final String auxCKey = OpenIdHelper.getOpenId("");
    public static final String enableCKey = OpenIdHelper.getOpenId("");
    public static final String sampler1Key = OpenIdHelper.getOpenId("");
    public static final String enableDKey = OpenIdHelper.getOpenId("");
    public static final String offsetKey = OpenIdHelper.getOpenId("");
    public static final String sizeKey = OpenIdHelper.getOpenId("");
    public static final String countKey = OpenIdHelper.getOpenId("");
    public static final String indexKey = OpenIdHelper.getOpenId("");
    public static final String enableEKey = OpenIdHelper.getOpenId("");
    public static final String enableFKey = OpenIdHelper.getOpenId("");
    public static final String enableGKey = OpenIdHelper.getOpenId("");
    public static final String enableHKey = OpenIdHelper.getOpenId("");
    public static final String enableIKey = OpenIdHelper.getOpenId("");
    public static final String colorKey = OpenIdHelper.getOpenId("");
    public static final String brightnessKey = OpenIdHelper.getOpenId("");
    public static final String tintKey = OpenIdHelper.getOpenId("");
    public static final String enableJKey = OpenIdHelper.getOpenId("");
    public static final String levelKey = OpenIdHelper.getOpenId("");
    public static final String auxDKey = OpenIdHelper.getOpenId("");
    public static final String auxEKey = OpenIdHelper.getOpenId("");
    public static final String auxFKey = OpenIdHelper.getOpenId("");
    public static final String sampler2Key = OpenIdHelper.getOpenId("");
    public static final String enableKKey = OpenIdHelper.getOpenId("");
    public static final String gammaKey = OpenIdHelper.getOpenId("");
    public static final String contrastKey = OpenIdHelper.getOpenId("");
    public static final String opacityKey = OpenIdHelper.getOpenId("");
    public static final String offset2Key = OpenIdHelper.getOpenId("");
    public static final String auxGKey = OpenIdHelper.getOpenId("");
    public static final String radiusKey = OpenIdHelper.getOpenId("");
    public static final String enableLKey = OpenIdHelper.getOpenId("");
    public static final String enableMKey = OpenIdHelper.getOpenId("");
    public static final String originKey = OpenIdHelper.getOpenId("");
    public static final String enableNKey = OpenIdHelper.getOpenId("");
    public static final String normalKey = OpenIdHelper.getOpenId("");
    public static final String auxHKey = OpenIdHelper.getOpenId("");
    public static final String sampler3Key = OpenIdHelper.getOpenId("");
    public static final String enableOKey = OpenIdHelper.getOpenId("");
    public static final String enablePKey = OpenIdHelper.getOpenId("");
    public static final String enableQKey = OpenIdHelper.getOpenId("");

    public int matrixHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int auxAHandle;
    public int auxBHandle;
    public int sampler0Handle;
    public int intensityHandle;
    public int enableAHandle;
    public int strengthHandle;
    public int alphaHandle;
    public int scaleHandle;
    public int modeHandle;
    public int enableBHandle;
    public int auxCHandle;
    public int enableCHandle;
    public int sampler1Handle;
    public int enableDHandle;
    public int offsetHandle;
    public int sizeHandle;
    public int countHandle;
    public int indexHandle;
    public int enableEHandle;
    public int enableFHandle;
    public int enableGHandle;
    public int enableHHandle;
    public int enableIHandle;
    public int colorHandle;
    public int brightnessHandle;
    public int tintHandle;
    public int enableJHandle;
    public int levelHandle;
    public int auxDHandle;
    public int auxEHandle;
    public int auxFHandle;
    public int sampler2Handle;
    public int enableKHandle;
    public int gammaHandle;
    public int contrastHandle;
    public int opacityHandle;
    public int offset2Handle;
    public int auxGHandle;
    public int radiusHandle;
    public int enableLHandle;
    public int enableMHandle;
    public int originHandle;
    public int enableNHandle;
    public int normalHandle;
    public int auxHHandle;
    public int sampler3Handle;
    public int enableOHandle;
    public int enablePHandle;
    public int enableQHandle;

    public TexturedShaderProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionHandle = GLES20.glGetAttribLocation(program, positionKey);
        texCoordHandle = GLES20.glGetAttribLocation(program, texCoordKey);
        auxAHandle = GLES20.glGetAttribLocation(program, auxAKey);
        auxBHandle = GLES20.glGetAttribLocation(program, auxBKey);
        matrixHandle = GLES20.glGetUniformLocation(program, matrixKey);
        sampler0Handle = GLES20.glGetUniformLocation(program, sampler0Key);
        intensityHandle = GLES20.glGetUniformLocation(program, intensityKey);
        enableAHandle = GLES20.glGetUniformLocation(program, enableAKey);
        strengthHandle = GLES20.glGetUniformLocation(program, strengthKey);
        alphaHandle = GLES20.glGetUniformLocation(program, alphaKey);
        scaleHandle = GLES20.glGetUniformLocation(program, scaleKey);
        modeHandle = GLES20.glGetUniformLocation(program, modeKey);
        enableBHandle = GLES20.glGetUniformLocation(program, enableBKey);
        auxCHandle = GLES20.glGetAttribLocation(program, auxCKey);
        enableCHandle = GLES20.glGetUniformLocation(program, enableCKey);
        sampler1Handle = GLES20.glGetUniformLocation(program, sampler1Key);
        enableDHandle = GLES20.glGetUniformLocation(program, enableDKey);
        offsetHandle = GLES20.glGetUniformLocation(program, offsetKey);
        sizeHandle = GLES20.glGetUniformLocation(program, sizeKey);
        countHandle = GLES20.glGetUniformLocation(program, countKey);
        indexHandle = GLES20.glGetUniformLocation(program, indexKey);
        enableEHandle = GLES20.glGetUniformLocation(program, enableEKey);
        enableFHandle = GLES20.glGetUniformLocation(program, enableFKey);
        enableGHandle = GLES20.glGetUniformLocation(program, enableGKey);
        enableHHandle = GLES20.glGetUniformLocation(program, enableHKey);
        enableIHandle = GLES20.glGetUniformLocation(program, enableIKey);
        colorHandle = GLES20.glGetUniformLocation(program, colorKey);
        brightnessHandle = GLES20.glGetUniformLocation(program, brightnessKey);
        tintHandle = GLES20.glGetUniformLocation(program, tintKey);
        enableJHandle = GLES20.glGetUniformLocation(program, enableJKey);
        levelHandle = GLES20.glGetUniformLocation(program, levelKey);

        auxDHandle = GLES20.glGetAttribLocation(program, auxDKey);
        auxEHandle = GLES20.glGetAttribLocation(program, auxEKey);
        auxFHandle = GLES20.glGetAttribLocation(program, auxFKey);
        sampler2Handle = GLES20.glGetUniformLocation(program, sampler2Key);
        enableKHandle = GLES20.glGetUniformLocation(program, enableKKey);
        gammaHandle = GLES20.glGetUniformLocation(program, gammaKey);
        contrastHandle = GLES20.glGetUniformLocation(program, contrastKey);
        opacityHandle = GLES20.glGetUniformLocation(program, opacityKey);
        offset2Handle = GLES20.glGetUniformLocation(program, offset2Key);
        auxGHandle = GLES20.glGetAttribLocation(program, auxGKey);
        radiusHandle = GLES20.glGetUniformLocation(program, radiusKey);
        enableLHandle = GLES20.glGetUniformLocation(program, enableLKey);
        enableMHandle = GLES20.glGetUniformLocation(program, enableMKey);
        originHandle = GLES20.glGetUniformLocation(program, originKey);
        enableNHandle = GLES20.glGetUniformLocation(program, enableNKey);
        normalHandle = GLES20.glGetAttribLocation(program, normalKey);
        auxHHandle = GLES20.glGetAttribLocation(program, auxHKey);
        sampler3Handle = GLES20.glGetUniformLocation(program, sampler3Key);
        enableOHandle = GLES20.glGetUniformLocation(program, enableOKey);
        enablePHandle = GLES20.glGetUniformLocation(program, enablePKey);
        enableQHandle = GLES20.glGetUniformLocation(program, enableQKey);
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public TexturedShaderProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram bindTexture0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler0Handle, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setIntensityValue(float intensity) {
        GLES20.glUniform1f(intensityHandle, intensity);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagB(boolean isEnabled) {
        GLES20.glUniform1i(enableAHandle, isEnabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setStrengthValue(float strength) {
        GLES20.glUniform1f(strengthHandle, strength);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setAlphaValue(float alpha) {
        GLES20.glUniform1f(alphaHandle, alpha);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagA(boolean isEnabled) {
        GLES20.glUniform1i(enableBHandle, isEnabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setScaleValue(float scale) {
        GLES20.glUniform1f(scaleHandle, scale);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagO2(boolean isEnabled) {
        GLES20.glUniform1i(enableGHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlagD(boolean isEnabled) {
        GLES20.glUniform1i(modeHandle, isEnabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagC(boolean isEnabled) {
        GLES20.glUniform1i(enableCHandle, isEnabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram bindTexture1(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(sampler1Handle, 1);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagR(boolean isEnabled) {
        GLES20.glUniform1i(enableEHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlagQ(boolean isEnabled) {
        GLES20.glUniform1i(enableFHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setSizeValue(float size) {
        GLES20.glUniform1f(sizeHandle, size);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setOffsetVec2(float x, float y) {
        GLES20.glUniform2f(offset2Handle, x, y);
        return this;
    }

    public TexturedShaderProgram setIndexValue(int index) {
        GLES20.glUniform1i(indexHandle, index);
        return this;
    }

    public TexturedShaderProgram setCountValue(int count) {
        GLES20.glUniform1i(countHandle, count);
        return this;
    }

    public TexturedShaderProgram setFlagE(boolean isEnabled) {
        GLES20.glUniform1i(enableHHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlagG(boolean isEnabled) {
        GLES20.glUniform1i(enableQHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlagH(boolean isEnabled) {
        GLES20.glUniform1i(enableDHandle, isEnabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setEnableLValue(float value) {
        GLES20.glUniform1f(enableLHandle, value);
        return this;
    }

    public TexturedShaderProgram setColorVec4(float[] color) {
        GLES20.glUniform4f(colorHandle, color[0], color[1], color[2], color[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setBrightnessValue(float brightness) {
        GLES20.glUniform1f(brightnessHandle, brightness);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setTintVec4(float[] color) {
        GLES20.glUniform4f(tintHandle, color[0], color[1], color[2], color[3]);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagJ(boolean isEnabled) {
        GLES20.glUniform1i(enableJHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setLevelIndex(int level) {
        GLES20.glUniform1i(levelHandle, level);
        return this;
    }

    public TexturedShaderProgram bindTexture2(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(sampler2Handle, 2);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagK(boolean isEnabled) {
        GLES20.glUniform1i(enablePHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlagN(boolean isEnabled) {
        GLES20.glUniform1i(enableNHandle, isEnabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setGammaValue(float gamma) {
        GLES20.glUniform1f(gammaHandle, gamma);
        return this;
    }

    public TexturedShaderProgram setContrastValue(float contrast) {
        GLES20.glUniform1f(contrastHandle, contrast);
        return this;
    }

    public TexturedShaderProgram setOpacityValue(float opacity) {
        GLES20.glUniform1f(opacityHandle, opacity);
        return this;
    }

    public TexturedShaderProgram setOffsetValue(float offset) {
        GLES20.glUniform1f(offsetHandle, offset);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setRadiusValue(float radius) {
        GLES20.glUniform1f(radiusHandle, radius);
        return this;
    }

    public TexturedShaderProgram setOriginVec3(float x, float y, float z) {
        GLES20.glUniform3f(originHandle, x, y, z);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram bindTexture3(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(sampler3Handle, 3);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagO(boolean isEnabled) {
        GLES20.glUniform1i(enableOHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlagF(boolean isEnabled) {
        GLES20.glUniform1i(enableMHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlagI(boolean isEnabled) {
        GLES20.glUniform1i(enableIHandle, isEnabled ? 1 : 0);
        return this;
    }

    @Override
    public int getBufferCount() {
        return 11;
    }

    public TexturedShaderProgram setPositionBuffer(FloatBuffer buffer, int vertexCount) {
        final int POSITION_COMPONENT_COUNT = 3;
        final int STRIDE = 0;

        uploadBuffer(0, vertexCount, buffer);
        GLES20.glVertexAttribPointer(positionHandle, POSITION_COMPONENT_COUNT,
                GLES20.GL_FLOAT,
                false,
                STRIDE, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setTexCoordBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(1, vertexCount, buffer);
        bindTexCoordBuffer();
        return this;
    }

    private void bindTexCoordBuffer() {
        final int TEX_COORD_COUNT = 2;
        final int STRIDE = 0;

        GLES20.glVertexAttribPointer(texCoordHandle, TEX_COORD_COUNT,
                GLES20.GL_FLOAT,
                false,
                STRIDE, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.checkError();
    }

    public TexturedShaderProgram setAuxABuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(3, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxAHandle, 1,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxAHandle);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setAuxBBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(7, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxBHandle, 1,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxBHandle);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setAuxCBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(2, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxCHandle, 1,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxCHandle);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setAuxDBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(4, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxDHandle, 2,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxDHandle);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setFlagP(boolean isEnabled) {
        GLES20.glUniform1i(enableKHandle, isEnabled ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setAuxEBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(10, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxEHandle, 2,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxEHandle);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setAuxFBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(5, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxFHandle, 2,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxFHandle);
        GlErrorChecker.checkError();
        return this;
    }

    public TexturedShaderProgram setAuxGBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(6, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxGHandle, 2,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxGHandle);
        GlErrorChecker.checkError();
        return this;

    }

    public TexturedShaderProgram setAuxHBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(9, vertexCount, buffer);
        GLES20.glVertexAttribPointer(auxHHandle, 1,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(auxHHandle);
        GlErrorChecker.checkError();
        return this;

    }

    public TexturedShaderProgram setNormalBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(8, vertexCount, buffer);
        GLES20.glVertexAttribPointer(normalHandle, 3,
                GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(normalHandle);
        GlErrorChecker.checkError();
        return this;
    }

    @Override
    public String getDebugPrefix() {
        String prefix = OpenIdHelper.getOpenId("");
        if (PaintEngine.getInstance().hasStylusInput()) {
            prefix += getDebugInfo();
        }
        return prefix;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glDisableVertexAttribArray(auxAHandle);
        GLES20.glDisableVertexAttribArray(auxBHandle);
        GLES20.glDisableVertexAttribArray(auxCHandle);
        GLES20.glDisableVertexAttribArray(auxDHandle);
        GLES20.glDisableVertexAttribArray(auxEHandle);
        GLES20.glDisableVertexAttribArray(auxFHandle);
        GLES20.glDisableVertexAttribArray(auxGHandle);
        GLES20.glDisableVertexAttribArray(normalHandle);
        GLES20.glDisableVertexAttribArray(auxHHandle);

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

}
