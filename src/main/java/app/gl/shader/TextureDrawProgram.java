package app.gl.shader;

import android.content.res.Resources;
import android.opengl.GLES20;

import app.filter.render.GlErrorChecker;
import app.lanvonia.OpenIdHelper;

import java.nio.FloatBuffer;

/**
 * TextureDrawProgram 负责绘制纹理到目标画面的着色器程序。
 */
public class TextureDrawProgram extends app.shader.ShaderProgram {
    public int positionLocation;
    public int matrixLocation;
    public int textureLocation;

    public TextureDrawProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
        this.positionLocation = GLES20.glGetAttribLocation(this.program, OpenIdHelper.getOpenId(""));
        this.matrixLocation = GLES20.glGetUniformLocation(this.program, OpenIdHelper.getOpenId(""));
        this.textureLocation = GLES20.glGetUniformLocation(this.program, OpenIdHelper.getOpenId(""));
    }

    @Override
    public int getBufferCount() {
        return 1;
    }

    @Override
    public void unbind() {
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    @Override
    public void loadSources() {
        this.vertexShaderSource = OpenIdHelper.getOpenId("");
        this.fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    /**
     * 上传顶点数据并启用位置属性（每个顶点 4 个 float）。
     *
     * @param buffer 顶点数据
     * @param size 传给 uploadBuffer 的大小
     */
    public void setVertexData(FloatBuffer buffer, int size) {
        this.uploadBuffer(0, size, buffer);
        GLES20.glVertexAttribPointer(this.positionLocation, 4, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
    }

    public void setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0);
        GlErrorChecker.checkError();
    }

    public void bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(this.textureLocation, 0);
    }
}
