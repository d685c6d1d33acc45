/*
 * Gives each subclass of ActionResponse one registered instance and sends replies back through
 * ActionCenter. The constructor records each new object in a static map keyed by its runtime class
 * name. The getInstance overloads create an instance on the first request and return the recorded
 * one after that, so registration happens inside construction, not inside getInstance. The reply
 * helpers wrap an id, type, params and an ActionMeta into an Action, then pass it to either
 * responseActionToCaller or dispatchActionToNatvieResponses on the ActionCenter singleton. Success
 * replies carry errCode 0 with StrUtils.getString(0) as the message.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Action响应者基类, 主要提供基于单例的实例化方式
 */
public class ActionResponse implements ResponseInterface {
	private static final String TAG = "ActionResponse";
	/**
	 * Keyed by fully qualified class name, with one instance per concrete subclass; only the
	 * constructor adds entries, and nothing here removes them.
	 */
	private static final Map<String, ActionResponse> registryMap = new HashMap<>();

	/**
	 * Uses the runtime class, so a subclass is registered under its own name. A second
	 * construction of the same class throws SingletonException, even through plain new. The map is
	 * checked once without the lock and again inside it before the put.
	 */
	public ActionResponse() throws SingletonException {
		String name = this.getClass().getName();
		if (registryMap.containsKey(name)) {
			throw new SingletonException("无法构造对象实例 " + name + ", 实例已经存在!");
		} else {
			synchronized (registryMap) {
				if (registryMap.containsKey(name)) {
					throw new SingletonException("无法构造对象实例" + name + ",  实例已经存在!");
				} else {
					registryMap.put(name, this);
				}
			}
		}
	}

	/**
	 * On the first call, reflection runs the public no-arg constructor, which registers the object
	 * itself, and the new object is returned directly. If construction fails, including a
	 * SingletonException when another thread registered first, the error is logged and null is
	 * returned. Later calls read the map.
	 */
	public static <T extends ActionResponse> T getInstance(Class<T> clazz)
			throws InstantiationException, IllegalAccessException {
		String name = clazz.getName();
		if (!registryMap.containsKey(name)) {
			synchronized (registryMap) {
				if (!registryMap.containsKey(name)) {
					ActionResponse ret;
					try {
						ret = clazz.newInstance();
					} catch (Exception e) {
						Log.d(TAG, e.getMessage());
						Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
						ret = null;
					}
					return (T) ret;
				}
			}
		}
		return (T) registryMap.get(name);
	}

	/**
	 * Works like the no-arg overload but picks a public constructor by paramTypes and passes
	 * params to it. getConstructor throws NoSuchMethodException when nothing matches, before any
	 * instance exists.
	 */
	public static <T extends ActionResponse> T getInstance(Class<T> clazz,
			Class<?>[] paramTypes, Object[] params) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException {
		String name = clazz.getName();
		if (!registryMap.containsKey(name)) {
			synchronized (registryMap) {
				if (!registryMap.containsKey(name)) {
					Constructor<T> declaredConstructor = clazz
							.getConstructor(paramTypes);
					ActionResponse ret;
					try {
						ret = declaredConstructor.newInstance(params);
					} catch (Exception e) {
						Log.d(TAG, e.getMessage());
						Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
						ret = null;
					}
					return (T) ret;
				}
			}
		}
		return (T) registryMap.get(name);
	}

	/**
	 * name must be a fully qualified class name. Class.forName and asSubclass run before the lock,
	 * so a missing class throws ClassNotFoundException and a class that does not extend
	 * ActionResponse throws ClassCastException.
	 */
	public static ActionResponse getInstance(String name)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		if (!registryMap.containsKey(name)) {
			Class<? extends ActionResponse> clazz = Class.forName(name)
					.asSubclass(ActionResponse.class);
			synchronized (registryMap) {
				if (!registryMap.containsKey(name)) {
					ActionResponse ret;
					try {
						ret = clazz.newInstance();
					} catch (Exception e) {
						Log.d(TAG, e.getMessage());
						Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
						ret = null;
					}
					return ret;
				}
			}
		}
		return registryMap.get(name);
	}

	/**
	 * Empty default; subclasses override only the hooks they need.
	 */
	@Override
	public void onAction(Action action) {
	}

	@Override
	public void onNativeAction(Action action) {
	}

	@Override
	public void registerAction() {
	}

	/**
	 * 响应Action的回调函数
	 */
	@Override
	public void replyAction(Action action) {
		// Forwards the action unchanged, without setting meta and without the null check that the
		// other reply methods make.
		ActionCenter.getInstance().responseActionToCaller(action);
	}

	@Override
	public void replyAction(String actionId, int actionType, Map params) {
		Action action = new Action(actionId, actionType, params);

		Action.ActionMeta actionMeta = new Action.ActionMeta();
		actionMeta.errCode = 0;
		actionMeta.errMsg = StrUtils.getString(0);
		action.meta = actionMeta;

		ActionCenter.getInstance().responseActionToCaller(action);
	}

	@Override
	public void replyActionError(String actionId, int actionType, int errCode, String errMsg) {
		Action action = new Action(actionId, actionType);
		action.meta = new Action.ActionMeta(errCode, errMsg);

		// If ActionCenter has no instance, the reply is dropped silently.
		if (ActionCenter.getInstance() != null) {
			ActionCenter.getInstance().responseActionToCaller(action);
		}
	}

	@Override
	public void replyActionErrorToNative(String actionId, int actionType, int errCode, String errMsg) {
		Action action = new Action(actionId, actionType);
		action.meta = new Action.ActionMeta(errCode, errMsg);

		if (ActionCenter.getInstance() != null) {
			ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
		}
	}

	@Override
	public void replyActionNativeSuccess(String actionId, int actionType) {
		// Delegates with null params.
		replyActionNativeSuccess(actionId, actionType, null);
	}

	@Override
	public void replyActionNativeSuccess(String actionId, int actionType, Map params) {
		Action action = new Action(actionId, actionType, params);
		action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

		if (ActionCenter.getInstance() != null) {
			ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
		}
	}

	@Override
	public void replyActionSuccess(String actionId, int actionType) {
		replyActionSuccess(actionId, actionType, null);
	}

	@Override
	public void replyActionSuccess(String actionId, int actionType, Map params) {
		Action action = new Action(actionId, actionType, params);
		action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

		if (ActionCenter.getInstance() != null) {
			ActionCenter.getInstance().responseActionToCaller(action);
		}
	}

	@Override
	public void replyActionToNative(Action action) {
		if (ActionCenter.getInstance() != null) {
			Log.d(TAG, "发送NativeAction="+action.action);
			ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
		}
	}

	@Override
	public void replyActionToNative(String actionId, int actionType, Map params) {
		// No meta is set here, unlike in the success and error helpers.
		Action action = new Action(actionId, actionType, params);
		if (ActionCenter.getInstance() != null) {
			ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
		}
	}

	/**
	 * Checked exception with a private constructor, so only ActionResponse can create it.
	 */
	public static class SingletonException extends Exception {
		private static final long serialVersionUID = -8633183690442262445L;

		private SingletonException(String msg) {
			super(msg);
		}
	}
}
