/*
 * Shows a loading screen with a game icon, name, tip, percentage text and progress bar, themed
 * light or dark. setData stores the icon file path, texts and theme flag, and it must run before
 * the view is created. onCreateView inflates the layout and initView reads those fields once to
 * style and fill the views. After that, updateLoadingProgress animates the bar and percentage
 * toward a target, and onConfigurationChanged shifts the views through their margins for landscape
 * or portrait.
 */
package com.selbeza.creator.gameloading;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selbeza.creator.R;

public class GameLoadingFragment extends Fragment {
  private String iconUrl;
  private String title;
  private String tip;
  private RelativeLayout container;
  private ImageView gameIconView;
  private TextView loadingNumView;
  private TextView titleView;
  private TextView tipView;
  private ProgressBar loadingBar;
  private View view;
  private ValueAnimator animator;
  /**
   * Unboxed in initView, so setData must not pass null for it.
   */
  private Boolean isDark = false;

  /**
   * Treats iconUrl as a local file path; decodeFile returns null when the file is missing or
   * cannot be decoded, and initView then leaves the icon view unchanged.
   */
  private Bitmap getIconBitMap() {
    Bitmap bitmap = BitmapFactory.decodeFile(iconUrl);
    return bitmap;
  }

  private void initView() {
    container = (RelativeLayout) view.findViewById(R.id.loadingContent);
    gameIconView = (ImageView) view.findViewById(R.id.gameIcon);
    titleView = (TextView) view.findViewById(R.id.gameName);
    tipView = (TextView) view.findViewById(R.id.loadingTip);
    loadingNumView = (TextView) view.findViewById(R.id.loadingNum);
    loadingBar = (ProgressBar) view.findViewById(R.id.loadingBar);
    // Colors are ARGB: the active fill is opaque blue in both themes, while the track is black or
    // white at alpha 0x1A, about 10%, over the page background.
    int activeColor = 0xFF00AAFF;
    int loadingBackground = 0;
    int mainTextColor = 0;
    int loadingBarBackground = 0;
    if (isDark) {
      loadingBackground = 0xFF1A1A1A;
      mainTextColor = 0xFFFFFFFF;
      loadingBarBackground = 0x1AFFFFFF;
    } else {
      loadingBackground = 0xFFFFFFFF;
      mainTextColor = 0xFF000000;
      loadingBarBackground = 0x1A000000;
    }
    container.setBackgroundColor(loadingBackground);
    titleView.setTextColor(mainTextColor);
    loadingNumView.setTextColor(mainTextColor);
    // The ProgressBar sets the drawable's level from its progress, and the ClipDrawable reveals
    // that share of the blue fill from the left edge over the full track beneath it. Both shapes
    // use a 5-pixel corner radius.
    GradientDrawable progressDrawable = new GradientDrawable();
    progressDrawable.setCornerRadius(5);
    progressDrawable.setColor(activeColor);
    ClipDrawable clipDrawable =
        new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    GradientDrawable backgroundProgressDrawable = new GradientDrawable();
    backgroundProgressDrawable.setColor(loadingBarBackground);
    backgroundProgressDrawable.setCornerRadius(5);
    LayerDrawable layerDrawable = new LayerDrawable(
        new Drawable[] {backgroundProgressDrawable, clipDrawable});
    loadingBar.setProgressDrawable(layerDrawable);
    // Starts empty so the first updateLoadingProgress call animates up from zero.
    loadingBar.setProgress(0);
    if (this.iconUrl != null && !this.iconUrl.isEmpty()) {
      Bitmap bitmap = getIconBitMap();
      if (bitmap != null) {
        Bitmap bitmapRound = transBitmapToCircle(bitmap);
        // Decoding and cropping run on the calling thread; only setting the bitmap on the view is
        // posted to the UI thread.
        getActivity().runOnUiThread(() -> {
          gameIconView.setImageBitmap(bitmapRound);
        });
      }
    }
    // A null title or tip leaves the layout's own text in place.
    if (this.title != null) {
      titleView.setText(this.title);
    }
    if (this.tip != null) {
      tipView.setText(this.tip);
    }
  }

