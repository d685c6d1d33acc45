package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

public class MultiTextureShader extends ShaderProgram {

    public int texCoordLocation;
    public int sampler0Location;
    public int sampler1Location;
    public int positionLocation;
    public int matrixLocation;
    public int blockIndex;
    public int uniformBuffer;
    public int flagLocation;
    public int flag2Location;
    public int sampler2Location;
    public int sampler3Location;
    public int sampler4Location;
    public int toggleLocation;
    public int toggle2Location;
    public int alphaLocation;
    public int layerLocation;
    public IntBuffer intBuffer;
    public int bufferCapacity;
    public int uniformBlockSize;


    public MultiTextureShader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        matrixLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        positionLocation = GLES20.glGetAttribLocation(program, OpenIdHelper.getOpenId(""));
        texCoordLocation = GLES20.glGetAttribLocation(program, OpenIdHelper.getOpenId(""));
        blockIndex = GLES30.glGetUniformBlockIndex(program, OpenIdHelper.getOpenId(""));

        GLES30.glUniformBlockBinding(program, blockIndex, 0);

        final IntBuffer buffer = IntBuffer.allocate(1);
        GLES20.glGenBuffers(1, buffer);

        uniformBuffer = buffer.get(0);
        int bufferTarget = GLES30.GL_UNIFORM_BUFFER;

        GLES20.glBindBuffer(bufferTarget, uniformBuffer);

        // uniform block holds bufferCapacity ints, bound to binding point 0
        bufferCapacity = 1024;
        uniformBlockSize = bufferCapacity * 4;
        GLES20.glBufferData(bufferTarget, uniformBlockSize, null, GLES30.GL_DYNAMIC_DRAW);

        GLES20.glBindBuffer(bufferTarget, 0);

        GLES30.glBindBufferRange(bufferTarget, 0, uniformBuffer, 0, uniformBlockSize);


        sampler0Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler1Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        layerLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flag2Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler4Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler2Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler3Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        alphaLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        toggleLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        toggle2Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));


    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        super.unbind();
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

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
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");

        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public MultiTextureShader bindSampler0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler0Location, 0);


        return this;
    }

    public MultiTextureShader bindSampler1(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler1Location, 1);

        GlErrorChecker.checkGlError();

        return this;
    }


    public MultiTextureShader setMatrix(float[] mat) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mat, 0);
        return this;
    }


    public MultiTextureShader setPositions(FloatBuffer buffer, int stride) {
        uploadBuffer(0, stride, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public MultiTextureShader setTexCoords(FloatBuffer buffer, int stride) {
        uploadBuffer(1, stride, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public MultiTextureShader setToggle(boolean b) {
        GLES20.glUniform1i(toggleLocation, b ? 1 : 0);
        return this;
    }

    public MultiTextureShader setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLocation, alpha);
        return this;
    }


    public MultiTextureShader setFlag(boolean b) {
        GLES20.glUniform1i(flag2Location, b ? 1 : 0);
        return this;
    }

    public MultiTextureShader bindSampler2(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler2Location, 2);


        return this;
    }

    public MultiTextureShader setFlipped(boolean b) {
        GLES20.glUniform1i(toggle2Location, b ? 1 : 0);
        return this;
    }

    public MultiTextureShader bindSampler4(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler4Location, 4);


        return this;
    }

    public MultiTextureShader setEnabled(boolean b) {
        GLES20.glUniform1i(flagLocation, b ? 1 : 0);
        return this;
    }

    public MultiTextureShader bindSampler3(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler3Location, 3);


        return this;
    }

    public MultiTextureShader uploadBlock(int[] original) {

        if (intBuffer == null) {
            intBuffer = IntBuffer.allocate(bufferCapacity);
        }

        intBuffer.position(0);
        intBuffer.put(original);
        intBuffer.position(0);


        GLES20.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, uniformBuffer);


        GLES20.glBufferSubData(GLES30.GL_UNIFORM_BUFFER, 0, uniformBlockSize, intBuffer);

        GLES20.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, 0);

        return this;
    }

    public MultiTextureShader setLayer(int layer) {
        GLES20.glUniform1i(layerLocation, layer);
        return this;
    }


}
