/*
 * Adds nothing to InputlessProgram; its constructor only hands the resources up.
 */
package app.shader;

import android.content.res.Resources;

/** One of the programs that ResourceProvider keeps and nothing sets inputs of. */
public class AnimationLoader extends InputlessProgram {

    public AnimationLoader(Resources resources) {
        super(resources);
    }
}
