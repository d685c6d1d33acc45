/*
 * Keeps a registry that maps each action name to the list of ActionResponse objects registered for
 * it, and delivers an Action synchronously to every response listed under its name. addAction
 * fills this registry; when a response also implements ActivityCallback, it is added once to a
 * second shared callback list, and removeRespones undoes both. Both registries are static fields,
 * so every caller of getInstance sees the same data. actionToMessage turns an Action into a
 * JavaScript call string, and responseActionToCaller hands an Action to AppSDK.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 框架内事件的响应
 * <ul>
 * <li>{@link #actionToMessage(Action)}：将对象序列化成JS调用字符串</li>
 * <li>{@link #responseActionToCaller(Action)}：将 action 回调给调用者</li>
 * <li>{@link #isHaveAction(String)}：判断 action 是否存在</li>
 * <li>{@link #isHaveResponseInCallback(ActivityCallback)}：判断 ActivityCallback 是否存在</li>
 * <li>{@link #addResponseCallback(ActionResponse)}：添加一个{@link ActivityCallback}的实现</li>
 * <li>{@link #removeResponseCallback(ActionResponse)}：将当前一个{@link ActivityCallback}的实现移除</li>
 * <li>{@link #getAllCallbacks()}：获取当前框架内所有{@link ActivityCallback}的实现</li>
 * <li>{@link #removeRespones(ActionResponse)}：将当前注册的一个{@link ActionResponse}从{@link #addAction(String, ActionResponse)}中移除</li>
 * <li>{@link #addAction(String, ActionResponse)}：添加一个事件的响应。添加成功返回0，该响应已注册返回1，参数为空返回2</li>
 * <li>{@link #dispatchActionToResponses(Action)}:通知当前这个事件的响应方法</li>
 * </ul>
 *
 * 所有添加的响应都会被存放到Bucket,数据都是一个线程安全的数据
 */
public class ActionCenter{

    private static final String TAG = "ActionCenter";

    /**
     * Used only to guard the first creation of the singleton in getInstance.
     */
    private static final Object objectLock = new Object();

    private static ActionCenter actionCenter = null;

    private ActionCenter() {
    }

    /**
     * The first call creates the instance under objectLock and later calls return it; the re-check
     * inside the lock keeps two racing first calls from each creating one.
     */
    public static ActionCenter getInstance() {
        if (actionCenter == null) {
            synchronized (objectLock) {
                if (actionCenter == null) {
                    actionCenter = new ActionCenter();
                }
            }
        }
        return actionCenter;
    }

    /**
     * 将对象序列化成字符串
     *
     * @param action ：JavaBean
     * @return ：String;
     */
    public String actionToMessage(Action action) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();

            // Jackson writes the public fields and getters of Action (timestamp, action, extra,
            // meta, tag), so every value put in extra must be serializable or an IOException is
            // thrown.
            String jsonString = objectMapper.writeValueAsString(action);

            Log.d(TAG, "SDK send : " + jsonString);

            // 转义后再放入单引号的 JS 字符串中
            String escaped = jsonString.replace("\\", "\\\\").replace("'", "\\'");

