/*
 * Adds nothing to InputlessProgram; its constructor only forwards the resources.
 */
package app.touch;

import android.content.res.Resources;

import app.shader.InputlessProgram;

/** One of the programs that ResourceProvider keeps and nothing sets inputs of. */
public class TouchLoader extends InputlessProgram {

    public TouchLoader(Resources resources) {
        super(resources);
    }
}
