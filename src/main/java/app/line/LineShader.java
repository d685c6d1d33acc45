/*
 * A shader program that draws an outline over a quad. The base class builds the program from
 * loadSources, getLocations looks up each input, and the chained setters fill the uniforms and
 * upload the position and texture-coordinate buffers; unbind undoes the attribute state. Input
 * names and sources come from OpenIdHelper. Uniform setters act on the program in use, so the
 * program must be in use before they are called.
 */
package app.line;

import static android.opengl.GLES20.*;

import android.content.res.Resources;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;
import app.shader.ShaderProgram;

import java.nio.FloatBuffer;

/**
 * Draws a shape's outline (an ellipse given by its two foci and the sum of the distances to
 * them) over a quad; its sources and input names are hidden like every program's.
 */
public class LineShader extends ShaderProgram {
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_NAME = OpenIdHelper.getOpenId("");
    public static final String MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String SHAPE_TYPE_NAME = OpenIdHelper.getOpenId("");
    public static final String LINE_STYLE_NAME = OpenIdHelper.getOpenId("");
    public static final String STROKE_WIDTH_NAME = OpenIdHelper.getOpenId("");
    public static final String LINE_WIDTH_NAME = OpenIdHelper.getOpenId("");
    public static final String ALPHA_NAME = OpenIdHelper.getOpenId("");
    public static final String FOCUS_A_NAME = OpenIdHelper.getOpenId("");
    public static final String FOCUS_B_NAME = OpenIdHelper.getOpenId("");
    public static final String LENGTH_NAME = OpenIdHelper.getOpenId("");

    /** How the outline is drawn. */
    public enum LineStyle {
        STROKE
    }

    /**
     * These locations are filled by getLocations; GL gives -1 for a name the linked program lacks,
     * and uniform calls at -1 are ignored.
     */
    public int positionHandle;
    public int texCoordHandle;
    public int matrixHandle;
    public int shapeTypeHandle;
    public int lineStyleHandle;
    public int strokeWidthHandle;
    public int lineWidthHandle;
    public int alphaHandle;
    public int focusAHandle;
    public int focusBHandle;
    public int lengthHandle;

    public LineShader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        // Must run on the linked program, since the locations are looked up in program.
        positionHandle = glGetAttribLocation(program, POSITION_NAME);
        texCoordHandle = glGetAttribLocation(program, TEX_COORD_NAME);
        matrixHandle = glGetUniformLocation(program, MATRIX_NAME);
        shapeTypeHandle = glGetUniformLocation(program, SHAPE_TYPE_NAME);
        lineStyleHandle = glGetUniformLocation(program, LINE_STYLE_NAME);
        strokeWidthHandle = glGetUniformLocation(program, STROKE_WIDTH_NAME);
        lineWidthHandle = glGetUniformLocation(program, LINE_WIDTH_NAME);
        alphaHandle = glGetUniformLocation(program, ALPHA_NAME);
        focusAHandle = glGetUniformLocation(program, FOCUS_A_NAME);
        focusBHandle = glGetUniformLocation(program, FOCUS_B_NAME);
        lengthHandle = glGetUniformLocation(program, LENGTH_NAME);
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    @Override
    public int getBufferCount() {
        // Two buffers: slot 0 holds positions and slot 1 holds texture coordinates, as the two
        // buffer setters use them.
        return 2;
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionHandle);
        glDisableVertexAttribArray(texCoordHandle);
        // Unbinding the array buffer keeps later attribute pointers that pass client-side arrays
        // from being read as offsets into this buffer.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public LineShader setShapeType(int shapeType) {
        glUniform1i(shapeTypeHandle, shapeType);
        return this;
    }

    public LineShader setLineStyle(LineStyle style) {
        // Sends the enum's ordinal, STROKE as 0, so the value the shader receives depends on
        // declaration order.
        glUniform1i(lineStyleHandle, style.ordinal());
        return this;
    }

    public LineShader setMatrix(float[] matrix) {
        // Transpose must be false in OpenGL ES 2.0, so the matrix is passed in column-major order
        // as given.
        glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        return this;
    }

    public LineShader setStrokeWidth(float width) {
        glUniform1f(strokeWidthHandle, width);
        return this;
    }

    public LineShader setLineWidth(float width) {
        glUniform1f(lineWidthHandle, width);
        return this;
    }

    public LineShader setAlpha(float alpha) {
        glUniform1f(alphaHandle, alpha);
        return this;
    }

    /** The ellipse: its two foci and the sum of the distances from any outline point to them. */
    public LineShader setEllipse(float ax, float ay, float bx, float by, float length) {
        // Foci at (-3, 0) and (3, 0) with length 10 describe the ellipse with semi-axes 5 and 4,
        // since 5² − 3² = 4².
        glUniform2f(focusAHandle, ax, ay);
        glUniform2f(focusBHandle, bx, by);
        glUniform1f(lengthHandle, length);
        return this;
    }

    public LineShader setPositionBuffer(FloatBuffer buffer, int length) {
        uploadBuffer(0, length, buffer);
        // Two floats per vertex, tightly packed; this offset form of the call reads from the array
        // buffer bound at that moment, starting at its beginning.
        glVertexAttribPointer(positionHandle, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionHandle);
        // Logs any GL error raised by the upload or by the pointer setup.
        GlErrorChecker.check();
        return this;
    }

    public LineShader setTexCoordBuffer(FloatBuffer buffer, int length) {
        uploadBuffer(1, length, buffer);
        glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordHandle);
        GlErrorChecker.check();
        return this;
    }
}
