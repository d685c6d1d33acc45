package app.gl.shader;

public class PlaceholderShaderProgram extends app.shader.ShaderProgram {
    protected PlaceholderShaderProgram() {
        super(null);
    }

    @Override
    public void getLocations() {
    }

    @Override
    public void loadSources() {
    }

    @Override
    public int getBufferCount() {
        return 0;
    }
}
