/*
 * Bundles the load mode, canvas size, resolution and type, multiplayer room details, topic and
 * image paths for the painting screen. Most setters return this for chaining, but
 * setMultiImgPaths, setPicPath, setRoomPwd, setVip and setWorkId return void and end a chain.
 * isEditDraft and isReplayDraft group the load-mode constants, and the adjust helpers clamp a
 * requested size using the public static limits.
 */
package net.evretro.paintlib.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.evretro.sdk.HsjDraft;

/**
 * 从外部传入的变量。
 */
public class PaintVariables implements Serializable {
    public final static int LOAD_MODE_CREATE_NEW_DRAFT = 1; // 新建草稿
    public final static int LOAD_MODE_LOAD_DRAFT = 2; // 读取草稿
    /**
     * The values are not in declaration order: edit-picture is 5. isEditDraft accepts 1, 2 and 5,
     * while isReplayDraft accepts 3 and 4, and any other value makes both false.
     */
    public final static int LOAD_MODE_EDIT_PICTURE = 5;
    public final static int LOAD_MODE_REPLAY_EXTERNAL_DRAFT = 3; // 回放，草稿从外部传入
    public final static int LOAD_MODE_REPLAY_LOCAL_DRAFT = 4; // 直接从本地文件播放

    /**
     * Null means no topic name, yet a fresh instance starts with activeName set to the empty
     * string rather than this value.
     */
    public static final String ACTIVE_NAME_NONE = null;
    /**
     * A shared -1 sentinel that is also the starting value of activeId; ROOM_NUM_NONE likewise
     * seeds roomNum.
     */
    public static final int ACTIVE_ID_NONE = -1;
    public static final int ROOM_NUM_NONE = -1;

    private int loadMode = LOAD_MODE_CREATE_NEW_DRAFT; // 默认新建草稿
    private int paintVer;
    private boolean isFixDraft = false;
    private String parentFolderId = "";
    private int activeId = PaintVariables.ACTIVE_ID_NONE; // 参与活动的话题ID
    private String activeName = ""; // 参与活动的话题名称
    private int roomNum = PaintVariables.ROOM_NUM_NONE; // 房间号
    private String groupId;
    private boolean multiPlayer = false;
    private boolean firstJoinRoom = false; // 是否首次加入房间
    private String roomPwd = "";
    private boolean vip = false;
    /**
     * The defaults give a 1080 by 1080 canvas at 300 ppi. setWidth and setHeight store values as
     * given, because the adjust helpers return a result without writing these fields.
     */
    private int width = 1080;
    private int height = 1080;
    private int ppi = 300;
    private String imgPath = "";
    private String picPath;
    private String[] multiImgPaths; // 多图模式
    private int userLimit = 0;
    private String workId = "";
    private String wsAddr;

    /**
     * Only the value 2 selects the pixel limits in adjustCanvasSize; 1 and every other value use
     * the normal limits.
     */
    private int canvasType = 1;
    private boolean isMpRoomHistory = false; // 多人房模式，是否已有历史
    private boolean isAdmin = false; // 本人是否管理员

    /**
     * These are public, static and not final, so any code can change the limits for all instances,
     * and the clamp reads them on each call.
     */
    public static int PixelCanvasMinSize = 64;
    public static int PixelCanvasMaxSize = 512;
    public static int NormalCanvasMinSize = 720;
    public static int NormalCanvasMaxSize = 1440;
    public static int sizeMaxLengthPixel = 256;
    public static int sideMaxLength = 1280;

    public PaintVariables() {

    }


    /**
     * Clamps into the range for the canvas type. On a pixel canvas, 30 gives 64 and 700 gives 512.
     * On a normal canvas, 500 gives 720, 2000 gives 1440, and 1000 is returned unchanged.
     */
    private int adjustCanvasSize(int size, int canvasType) {
        if(canvasType == 2) {
            return size < PixelCanvasMinSize ? PixelCanvasMinSize :
                    (size > PixelCanvasMaxSize ? PixelCanvasMaxSize : size);
        }else {
            return size < NormalCanvasMinSize ? NormalCanvasMinSize :
                    (size > NormalCanvasMaxSize ? NormalCanvasMaxSize : size);
        }
    }

    public int adjustCanvasHeight(int h, int canvasType) {
        // A zero or negative height returns 1280 without clamping, so on a pixel canvas (type 2)
        // this fallback lies above PixelCanvasMaxSize. Positive heights go through
        // adjustCanvasSize.
        return h <= 0 ? 1280 : adjustCanvasSize(h, canvasType);
    }

