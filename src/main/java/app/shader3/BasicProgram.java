package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

public class BasicProgram extends ShaderProgram {
    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_ATTRIB = OpenIdHelper.getOpenId("");
    public static final String SAMPLER0_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String ALPHA_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String INDEX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String INVERT_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLAG_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER4_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER2_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SAMPLER3_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String CHANNEL_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SCALE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String TOGGLE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String OVERLAY_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String VALUE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SMOOTH_UNIFORM = OpenIdHelper.getOpenId("");

    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int sampler0Location;
    public int alphaLocation;
    public int indexLocation;
    public int toggleLocation;
    public int flagLocation;
    public int sampler4Location;
    public int sampler2Location;
    public int sampler3Location;
    public int channelLocation;
    public int scaleLocation;
    public int toggleLocation2;
    public int overlayLocation;
    public int valueLocation;
    public int smoothLocation;

    public BasicProgram(Resources resources) {
        super(resources);
    }

    public BasicProgram bindIndex(int index) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, index);
        GLES20.glUniform1i(indexLocation, 1);
        GlErrorChecker.checkError();
        return this;
    }

    public BasicProgram bindSampler0(int textureId) {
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
        alphaLocation = GLES20.glGetUniformLocation(program, ALPHA_UNIFORM);
        indexLocation = GLES20.glGetUniformLocation(program, INDEX_UNIFORM);
        toggleLocation = GLES20.glGetUniformLocation(program, INVERT_UNIFORM);
        flagLocation = GLES20.glGetUniformLocation(program, FLAG_UNIFORM);
        sampler4Location = GLES20.glGetUniformLocation(program, SAMPLER4_UNIFORM);
        sampler2Location = GLES20.glGetUniformLocation(program, SAMPLER2_UNIFORM);
        sampler3Location = GLES20.glGetUniformLocation(program, SAMPLER3_UNIFORM);
        channelLocation = GLES20.glGetUniformLocation(program, CHANNEL_UNIFORM);
        scaleLocation = GLES20.glGetUniformLocation(program, SCALE_UNIFORM);
        toggleLocation2 = GLES20.glGetUniformLocation(program, TOGGLE_UNIFORM);
        overlayLocation = GLES20.glGetUniformLocation(program, OVERLAY_UNIFORM);
        valueLocation = GLES20.glGetUniformLocation(program, VALUE_UNIFORM);
        smoothLocation = GLES20.glGetUniformLocation(program, SMOOTH_UNIFORM);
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
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public BasicProgram setIndex(int index) {
        GLES20.glUniform1i(valueLocation, index);
        return this;
    }

    public BasicProgram setScale(float scale) {
        GLES20.glUniform1f(scaleLocation, scale);
        return this;
    }

    public BasicProgram setPositions(FloatBuffer buffer, int usage) {
        uploadBuffer(0, usage, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.checkError();
        return this;
    }

    public BasicProgram setSmooth(boolean toggle) {
        GLES20.glUniform1i(smoothLocation, toggle ? 1 : 0);
        return this;
    }

    public BasicProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
        return this;
    }

    public BasicProgram setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public BasicProgram setTexCoords(FloatBuffer buffer, int usage) {
        uploadBuffer(1, usage, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public BasicProgram setChannel(int channel) {
        GLES20.glUniform1i(channelLocation, channel);
        return this;
    }

    public BasicProgram setToggle(boolean toggle) {
        GLES20.glUniform1i(toggleLocation2, toggle ? 1 : 0);
        return this;
    }

    public BasicProgram setFlag(boolean flag) {
        GLES20.glUniform1i(flagLocation, flag ? 1 : 0);
        return this;
    }

    public BasicProgram bindSampler2(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler2Location, 2);
        return this;
    }

    public BasicProgram setInvert(boolean toggle) {
        GLES20.glUniform1i(toggleLocation, toggle ? 1 : 0);
        return this;
    }

    public BasicProgram bindSampler4(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler4Location, 4);
        return this;
    }

    public BasicProgram bindSampler3(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler3Location, 3);
        return this;
    }

    public BasicProgram setOverlay(boolean overlay) {
        GLES20.glUniform1i(overlayLocation, overlay ? 1 : 0);
        return this;
    }
}
