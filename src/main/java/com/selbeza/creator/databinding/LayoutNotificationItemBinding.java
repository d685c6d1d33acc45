/*
 * Binds the views of the notification item layout, which is inflated straight into a
 * caller-supplied parent. The root this binding keeps is that parent, not a view of its own. bind
 * finds the two icons, the background LinearLayout and the title and message texts by ID, and
 * throws naming the first one missing.
 */
package com.selbeza.creator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbeza.creator.R;

public final class LayoutNotificationItemBinding implements ViewBinding {
  /**
   * Typed as plain View because the binding is built on whatever view bind receives, which after
   * inflate is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView notificationIvIcon;

  @NonNull
  public final LinearLayout notificationLlBg;

  @NonNull
  public final ImageView notificationTitleIcon;

  @NonNull
  public final TextView notificationTvMsg;

  @NonNull
  public final TextView notificationTvTitle;

  private LayoutNotificationItemBinding(@NonNull View rootView,
      @NonNull ImageView notificationIvIcon, @NonNull LinearLayout notificationLlBg,
      @NonNull ImageView notificationTitleIcon, @NonNull TextView notificationTvMsg,
      @NonNull TextView notificationTvTitle) {
    this.rootView = rootView;
    this.notificationIvIcon = notificationIvIcon;
    this.notificationLlBg = notificationLlBg;
    this.notificationTitleIcon = notificationTitleIcon;
    this.notificationTvMsg = notificationTvMsg;
    this.notificationTvTitle = notificationTvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parentless variant, because the layout is always added to a parent; the explicit
   * check fails fast with the name "parent" when null slips through.
   */
  @NonNull
  public static LayoutNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. bind therefore searches
    // parent, and returns the first match for each ID if the parent holds more than one.
    inflater.inflate(R.layout.layout_notification_item, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutNotificationItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the ID currently being resolved, so the error below reports the first absent view
    // in lookup order.
    missingId: {
      id = R.id.notification_iv_icon;
      ImageView notificationIvIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIvIcon == null) {
        break missingId;
      }

      id = R.id.notification_ll_bg;
      LinearLayout notificationLlBg = ViewBindings.findChildViewById(rootView, id);
      if (notificationLlBg == null) {
        break missingId;
      }

      id = R.id.notification_title_icon;
      ImageView notificationTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitleIcon == null) {
        break missingId;
      }

      id = R.id.notification_tv_msg;
      TextView notificationTvMsg = ViewBindings.findChildViewById(rootView, id);
      if (notificationTvMsg == null) {
        break missingId;
      }

      id = R.id.notification_tv_title;
      TextView notificationTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTvTitle == null) {
        break missingId;
      }

      return new LayoutNotificationItemBinding(rootView, notificationIvIcon, notificationLlBg,
          notificationTitleIcon, notificationTvMsg, notificationTvTitle);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
