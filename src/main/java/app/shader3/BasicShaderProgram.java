package app.shader3;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class BasicShaderProgram extends ShaderProgram {

    public static final String MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXCOORD_NAME = OpenIdHelper.getOpenId("");

    public static final String SAMPLER0_NAME = OpenIdHelper.getOpenId("");
    public static final String SAMPLER1_NAME = OpenIdHelper.getOpenId("");
    public static final String SAMPLER2_NAME = OpenIdHelper.getOpenId("");
    public static final String SAMPLER3_NAME = OpenIdHelper.getOpenId("");
    public static final String SAMPLER4_NAME = OpenIdHelper.getOpenId("");

    public static final String FLAG_A_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_B_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_C_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_D_NAME = OpenIdHelper.getOpenId("");

    public static final String FLOAT_UNIFORM_NAME = OpenIdHelper.getOpenId("");
    public static final String INT_UNIFORM_NAME = OpenIdHelper.getOpenId("");

    public int matrixLocation;
    public int positionLocation;
    public int texCoordLocation;

    public int sampler0Location;
    public int sampler1Location;
    public int sampler4Location;
    public int sampler2Location;
    public int sampler3Location;

    public int floatUniformLocation;
    public int intUniformLocation;

    public int flagALocation;
    public int flagBLocation;
    public int flagCLocation;
    public int flagDLocation;

    public BasicShaderProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        positionLocation = glGetAttribLocation(program, POSITION_NAME);
        texCoordLocation = glGetAttribLocation(program, TEXCOORD_NAME);
        matrixLocation = glGetUniformLocation(program, MATRIX_NAME);

        sampler0Location = glGetUniformLocation(program, SAMPLER0_NAME);
        sampler1Location = glGetUniformLocation(program, SAMPLER1_NAME);
        flagALocation = glGetUniformLocation(program, FLAG_A_NAME);

        intUniformLocation = glGetUniformLocation(program, INT_UNIFORM_NAME);
        flagBLocation = glGetUniformLocation(program, FLAG_B_NAME);
        sampler4Location = glGetUniformLocation(program, SAMPLER4_NAME);
        sampler2Location = glGetUniformLocation(program, SAMPLER2_NAME);
        sampler3Location = glGetUniformLocation(program, SAMPLER3_NAME);

        floatUniformLocation = glGetUniformLocation(program, FLOAT_UNIFORM_NAME);
        flagCLocation = glGetUniformLocation(program, FLAG_C_NAME);
        flagDLocation = glGetUniformLocation(program, FLAG_D_NAME);

    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);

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
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public BasicShaderProgram setFloat(float value){
        glUniform1f(floatUniformLocation, value);
        return this;
    }

    public BasicShaderProgram setPositions(FloatBuffer positionBuffer, int size) {
        uploadBuffer(0, size, positionBuffer);

        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.check();
        return this;
    }

    public BasicShaderProgram setFlagC(boolean value) {
        glUniform1i(flagCLocation, value ? 1 : 0);
        return this;
    }

    public BasicShaderProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.check();
        return this;
    }

    public BasicShaderProgram setTexCoords(FloatBuffer textureBuffer, int size) {
        uploadBuffer(1, size, textureBuffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.check();
        return this;
    }

    public BasicShaderProgram setFlagB(boolean value) {
        glUniform1i(flagBLocation, value ? 1 : 0);
        return this;
    }

    public BasicShaderProgram setIntValue(int value) {
        glUniform1i(intUniformLocation, value);
        return this;
    }

    public BasicShaderProgram setFlagA(boolean value) {
        glUniform1i(flagALocation, value ? 1 : 0);
        return this;
    }

    public BasicShaderProgram bindSampler2(int i) {
        glActiveTexture(GLES20.GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler2Location, 2);
        return this;
    }

    public BasicShaderProgram setFlagD(boolean value) {
        glUniform1i(flagDLocation, value ? 1 : 0);
        return this;
    }

    public BasicShaderProgram bindSampler4(int i){
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler4Location, 4);
        return this;
    }

    public BasicShaderProgram bindSampler3(int i){
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler3Location, 3);
        return this;
    }

    public BasicShaderProgram bindSampler1(int i){
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler1Location, 1);
        GlErrorChecker.check();
        return this;
    }

    public BasicShaderProgram bindSampler0(int i){
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, i);
        glUniform1i(sampler0Location, 0);
        GlErrorChecker.check();
        return this;
    }

}
