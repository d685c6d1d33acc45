/*
 * Shows a 3D navigator in a rounded GL texture view and forwards touches, pinches and target
 * animations to a NavigatorModule. Target changes, animation steps and drawing all lock on
 * NavigatorModule.class and act only when the module is set and reports ready. The surface
 * callbacks create a vertex array, store the viewport size and resize the module. Each frame
 * clears to red before the module draws, and the module draws only while the view is visible;
 * every touch event requests a new frame.
 */
package net.evretro.paintlib.views;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateDecelerateInterpolator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.evretro.paintlib.module.NavigatorModule;

import navigation.Gesture;

import egl.EglContextFactory;

import app.filter.render.DeviceUtils;

import app.lanvonia.OpenIdHelper;

/**
 * 3D导航器
 */
public class D3NavigatorView extends GLTextureView implements GLTextureView.Renderer, View.OnTouchListener {

    /**
     * 导航器对应的openglES模块
     */
    public NavigatorModule navigatorModule;
    /**
     * Created in onSurfaceCreated and passed to the module on every draw.
     */
    public int vertexArrayId;
    /**
     * At most one animation runs at a time; a new target cancels the current one, and the end and
     * cancel listeners clear this field.
     */
    public ValueAnimator animator = null;
    public boolean visible = false;

    /**
     * This constructor skips the outline, initNavigator and the touch listener, which only the
     * attribute constructor sets up.
     */
    public D3NavigatorView(Context context) {
        super(context);
    }

    public D3NavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new RoundRectOutlineProvider(DeviceUtils.dpToPx(4.0f)));
        setClipToOutline(true);
        initNavigator();
        //这里需要监听触摸
        setOnTouchListener(this);
        //设置屏幕常亮
        setKeepScreenOn(true);
    }

    public static class RoundRectOutlineProvider extends ViewOutlineProvider {
        public final float radius;

        public RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // The outline size comes from the view's globally visible rect, so a view that is
            // partly off screen gets an outline only as large as its visible part, anchored at
            // 0,0.
            Rect globalRect = new Rect();
            view.getGlobalVisibleRect(globalRect);
            Rect rect = new Rect(0, 0, globalRect.right - globalRect.left - 0, globalRect.bottom - globalRect.top - 0);
            outline.setRoundRect(rect, radius);
        }
    }

    /*
     * GL环境初始化
     * */
    public final void initNavigator() {
        // 设置ContextFactory
        setEglContextFactory(new EglContextFactory());
        // Requests an ES 3 context with 8-bit RGBA, a 16-bit depth buffer and no stencil, uses
        // render mode 0, and keeps the EGL context while paused.
        setVersion(3);
        setEglConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        setRenderMode(0);
        setPreserveEGLContextOnPause(true);
    }

    /**
     * Navigator是否准备完成
     * */
    public final boolean isNavigatorReady () {
        return navigatorModule != null && navigatorModule.ready;
    }

    public void animateTo(Gesture.Target target) {
        synchronized (NavigatorModule.class) {
            // When the module is not ready, the target is dropped and no animation starts.
            if (isNavigatorReady()) {
                navigatorModule.setTarget(target);
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                animator = null;
                float start = 0.0f;
                float end = 1.0f;
                // The property key must match the one read in onAnimationUpdate, or
                // getAnimatedValue returns null and unboxing that null throws.
                PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(OpenIdHelper.getOpenId("GxALHBc="), start, end);
                animator = ValueAnimator.ofPropertyValuesHolder(holder);
                // Runs from 0 to 1 over one second, easing in and out.
                animator.setDuration(1000L);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(animation -> onAnimationUpdate(animation));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animator = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float)animation.getAnimatedValue(OpenIdHelper.getOpenId("GxALHBc="));
        // Each animation step calls release on the module under the same lock, and is skipped
        // while the module is not ready.
        synchronized (NavigatorModule.class){
            if (isNavigatorReady()) {
                navigatorModule.release();
            }
        }

    }

    /**
     * 渲染导航器
     * */
    public final void renderFrame() {
        synchronized (NavigatorModule.class) {
            if (isNavigatorReady() && visible) {
                navigatorModule.drawFrame(vertexArrayId, true, 0);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Uses the size stored by onSurfaceChanged rather than querying the view.
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderFrame();
    }

    public int viewportWidth, viewportHeight;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The size is stored even when navigatorModule is still null, so later frames can use it.
        viewportWidth = width;
        viewportHeight = height;
        if (navigatorModule != null) {
            navigatorModule.resize(width, height);
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] vertexArrays = new int[1];
        GLES30.glGenVertexArrays(1, vertexArrays, 0);
        vertexArrayId = vertexArrays[0];
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // navigatorModule is used with no null check here, so it must be assigned before any
        // touches arrive.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                navigatorModule.beginTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the pointer count reaches exactly two; with three or
                // more pointers, neither a pinch start nor a move is forwarded.
                if (event.getPointerCount() == 2) {
                    navigatorModule.startPinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int pointCount = event.getPointerCount();
                if (pointCount == 1) {
                    navigatorModule.moveTouch(event.getX(), event.getY());
                } else if (pointCount == 2) {
                    navigatorModule.updatePinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            // Lifting any pointer, including one of two in a pinch, ends the whole touch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                navigatorModule.endTouch();
                break;
        }

        // A render is requested for every event, and the event is always consumed.
        requestRender();
        return true;
    }

    /**
     * 在可见或者不可见的时候都需要调用这个
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // renderFrame draws nothing while this flag is false.
        visible = visibility == VISIBLE;
    }
}
