package app.gl.shader;

public class PlaceholderRenderProgram extends app.shader.ShaderProgram {
    protected PlaceholderRenderProgram() {
        super(null);
    }
}
