/*
 * Bridges share requests between the action bus and native share handlers. onAction takes a share
 * action, renames it to its native counterpart and redispatches the same object to native
 * responses; onNativeAction maps each native reply back to the requesting action name and answers
 * success or error through ActionResponse. One instance, obtained through
 * ActionResponse.getInstance, is registered for all names, and registerAction must run before any
 * of these actions arrive. currentActionString links the two paths, because both WeChat image
 * requests share a single native reply name.
 */
package com.lanbero.share;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;

public class ShareActionResponse extends ActionResponse {
    /**
     * Set for each forwarded request and cleared once a native reply has been answered.
     */
    private Action currentAction = null;
    /**
     * Request name saved before renaming; it holds only the latest request, so a shared WeChat
     * reply is answered under whichever request was forwarded last.
     */
    private String currentActionString = null;

    public ShareActionResponse() throws SingletonException {
        super();
    }

    /**
     * Returns null instead of throwing when ActionResponse.getInstance fails, so callers such as
     * registerAction can receive null.
     */
    public static ShareActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(ShareActionResponse.class);
        }catch (Exception exception) {
            return null;
        }
    }

    @Override
    public void onAction(Action action) {
        // Each known case saves the incoming name, renames the caller's Action object in place and
        // redispatches it; for example wx-share-imgpath leaves as native-wx-share-img-by-path
        // while currentActionString holds wx-share-imgpath.
        switch (action.action) {
            case "qq-image-share-by-path":
                currentAction = action;
                currentActionString = action.action;
                action.action = "native-qq-share-image";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                return;

            case "wx-share-img":
                currentAction = action;
                currentActionString = action.action;
                action.action = "native-wx-share-img";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                return;

            case "wx-share-imgpath":
                currentAction = action;
                currentActionString = action.action;
                action.action = "native-wx-share-img-by-path";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                return;

            case "qq-share-miniprogram":
                currentAction = action;
                currentActionString = action.action;
                action.action = "native-qq-share-mini-program-req";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                return;

            case "wx-share-miniprogram":
                currentAction = action;
                currentActionString = action.action;
                action.action = "native-wx-share-miniprogram-req";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                return;

            case "wx-share-url-by-path":
                currentAction = action;
                currentActionString = action.action;
                action.action = "native-wx-share-url-req";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                return;

            case "qq-share-url-by-path":
                currentAction = action;
                currentActionString = action.action;
                action.action = "native-qq-share-url-req";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                return;

            // Names not listed are ignored and leave the saved state untouched.
            default:
        }
    }

    @Override
    public void onNativeAction(Action action) {
        String replyAction = null;
        Action.ActionMeta meta = null;

        // Maps native reply names back to the request names the caller expects; any other name
        // returns early without clearing currentAction.
        switch (action.action) {
            case "native-reply-qq-share-image":
                replyAction = "qq-image-share-by-path";
                meta = action.meta;
                break;

            case "native-reply-wx-share":
                // Both wx-share-img and wx-share-imgpath get this reply, so the name saved in
                // onAction decides which one is answered; it is null if nothing was forwarded yet.
                replyAction = currentActionString;
                meta = action.meta;
                break;

            case "native-qq-share-mini-program-reply":
                replyAction = "qq-share-miniprogram";
                meta = action.meta;
                break;

            case "native-wx-share-miniprogram-reply":
                replyAction = "wx-share-miniprogram";
                meta = action.meta;
                break;

            case "native-wx-share-url-reply":
                replyAction = "wx-share-url-by-path";
                meta = action.meta;
                break;

            case "native-qq-share-url-reply":
                replyAction = "qq-share-url-by-path";
                meta = action.meta;
                break;

            default:
                return;
        }

        // A missing meta counts as success; a nonzero errCode such as -1 is reported with its
        // errMsg under the mapped name and the reply's tag.
        if (meta == null || meta.errCode == 0) {
            replyActionSuccess(replyAction, action.getTag());
        }else {
            replyActionError(replyAction, action.getTag(), meta.errCode, meta.errMsg);
        }
        // Only currentAction is cleared; currentActionString keeps the last request name until the
        // next request overwrites it.
        currentAction = null;

    }

    @Override
    public void registerAction() {
        // Registers the shared singleton rather than this, so every name below reaches the same
        // instance and its saved state.
        ShareActionResponse response = getInstance();

        // Request names arriving from the caller side, handled by onAction.
        ActionCenter.getInstance().addAction("qq-image-share-by-path", response);
        ActionCenter.getInstance().addAction("wx-share-img", response);
        ActionCenter.getInstance().addAction("wx-share-imgpath", response);

        ActionCenter.getInstance().addAction("qq-share-miniprogram", response);
        ActionCenter.getInstance().addAction("wx-share-miniprogram", response);

        ActionCenter.getInstance().addAction("wx-share-url-by-path", response);
        ActionCenter.getInstance().addAction("qq-share-url-by-path", response);

        // Native reply names, handled by onNativeAction; each maps back to a request name
        // registered above.
        ActionCenter.getInstance().addAction("native-reply-qq-share-image", response);
        ActionCenter.getInstance().addAction("native-reply-wx-share", response);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-reply", response);
        ActionCenter.getInstance().addAction("native-qq-share-url-reply", response);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-reply", response);
        ActionCenter.getInstance().addAction("native-wx-share-url-reply", response);
    }
}
