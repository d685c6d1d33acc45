/*
 * Looks up uniform and attribute locations once the program is linked, then lets a caller chain
 * setters. The setters upload uniforms, bind two textures to units 0 and 1, and fill four array
 * buffers, one per attribute. unbind turns the four attributes off and unbinds the array buffer
 * before the base class unbinds. Uniform setters act on GL's current program, so they belong
 * between binding this program and drawing.
 */
package app.shader;

import static android.opengl.GLES20.*;

import android.content.res.Resources;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

/**
 * Draws the mirror tool's handles as sprites: per vertex its handle index, handle type, position
 * and texture coordinate; the selected handle and the two handle textures are uniforms. Its sources
 * and input names are hidden like every program's.
 */
public class AudioLoader extends ShaderProgram {
    public static final String MATRIX_NAME = OpenIdHelper.getOpenId("");
    public static final String SELECTED_INDEX_NAME = OpenIdHelper.getOpenId("");
    public static final String ROTATE_TEXTURE_NAME = OpenIdHelper.getOpenId("");
    public static final String CENTER_TEXTURE_NAME = OpenIdHelper.getOpenId("");
    public static final String INDEX_NAME = OpenIdHelper.getOpenId("");
    public static final String TYPE_NAME = OpenIdHelper.getOpenId("");
    public static final String POSITION_NAME = OpenIdHelper.getOpenId("");
    public static final String TEX_COORD_NAME = OpenIdHelper.getOpenId("");

    public int matrixHandle;
    public int selectedIndexHandle;
    public int rotateTextureHandle;
    public int centerTextureHandle;
    public int indexHandle;
    public int typeHandle;
    public int positionHandle;
    public int texCoordHandle;

    public AudioLoader(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        // A name the linked program lacks gives location -1, and GL ignores uniform calls made at
        // -1.
        matrixHandle = glGetUniformLocation(program, MATRIX_NAME);
        selectedIndexHandle = glGetUniformLocation(program, SELECTED_INDEX_NAME);
        rotateTextureHandle = glGetUniformLocation(program, ROTATE_TEXTURE_NAME);
        centerTextureHandle = glGetUniformLocation(program, CENTER_TEXTURE_NAME);
        indexHandle = glGetAttribLocation(program, INDEX_NAME);
        typeHandle = glGetAttribLocation(program, TYPE_NAME);
        positionHandle = glGetAttribLocation(program, POSITION_NAME);
        texCoordHandle = glGetAttribLocation(program, TEX_COORD_NAME);
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    @Override
    public int getBufferCount() {
        // One buffer per attribute; the setters use slots 0 to 3, so this count must cover them.
        return 4;
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(indexHandle);
        glDisableVertexAttribArray(typeHandle);
        glDisableVertexAttribArray(positionHandle);
        glDisableVertexAttribArray(texCoordHandle);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public AudioLoader setMatrix(float[] matrix) {
        // OpenGL ES 2.0 requires transpose false; one column-major 4x4 is read from offset 0.
        glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        return this;
    }

    public AudioLoader setSelectedIndex(int index) {
        // The int goes up as a float uniform: index 2 arrives as 2.0.
        glUniform1f(selectedIndexHandle, index);
        return this;
    }

    public AudioLoader setRotateTexture(int textureId) {
        // The rotate texture takes unit 0 and the center texture unit 1; setCenterTexture leaves
        // unit 1 active.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(rotateTextureHandle, 0);
        return this;
    }

    public AudioLoader setCenterTexture(int textureId) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(centerTextureHandle, 1);
        return this;
    }

    private AudioLoader attribute(int index, int handle, int size, FloatBuffer buffer, int length) {
        // The upload must come first: offset 0 in the pointer call refers to whatever array buffer
        // is bound at that moment.
        uploadBuffer(index, length, buffer);
        // Stride 0 means tightly packed, size floats per vertex.
        glVertexAttribPointer(handle, size, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(handle);
        GlErrorChecker.check();
        return this;
    }

    /**
     * Index and type take one float per vertex in slots 0 and 1, positions three (x, y, z) in slot
     * 2, texture coordinates two in slot 3.
     */
    public AudioLoader setIndexBuffer(FloatBuffer buffer, int length) {
        return attribute(0, indexHandle, 1, buffer, length);
    }

    public AudioLoader setTypeBuffer(FloatBuffer buffer, int length) {
        return attribute(1, typeHandle, 1, buffer, length);
    }

    public AudioLoader setVertexBuffer(FloatBuffer buffer, int length) {
        return attribute(2, positionHandle, 3, buffer, length);
    }

    public AudioLoader setTexCoordBuffer(FloatBuffer buffer, int length) {
        return attribute(3, texCoordHandle, 2, buffer, length);
    }
}
