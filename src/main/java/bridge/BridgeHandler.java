/*
 * An implementation gets the manager, the event kind and its arguments, and returns a Bundle.
 */
package bridge;

import android.os.Bundle;

import com.selbeza.creator.GameSdkManager;

/** Handles one event that the game process sends to the main process; sub names the event's kind. */
public interface BridgeHandler {
    Bundle handle(GameSdkManager manager, String sub, Bundle args);
}