            // Backslashes are doubled before quotes are escaped; in the other order the backslash
            // added before each quote would itself be doubled and the quote would end the JS
            // string. Example: JSON text a\"b'c becomes a\\"b\'c.
            return "HSDK.onMessage('sdk', '" + escaped + "');";

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any serialization failure only prints the stack trace, so callers must expect null
        // instead of a script string.
        return null;
    }

    /** key:action名称，value：所有注册这个事件的响应对象 */
    private static final ConcurrentHashMap<String, ArrayList<ActionResponse>> actionBucket = new ConcurrentHashMap<>();

    /** 添加一个事件的响应。添加成功返回0，该响应已注册返回1，参数为空返回2 */
    public int addAction(String action, ActionResponse response) {

        Log.i(TAG, "Action=" + action);
        int resultValue = 0;
        // A null name or response returns 2 and stores nothing; the name is logged before this
        // check, so it may log as null.
        if (response == null || action == null) {
            resultValue = 2;
        } else {
            if (isHaveAction(action)) {
                ArrayList<ActionResponse> lists = actionBucket.get(action);
                boolean isHaveActionResponse = false;
                // Duplicates are found with equals, so a response that overrides equals can count
                // as already registered under this name even when it is a different object.
                if (lists != null && lists.size() > 0) {
                    for (ActionResponse iterator : lists) {
                        if (iterator.equals(response)) {
                            isHaveActionResponse = true;
                        }
                    }

                    // A new response is appended, so handlers later run in registration order; it
                    // is also offered to the ActivityCallback list, which ignores it if it is not
                    // one or is already there.
                    if (!isHaveActionResponse) {
                        lists.add(response);
                        addResponseCallback(response);
                        resultValue = 0;
                    } else {
                        resultValue = 1;
                    }
                } else {
                    // The name exists but its list is empty, for example after removeRespones took
                    // its last response; a fresh list replaces it and the result stays 0.
                    lists = new ArrayList<>();
                    lists.add(response);
                    addResponseCallback(response);
                    actionBucket.put(action, lists);
                }
            } else {
                // First registration for this name: a new one-element list is stored and 0 is
                // returned.
                ArrayList<ActionResponse> lists = new ArrayList<>();
                lists.add(response);
                actionBucket.put(action, lists);
                addResponseCallback(response);
            }
        }
        return resultValue;
    }

    /**
     * 将当前注册的一个{@link ActionResponse}从{@link #addAction(String, ActionResponse)}中移除
     * 参数为空返回1,否则返回0
     *
     * @param remove 当前需要删除的对象
     */
    public int removeRespones(ActionResponse remove) {
        if (remove == null) {
            return 1;
        }

        // This is a live view of the map's values, so the removal below changes the stored lists
        // directly.
        Collection<ArrayList<ActionResponse>> values = getAllActionResponses();

        for (ArrayList<ActionResponse> iterator : values) {
            if (iterator != null && iterator.size() > 0) {
                for (ActionResponse iterator1 : iterator) {
                    // The response is removed from the list of every action it was registered
                    // under. The break matters because removing from an ArrayList inside its
                    // for-each would make the next step throw ConcurrentModificationException.
                    // After the first list, removeResponseCallback returns 1, because the callback
                    // is already gone.
                    if (iterator1 != null && iterator1.equals(remove)) {
                        iterator.remove(remove);
                        removeResponseCallback(remove);
                        break;
                    }
                }
            }
        }
        // Returns 0 whether or not the response was registered anywhere. Emptied lists stay in the
        // map, so isHaveAction still reports those names.
        return 0;
    }

    /**
     * 通知当前这个事件的响应方法
     *
     * @param action 事件对象
     */
    public void dispatchActionToResponses(Action action) {
        // A null action name makes ConcurrentHashMap.get throw a NullPointerException, and a null
        // action object fails on the field access.
        ArrayList<ActionResponse> responses = actionBucket.get(action.action);

        boolean isDealAction = false;

        if (responses != null) {
            // Iterating over a copy lets a handler add or remove responses during onAction without
            // breaking the loop. Handlers run on the calling thread, and an exception from one
            // stops the rest.
            for (ActionResponse iterator : new ArrayList<>(responses)) {
                Log.d(TAG, "处理 Acton=" + action.action);
                iterator.onAction(action);
            }
            // This is set once the list exists, even if it is empty, so the error below is logged
            // only for names that were never registered.
            isDealAction = true;
        }

        if (!isDealAction) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }

    /**
     * Works like dispatchActionToResponses but calls onNativeAction on each response instead of
     * onAction.
     */
    public void dispatchActionToNatvieResponses(Action action) {
        ArrayList<ActionResponse> responses = actionBucket.get(action.action);

        boolean isDealAction = false;

        if (responses != null) {
            for (ActionResponse iterator : new ArrayList<>(responses)) {
                Log.d(TAG, "处理 Acton=" + action.action);
                iterator.onNativeAction(action);
            }
            isDealAction = true;
        }

        if (!isDealAction) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }

    /** 所有{@link ActivityCallback}的实现，由{@link ActionCenter#addResponseCallback(ActionResponse)}添加 */
    private static final List<ActivityCallback> activityCallbackList = Collections.synchronizedList(new ArrayList<ActivityCallback>());

    /** 添加一个{@link ActivityCallback}的实现。添加成功返回0，已存在返回1，不是ActivityCallback返回2 */
    public int addResponseCallback(ActionResponse actionResponse) {

        int resultCode = 0;

        if (actionResponse instanceof ActivityCallback) {

            // isHaveResponseInCallback returns 0 when the callback is present and 1 when it is
            // absent, so 1 here means it is new. Example: the first add returns 0, and adding the
            // same object again returns 1.
            int isSuccess = isHaveResponseInCallback((ActivityCallback) actionResponse);

            if (isSuccess == 1) {
                activityCallbackList.add((ActivityCallback) actionResponse);
                resultCode = 0;
            } else {
                resultCode = 1;
            }
        } else {
            resultCode = 2;
        }
        return resultCode;
    }

    /** 将当前一个{@link ActivityCallback}的实现移除。移除成功返回0，不存在返回1，不是ActivityCallback返回2 */
    public int removeResponseCallback(ActionResponse actionResponse) {

        int resultCode = 0;

        if (actionResponse instanceof ActivityCallback) {

            int isSuccess = isHaveResponseInCallback((ActivityCallback) actionResponse);

            // 0 means the callback is present, so it is removed and 0 is returned; an absent
            // callback returns 1.
            if (isSuccess == 0) {
                activityCallbackList.remove((ActivityCallback) actionResponse);
            } else {
                return 1;
            }
        } else {
            return 2;
        }
        return resultCode;
    }

    /** 获取当前回应所有的事件*/
    public Collection<ArrayList<ActionResponse>> getAllActionResponses() {
        // Returns the map's live values view, not a copy, so later registrations and removals show
        // through it.
        return actionBucket.values();
    }

    /** 获取当前所有已注册的 action 名称 */
    public Enumeration<String> getAllActions() {
        // Includes names whose response lists are now empty.
        return actionBucket.keys();
    }

    /** ActionCenter 将数据回调给调用者 */
    public void responseActionToCaller(Action action) {
        AppSDK.getInstance().onActionCallback(action);
    }

    /**
     * 判断 action 是否存在
     *
     * @return true ：存在，反之;
     */
    public boolean isHaveAction(String action) {
        return actionBucket.containsKey(action);
    }

    /**
     * 判断 ActivityCallback 是否存在
     *
     * @param actionResponse ：ActionResponse
     * @return 0 ：存在，1 ：不存在;
     */
    public int isHaveResponseInCallback(ActivityCallback actionResponse) {
        int code = 0;
        // A null argument is reported as 1 (absent), so the add and remove methods never act on
        // null.
        if (actionResponse != null && activityCallbackList.contains(actionResponse)) {
            code = 0;
        } else {
            code = 1;
        }
        return code;
    }

    /** 获取当前框架内所有{@link ActivityCallback}的实现 */
    public List<ActivityCallback> getAllCallbacks() {
        // Returns the shared synchronized list itself, so anything a caller adds or removes
        // changes the registry.
        return activityCallbackList;
    }
}
