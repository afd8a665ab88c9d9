// Written in the form that the Android build generates for layout/fragment_request_track.xml.
package com.mirefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mirefen.app.R;

/**
 * Binds seven views of fragment_request_track under a LinearLayout root: two Buttons, two
 * EditTexts, a ScrollView, an ImageView and a TextView.
 */
public final class FragmentRequestTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final EditText requestMessage;

  @NonNull
  public final EditText requestName;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final Button sendBroadcast;

  @NonNull
  public final ImageView trackImage;

  @NonNull
  public final TextView trackTitle;

  private FragmentRequestTrackBinding(@NonNull LinearLayout rootView, @NonNull Button backBtn,
      @NonNull EditText requestMessage, @NonNull EditText requestName,
      @NonNull ScrollView scrollContainer, @NonNull Button sendBroadcast,
      @NonNull ImageView trackImage, @NonNull TextView trackTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.requestMessage = requestMessage;
    this.requestName = requestName;
    this.scrollContainer = scrollContainer;
    this.sendBroadcast = sendBroadcast;
    this.trackImage = trackImage;
    this.trackTitle = trackTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout parameters and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind sees the layout's own root; it is added to parent
    // separately only when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_request_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestTrackBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left by break at the first missing view, checked in the order back_btn,
    // request_message, request_name, scroll_container, send_broadcast, track_image, track_title;
    // id is set just before each search, so it names that view.
    missingId: {
      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.request_message;
      EditText requestMessage = ViewBindings.findChildViewById(rootView, id);
      if (requestMessage == null) {
        break missingId;
      }

      id = R.id.request_name;
      EditText requestName = ViewBindings.findChildViewById(rootView, id);
      if (requestName == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.send_broadcast;
      Button sendBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (sendBroadcast == null) {
        break missingId;
      }

      id = R.id.track_image;
      ImageView trackImage = ViewBindings.findChildViewById(rootView, id);
      if (trackImage == null) {
        break missingId;
      }

      id = R.id.track_title;
      TextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      // Only here are all seven views known to be non-null, which keeps each field's @NonNull
      // promise; a root that is not a LinearLayout fails the cast.
      return new FragmentRequestTrackBinding((LinearLayout) rootView, backBtn, requestMessage,
          requestName, scrollContainer, sendBroadcast, trackImage, trackTitle);
    }
    // Example: a layout without request_name breaks out with id equal to R.id.request_name, so the
    // exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