    public int adjustCanvasWidth(int w, int canvasType) {
        // Width falls back to 720, which equals NormalCanvasMinSize. Like the height fallback, it
        // skips the pixel-canvas limits.
        return w <= 0 ? 720 : adjustCanvasSize(w, canvasType);
    }

    public boolean isEditDraft() {
        return loadMode == PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT ||
                loadMode == PaintVariables.LOAD_MODE_LOAD_DRAFT ||
                loadMode == PaintVariables.LOAD_MODE_EDIT_PICTURE;
    }

    public boolean isReplayDraft() {
        return loadMode == PaintVariables.LOAD_MODE_REPLAY_EXTERNAL_DRAFT ||
                loadMode == PaintVariables.LOAD_MODE_REPLAY_LOCAL_DRAFT;
    }

    /**
     * A public field read by isSdkFrames and isSdkMultiKeys. It starts at Normal, for which both
     * return false.
     */
    public HsjDraft.DraftType sdkDraftType = HsjDraft.DraftType.Normal;

    public boolean isSdkFrames() {
        return sdkDraftType == HsjDraft.DraftType.Video;
    }

    public boolean isSdkMultiKeys() {
        // Video counts as multi-key as well as frames, so isSdkFrames being true implies
        // isSdkMultiKeys is true.
        return sdkDraftType == HsjDraft.DraftType.MultiSection ||sdkDraftType == HsjDraft.DraftType.Video;
    }

    //get方法

    public int getActiveId() {
        return activeId;
    }

    public String getActiveName() {
        return activeName;
    }

    public int getCanvasType() {
        return canvasType;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getHeight() {
        return height;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public String[] getMultiImgPaths() {
        return multiImgPaths;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getPpi() {
        return ppi;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public int getWidth() {
        return width;
    }

    public String getWorkId() {
        return workId;
    }

    public String getWsAddr() {
        return wsAddr;
    }

    //is 方法

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isFirstJoinRoom() {
        return firstJoinRoom;
    }

    public boolean isFixDraft() {
        return isFixDraft;
    }

    public boolean isMpRoomHistory() {
        return isMpRoomHistory;
    }

    public boolean isMultiPlayer() {
        return multiPlayer;
    }

    public boolean isVip() {
        return vip;
    }



    //set 方法

    public PaintVariables setActiveId(int activeId) {
        this.activeId = activeId;
        return this;

    }
    public PaintVariables setActiveName(String activeName) {
        this.activeName = activeName;
        return this;
    }
    public PaintVariables setAdmin(boolean admin) {
        isAdmin = admin;
        return this;
    }
    public PaintVariables setCanvasType(int canvasType) {
        this.canvasType = canvasType;
        return this;
    }
    public PaintVariables setFirstJoinRoom(boolean firstJoinRoom) {
        this.firstJoinRoom = firstJoinRoom;
        return this;
    }
    public PaintVariables setFixDraft(boolean fixDraft) {
        isFixDraft = fixDraft;
        return this;
    }

    public PaintVariables setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public PaintVariables setHeight(int height) {
        this.height = height;
        return this;
    }

    public PaintVariables setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    public PaintVariables setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public PaintVariables setMpRoomHistory(boolean mpRoomHistory) {
        isMpRoomHistory = mpRoomHistory;
        return this;
    }

    /**
     * Copies the list into a new, exactly sized array, so later changes to the list are not seen
     * here. A null list throws NullPointerException at size().
     */
    public void setMultiImgPaths(ArrayList<String> multiImgPaths) {
        String[] imgPaths = new String[multiImgPaths.size()];
        multiImgPaths.toArray(imgPaths);

        this.multiImgPaths = imgPaths;
    }

    public PaintVariables setMultiPlayer(boolean multiPlayer) {
        this.multiPlayer = multiPlayer;
        return this;
    }

    public PaintVariables setPaintVer(int paintVer) {
        this.paintVer = paintVer;
        return this;
    }

    public PaintVariables setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
        return this;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public PaintVariables setPpi(int ppi) {
        this.ppi = ppi;
        return this;
    }

    public PaintVariables setRoomNum(int roomNum) {

        this.roomNum = roomNum;
        return this;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public PaintVariables setUserLimit(int userLimit) {
        this.userLimit = userLimit;
        return this;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public PaintVariables setWidth(int width) {
        this.width = width;
        return this;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public PaintVariables setWsAddr(String wsAddr) {
        this.wsAddr = wsAddr;
        return this;
    }
}
