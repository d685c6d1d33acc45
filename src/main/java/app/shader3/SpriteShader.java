package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

public class SpriteShader extends ShaderProgram {
    public static final String matrixName = OpenIdHelper.getOpenId("");
    public static final String positionName = OpenIdHelper.getOpenId("");
    public static final String texCoordName = OpenIdHelper.getOpenId("");
    public static final String sampler0Name = OpenIdHelper.getOpenId("");
    public static final String floatName = OpenIdHelper.getOpenId("");
    public static final String vec2Name = OpenIdHelper.getOpenId("");
    public static final String vec2bName = OpenIdHelper.getOpenId("");
    public static final String sampler1Name = OpenIdHelper.getOpenId("");
    public static final String flagName = OpenIdHelper.getOpenId("");
    public static final String flag2Name = OpenIdHelper.getOpenId("");
    public static final String sampler4Name = OpenIdHelper.getOpenId("");
    public static final String sampler2Name = OpenIdHelper.getOpenId("");
    public static final String sampler3Name = OpenIdHelper.getOpenId("");
    public static final String indexName = OpenIdHelper.getOpenId("");
    public static final String alphaName = OpenIdHelper.getOpenId("");
    public static final String toggleName = OpenIdHelper.getOpenId("");
    public static final String toggle2Name = OpenIdHelper.getOpenId("");

    public int texCoordLocation;
    public int sampler0Location;
    public int sampler1Location;
    public int positionLocation;
    public int matrixLocation;
    public int floatLocation;
    public int vec2Location;
    public int vec2bLocation;
    public int flagLocation;
    public int flag2Location;
    public int sampler2Location;
    public int sampler3Location;
    public int sampler4Location;
    public int toggleLocation;
    public int toggle2Location;
    public int alphaLocation;
    public int indexLocation;

    public SpriteShader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, positionName);
        texCoordLocation = GLES20.glGetAttribLocation(program, texCoordName);
        matrixLocation = GLES20.glGetUniformLocation(program, matrixName);
        sampler0Location = GLES20.glGetUniformLocation(program, sampler0Name);
        floatLocation = GLES20.glGetUniformLocation(program, floatName);
        vec2Location = GLES20.glGetUniformLocation(program, vec2Name);
        vec2bLocation = GLES20.glGetUniformLocation(program, vec2bName);
        sampler1Location = GLES20.glGetUniformLocation(program, sampler1Name);
        flagLocation = GLES20.glGetUniformLocation(program, flagName);
        toggleLocation = GLES20.glGetUniformLocation(program, toggleName);
        flag2Location = GLES20.glGetUniformLocation(program, flag2Name);
        sampler4Location = GLES20.glGetUniformLocation(program, sampler4Name);
        sampler2Location = GLES20.glGetUniformLocation(program, sampler2Name);
        sampler3Location = GLES20.glGetUniformLocation(program, sampler3Name);
        alphaLocation = GLES20.glGetUniformLocation(program, alphaName);
        indexLocation = GLES20.glGetUniformLocation(program, indexName);
        toggle2Location = GLES20.glGetUniformLocation(program, toggle2Name);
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

    public SpriteShader bindSampler0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler0Location, 0);

        GlErrorChecker.checkGlError();

        return this;
    }

    public SpriteShader bindSampler1(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler1Location, 1);

        GlErrorChecker.checkGlError();

        return this;
    }

    public SpriteShader setMatrix(float[] mat) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mat, 0);

        GlErrorChecker.checkGlError();

        return this;
    }

    public SpriteShader setPositions(FloatBuffer buffer, int stride) {
        uploadBuffer(0, stride, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GlErrorChecker.checkGlError();

        return this;
    }

    public SpriteShader setTexCoords(FloatBuffer buffer, int stride) {
        uploadBuffer(1, stride, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public SpriteShader setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public SpriteShader setVec2(float x, float y) {
        GLES20.glUniform2f(vec2Location, x, y);
        return this;
    }

    public SpriteShader setVec2b(float x, float y) {
        GLES20.glUniform2f(vec2bLocation, x, y);
        return this;
    }


    public SpriteShader setToggle(boolean b) {
        GLES20.glUniform1i(toggleLocation, b ? 1 : 0);
        return this;
    }

    public SpriteShader setFlag(boolean b) {
        GLES20.glUniform1i(flagLocation, b ? 1 : 0);
        return this;
    }

    public SpriteShader setToggle2(boolean b) {
        GLES20.glUniform1i(toggle2Location, b ? 1 : 0);
        return this;
    }


    public SpriteShader setFlag2(boolean b) {
        GLES20.glUniform1i(flag2Location, b ? 1 : 0);
        return this;
    }

    public SpriteShader bindSampler2(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler2Location, 2);


        return this;
    }

    public SpriteShader bindSampler3(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler3Location, 3);


        return this;
    }

    public SpriteShader setFloatValue(float f) {
        GLES20.glUniform1f(floatLocation, f);
        return this;
    }

    public SpriteShader bindSampler4(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler4Location, 4);


        return this;
    }

    public SpriteShader setIndex(int index) {
        GLES20.glUniform1i(indexLocation, index);
        return this;
    }


}
