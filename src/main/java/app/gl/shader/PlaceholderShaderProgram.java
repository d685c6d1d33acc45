package app.gl.shader;

public class PlaceholderShaderProgram extends app.shader.ShaderProgram {
    protected PlaceholderShaderProgram() {
        super(null);
    }
}
