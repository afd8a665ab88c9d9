// Written in the form that the Android build generates for layout/dialog_channel_select.xml.
package com.mirefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mirefen.app.R;

/**
 * Holds the root of dialog_channel_select, which must be a LinearLayout; no child views are bound.
 */
public final class DialogChannelSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogChannelSelectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChannelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets parent supply layout parameters; the root is added to
    // parent afterwards only when asked, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.dialog_channel_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChannelSelectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new DialogChannelSelectBinding((LinearLayout) rootView);
  }
}
