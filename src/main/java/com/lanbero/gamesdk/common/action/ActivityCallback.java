/*
 * Hooks matching Android Activity callbacks, letting a component receive create, resume, pause,
 * destroy, activity-result, key-down and permission-result events from its host.
 */
package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ActivityCallback {
	public void onCreate(Bundle b);
	public void onResume(Activity a);
	public void onPause(Activity a);
	public void onDestroy();

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public boolean onKeyDown(int keyCode, KeyEvent event);
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults);
}
