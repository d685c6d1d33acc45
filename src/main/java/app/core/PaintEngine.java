package app.core;

import app.brush.BrushManager;
import app.database.DraftDao;
import app.filter.render.CanvasViewport;
import app.filter.render.DeviceUtils;
import app.filter.render.PrefsUtils;
import app.lanvonia.OpenIdHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.util.SparseArray;

import app.draft.PaintSettings;

import app.codec.ByteDecoder;

import net.evretro.paintlib.model.BrushModel;

/**
 * PaintEngine 是绘画核心引擎的“单例上下文”。
 * <p>
 * - 管理当前笔刷/颜色/缩放/手写笔特性等全局状态
 * - 管理笔触缓冲（strokeBufferA/B）
 * - 管理 GPU 纹理尺寸、瓦片大小、是否启用 GLES
 * - 管理 Native 端加载与入口（ByteDecoder init / BrushManager load）
 */
public class PaintEngine {
    public static volatile PaintEngine instance;

    /** 应用 Context，在 init 时设置 */
    public static Context appContext;

    /** 笔刷参数仓库 */
    public PaintSettings brushStore;

    /**
     * 笔刷构建器集合
     */
    public SparseArray<BrushModel.Brush.Builder> brushBuilders = new SparseArray<>();


    /** 当前选中的笔刷构建器 */
    public BrushModel.Brush.Builder currentBrush = null;



    /** 主色 / 副色（ARGB） */
    public int primaryColor = 0xFF000000;
    public int secondaryColor = 0xFF000000;

    public static int thumbnailSize = 200;

    /**
     * 草稿数据库访问对象
     */
    public DraftDao paintDatabase;

    /** 缩放系数 */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public static int brushGridSize;
    public static int maxBufferSize;

    public static boolean sceneDirty;
    public static int sampleSize;
    public static int maxTextureSize;

    public boolean glesEnabled = true;

    // 手写笔相关
    public boolean pressureEnabled = false;
    public boolean tiltEnabled = false;

    // 顶点缓冲对象 id，-1 表示尚未创建
    public int vertexBufferId = -1;

    // 按硬件名 / 机型判断出的设备特性
    public static boolean isSpecialGpu;
    public static boolean isPowerVr;
    public static boolean isSpecialVendor;

    /** 为 true 时 finishIfA() 会调用 glFinish */
    public static boolean glFinishOnFlushA;
    /** 为 true 时 finishIfB() 会调用 glFinish */
    public static boolean glFinishOnFlushB;


    /** 笔触缓冲：A/B 两个视口，首次访问时创建 */
    public CanvasViewport strokeBufferA;
    public CanvasViewport strokeBufferB;

    public static boolean disablesDirectRender;

    public static boolean hasSpecialFlag;


    public static int tileCacheSize = 512;

    /** Fails when the calling thread has no current GL context to draw with. */
    public static void ensureContext() {
        if (EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            throw new IllegalStateException("no GL context on " + Thread.currentThread().getName());
        }
    }

    /** Whether shaders can read the framebuffer they draw to (an extension of the GPU). */
    public boolean isFramebufferFetchSupported() {
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        return extensions != null && extensions.contains("framebuffer_fetch");
    }

    public static void finishIfB() {
        if (glFinishOnFlushB) {
            GLES20.glFinish();
        }
    }

    public static void finishIfA() {
        if (glFinishOnFlushA) {
            GLES20.glFinish();
        }
    }

    public static boolean isLegacyDevice(int sdkInt, int apiLevel) {
        return sdkInt == 76 || apiLevel >= 101;
    }

    public static PaintEngine getInstance() {
        if (instance == null) {
            synchronized (PaintEngine.class) {
                if (instance == null) {
                    instance = new PaintEngine();
                }
            }
        }
        return instance;
    }

    public static void clearSceneDirty() {
        sceneDirty = false;
    }

