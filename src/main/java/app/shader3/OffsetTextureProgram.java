package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

public class OffsetTextureProgram extends ShaderProgram {
    public static final String MATRIX_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String POSITION_ATTRIBUTE = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_ATTRIBUTE = OpenIdHelper.getOpenId("");
    public static final String FIRST_TEXTURE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SCALE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String OFFSET_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String SECOND_TEXTURE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String MIRROR_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String GRAYSCALE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FIFTH_TEXTURE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String THIRD_TEXTURE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FOURTH_TEXTURE_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String LEVEL_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String OPACITY_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String FLIP_UNIFORM = OpenIdHelper.getOpenId("");
    public static final String MASK_UNIFORM = OpenIdHelper.getOpenId("");
    public int matrixHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int firstTextureHandle;
    public int scaleHandle;
    public int offsetHandle;
    public int secondTextureHandle;
    public int mirrorHandle;
    public int grayscaleHandle;
    public int fifthTextureHandle;
    public int thirdTextureHandle;
    public int fourthTextureHandle;
    public int levelHandle;
    public int opacityHandle;
    public int flipHandle;
    public int maskHandle;

    public OffsetTextureProgram(Resources resources) {
        super(resources);
    }

    public OffsetTextureProgram bindFifthTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.fifthTextureHandle, 4);
        return this;
    }

    public OffsetTextureProgram bindFirstTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.firstTextureHandle, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public OffsetTextureProgram bindFourthTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.fourthTextureHandle, 3);
        return this;
    }

    public OffsetTextureProgram bindSecondTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.secondTextureHandle, 1);
        GlErrorChecker.checkGlError();
        return this;
    }

    public OffsetTextureProgram bindThirdTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.thirdTextureHandle, 2);
        return this;
    }

    @Override
    public void getLocations() {
        this.positionHandle = GLES20.glGetAttribLocation(this.program, POSITION_ATTRIBUTE);
        this.texCoordHandle = GLES20.glGetAttribLocation(this.program, TEX_COORD_ATTRIBUTE);
        this.matrixHandle = GLES20.glGetUniformLocation(this.program, MATRIX_UNIFORM);
        this.firstTextureHandle = GLES20.glGetUniformLocation(this.program, FIRST_TEXTURE_UNIFORM);
        this.scaleHandle = GLES20.glGetUniformLocation(this.program, SCALE_UNIFORM);
        this.offsetHandle = GLES20.glGetUniformLocation(this.program, OFFSET_UNIFORM);
        this.secondTextureHandle = GLES20.glGetUniformLocation(this.program, SECOND_TEXTURE_UNIFORM);
        this.mirrorHandle = GLES20.glGetUniformLocation(this.program, MIRROR_UNIFORM);
        this.levelHandle = GLES20.glGetUniformLocation(this.program, LEVEL_UNIFORM);
        this.grayscaleHandle = GLES20.glGetUniformLocation(this.program, GRAYSCALE_UNIFORM);
        this.fifthTextureHandle = GLES20.glGetUniformLocation(this.program, FIFTH_TEXTURE_UNIFORM);
        this.thirdTextureHandle = GLES20.glGetUniformLocation(this.program, THIRD_TEXTURE_UNIFORM);
        this.fourthTextureHandle = GLES20.glGetUniformLocation(this.program, FOURTH_TEXTURE_UNIFORM);
        this.opacityHandle = GLES20.glGetUniformLocation(this.program, OPACITY_UNIFORM);
        this.flipHandle = GLES20.glGetUniformLocation(this.program, FLIP_UNIFORM);
        this.maskHandle = GLES20.glGetUniformLocation(this.program, MASK_UNIFORM);
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.texCoordHandle);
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
        this.vertexShaderSource = OpenIdHelper.getOpenId("");
        this.fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public OffsetTextureProgram setFlip(boolean enabled) {
        GLES20.glUniform1i(this.flipHandle, enabled ? 1 : 0);
        return this;
    }

    public OffsetTextureProgram setGrayscale(boolean enabled) {
        GLES20.glUniform1i(this.grayscaleHandle, enabled ? 1 : 0);
        return this;
    }

    public OffsetTextureProgram setLevel(int level) {
        GLES20.glUniform1i(this.levelHandle, level);
        return this;
    }

    public OffsetTextureProgram setMask(boolean enabled) {
        GLES20.glUniform1i(this.maskHandle, enabled ? 1 : 0);
        return this;
    }

    public OffsetTextureProgram setMatrix(float[] matrix) {
        int handle = this.matrixHandle;
        GLES20.glUniformMatrix4fv(handle, 1, false, matrix, 0);
        GlErrorChecker.checkGlError();
        return this;
    }

    public OffsetTextureProgram setMirror(boolean enabled) {
        GLES20.glUniform1i(this.mirrorHandle, enabled ? 1 : 0);
        return this;
    }

    public OffsetTextureProgram setOffset(float x, float y) {
        GLES20.glUniform2f(this.offsetHandle, x, y);
        return this;
    }

    public OffsetTextureProgram setOpacity(float value) {
        GLES20.glUniform1f(this.opacityHandle, value);
        return this;
    }

    public OffsetTextureProgram setPositionData(FloatBuffer floatBuffer, int size) {
        uploadBuffer(0, size, floatBuffer);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GlErrorChecker.checkGlError();
        return this;
    }

    public OffsetTextureProgram setScale(float value) {
        GLES20.glUniform1f(this.scaleHandle, value);
        return this;
    }

    public OffsetTextureProgram setTexCoordData(FloatBuffer floatBuffer, int size) {
        uploadBuffer(1, size, floatBuffer);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        return this;
    }
}
