/*
 * Fills ShaderProgram's three hooks for programs without inputs: no locations are looked up, the
 * sources come from OpenIdHelper, and zero buffers are used.
 */
package app.shader;

import android.content.res.Resources;

import app.lanvonia.OpenIdHelper;

/**
 * A GL program that ResourceProvider builds and keeps; its sources are hidden like every
 * program's, and nothing sets its inputs.
 */
public abstract class InputlessProgram extends ShaderProgram {

    protected InputlessProgram(Resources resources) {
        super(resources);
    }

    @Override
    public void getLocations() {
    }

    @Override
    public void loadSources() {
        vertexShaderSource = OpenIdHelper.getOpenId("");
        fragmentShaderSource = OpenIdHelper.getOpenId("");
    }

    @Override
    public int getBufferCount() {
        return 0;
    }
}
