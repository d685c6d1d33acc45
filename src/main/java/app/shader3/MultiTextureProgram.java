package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

public class MultiTextureProgram extends ShaderProgram {

    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_ATTRIB = OpenIdHelper.getOpenId("");

    public static final String SAMPLER0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String ENABLE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String ALPHA_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String INDEX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String COLORS_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String BOOL_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER1_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TOGGLE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER5_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER3_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER4_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TEXTURE_INDEX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SCALE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String OVERLAY_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String MIRROR_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SMOOTH_UNIFORM = OpenIdHelper.getOpenId("");

    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int sampler0Location;
    public int enableLocation;
    public int alphaLocation;
    public int indexLocation;
    public int colorsLocation;
    public int boolLocation;
    public int sampler1Location;
    public int toggleLocation;
    public int sampler2Location;
    public int flagLocation;
    public int sampler5Location;
    public int sampler3Location;
    public int sampler4Location;
    public int textureIndexLocation;
    public int scaleLocation;
    public int overlayLocation;
    public int mirrorLocation;
    public int smoothLocation;

    public MultiTextureProgram(Resources resources) {
        super(resources);
    }

    public MultiTextureProgram setIndex(int index) {
        GLES20.glUniform1i(textureIndexLocation, index);
        return this;
    }

    public MultiTextureProgram setFlag(boolean flag) {
        GLES20.glUniform1i(flagLocation, flag ? 1 : 0);
        return this;
    }

    public MultiTextureProgram bindSampler4(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler4Location, 4);
        return this;
    }

    public MultiTextureProgram setMirror(boolean mirror) {
        GLES20.glUniform1i(mirrorLocation, mirror ? 1 : 0);
        return this;
    }

    public MultiTextureProgram bindSampler5(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler5Location, 5);
        return this;
    }

    public MultiTextureProgram bindSampler0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler0Location, 0);
        GlErrorChecker.checkError();
        return this;
    }

    @Override
    public void getLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, POSITION_ATTRIB);
        texCoordLocation = GLES20.glGetAttribLocation(program, TEXCOORD_ATTRIB);
        matrixLocation = GLES20.glGetUniformLocation(program, MATRIX_UNIFORM);
        sampler0Location = GLES20.glGetUniformLocation(program, SAMPLER0_UNIFORM);
        enableLocation = GLES20.glGetUniformLocation(program, ENABLE_UNIFORM);
        alphaLocation = GLES20.glGetUniformLocation(program, ALPHA_UNIFORM);
        indexLocation = GLES20.glGetUniformLocation(program, INDEX_UNIFORM);
        colorsLocation = GLES20.glGetUniformLocation(program, COLORS_UNIFORM);
        boolLocation = GLES20.glGetUniformLocation(program, BOOL_UNIFORM);
        sampler1Location = GLES20.glGetUniformLocation(program, SAMPLER1_UNIFORM);
        toggleLocation = GLES20.glGetUniformLocation(program, TOGGLE_UNIFORM);
        sampler2Location = GLES20.glGetUniformLocation(program, SAMPLER2_UNIFORM);
        textureIndexLocation = GLES20.glGetUniformLocation(program, TEXTURE_INDEX_UNIFORM);
        flagLocation = GLES20.glGetUniformLocation(program, FLAG_UNIFORM);
        sampler5Location = GLES20.glGetUniformLocation(program, SAMPLER5_UNIFORM);
        sampler3Location = GLES20.glGetUniformLocation(program, SAMPLER3_UNIFORM);
        sampler4Location = GLES20.glGetUniformLocation(program, SAMPLER4_UNIFORM);
        scaleLocation = GLES20.glGetUniformLocation(program, SCALE_UNIFORM);
        overlayLocation = GLES20.glGetUniformLocation(program, OVERLAY_UNIFORM);
        smoothLocation = GLES20.glGetUniformLocation(program, SMOOTH_UNIFORM);
        mirrorLocation = GLES20.glGetUniformLocation(program, MIRROR_UNIFORM);
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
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
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public MultiTextureProgram bindSampler1(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler1Location, 1);
        GlErrorChecker.checkError();
        return this;
    }

    public MultiTextureProgram setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public MultiTextureProgram setPositions(FloatBuffer buffer, int usage) {
        uploadBuffer(0, usage, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public MultiTextureProgram setEnabled(boolean enabled) {
        GLES20.glUniform1i(enableLocation, enabled ? 1 : 0);
        GlErrorChecker.checkError();
        return this;
    }

    public MultiTextureProgram setColors(float[] colors) {
        GLES20.glUniform1fv(colorsLocation, colors.length, colors, 0);
        return this;
    }

    public MultiTextureProgram setScale(float scale) {
        GLES20.glUniform1f(scaleLocation, scale);
        return this;
    }

    public MultiTextureProgram setTexCoords(FloatBuffer buffer, int usage) {
        uploadBuffer(1, usage, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public MultiTextureProgram setToggle(boolean toggle) {
        GLES20.glUniform1i(toggleLocation, toggle ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public MultiTextureProgram setFrameIndex(int frameIndex) {
        GLES20.glUniform1i(indexLocation, frameIndex);
        return this;
    }

    public MultiTextureProgram setInverted(boolean inverted) {
        GLES20.glUniform1i(boolLocation, inverted ? 1 : 0);
        return this;
    }

    public MultiTextureProgram bindSampler2(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler2Location, 2);
        GlErrorChecker.checkError();
        return this;
    }

    public MultiTextureProgram setOverlay(boolean overlay) {
        GLES20.glUniform1i(overlayLocation, overlay ? 1 : 0);
        return this;
    }

    public MultiTextureProgram bindSampler3(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler3Location, 3);
        return this;
    }

    public MultiTextureProgram setSmooth(boolean smooth) {
        GLES20.glUniform1i(smoothLocation, smooth ? 1 : 0);
        return this;
    }
}
