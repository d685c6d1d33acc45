/*
 * Holds the locations of fourteen uniforms and chainable setters for them. getLocations must run
 * after linking and before any setter. Three textures go to fixed units through one helper:
 * texture on 0, source on 1, mask on 2. Flags are sent as the ints 1 or 0 and sizes as floats. No
 * array buffers are uploaded, and every setter acts on whichever program GL currently uses.
 */
package app.shader;

import static android.opengl.GLES20.*;

import android.content.res.Resources;

import app.lanvonia.OpenIdHelper;

/**
 * Draws a grid of cells with no vertex buffer: each cell comes from the vertex index and the grid
 * size, sampling the source texture over a texture range. Its sources and input names are hidden
 * like every program's.
 */
public class EffectLoader extends ShaderProgram {
    public static final String MVP_MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String TEXTURE_NAME = OpenIdHelper.getOpenId("");
    public static final String SOURCE_TEXTURE_NAME = OpenIdHelper.getOpenId("");
    public static final String MASK_TEXTURE_NAME = OpenIdHelper.getOpenId("");
    public static final String SCALE_NAME = OpenIdHelper.getOpenId("");
    public static final String TINT_NAME = OpenIdHelper.getOpenId("");
    public static final String MASK_NAME = OpenIdHelper.getOpenId("");
    public static final String MASK_INVERTED_NAME = OpenIdHelper.getOpenId("");
    public static final String RESOLUTION_NAME = OpenIdHelper.getOpenId("");
    public static final String SAMPLE_SPREAD_NAME = OpenIdHelper.getOpenId("");
    public static final String SAMPLE_COUNT_NAME = OpenIdHelper.getOpenId("");
    public static final String COLOR_NAME = OpenIdHelper.getOpenId("");
    public static final String GRID_SIZE_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_RANGE_NAME = OpenIdHelper.getOpenId("");

    public int mvpMatrixHandle;
    public int textureHandle;
    public int sourceTextureHandle;
    public int maskTextureHandle;
    public int scaleHandle;
    public int tintHandle;
    public int maskHandle;
    public int maskInvertedHandle;
    public int resolutionHandle;
    public int sampleSpreadHandle;
    public int sampleCountHandle;
    public int colorHandle;
    public int gridSizeHandle;
    public int texRangeHandle;

    public EffectLoader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        // Any name missing from the linked program yields -1, and uniform calls at -1 are ignored
        // by GL.
        mvpMatrixHandle = glGetUniformLocation(program, MVP_MATRIX_NAME);
        textureHandle = glGetUniformLocation(program, TEXTURE_NAME);
        sourceTextureHandle = glGetUniformLocation(program, SOURCE_TEXTURE_NAME);
        maskTextureHandle = glGetUniformLocation(program, MASK_TEXTURE_NAME);
        scaleHandle = glGetUniformLocation(program, SCALE_NAME);
        tintHandle = glGetUniformLocation(program, TINT_NAME);
        maskHandle = glGetUniformLocation(program, MASK_NAME);
        maskInvertedHandle = glGetUniformLocation(program, MASK_INVERTED_NAME);
        resolutionHandle = glGetUniformLocation(program, RESOLUTION_NAME);
        sampleSpreadHandle = glGetUniformLocation(program, SAMPLE_SPREAD_NAME);
        sampleCountHandle = glGetUniformLocation(program, SAMPLE_COUNT_NAME);
        colorHandle = glGetUniformLocation(program, COLOR_NAME);
        gridSizeHandle = glGetUniformLocation(program, GRID_SIZE_NAME);
        texRangeHandle = glGetUniformLocation(program, TEX_RANGE_NAME);
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    @Override
    public int getBufferCount() {
        // Zero buffers: no attribute data is ever uploaded for this program.
        return 0;
    }

    private void bindTexture(int unit, int handle, int textureId) {
        // Unit n means GL_TEXTURE0 + n, and the sampler uniform receives n itself, not the texture
        // id. For unit 2, GL_TEXTURE2 becomes active and the sampler is set to 2; that unit stays
        // active afterwards.
        glActiveTexture(GL_TEXTURE0 + unit);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(handle, unit);
    }

    public EffectLoader setMvpMatrix(float[] matrix) {
        // transpose false, so the array is read as one column-major 4x4 from offset 0.
        glUniformMatrix4fv(mvpMatrixHandle, 1, false, matrix, 0);
        return this;
    }

    public EffectLoader setTexture(int textureId) {
        bindTexture(0, textureHandle, textureId);
        return this;
    }

    public EffectLoader setSourceTexture(int textureId) {
        bindTexture(1, sourceTextureHandle, textureId);
        return this;
    }

    public EffectLoader setTextureUnit1(int textureId) {
        // Binds to unit 2 and the mask sampler.
        bindTexture(2, maskTextureHandle, textureId);
        return this;
    }

    public EffectLoader setScale(float scale) {
        glUniform1f(scaleHandle, scale);
        return this;
    }

    public EffectLoader setTintEnabled(boolean enabled) {
        // Booleans go up as int uniforms, true as 1 and false as 0; the mask and mask-inverted
        // setters do the same.
        glUniform1i(tintHandle, enabled ? 1 : 0);
        return this;
    }

    public EffectLoader setMaskEnabled(boolean enabled) {
        glUniform1i(maskHandle, enabled ? 1 : 0);
        return this;
    }

    public EffectLoader setMaskInverted(boolean inverted) {
        glUniform1i(maskInvertedHandle, inverted ? 1 : 0);
        return this;
    }

    public EffectLoader setResolution(int width, int height) {
        // Ints become floats: 1080 by 1920 arrives as (1080.0, 1920.0).
        glUniform2f(resolutionHandle, width, height);
        return this;
    }

    public EffectLoader setSampleSpread(float spread) {
        glUniform1f(sampleSpreadHandle, spread);
        return this;
    }

    public EffectLoader setSampleCount(int count) {
        // Sent as an int uniform, unlike the grid size, which goes as floats.
        glUniform1i(sampleCountHandle, count);
        return this;
    }

    public EffectLoader setColor(float[] rgba) {
        // Reads exactly four floats from index 0; a shorter array throws
        // ArrayIndexOutOfBoundsException, and extra elements are ignored.
        glUniform4f(colorHandle, rgba[0], rgba[1], rgba[2], rgba[3]);
        return this;
    }

    public EffectLoader setGridSize(int columns, int rows) {
        // Columns become x and rows y, both as floats: 8 columns by 4 rows arrive as (8.0, 4.0).
        glUniform2f(gridSizeHandle, columns, rows);
        return this;
    }

    /** The texture coordinates of the grid's first and last corner. */
    public EffectLoader setTexCoordRange(float u0, float v0, float u1, float v1) {
        // Packed into one vec4 in the order u0, v0, u1, v1; the whole texture is (0, 0, 1, 1).
        glUniform4f(texRangeHandle, u0, v0, u1, v1);
        return this;
    }
}
