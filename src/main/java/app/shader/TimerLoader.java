/*
 * Adds nothing to InputlessProgram; the constructor only passes resources on.
 */
package app.shader;

import android.content.res.Resources;

/** One of the programs that ResourceProvider keeps and nothing sets inputs of. */
public class TimerLoader extends InputlessProgram {

    public TimerLoader(Resources resources) {
        super(resources);
    }
}
