package app.gl.shader;

public abstract class PlaceholderRenderProgram extends app.shader.ShaderProgram {
    protected PlaceholderRenderProgram() {
        super(null);
    }
}
