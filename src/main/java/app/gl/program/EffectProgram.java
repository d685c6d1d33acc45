package app.gl.program;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.core.PaintEngine;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

/**
 * OpenGL shader effect program
 */
public class EffectProgram extends ShaderProgram {
    public static final String MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_NAME = OpenIdHelper.getOpenId("");
    public static final String TOGGLE_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE0_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE1_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE2_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE3_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE4_NAME = OpenIdHelper.getOpenId("");
    public static final String BLEND_NAME = OpenIdHelper.getOpenId("");
    public static final String COLOR_NAME = OpenIdHelper.getOpenId("");
    public static final String TINT_NAME = OpenIdHelper.getOpenId("");
    public static final String FACTOR_NAME = OpenIdHelper.getOpenId("");
    public static final String SCALE_NAME = OpenIdHelper.getOpenId("");
    public static final String STRENGTH_NAME = OpenIdHelper.getOpenId("");
    public static final String INDEX_NAME = OpenIdHelper.getOpenId("");
    public static final String ALT_UNIFORM_NAME = OpenIdHelper.getOpenId("");
    public static final String FLAG_NAME = OpenIdHelper.getOpenId("");
    public static final String ENABLED_NAME = OpenIdHelper.getOpenId("");
    public static final String SPARE_UNIFORM_NAME = OpenIdHelper.getOpenId("");
    public static final String BOOL_NAME = OpenIdHelper.getOpenId("");
    public static final String BOOL2_NAME = OpenIdHelper.getOpenId("");
    public static final String CLAMP_NAME = OpenIdHelper.getOpenId("");
    public static final String MASK_NAME = OpenIdHelper.getOpenId("");
    public static final String DITHER_NAME = OpenIdHelper.getOpenId("");
    public static final String LEVEL_NAME = OpenIdHelper.getOpenId("");

  /** Texture unit 1 sampler location */
  public int texture1Location;

  /** Texture unit 2 sampler location */
  public int texture2Location;

  /** Texture unit 3 sampler location */
  public int texture3Location;

  /** Texture unit 4 sampler location */
  public int texture4Location;

  /** Texture unit 0 sampler location */
  public int texture0Location;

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

  public int clampLocation;

  public int maskLocation;

  public int ditherLocation;

  public int blendLocation;

  public int levelLocation;

  /** Shader mode - aka shader index */
  public int mode;

  public int boolLocation;
  public int bool2Location;

  /**
   * Instantiates a new effect program
   * @param res application resources
   * @param mode the shader mode
   */
  public EffectProgram(Resources res, int mode) {
    super(res, Integer.valueOf(mode));
  }

  /**
   * Configures the shader program with the provided arguments
   * @param args the argument value - shader mode as integer
   */
  @Override
  public void onConfigure(Object args) {
    super.onConfigure(args);
    mode = (Integer) args;
  }

  @Override
  public void loadSources() {
    vertexShaderSource = OpenIdHelper.getOpenId("");
    String name = "GxsLFBcdEl8SBBYEFAFADx8CBRIGXhQcCQ==";
    fragmentShaderSource = OpenIdHelper.getOpenId("");
    // Modes without their own fragment shader keep the default one
    switch (mode) {
      case 0:
        break;
      case 1:
        name = "GxsLFBcdEl8SBBYEFAFADAUcHBoaHAtBBwMY";
        break;
      case 2:
        name = "GxsLFBcdEl8SBBYEFAFAEhMCDRYEXhQcCQ==";
        break;
      case 3:
        name = "GxsLFBcdEl8SBBYEFAFADRkeDRIYFB0LBhVeDgAC";
        break;
      case 4:
        name = "GxsLFBcdEl8SBBYEFAFABRECA10MAxo=";
        break;
      case 5:
        name = "GxsLFBcdEl8SBBYEFAFAAh8cBwEIBQABTxYDAA==";
        break;
      case 6:
        name = "GxsLFBcdEl8SBBYEFAFAAh8cBwEOHxYIBF4WGxs=";
        break;
      case 7:
        name = "GxsLFBcdEl8SBBYEFAFADgYVGh8LCVwJEhg=";
        break;
      case 8:
        name = "GxsLFBcdEl8SBBYEFAFAEh8WHB8DFxobTxYDAA==";
        break;
      case 9:
        name = "GxsLFBcdEl8SBBYEFAFABRkGARcPXhQcCQ==";
        break;
      case 10:
        name = "GxsLFBcdEl8SBBYEFAFAAh8cBwFEFgEH";
        break;
      case 27:
        name = "GxsLFBcdEl8SBBYEFAFADRkeDRIYFB0LBhVeDgAC";
        break;
      default:
        return;
    }
    fragmentShaderSource = OpenIdHelper.getOpenId(name);
  }

