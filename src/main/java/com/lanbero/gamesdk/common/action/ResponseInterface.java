/*
 * Contract for objects that get Actions from ActionCenter and send replies. A reply goes either to
 * the caller or to the native side, and overloads build the Action from an id, a type, params and
 * either an error code or a success state.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

public interface ResponseInterface {
	/**
	 * 注册Action
	 */
	public void registerAction();

	/**
	 * 来自ActionCenter的分派
	 */
	public void onAction(Action action);

	public void onNativeAction(Action action);

	/**
	 * 响应Action的回调函数
	 */
	public void replyAction(Action action);

	/**
	 * Builds the Action from its parts; in ActionResponse this form is marked as a success with
	 * errCode 0.
	 */
	public void replyAction(String actionId, int actionType, Map params);

	public void replyActionError(String actionId, int actionType, int errCode, String errMsg);

	public void replyActionErrorToNative(String actionId, int actionType, int errCode, String errMsg);

	public void replyActionNativeSuccess(String actionId, int actionType);

	public void replyActionNativeSuccess(String actionId, int actionType, Map params);

	public void replyActionSuccess(String actionId, int actionType);

	public void replyActionSuccess(String actionId, int actionType, Map params);

	public void replyActionToNative(Action action);

	public void replyActionToNative(String actionId, int actionType, Map params);
}
