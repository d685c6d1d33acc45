/*
 * Adds nothing to InputlessProgram; its constructor only forwards the resources.
 */
package app.video;

import android.content.res.Resources;

import app.shader.InputlessProgram;

/** One of the programs that ResourceProvider keeps and nothing sets inputs of. */
public class VideoLoader extends InputlessProgram {

    public VideoLoader(Resources resources) {
        super(resources);
    }
}
