/*
 * Holds typed references to the views of the game loading layout, so callers reach the icon, name,
 * tip, percentage text and progress bar without repeated lookups. Both inflate variants inflate
 * the layout and hand its root to bind. bind looks up each required child by ID and throws on the
 * first one absent. It can also be called on a root inflated elsewhere.
 */
package com.selbeza.creator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbeza.creator.R;

public final class GameLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final TextView gameName;

  @NonNull
  public final ProgressBar loadingBar;

  /**
   * Refers to the same object as the root view, because bind passes the root for both constructor
   * arguments.
   */
  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final TextView loadingNum;

  @NonNull
  public final TextView loadingTip;

  private GameLoadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView gameIcon,
      @NonNull TextView gameName, @NonNull ProgressBar loadingBar,
      @NonNull RelativeLayout loadingContent, @NonNull TextView loadingNum,
      @NonNull TextView loadingTip) {
    this.rootView = rootView;
    this.gameIcon = gameIcon;
    this.gameName = gameName;
    this.loadingBar = loadingBar;
    this.loadingContent = loadingContent;
    this.loadingNum = loadingNum;
    this.loadingTip = loadingTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout parameters, and the
    // inflated view, not the parent, is what gets bound. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.game_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable always holds the ID last looked up, so breaking out on the first missing
    // view lets the code below name exactly that view.
    missingId: {
      id = R.id.gameIcon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.gameName;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The root itself serves as the loadingContent container, so it must be a RelativeLayout or
      // this cast throws.
      RelativeLayout loadingContent = (RelativeLayout) rootView;

      id = R.id.loadingNum;
      TextView loadingNum = ViewBindings.findChildViewById(rootView, id);
      if (loadingNum == null) {
        break missingId;
      }

      id = R.id.loadingTip;
      TextView loadingTip = ViewBindings.findChildViewById(rootView, id);
      if (loadingTip == null) {
        break missingId;
      }

      return new GameLoadingBinding((RelativeLayout) rootView, gameIcon, gameName, loadingBar,
          loadingContent, loadingNum, loadingTip);
    }
    // Turns the numeric ID into its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
