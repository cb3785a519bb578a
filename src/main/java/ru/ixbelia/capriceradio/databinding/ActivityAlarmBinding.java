/*
 * Holds the views of the activity_alarm layout as typed fields, so a screen can read and change
 * them without its own id lookups. inflate creates the layout and passes its root to bind, or bind
 * can take a root that was inflated elsewhere. bind checks fifteen required children in a fixed
 * order and throws on the first one missing. alarm_title is the one lookup allowed to fail, so
 * alarmTitle is the only field that may be null. The private constructor sets every field once,
 * and only bind calls it.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class ActivityAlarmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView alarmButtonBack;

  @NonNull
  public final Button alarmButtonStation;

  @NonNull
  public final LinearLayout alarmDays;

  @NonNull
  public final SwitchCompat alarmEnabled;

  @NonNull
  public final LinearLayout alarmHideShow;

  @NonNull
  public final CheckBox alarmRepeat;

  @NonNull
  public final TextView alarmStationTitle;

  @NonNull
  public final TextView alarmTime;

  /**
   * bind stores whatever the alarm_title lookup returns without checking it, so callers must test
   * this field for null before using it.
   */
  @Nullable
  public final TextView alarmTitle;

  /**
   * day1 through day7 are seven separate required fields. A layout that lacks any one of them
   * cannot be bound at all.
   */
  @NonNull
  public final TextView day1;

  @NonNull
  public final TextView day2;

  @NonNull
  public final TextView day3;

  @NonNull
  public final TextView day4;

  @NonNull
  public final TextView day5;

  @NonNull
  public final TextView day6;

  @NonNull
  public final TextView day7;

  private ActivityAlarmBinding(@NonNull LinearLayout rootView, @NonNull ImageView alarmButtonBack,
      @NonNull Button alarmButtonStation, @NonNull LinearLayout alarmDays,
      @NonNull SwitchCompat alarmEnabled, @NonNull LinearLayout alarmHideShow,
      @NonNull CheckBox alarmRepeat, @NonNull TextView alarmStationTitle,
      @NonNull TextView alarmTime, @Nullable TextView alarmTitle, @NonNull TextView day1,
      @NonNull TextView day2, @NonNull TextView day3, @NonNull TextView day4, @NonNull TextView day5,
      @NonNull TextView day6, @NonNull TextView day7) {
    this.rootView = rootView;
    this.alarmButtonBack = alarmButtonBack;
    this.alarmButtonStation = alarmButtonStation;
    this.alarmDays = alarmDays;
    this.alarmEnabled = alarmEnabled;
    this.alarmHideShow = alarmHideShow;
    this.alarmRepeat = alarmRepeat;
    this.alarmStationTitle = alarmStationTitle;
    this.alarmTime = alarmTime;
    this.alarmTitle = alarmTitle;
    this.day1 = day1;
    this.day2 = day2;
    this.day3 = day3;
    this.day4 = day4;
    this.day5 = day5;
    this.day6 = day6;
    this.day7 = day7;
  }

  /**
   * Narrows ViewBinding's View return type to the layout's LinearLayout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view comes back detached and bind receives the layout
    // root directly.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that LayoutInflater returns the layout root and not the
    // parent. When attachToParent is true, the root is added by hand, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup stores its id in id before searching. When a check breaks out of this
    // labeled block and skips the return, id names the view that was missing. No check after the
    // first failure runs.
    missingId: {
      id = R.id.alarm_button_back;
      ImageView alarmButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (alarmButtonBack == null) {
        break missingId;
      }

      id = R.id.alarm_button_station;
      Button alarmButtonStation = ViewBindings.findChildViewById(rootView, id);
      if (alarmButtonStation == null) {
        break missingId;
      }

      id = R.id.alarm_days;
      LinearLayout alarmDays = ViewBindings.findChildViewById(rootView, id);
      if (alarmDays == null) {
        break missingId;
      }

      id = R.id.alarm_enabled;
      SwitchCompat alarmEnabled = ViewBindings.findChildViewById(rootView, id);
      if (alarmEnabled == null) {
        break missingId;
      }

      id = R.id.alarm_hide_show;
      LinearLayout alarmHideShow = ViewBindings.findChildViewById(rootView, id);
      if (alarmHideShow == null) {
        break missingId;
      }

      id = R.id.alarm_repeat;
      CheckBox alarmRepeat = ViewBindings.findChildViewById(rootView, id);
      if (alarmRepeat == null) {
        break missingId;
      }

      id = R.id.alarm_station_title;
      TextView alarmStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmStationTitle == null) {
        break missingId;
      }

      id = R.id.alarm_time;
      TextView alarmTime = ViewBindings.findChildViewById(rootView, id);
      if (alarmTime == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      TextView alarmTitle = ViewBindings.findChildViewById(rootView, R.id.alarm_title);

      // The alarm_title lookup above does not touch id, so id still holds R.id.alarm_time until
      // this assignment. Each required check sets id first, so the error always names the right
      // view.
      id = R.id.day1;
      TextView day1 = ViewBindings.findChildViewById(rootView, id);
      if (day1 == null) {
        break missingId;
      }

      id = R.id.day2;
      TextView day2 = ViewBindings.findChildViewById(rootView, id);
      if (day2 == null) {
        break missingId;
      }

      id = R.id.day3;
      TextView day3 = ViewBindings.findChildViewById(rootView, id);
      if (day3 == null) {
        break missingId;
      }

      id = R.id.day4;
      TextView day4 = ViewBindings.findChildViewById(rootView, id);
      if (day4 == null) {
        break missingId;
      }

      id = R.id.day5;
      TextView day5 = ViewBindings.findChildViewById(rootView, id);
      if (day5 == null) {
        break missingId;
      }

      id = R.id.day6;
      TextView day6 = ViewBindings.findChildViewById(rootView, id);
      if (day6 == null) {
        break missingId;
      }

      id = R.id.day7;
      TextView day7 = ViewBindings.findChildViewById(rootView, id);
      if (day7 == null) {
        break missingId;
      }

      // The layout's top-level view must be a LinearLayout, or this cast throws. alarmTitle is
      // passed exactly as found, possibly null.
      return new ActivityAlarmBinding((LinearLayout) rootView, alarmButtonBack, alarmButtonStation,
          alarmDays, alarmEnabled, alarmHideShow, alarmRepeat, alarmStationTitle, alarmTime,
          alarmTitle, day1, day2, day3, day4, day5, day6, day7);
    }
    // Example: if day5 is absent, the checks for day1 to day4 pass, id is R.id.day5, and the
    // message ends with day5's resource name in "package:id/day5" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