    public static void detectGpuQuirks() {
        String hw = DeviceUtils.getHardware();
        if (hw != null) {
            hw = hw.toLowerCase();

            isPowerVr = hw.equals(OpenIdHelper.getOpenId(""));

            isSpecialVendor = hw.equals(OpenIdHelper.getOpenId(""));
            if (isSpecialVendor && maxTextureSize > 4096) {
                maxTextureSize = 4096;
                PrefsUtils.writeInt(OpenIdHelper.getOpenId(""), maxTextureSize);
            }

            glFinishOnFlushB = false;
            if (hw.startsWith(OpenIdHelper.getOpenId(""))) {
                String num = hw.replace(OpenIdHelper.getOpenId(""), "");
                try {
                    String n = "";
                    if (!"".equals(num)) {
                        for (int i = 0; i < num.length(); i++) {
                            char ch = num.charAt(i);
                            if (ch >= '0' && ch <= '9') {
                                n += ch;
                            } else {
                                break;
                            }
                        }
                    }
                    if (Integer.parseInt(n) >= 6833) {
                        glFinishOnFlushB = true;
                    }
                } catch (Exception ignored) {
                }
            }

            glFinishOnFlushA = hw.equals(OpenIdHelper.getOpenId("").toLowerCase()) || glFinishOnFlushB;

            hasSpecialFlag = hw.contains(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.contains(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.contains(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.contains(OpenIdHelper.getOpenId("").toLowerCase());

            disablesDirectRender = hw.contains(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.contains(OpenIdHelper.getOpenId(""))
                    && hw.contains(OpenIdHelper.getOpenId(""))
                    || hw.contains(OpenIdHelper.getOpenId("").toLowerCase());

            if (hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.equals(OpenIdHelper.getOpenId("").toLowerCase())
                    || hw.startsWith(OpenIdHelper.getOpenId("").toLowerCase())) {
                isSpecialGpu = true;
                return;
            }
        }

        // 硬件名未命中（或取不到）时按机型判断
        String model = Build.MODEL;
        isSpecialGpu = model.equalsIgnoreCase(OpenIdHelper.getOpenId(""))
                || model.equalsIgnoreCase(OpenIdHelper.getOpenId(""))
                || model.equalsIgnoreCase(OpenIdHelper.getOpenId(""))
                || model.equalsIgnoreCase(OpenIdHelper.getOpenId(""));
    }

    public PaintSettings getBrushStore() {
        return brushStore;
    }

    public SparseArray<BrushModel.Brush.Builder> getBrushBuilders() {
        return brushBuilders;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public DraftDao getPaintDatabase() {
        return paintDatabase;
    }

    public CanvasViewport getStrokeBufferA() {
        if (strokeBufferA == null) {
            strokeBufferA = new CanvasViewport();
        }
        return strokeBufferA;
    }

    public CanvasViewport getStrokeBufferB() {
        if (strokeBufferB == null) {
            strokeBufferB = new CanvasViewport();
        }
        return strokeBufferB;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public int getOrCreateVertexBuffer(int size) {
        if (vertexBufferId == -1) {
            int[] buffers = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, null, GLES20.GL_STREAM_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            vertexBufferId = buffers[0];
        }
        return vertexBufferId;
    }

    /**
     * 初始化绘图引擎：加载数据库/设置，初始化 Native 解码器与笔刷管理器。
     */
    public void init(Context context, SQLiteDatabase db, PaintSettings brushStore) {
        if (context == null) {
            throw new RuntimeException(OpenIdHelper.getOpenId(""));
        }
        if (db == null) {
            throw new RuntimeException(OpenIdHelper.getOpenId(""));
        }
        if (brushStore == null) {
            throw new RuntimeException(OpenIdHelper.getOpenId(""));
        }
        this.paintDatabase = new DraftDao(db);
        appContext = context;
        this.brushStore = brushStore;
        this.glesEnabled = DeviceUtils.supportsGles3(context);
        brushGridSize = 16;
        maxBufferSize = 1024;
        sampleSize = 16;
        int cachedSize = PrefsUtils.readInt(OpenIdHelper.getOpenId(""), 0);
        if (cachedSize == 0) {
            cachedSize = DeviceUtils.getMaxTextureSize();
            if (cachedSize <= 0) {
                cachedSize = 4096;
            }
        }
        maxTextureSize = Math.min(cachedSize, 6000);
        PrefsUtils.writeInt(OpenIdHelper.getOpenId(""), maxTextureSize);
        System.loadLibrary(OpenIdHelper.getOpenId(""));
        ByteDecoder.init();
        BrushManager.getInstance().loadFromAssets();
    }


    public boolean isGlesEnabled() {
        return glesEnabled;
    }

    public boolean shouldUseStylus() {
        return (pressureEnabled || tiltEnabled) && !disablesDirectRender;
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public boolean isStylusActive() {
        return pressureEnabled || tiltEnabled;
    }

    public boolean hasStylusInput() {
        return pressureEnabled || tiltEnabled;
    }

}
