/*
 * Holds the two required views of the activity_alarm_no_internet layout, alarmButtonPlaystop and
 * alarmNoInternetTextTime, as typed fields. inflate hands the new root to bind. bind finds both
 * children or throws, naming the first one it could not find; the playstop view is checked before
 * the time text.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class ActivityAlarmNoInternetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView alarmButtonPlaystop;

  @NonNull
  public final TextView alarmNoInternetTextTime;

  private ActivityAlarmNoInternetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView alarmButtonPlaystop, @NonNull TextView alarmNoInternetTextTime) {
    this.rootView = rootView;
    this.alarmButtonPlaystop = alarmButtonPlaystop;
    this.alarmNoInternetTextTime = alarmNoInternetTextTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmNoInternetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the return value the layout root rather than the
    // parent. If attachToParent is true, parent must not be null, because the root is added to it
    // by hand.
    View root = inflater.inflate(R.layout.activity_alarm_no_internet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmNoInternetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks to the code after this block, with id still set to that lookup's id.
    missingId: {
      id = R.id.alarm_button_playstop;
      ImageView alarmButtonPlaystop = ViewBindings.findChildViewById(rootView, id);
      if (alarmButtonPlaystop == null) {
        break missingId;
      }

      id = R.id.alarm_no_internet_text_time;
      TextView alarmNoInternetTextTime = ViewBindings.findChildViewById(rootView, id);
      if (alarmNoInternetTextTime == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityAlarmNoInternetBinding((LinearLayout) rootView, alarmButtonPlaystop,
          alarmNoInternetTextTime);
    }
    // Example: if only the time text is missing, the first check passes, id is
    // R.id.alarm_no_internet_text_time, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
