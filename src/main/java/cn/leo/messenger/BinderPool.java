/*
 * Relays Android Messages between bound clients through one shared Messenger. Clients send what 1
 * to register their replyTo under arg1, what -1 to unregister, and what 2 to broadcast. Started
 * intents with extras are broadcast the same way, and every broadcast also reaches
 * LocalDispatcher.
 */
package cn.leo.messenger;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public class BinderPool extends Service {

  /**
   * Static so the handler and broadcast share one registry; registering an existing id replaces
   * its earlier messenger.
   */
  private static ConcurrentHashMap<Integer, Messenger> clients =
      new ConcurrentHashMap<>();
  private static Handler handler = new IncomingHandler();
  private static Messenger serviceMessenger = new Messenger(handler);

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return serviceMessenger.getBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) return START_NOT_STICKY;
    Bundle data = intent.getExtras();
    if (data == null) return START_NOT_STICKY;
    // Extras become a what 2 message, matching a client broadcast, replying to this service.
    Message message = Message.obtain(handler, 2);
    message.replyTo = serviceMessenger;
    message.setData(data);
    broadcast(message);
    return START_NOT_STICKY;
  }

  static class IncomingHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
      int what = message.what;
      int id = message.arg1;
      switch (what) {
        // register a client messenger under its id
        case 1:
          clients.put(id, message.replyTo);
          break;

        // unregister a client
        case -1:
          clients.remove(id);
          break;

        // forward to all clients
        case 2:
          broadcast(message);
          break;
      }
    }
  }

  private static void broadcast(Message message) {
    Message msg = Message.obtain(message);
    for (Messenger messenger : clients.values()) {
      if (messenger != null) {
        // Each client gets a fresh copy, because a Message can't be sent twice.
        Message copy = new Message();
        copy.copyFrom(msg);
        try {
          messenger.send(copy);
        } catch (RemoteException e) {
          e.printStackTrace();
          // A client whose send fails is dropped; ConcurrentHashMap permits removal during this
          // iteration.
          clients.values().remove(messenger);
        }
      }
    }
    Message copy = new Message();
    copy.copyFrom(msg);
    // Runs after the remote sends, even when no client is registered.
    LocalDispatcher.dispatch(copy.getData());
  }
}
