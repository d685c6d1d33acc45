package com.selbeza.creator.ingameweb;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selbeza.creator.CocosActivity;
import com.selbeza.creator.R;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class InGameWebFragment extends DialogFragment {

    private FrameLayout layout = null;
    private Button closeButton = null;

    private String url;
    private String title;
    private boolean fullScreen = false;

    /**
     * This is set when the WebView reports a load error, and from then on the back button closes
     * the view instead of popping a web route. Only setData clears it.
     */
    private boolean loadFail = false;

    private CocosActivity cocosActivity;
    private InGameWebHandler handler;

    /**
     * 关闭webView并且直接移除，触发后删除webView
     */
    private void closeView() {
        // With no activity there is no screen size to measure and nothing to ask for removal, so
        // the call does nothing.
        if (null == cocosActivity) {
            return;
        }
        final Size screenSize = getScreenSize(cocosActivity);
        final View myview = closeButton;
        // The close button fades from its current alpha (1 or 0.4, as set in onCreateView) to
        // fully transparent while the panel slides away.
        ObjectAnimator animator = ObjectAnimator.ofFloat(myview, "alpha", myview.getAlpha(), 0f);
        ObjectAnimator stateAnimator;
        // The panel leaves the way it came in: right by the screen width in full screen, otherwise
        // down by the screen height. Each slide starts from the panel's current translation.
        if(fullScreen) {
            stateAnimator = ObjectAnimator.ofFloat(layout, "translationX", screenSize.getWidth());
        } else {
            stateAnimator = ObjectAnimator.ofFloat(layout, "translationY", screenSize.getHeight());
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(stateAnimator).with(animator);
        animSet.setDuration(200);
        animSet.start();
        // The fragment is removed only in onAnimationEnd, so it stays on screen for the whole 200
        // ms exit.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                CocosActivity cocosActivity = InGameWebFragment.this.cocosActivity;
                cocosActivity.removeInGameWebFragment();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.ingame_web, container, false);

        // webView
        WebView myview = parentView.findViewById(R.id.hpCenter1);
        // Configures the WebView and starts loading the url before the panel animation is set up.
        initWebView(myview);

        // layout动画
        layout = parentView.findViewById(R.id.hc);
        // The top margin is given in dp and converted to pixels: 44 dp in full screen, 208 dp
        // otherwise. For example, at density 3.0, 208 dp becomes 624 px, and the int cast drops
        // any fraction.
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        if (fullScreen) {
            layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()), 0,0);
        } else {
            layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 208, getResources().getDisplayMetrics()), 0,0);
        }
        layout.setLayoutParams(layoutParams);
        Size screenSize = getScreenSize(cocosActivity);
        ObjectAnimator stateAnimator;
        // The panel starts one screen width or height away and animates to its laid-out position
        // at translation 0.
        if (fullScreen) {
            stateAnimator = ObjectAnimator.ofFloat(layout, "translationX", screenSize.getWidth(), 0f);
        } else {
            stateAnimator = ObjectAnimator.ofFloat(layout, "translationY", screenSize.getHeight(), 0f);
        }
        stateAnimator.start();

        // close按钮
        closeButton = parentView.findViewById(R.id.close_b);
        // In full screen the button stays opaque but its click is ignored. Otherwise it is drawn
        // at 40% alpha and closes the view.
        closeButton.setAlpha(fullScreen ? 1f : 0.4f);
        closeButton.setOnClickListener(v -> {
            if (fullScreen) {
                return;
            }
            closeView();
        });

        // 关闭按钮
        View closeView = parentView.findViewById(R.id.hpCloseButton1);
        closeView.setOnClickListener(v -> {
            closeView();
        });

        // 回退或关闭按钮
        View backView = parentView.findViewById(R.id.hpCloseButton2);
        // After a load error this button closes the view. Otherwise it asks the handler to pop the
        // page's route on this WebView.
        backView.setOnClickListener(v -> {
            if (loadFail) {
                closeView();
                return;
            }
            handler.popWebRoute(myview, cocosActivity);
        });

        // Only one of the two buttons is shown: back in full screen, close otherwise. INVISIBLE
        // keeps the hidden button's space in the layout.
        if (fullScreen) {
            backView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.INVISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
            closeView.setVisibility(View.VISIBLE);
        }

        TextView textView = parentView.findViewById(R.id.helpCenter);
        textView.setText(title);

        return parentView;
    }

    /**
     * Must be called before the view is created. It also resets loadFail, so a reused fragment
     * does not start with an old error.
     */
    public void setData(String url, String title, InGameWebHandler handler, CocosActivity cocosActivity, boolean fullScreen) {
        this.url = url;
        this.title = title;
        this.handler = handler;
        this.cocosActivity = cocosActivity;
        this.fullScreen = fullScreen;
        this.loadFail = false;
    }

    /**
     * Returns the usable window size in pixels. On API 30 and above it subtracts the system bar
     * insets from the window bounds; for example, bounds of 1080x2400 with an 80 px top bar and a
     * 120 px bottom bar give 1080x2200. Older versions use the default display's metrics as they
     * are.
     */
    public static Size getScreenSize(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return new Size(metrics.getBounds().width() - insets.left - insets.right, metrics.getBounds().height() - insets.top - insets.bottom);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return new Size(dm.widthPixels, dm.heightPixels);
        }
    }

    private void initWebView(WebView myview) {
        WebSettings webSettings = myview.getSettings();
        webSettings.setLoadWithOverviewMode(true); // 初次加载时缩放至屏幕大小
        webSettings.setUseWideViewPort(true);

        myview.setFocusable(true);
        myview.setFocusableInTouchMode(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false); // 隐藏内置的缩放控件

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true); // 允许执行js脚本

        myview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // 去掉页面的padding和margin
                webView.evaluateJavascript("var style = document.createElement('style'); style.innerHTML = 'body { padding:0; margin:0}'; document.head.appendChild(style);", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });

                // If the page has no element with class markdown-style, x[0] is undefined and the
                // script throws inside the page. The empty callback ignores the result either way.
                webView.evaluateJavascript("x=document.getElementsByClassName('markdown-style'); x[0].style.margin = '0px';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // A toast appears for each error the client reports, and the flag stays set until
                // setData is called again.
                Toast.makeText(cocosActivity, R.string.netWorkErr, Toast.LENGTH_SHORT).show();
                loadFail = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true stops the WebView from loading the scheme URL. Every other URL,
                // including null, loads normally. The handler receives myview, the same WebView
                // this client is attached to.
                if (url != null && url.startsWith("cysjwiki://")) {
                    Log.d("web", "scheme:  " + url);
                    handler.handleUrlScheme(myview, cocosActivity, url);
                    return true;
                }
                return false;
            }
        });

        myview.setBackgroundColor(0xFF0D1117);
        myview.loadUrl(url);
    }
}
