package app.gl.shader;

public class PlaceholderRenderProgram extends app.shader.ShaderProgram {
    protected PlaceholderRenderProgram() {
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