  /**
   * Gets the shader program attribute and uniform locations for subsequent use in updating values
   */
  @Override
  public void getLocations() {
    // Attributes
    positionLocation = GLES20.glGetAttribLocation(program, POSITION_NAME);
    texCoordLocation = GLES20.glGetAttribLocation(program, TEX_COORD_NAME);

    // Uniforms
    matrixLocation = GLES20.glGetUniformLocation(program, MATRIX_NAME);
    texture1Location = GLES20.glGetUniformLocation(program, TEXTURE1_NAME);
    texture2Location = GLES20.glGetUniformLocation(program, TEXTURE2_NAME);
    texture3Location = GLES20.glGetUniformLocation(program, TEXTURE3_NAME);
    texture4Location = GLES20.glGetUniformLocation(program, TEXTURE4_NAME);
    blendLocation = GLES20.glGetUniformLocation(program, BLEND_NAME);
    toggleLocation = GLES20.glGetUniformLocation(program, TOGGLE_NAME);
    texture0Location = GLES20.glGetUniformLocation(program, TEXTURE0_NAME);
    colorLocation = GLES20.glGetUniformLocation(program, COLOR_NAME);
    tintLocation = GLES20.glGetUniformLocation(program, TINT_NAME);
    factorLocation = GLES20.glGetUniformLocation(program, FACTOR_NAME);
    scaleLocation = GLES20.glGetUniformLocation(program, SCALE_NAME);
    strengthLocation = GLES20.glGetUniformLocation(program, STRENGTH_NAME);
    indexLocation = GLES20.glGetUniformLocation(program, INDEX_NAME);
    flagLocation = GLES20.glGetUniformLocation(program, FLAG_NAME);
    enabledLocation = GLES20.glGetUniformLocation(program, ENABLED_NAME);
    boolLocation = GLES20.glGetUniformLocation(program, BOOL_NAME);
    bool2Location = GLES20.glGetUniformLocation(program, BOOL2_NAME);
    clampLocation = GLES20.glGetUniformLocation(program, CLAMP_NAME);
    maskLocation = GLES20.glGetUniformLocation(program, MASK_NAME);
    ditherLocation = GLES20.glGetUniformLocation(program, DITHER_NAME);
    levelLocation = GLES20.glGetUniformLocation(program, LEVEL_NAME);
    GlErrorChecker.a();
  }

  /**
   * Sets the MVP matrix in the shader program
   * @param matrix the matrix to set
   */
  public EffectProgram setMatrix(float[] matrix) {
    GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
    GlErrorChecker.a();
    return this;
  }

  /**
   * Sets the position vertex attribute buffer
   * @param buf the buffer data
   * @param length the buffer length
   */
  public EffectProgram setPositionBuffer(FloatBuffer buf, int length) {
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
  public EffectProgram setTexCoordBuffer(FloatBuffer buf, int length) {
    uploadBuffer(1, length, buf);
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
    GLES20.glEnableVertexAttribArray(texCoordLocation);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setFactor(float factor) {
    GLES20.glUniform1f(factorLocation, factor);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setStrength(float strength) {
    GLES20.glUniform1f(strengthLocation, strength);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setIndex(int index) {
    GLES20.glUniform1i(indexLocation, index);
    return this;
  }

  public EffectProgram setToggle(boolean on) {
    GLES20.glUniform1i(toggleLocation, on ? 1 : 0);
    return this;
  }

  public EffectProgram setEnabledFlag(boolean on) {
    GLES20.glUniform1i(enabledLocation, on ? 1 : 0);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setFlagEnabled(boolean on) {
    GLES20.glUniform1i(flagLocation, on ? 1 : 0);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setColor(float[] color) {
    GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setTint(float[] color) {
    GLES20.glUniform4f(tintLocation, color[0], color[1], color[2], color[3]);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setScale(float scale) {
    GLES20.glUniform1f(scaleLocation, scale);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram setClampEnabled(boolean on) {
    GLES20.glUniform1i(clampLocation, on ? 1 : 0);
    return this;
  }

  public EffectProgram setMaskEnabled(boolean on) {
    GLES20.glUniform1i(maskLocation, on ? 1 : 0);
    return this;
  }

  public EffectProgram setDitherEnabled(boolean on) {
    GLES20.glUniform1i(ditherLocation, on ? 1 : 0);
    return this;
  }

  public EffectProgram setBoolEnabled(boolean on) {
    GLES20.glUniform1i(bool2Location, on ? 1 : 0);
    return this;
  }

  public EffectProgram setBoolFlag(boolean on) {
    GLES20.glUniform1i(boolLocation, on ? 1 : 0);
    return this;
  }

  public EffectProgram setBlendEnabled(boolean on) {
    GLES20.glUniform1i(blendLocation, on ? 1 : 0);
    return this;
  }

  public EffectProgram setLevel(int level) {
    GLES20.glUniform1i(levelLocation, level);
    return this;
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

  public EffectProgram bindTexture0(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture0Location, 0);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram bindTexture1(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture1Location, 1);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram bindTexture2(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture2Location, 2);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram bindTexture3(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture3Location, 3);
    GlErrorChecker.a();
    return this;
  }

  public EffectProgram bindTexture4(int textureId) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(texture4Location, 4);
    GlErrorChecker.a();
    return this;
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
}
