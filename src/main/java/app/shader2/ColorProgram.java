/*
 * All behaviour comes from InputlessProgram; the constructor only forwards the resources.
 */
package app.shader2;

import android.content.res.Resources;

import app.shader.InputlessProgram;

/** One of the programs that ResourceProvider keeps and nothing sets inputs of. */
public class ColorProgram extends InputlessProgram {

    public ColorProgram(Resources resources) {
        super(resources);
    }
}
