// Written in the form that the Android build generates for layout/fragment_info.xml.
package com.mirefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mirefen.app.R;

/**
 * Keeps typed references to four views of fragment_info under a ScrollView root, so each is looked
 * up once, when the layout is bound.
 */
public final class FragmentInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button contact;

  @NonNull
  public final TextView fragmentCopyright;

  @NonNull
  public final TextView fragmentSubtitle;

  @NonNull
  public final SwitchCompat preferenceAutostart;

  private FragmentInfoBinding(@NonNull ScrollView rootView, @NonNull Button contact,
      @NonNull TextView fragmentCopyright, @NonNull TextView fragmentSubtitle,
      @NonNull SwitchCompat preferenceAutostart) {
    this.rootView = rootView;
    this.contact = contact;
    this.fragmentCopyright = fragmentCopyright;
    this.fragmentSubtitle = fragmentSubtitle;
    this.preferenceAutostart = preferenceAutostart;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned root is the layout's own ScrollView; it joins
    // parent afterwards only when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource id before searching, so a break leaves id naming the first
    // absent view in this order: contact, fragment_copyright, fragment_subtitle,
    // preference_autostart.
    missingId: {
      id = R.id.contact;
      Button contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.fragment_copyright;
      TextView fragmentCopyright = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCopyright == null) {
        break missingId;
      }

      id = R.id.fragment_subtitle;
      TextView fragmentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSubtitle == null) {
        break missingId;
      }

      id = R.id.preference_autostart;
      SwitchCompat preferenceAutostart = ViewBindings.findChildViewById(rootView, id);
      if (preferenceAutostart == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root cast throws ClassCastException if
      // the layout's root is not a ScrollView.
      return new FragmentInfoBinding((ScrollView) rootView, contact, fragmentCopyright,
          fragmentSubtitle, preferenceAutostart);
    }
    // For example, with fragment_subtitle absent, the message ends in that view's full resource
    // name from getResourceName instead of failing later on a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
