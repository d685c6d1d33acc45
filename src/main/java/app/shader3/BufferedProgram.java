package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLES30;

import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BufferedProgram extends ShaderProgram {

    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int blockIndex;
    public int alphaLocation;
    public int sampler0Location;
    public int sampler1Location;
    public int flagLocation;
    public int bufferId;
    public int bufferCapacity;
    public int bufferBytes;
    public int toggleLocation;
    public int sampler4Location;
    public int sampler2Location;
    public int sampler3Location;
    public int textureIndexLocation;
    public int scaleLocation;
    public int invertLocation;
    public int smoothLocation;
    public FloatBuffer dataBuffer;

    public BufferedProgram(Resources resources) {
        super(resources);
    }

    public BufferedProgram bindSampler0(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler0Location, 0);
        return this;
    }

    @Override
    public void getLocations() {
        matrixLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        positionLocation = GLES20.glGetAttribLocation(program, OpenIdHelper.getOpenId(""));
        texCoordLocation = GLES20.glGetAttribLocation(program, OpenIdHelper.getOpenId(""));
        blockIndex = GLES30.glGetUniformBlockIndex(program, OpenIdHelper.getOpenId(""));
        GLES30.glUniformBlockBinding(program, blockIndex, 1);

        // Uniform buffer for the block, attached to binding point 1
        IntBuffer bufferId = IntBuffer.allocate(1);
        GLES20.glGenBuffers(1, bufferId);
        GLES20.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, this.bufferId = bufferId.get(0));
        bufferCapacity = 16 * 64;
        bufferBytes = bufferCapacity * Float.BYTES;
        GLES20.glBufferData(GLES30.GL_UNIFORM_BUFFER, bufferBytes, null, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, 0);
        GLES30.glBindBufferRange(GLES30.GL_UNIFORM_BUFFER, 1, this.bufferId, 0, bufferBytes);

        alphaLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler0Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler1Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        textureIndexLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        toggleLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler4Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler2Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler3Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        scaleLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        invertLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        smoothLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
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

    public BufferedProgram setScale(float scale) {
        GLES20.glUniform1f(scaleLocation, scale);
        return this;
    }

    public BufferedProgram setPositions(FloatBuffer buffer, int usage) {
        uploadBuffer(0, usage, buffer);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public BufferedProgram setInvert(boolean invert) {
        GLES20.glUniform1i(invertLocation, invert ? 1 : 0);
        return this;
    }

    public BufferedProgram uploadData(float[] data) {
        if (dataBuffer == null) {
            dataBuffer = FloatBuffer.allocate(bufferCapacity);
        }

        ((Buffer) dataBuffer).position(0);
        dataBuffer.put(data);
        ((Buffer) dataBuffer).position(0);

        GLES20.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, bufferId);
        GLES20.glBufferSubData(GLES30.GL_UNIFORM_BUFFER, 0, bufferBytes, dataBuffer);
        GLES20.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, 0);
        return this;
    }

    public BufferedProgram setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public BufferedProgram setTexCoords(FloatBuffer buffer, int usage) {
        uploadBuffer(1, usage, buffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public BufferedProgram setToggle(boolean toggle) {
        GLES20.glUniform1i(toggleLocation, toggle ? 1 : 0);
        return this;
    }

    public BufferedProgram setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        return this;
    }

    public BufferedProgram setTextureIndex(int textureIndex) {
        GLES20.glUniform1i(textureIndexLocation, textureIndex);
        return this;
    }

    public BufferedProgram setFlag(boolean flag) {
        GLES20.glUniform1i(flagLocation, flag ? 1 : 0);
        return this;
    }

    public BufferedProgram bindSampler2(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler2Location, 2);
        return this;
    }

    public BufferedProgram setSmooth(boolean smooth) {
        GLES20.glUniform1i(smoothLocation, smooth ? 1 : 0);
        return this;
    }

    public BufferedProgram bindSampler4(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler4Location, 4);
        return this;
    }

    public BufferedProgram bindSampler3(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler3Location, 3);
        return this;
    }

    public BufferedProgram bindSampler1(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler1Location, 1);
        return this;
    }
}
