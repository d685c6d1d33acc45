/*
 * Shows toasts through ToastDisplay, using a rounded background drawn in ThemeColors.themeColor at
 * the bottom centre of the screen. init must run first; before it, the show methods and
 * applyThemeColor return without doing anything. applyThemeColor reads a colour attribute from a
 * context's theme, copies it into four ThemeColors fields, and rebuilds the toast style only when
 * the colour has changed.
 */
package cn.zenvano.painttools.utils;

import app.filter.render.DeviceUtils;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import toast.ToastDisplay;
import toaststyle.ToastBackground;
import toaststyle.ToastConfig;
import theme.ThemeColors;
import appcontext.AppContextHolder;

import net.evretro.paintlib.R;

public class ToastUtils {

    private static boolean initialized = false;

    public enum ToastType {
        TOAST_TYPE_SUCCESS, // action succeed
        TOAST_TYPE_ERROR,   // action failed or something goes wrong
        TOAST_TYPE_WARNING, // warning
        TOAST_TYPE_INFO,    // information
        TOAST_TYPE_NORMAL   // normal without type
    }

    public static ToastConfig createToast(final Context context) {
        ToastConfig config = new ToastConfig(
                new ToastBackground() {
                    @Override
                    public Drawable getBackgroundDrawable(Context context) {
                        // A new drawable is built on each call, so it reads themeColor as it is at
                        // that moment.
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(ThemeColors.themeColor);
                        // 10dp is converted with the display density, so at density 3.0 the
                        // corners are 30px.
                        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
                        drawable.setCornerRadius(radius);
                        return drawable;
                    }
                },
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM
        ) {
            @Override
            public int getYOffset() {
                // The offset is the dimension resource plus 20dp. It uses the context passed to
                // createToast, which in this class is always the Application.
                return context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset) + DeviceUtils.dpToPx(20);
            }
        };
        return config;
    }

    public static void init(Application application) {
        ThemeColors.init(application);
        ToastDisplay.init(application, createToast(application));
        // The flag is set only after both inits return, so if either throws, later calls stay
        // no-ops.
        initialized = true;
    }

    public static void applyThemeColor(Context context, int themeColorResId) {
        if (!initialized) {
            return;
        }
        // The returned TypedValue is the shared one from ThemeAttrs, so data is read at once,
        // before another resolve overwrites it.
        TypedValue typedValue = ThemeAttrs.resolveThemeAttr(context, themeColorResId);
        int color = typedValue.data;
        // Only a change against themeColor triggers a rebuild, so applying the same colour twice
        // rebuilds nothing the second time.
        if (color != ThemeColors.themeColor) {
            ThemeColors.highlightColor = color;
            ThemeColors.accentColor = color;
            ThemeColors.tintColor = color;
            ThemeColors.themeColor = color;
            // The new style captures the Application, not the caller's context.
            ToastDisplay.setStyle(createToast(AppContextHolder.getApp()));
        }
    }
    
    public static void showResToast(int resId){
        // getString throws Resources.NotFoundException for an unknown id.
        String msg = AppContextHolder.getApp().getString(resId);
        showToast(msg);
    }
    
    public static void showResToastWithType(int resId, ToastType type){
        String msg = AppContextHolder.getApp().getString(resId);
        showToastWithType(msg, type);
    }

    public static void showToast(String msg) {
        showToastWithType(msg, ToastType.TOAST_TYPE_NORMAL);
    }

    public static void showToastWithType(String msg, ToastType type) {
        if (!initialized) {
            return;
        }
        // Null or empty messages are dropped. showMessage skips this check and passes msg straight
        // on.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastDisplay.show(msg);
    }

    public static void showErrorToast(String msg) {
        showToastWithType(msg, ToastType.TOAST_TYPE_ERROR);
    }

	public static void showResMessage(int msgResId) {
		String msg = AppContextHolder.getApp().getString(msgResId);
		showMessage(msg);
	}

    public static void showMessage(String msg) {
        if (!initialized) {
            return;
        }
        ToastDisplay.show(msg);
    }
}
