/*
 * Binds the views of the in-game web layout: a close button, the hc frame, the helpCenter text, a
 * WebView from the com.tencent.smtt SDK and two further close buttons. inflate inflates the layout
 * without attaching it, optionally adds it to a parent, and then calls bind. bind resolves every
 * child by ID, and if one is absent it throws with that ID's resource name.
 */
package com.selbeza.creator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbeza.creator.R;
import com.tencent.smtt.sdk.WebView;

public final class IngameWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button closeB;

  @NonNull
  public final FrameLayout hc;

  @NonNull
  public final TextView helpCenter;

  /**
   * Typed as the SDK's WebView rather than android.webkit.WebView, so a view of another class
   * under this ID makes the assignment in bind fail with a cast error.
   */
  @NonNull
  public final WebView hpCenter1;

  @NonNull
  public final Button hpCloseButton1;

  @NonNull
  public final Button hpCloseButton2;

  private IngameWebBinding(@NonNull FrameLayout rootView, @NonNull Button closeB,
      @NonNull FrameLayout hc, @NonNull TextView helpCenter, @NonNull WebView hpCenter1,
      @NonNull Button hpCloseButton1, @NonNull Button hpCloseButton2) {
    this.rootView = rootView;
    this.closeB = closeB;
    this.hc = hc;
    this.helpCenter = helpCenter;
    this.hpCenter1 = hpCenter1;
    this.hpCloseButton1 = hpCloseButton1;
    this.hpCloseButton2 = hpCloseButton2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IngameWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IngameWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; when attachToParent is true the view is
    // added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.ingame_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IngameWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so a break here leaves id naming the view that was
    // not found.
    missingId: {
      id = R.id.close_b;
      Button closeB = ViewBindings.findChildViewById(rootView, id);
      if (closeB == null) {
        break missingId;
      }

      id = R.id.hc;
      FrameLayout hc = ViewBindings.findChildViewById(rootView, id);
      if (hc == null) {
        break missingId;
      }

      id = R.id.helpCenter;
      TextView helpCenter = ViewBindings.findChildViewById(rootView, id);
      if (helpCenter == null) {
        break missingId;
      }

      id = R.id.hpCenter1;
      WebView hpCenter1 = ViewBindings.findChildViewById(rootView, id);
      if (hpCenter1 == null) {
        break missingId;
      }

      id = R.id.hpCloseButton1;
      Button hpCloseButton1 = ViewBindings.findChildViewById(rootView, id);
      if (hpCloseButton1 == null) {
        break missingId;
      }

      id = R.id.hpCloseButton2;
      Button hpCloseButton2 = ViewBindings.findChildViewById(rootView, id);
      if (hpCloseButton2 == null) {
        break missingId;
      }

      // The root must be a FrameLayout, since getRoot returns it as one and this cast throws
      // otherwise.
      return new IngameWebBinding((FrameLayout) rootView, closeB, hc, helpCenter, hpCenter1,
          hpCloseButton1, hpCloseButton2);
    }
    // Builds the error from the resource name of the last ID tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
