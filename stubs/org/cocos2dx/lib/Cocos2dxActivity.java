// Stand-in for the Cocos2d-x engine (a game engine host that is not rebuilt). The game's activity: its content is an empty frame (nothing
// is rendered), and runOnGLThread runs each task in order on one "GL" thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        // Tasks run on a plain thread with no GL context, unlike Cocos2d-x, which queues them on
        // its GL surface view's render thread.
        glThread.execute(runnable);
    }

    @Override
    protected void onDestroy() {
        glThread.shutdown();
        super.onDestroy();
    }
}
