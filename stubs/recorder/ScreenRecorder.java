// Stand-in for the game's screen recorder (a device capture that is not rebuilt): it records nothing, but tells
// its listener when a recording starts and stops, with no video file.
package recorder;

public class ScreenRecorder {
    private final Listener listener;
    private boolean recording;

    public interface Listener {
        void onStarted();

        void onStopped(String videoPath);
    }

    public ScreenRecorder(Listener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (!recording) {
            recording = true;
            listener.onStarted();
        }
    }

    public void stopRecord() {
        if (recording) {
            recording = false;
            listener.onStopped("");
        }
    }
}
