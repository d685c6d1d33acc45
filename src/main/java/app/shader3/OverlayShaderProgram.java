package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class OverlayShaderProgram extends  ShaderProgram {
    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int sampler0Location;

    public int intUniformLocation;
    public int flagBLocation;
    public int flagALocation;
    public int floatUniformLocation;
    public int scaleLocation;
    public int sampler1Location;
    public int flagCLocation;
    public int intValueLocation;
    public int flagELocation;
    public int sampler4Location;
    public int sampler2Location;
    public int sampler3Location;
    public int alphaLocation;
    public int flagFLocation;
    public int flagGLocation;

    public OverlayShaderProgram(Resources resources) {
        super(resources);
    }

    public OverlayShaderProgram bindSampler3(int i){
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler3Location, 3);
        return this;
    }

    public OverlayShaderProgram setFlagC(boolean value) {
        glUniform1i(flagCLocation, value ? 1 : 0);
        return this;
    }

    public OverlayShaderProgram bindSampler1(int i){
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler1Location, 1);
        GlErrorChecker.check();
        return this;
    }

    public OverlayShaderProgram bindSampler0(int i){
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler0Location, 0);
        return this;
    }

    @Override
    public void getLocations() {
        matrixLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        positionLocation = glGetAttribLocation(program, OpenIdHelper.getOpenId(""));
        texCoordLocation = glGetAttribLocation(program, OpenIdHelper.getOpenId(""));

        sampler0Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        intUniformLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagBLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagALocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        floatUniformLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        scaleLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler1Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagCLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        intValueLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagELocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler2Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler3Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler4Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        alphaLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagFLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagGLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        super.unbind();
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, 0);    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public OverlayShaderProgram setIntValue(int value) {
        glUniform1i(intUniformLocation, value);
        return this;
    }

    public OverlayShaderProgram setAlpha(float alpha) {
        glUniform1f(alphaLocation, alpha);
        return this;
    }

    public OverlayShaderProgram setPositions(FloatBuffer positionBuffer, int size) {
        uploadBuffer(0, size, positionBuffer);

        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public OverlayShaderProgram setFlagA(boolean value) {
        glUniform1i(flagALocation, value ? 1 : 0);
        return this;
    }

    public OverlayShaderProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        return this;
    }

    public OverlayShaderProgram setIntensity(float intensity) {
        glUniform1f(floatUniformLocation, intensity);
        return this;
    }

    public OverlayShaderProgram setTexCoords(FloatBuffer textureBuffer, int size) {
        uploadBuffer(1, size, textureBuffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public OverlayShaderProgram setFlagB(boolean isGain) {
        glUniform1i(flagBLocation, isGain ? 1 : 0);
        return this;
    }

    public OverlayShaderProgram setScale(float scale) {
        glUniform1f(scaleLocation, scale);
        return this;
    }

    public OverlayShaderProgram setIndexValue(int indexValue) {
        glUniform1i(intValueLocation, indexValue);
        return this;
    }

    public OverlayShaderProgram setFlagF(boolean value) {
        glUniform1i(flagFLocation, value ? 1 : 0);
        return this;
    }

    public OverlayShaderProgram bindSampler2(int texture) {
        glActiveTexture(GLES20.GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(sampler2Location, 2);
        return this;
    }

    public OverlayShaderProgram setFlagE(boolean value) {
        glUniform1i(flagELocation, value ? 1 : 0);
        return this;
    }

    public OverlayShaderProgram bindSampler4(int i) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler4Location, 4);
        return this;
    }

    public OverlayShaderProgram setFlagG(boolean value) {
        glUniform1i(flagGLocation, value ? 1 : 0);
        return this;
    }
}
