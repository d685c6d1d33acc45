package app.gl.program;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.SparseIntArray;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.core.PaintEngine;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

public class MappedEffectProgram extends ShaderProgram {

  public int clampLocation;

  public int maskLocation;

  public int ditherLocation;

  public int indexValueLocation;

  public int levelLocation;

  /** Maps a level to the value passed to the level uniform */
  public final SparseIntArray indexMap = new SparseIntArray();

  /** Texture sampler locations */
  public int texture0Location;
  public int texture1Location;
  public int texture2Location;
  public int texture3Location;
  public int texture4Location;

  /** Two-component size uniform location */
  public int sizeLocation;

  /** Matrix uniform location */
  public int matrixLocation;

  /** Position attribute location */
  public int positionLocation;

  /** Texture coordinate attribute location */
  public int texCoordLocation;

  public int colorLocation;

  public int tintLocation;

  public int factorLocation;

  public int scaleLocation;

  public int strengthLocation;

  public int indexLocation;

  public int toggleLocation;

  public int flagLocation;

  public int enabledLocation;

  public int boolLocation;
  public int bool2Location;

  public MappedEffectProgram(Resources res) {
    super(res);
    indexMap.put(0, 0);
    indexMap.put(1, 3);
    indexMap.put(2, 8);
    indexMap.put(3, 10);
    indexMap.put(4, 2);
    indexMap.put(5, 4);
    indexMap.put(6, 9);
    indexMap.put(7, 12);
    indexMap.put(8, 13);
    indexMap.put(9, 22);
    indexMap.put(10, 25);
    indexMap.put(11, 26);
    indexMap.put(12, 24);
    indexMap.put(13, 1);
    indexMap.put(14, 5);
    indexMap.put(15, 6);
    indexMap.put(16, 7);
    indexMap.put(17, 11);
    indexMap.put(18, 14);
    indexMap.put(19, 15);
    indexMap.put(20, 16);
    indexMap.put(21, 17);
    indexMap.put(22, 18);
    indexMap.put(23, 19);
    indexMap.put(24, 20);
    indexMap.put(25, 21);
    indexMap.put(26, 23);
  }

  /**
   * Loads the fragment and vertex shader sources
   */
  @Override
  public void loadSources() {
    vertexShaderSource = OpenIdHelper.getOpenId("");
    fragmentShaderSource = OpenIdHelper.getOpenId("");
  }

  /**
   * Gets the shader program attribute and uniform locations for subsequent use in updating values
   */
  @Override
  public void getLocations() {
    // Attributes
    positionLocation = GLES20.glGetAttribLocation(program, OpenIdHelper.getOpenId(""));
    texCoordLocation = GLES20.glGetAttribLocation(program, OpenIdHelper.getOpenId(""));

    // Uniforms
    matrixLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    texture1Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    texture2Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    texture3Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    texture4Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    ditherLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    toggleLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    texture0Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    colorLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    tintLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    factorLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    scaleLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    strengthLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    indexLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    flagLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    enabledLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    boolLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    bool2Location = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    clampLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    maskLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    indexValueLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    levelLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    sizeLocation = GLES20.glGetUniformLocation(program, OpenIdHelper.getOpenId(""));
    GlErrorChecker.a();
  }

  /**
   * Gets the shader program debug prefix
   * @return the string prefix
   */
  @Override
  public String getDebugPrefix() {
    String prefix = OpenIdHelper.getOpenId("");
    PaintEngine engine = PaintEngine.getInstance();
    if(engine.isStylusActive()) {
      prefix += getDebugInfo();
    }
    return prefix;
  }

  /**
   * Gets the number of buffers to upload for this shader program
   * @return buffer count
   */
  @Override
  public int getBufferCount() {
    return 2;
  }

  /**
   * Disables vertex attributes and unbinds the textures
   */
  @Override
  public void unbind() {
    // Disable
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(texCoordLocation);
    // Unbind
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
    // Call super
    super.unbind();
  }

  /**
   * Sets the MVP matrix in the shader program
   * @param matrix the matrix to set
   */
  public MappedEffectProgram setMatrix(float[] matrix) {
    GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
    GlErrorChecker.a();
    return this;
  }

  /**
   * Sets the position vertex attribute buffer
   * @param buf the buffer data
   * @param length the buffer length
   */
  public MappedEffectProgram setPositionBuffer(FloatBuffer buf, int length) {
    uploadBuffer(0, length, buf);
    GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
    GLES20.glEnableVertexAttribArray(positionLocation);
    GlErrorChecker.a();
    return this;
  }

  /**
   * Sets the texture coordinate vertex attribute buffer
   * @param buf the buffer data
   * @param length the buffer length
   */
  public MappedEffectProgram setTexCoordBuffer(FloatBuffer buf, int length) {
    uploadBuffer(1, length, buf);
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
    GLES20.glEnableVertexAttribArray(texCoordLocation);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setFactor(float factor) {
    GLES20.glUniform1f(factorLocation, factor);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setStrength(float strength) {
    GLES20.glUniform1f(strengthLocation, strength);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setIndex(int index) {
    GLES20.glUniform1i(indexLocation, index);
    return this;
  }

  public MappedEffectProgram setToggle(boolean on) {
    GLES20.glUniform1i(toggleLocation, on ? 1 : 0);
    return this;
  }

  public MappedEffectProgram setEnabledFlag(boolean on) {
    GLES20.glUniform1i(enabledLocation, on ? 1 : 0);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setFlagEnabled(boolean on) {
    GLES20.glUniform1i(flagLocation, on ? 1 : 0);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setColor(float[] color) {
    GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setTint(float[] color) {
    GLES20.glUniform4f(tintLocation, color[0], color[1], color[2], color[3]);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setScale(float scale) {
    GLES20.glUniform1f(scaleLocation, scale);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram setClampEnabled(boolean on) {
    GLES20.glUniform1i(clampLocation, on ? 1 : 0);
    return this;
  }

  public MappedEffectProgram setMaskEnabled(boolean on) {
    GLES20.glUniform1i(maskLocation, on ? 1 : 0);
    return this;
  }

  public MappedEffectProgram setDitherEnabled(boolean on) {
    GLES20.glUniform1i(ditherLocation, on ? 1 : 0);
    return this;
  }

  public MappedEffectProgram setIndexValue(int index) {
    GLES20.glUniform1i(indexValueLocation, index);
    return this;
  }

  public MappedEffectProgram setBoolFlag(boolean on) {
    GLES20.glUniform1i(boolLocation, on ? 1 : 0);
    return this;
  }

  /**
   * Sets the current effect level, passed through the level map
   * @param level the level
   */
  public MappedEffectProgram setLevel(int level) {
    int index = indexMap.get(level);
    GLES20.glUniform1i(levelLocation, index);
    return this;
  }

  public MappedEffectProgram setSize(int width, int height) {
    GLES20.glUniform2f(sizeLocation, (float) width, (float) height);
    return this;
  }

  public MappedEffectProgram setBoolEnabled(boolean on) {
    GLES20.glUniform1i(bool2Location, on ? 1 : 0);
    return this;
  }

  public MappedEffectProgram bindTexture0(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture0Location, 0);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram bindTexture1(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture1Location, 1);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram bindTexture2(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture2Location, 2);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram bindTexture3(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture3Location, 3);
    GlErrorChecker.a();
    return this;
  }

  public MappedEffectProgram bindTexture4(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture4Location, 4);
    GlErrorChecker.a();
    return this;
  }
}
