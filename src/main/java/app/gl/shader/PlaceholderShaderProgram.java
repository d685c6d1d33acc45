package app.gl.shader;

public abstract class PlaceholderShaderProgram extends app.shader.ShaderProgram {
    protected PlaceholderShaderProgram() {
        super(null);
    }
}
