// Stand-in for Flutter's embedding (a host that is not rebuilt): an activity that uses the FlutterEngine its subclass
// provides or creates one, lets the subclass configure it, and attaches the plugins to itself; when it is destroyed
// it destroys the engine, or only detaches from an engine that outlives it. Its view is an empty frame.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine provided = provideFlutterEngine(this);
        flutterEngine = provided != null ? provided : new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
        setContentView(new FrameLayout(this));
    }

    /** An engine that outlives this activity, or null for one of its own. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /**
     * Always true in this stub, while Flutter returns false for an engine that came from its cache
     * or from provideFlutterEngine.
     */
    public boolean shouldDestroyEngineWithHost() {
        return true;
    }

    /**
     * Empty in this stub, while Flutter's default registers the app's generated plugins with the
     * engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        if (shouldDestroyEngineWithHost()) {
            flutterEngine.destroy();
        } else {
            flutterEngine.getPlugins().detachFromActivity();
        }
        super.onDestroy();
    }
}