  /**
   * Crops the largest centered square and draws it with rounded corners whose radius is one tenth
   * of its side. For a 200x120 bitmap, length is 120, the crop starts at (40, 0) and the radius is
   * 12. The input bitmap is recycled, so callers must not use it afterwards.
   */
  private Bitmap transBitmapToCircle(Bitmap originBitmap) {
    int length = Math.min(originBitmap.getWidth(), originBitmap.getHeight());
    Bitmap centerBitmap = Bitmap.createBitmap(originBitmap,
        (originBitmap.getWidth() - length) / 2, (originBitmap.getHeight() - length) / 2,
        length, length);
    // createBitmap can return the source itself when the crop covers all of it, so recycling is
    // skipped then to keep the bitmap used below valid.
    if (centerBitmap != originBitmap) {
      originBitmap.recycle();
    }
    Bitmap targetBitmap =
        Bitmap.createBitmap(length, length, centerBitmap.getConfig());
    Canvas canvas = new Canvas(targetBitmap);
    Paint paint = new Paint();
    BitmapShader bitmapShader =
        new BitmapShader(centerBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    paint.setShader(bitmapShader);
    paint.setAntiAlias(true);
    // The shader paints the cropped pixels only inside the rounded rectangle, leaving the corners
    // of targetBitmap unpainted.
    canvas.drawRoundRect(0.0f, 0.0f, length, length, length / 10.0f, length / 10.0f, paint);
    // The draw has already copied the pixels into targetBitmap, so the crop is no longer needed.
    centerBitmap.recycle();
    return targetBitmap;
  }


  /**
   * Needs the views from onCreateView. Orientation 2 is landscape and 1 is portrait, and any other
   * value leaves the margins as they are. Margins are in pixels and are written into the existing
   * layout params; the icon and title move by top margin, while the tip, percentage and bar move
   * by bottom margin.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);
    RelativeLayout.LayoutParams iconLp =
        (RelativeLayout.LayoutParams) gameIconView.getLayoutParams();
    RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
    RelativeLayout.LayoutParams tipLp = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
    RelativeLayout.LayoutParams loadingNumLp =
        (RelativeLayout.LayoutParams) loadingNumView.getLayoutParams();
    RelativeLayout.LayoutParams loadingBarLp =
        (RelativeLayout.LayoutParams) loadingBar.getLayoutParams();

    if (getResources().getConfiguration().orientation == 2) {
      iconLp.topMargin = 110;
      titleLp.topMargin = 210;
      loadingNumLp.bottomMargin = 64;
      tipLp.bottomMargin = 124;
      loadingBarLp.bottomMargin = 55;
      System.out.println("横屏");

    } else if (getResources().getConfiguration().orientation == 1) {
      iconLp.topMargin = 236;
      titleLp.topMargin = 336;
      tipLp.bottomMargin = 183;
      loadingNumLp.bottomMargin = 123;
      loadingBarLp.bottomMargin = 114;
      System.out.println("竖屏");
    }
  }

  @Override
  @Nullable
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.game_loading, container, false);
    if (view != null) {
      this.view = view;
      initView();
    }
    return view;
  }

  /**
   * Only stores the values, which reach the views only if this runs before onCreateView, since
   * initView reads them once.
   */
  public void setData(String imgUrl, String title, String tip, Boolean isDark) {
    this.iconUrl = imgUrl;
    this.title = title;
    this.isDark = isDark;
    this.tip = tip;
  }

  /**
   * Needs loadingBar, so the view must already exist. The start value is read before any running
   * animation is ended, and the new one runs 500 ms. For example, going from 30 to 80, a frame
   * halfway shows 55, both as the text 55% and as the bar's progress.
   */
  public void updateLoadingProgress(int endProgress) {
    int progress = this.loadingBar.getProgress();
    if (this.animator != null) {
      this.animator.end();
      this.animator = null;
    }
    this.animator = ValueAnimator.ofInt(progress, endProgress);
    this.animator.setDuration(500L);
    this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        // For an ofInt animator the animated value is an Integer, and its string form is parsed
        // back to int.
        int p = Integer.parseInt(animator.getAnimatedValue().toString());
        GameLoadingFragment.this.loadingNumView.setText(p + "%");
        GameLoadingFragment.this.loadingBar.setProgress(p);
      }
    });
    this.animator.start();
  }
}
