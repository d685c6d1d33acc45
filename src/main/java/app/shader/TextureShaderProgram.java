package app.shader;

import static android.opengl.GLES20.*;

import android.content.res.Resources;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

public class TextureShaderProgram extends ShaderProgram {
    public static final String TEXTURE_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_W_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_Z_NAME = OpenIdHelper.getOpenId("");
    public static final String OFFSET_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_O_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_NAME = OpenIdHelper.getOpenId("");
    public static final String EXTRA_NAME = OpenIdHelper.getOpenId("");
    public static final String VECTOR_NAME = OpenIdHelper.getOpenId("");
    public static final String ALPHA_NAME = OpenIdHelper.getOpenId("");
    public static final String NORMAL_NAME = OpenIdHelper.getOpenId("");
    public static final String SCALE_NAME = OpenIdHelper.getOpenId("");
    public static final String MVP_MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_V_NAME = OpenIdHelper.getOpenId("");
    public static final String INDEX_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_Y_NAME = OpenIdHelper.getOpenId("");
    public static final String SIZE_NAME = OpenIdHelper.getOpenId("");
    public static final String WEIGHT_NAME = OpenIdHelper.getOpenId("");
    public static final String MASK_NAME = OpenIdHelper.getOpenId("");
    public static final String COLOR_NAME = OpenIdHelper.getOpenId("");
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_T_NAME = OpenIdHelper.getOpenId("");
    public static final String RESOLUTION_NAME = OpenIdHelper.getOpenId("");

    public int mvpMatrixHandle;
    public int textureHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int colorHandle;
    public int normalHandle;
    public int flagHandleW;
    public int flagHandleY;
    public int flagHandleV;
    public int scaleHandle;
    public int sizeHandle;
    public int indexHandle;
    public int flagHandleO;
    public int vectorHandle;
    public int offsetHandle;
    public int weightHandle;
    public int resolutionHandle;
    public int flagHandleT;
    public int extraHandle;
    public int flagHandleZ;
    public int alphaHandle;
    public int maskHandle;


    public TextureShaderProgram(Resources resources){
        super(resources);
    }

    public TextureShaderProgram setTextureUnit0(int textureId){
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D,textureId);
        glUniform1i(textureHandle,0);
        GlErrorChecker.check();
        return this;
    }

    public TextureShaderProgram setFlagW(boolean shown){
        glUniform1i(flagHandleW, shown ? 1 : 0);
        return this;
    }

    public TextureShaderProgram setFlagY(boolean shown){
        glUniform1i(flagHandleY, shown ? 1 : 0);
        return this;
    }

    public TextureShaderProgram setFlagV(boolean shown){
        glUniform1i(flagHandleV, shown ? 1 : 0);
        return this;
    }

    @Override
    public void getLocations() {
        positionHandle = glGetAttribLocation(program, POSITION_NAME);
        texCoordHandle = glGetAttribLocation(program, TEX_COORD_NAME);
        mvpMatrixHandle = glGetUniformLocation(program, MVP_MATRIX_NAME);
        textureHandle = glGetUniformLocation(program, TEXTURE_NAME);
        colorHandle = glGetUniformLocation(program, COLOR_NAME);
        scaleHandle = glGetUniformLocation(program, SCALE_NAME);
        sizeHandle = glGetUniformLocation(program, SIZE_NAME);
        indexHandle = glGetUniformLocation(program, INDEX_NAME);
        vectorHandle = glGetUniformLocation(program, VECTOR_NAME);
        flagHandleO = glGetUniformLocation(program, FLAG_O_NAME);
        weightHandle = glGetUniformLocation(program, WEIGHT_NAME);
        offsetHandle = glGetUniformLocation(program, OFFSET_NAME);
        resolutionHandle = glGetUniformLocation(program, RESOLUTION_NAME);
        flagHandleT = glGetUniformLocation(program, FLAG_T_NAME);
        normalHandle = glGetUniformLocation(program, NORMAL_NAME);
        flagHandleV = glGetUniformLocation(program, FLAG_V_NAME);
        flagHandleW = glGetUniformLocation(program, FLAG_W_NAME);
        extraHandle = glGetUniformLocation(program, EXTRA_NAME);
        flagHandleY = glGetUniformLocation(program, FLAG_Y_NAME);
        flagHandleZ = glGetUniformLocation(program, FLAG_Z_NAME);
        alphaHandle = glGetUniformLocation(program, ALPHA_NAME);
        maskHandle = glGetUniformLocation(program, MASK_NAME);
    }

    @Override
    public void useProgram(int width) {
        super.useProgram(width);
        // Reset the mask and flag-T uniforms each time the program is bound
        setFlagO(false);
        setFlagU(false);
    }

    @Override
    public int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionHandle);
        glDisableVertexAttribArray(texCoordHandle);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, 0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    public TextureShaderProgram setScale(float scale) {
        glUniform1f(sizeHandle, scale);
        GlErrorChecker.check();
        return this;
    }

    public TextureShaderProgram setSize(float width, float height) {
        glUniform2f(flagHandleZ, width, height);
        return this;
    }

    public TextureShaderProgram setPositionBuffer(FloatBuffer positionBuffer, int width) {
        uploadBuffer(0, width, positionBuffer);
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionHandle);
        GlErrorChecker.check();
        return this;
    }

    public TextureShaderProgram setFlagO(boolean shown){
        glUniform1i(maskHandle, shown ? 1 : 0);
        return this;
    }

    public TextureShaderProgram setColor(float[] rgba) {
        glUniform4f(colorHandle, rgba[0], rgba[1], rgba[2], rgba[3]);
        GlErrorChecker.check();
        return this;
    }

    public TextureShaderProgram setAlpha(float alpha) {
        glUniform1f(alphaHandle,alpha);
        return this;
    }

    public TextureShaderProgram setResolution(float res, float res1) {
        glUniform2f(resolutionHandle, res, res1);
        return this;
    }

    public TextureShaderProgram setTexCoordBuffer(FloatBuffer texCoordBuffer, int width) {
        uploadBuffer(1, width, texCoordBuffer);
        glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.check();
        return this;
    }

    public TextureShaderProgram setFlagT(boolean shown){
        glUniform1i(flagHandleO, shown ? 1 : 0);
        return this;
    }

    public TextureShaderProgram setMvpMatrix(float[] mvpMatrix) {
        glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GlErrorChecker.check();
        return this;
    }

    public TextureShaderProgram setIndex(int idx) {
        glUniform1i(indexHandle, idx);
        return this;
    }

    public TextureShaderProgram setFlagX(boolean shown){
        glUniform1i(extraHandle, shown ? 1 : 0);
        return this;
    }

    public TextureShaderProgram setTextureUnit1(int id){
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, id);
        glUniform1i(normalHandle, 1);
        GlErrorChecker.check();
        return this;
    }

    public TextureShaderProgram setFlagU(boolean shown){
        glUniform1i(flagHandleT, shown ? 1 : 0);
        return this;
    }

    public TextureShaderProgram setFlagL(boolean enable) {
        glUniform1i(scaleHandle, enable ? 1 : 0);
        return this;
    }
}
