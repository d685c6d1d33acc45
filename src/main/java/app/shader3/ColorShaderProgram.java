package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class ColorShaderProgram extends ShaderProgram {

    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int sampler0Location;

    public int colorLocation;
    public int alphaLocation;

    public int offsetLocation;
    public int sampler1Location;
    public int flagALocation;

    public int flagBLocation;
    public int sampler4Location;
    public int sampler2Location;
    public int sampler3Location;

    public int intValueLocation;

    public int flagCLocation;
    public int flagDLocation;

    public ColorShaderProgram(Resources resources) {
        super(resources);
    }

    public ColorShaderProgram bindSampler0(int id){
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, id);
        glUniform1i(sampler0Location, 0);
        return this;
    }

    @Override
    public void getLocations() {
        matrixLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        positionLocation = glGetAttribLocation(program, OpenIdHelper.getOpenId(""));
        texCoordLocation = glGetAttribLocation(program, OpenIdHelper.getOpenId(""));

        sampler0Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        colorLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        offsetLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler1Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));

        flagBLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        intValueLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagALocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler4Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        sampler2Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));

        sampler3Location = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        alphaLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagCLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
        flagDLocation = glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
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
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public ColorShaderProgram setAlpha(float alpha) {
        glUniform1f(alphaLocation, alpha);
        return this;
    }

    public ColorShaderProgram setOffset(float x, float y){
        glUniform2f(offsetLocation, x, y);
        return this;
    }

    public ColorShaderProgram setColor(float red, float green, float blue, float alpha){
        glUniform4f(colorLocation, red, green, blue, alpha);
        return this;
    }

    public ColorShaderProgram setPositions(FloatBuffer positionBuffer, int size) {
        uploadBuffer(0, size, positionBuffer);

        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public ColorShaderProgram setFlagC(boolean value) {
        glUniform1i(flagCLocation, value ? 1 : 0);
        return this;
    }

    public ColorShaderProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        return this;
    }

    public ColorShaderProgram setTexCoords(FloatBuffer textureBuffer, int size) {
        uploadBuffer(1, size, textureBuffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public ColorShaderProgram setFlagA(boolean value) {
        glUniform1i(flagALocation, value ? 1 : 0);
        return this;
    }

    public ColorShaderProgram setIntValue(int value) {
        glUniform1i(intValueLocation, value);
        return this;
    }

    public ColorShaderProgram setFlagB(boolean value) {
        glUniform1i(flagBLocation, value ? 1 : 0);
        return this;
    }

    public ColorShaderProgram bindSampler2(int texture) {
        glActiveTexture(GLES20.GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(sampler2Location, 2);
        return this;
    }

    public ColorShaderProgram setFlagD(boolean value) {
        glUniform1i(flagDLocation, value ? 1 : 0);
        return this;
    }

    public ColorShaderProgram bindSampler4(int texture) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(sampler4Location, 4);
        return this;
    }

    public ColorShaderProgram bindSampler3(int i){
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler3Location, 3);
        return this;
    }

    public ColorShaderProgram bindSampler1(int i) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler1Location, 1);
        GlErrorChecker.check();
        return this;
    }
}
