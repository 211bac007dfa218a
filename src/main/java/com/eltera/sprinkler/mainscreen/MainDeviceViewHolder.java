/*
 * Binds one Sprinkler into a list row and supplies data-binding adapters that derive each row
 * widget from the device's connect status and flags. The adapters branch on connect status and
 * most then check owner and configured state, firmware update, zone configuration and watering
 * state, in that priority order. The wateringTime adapter turns epoch timestamps and a GMT offset
 * into seconds of the day and reports minutes left of the current run; ZoneName shows rain
 * forecasts or the watering zone.
 */
package com.eltera.sprinkler.mainscreen;

import android.databinding.BindingAdapter;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.wetti.R;
import com.eltera.wetti.databinding.ItemSprinklerBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class MainDeviceViewHolder extends RecyclerView.ViewHolder {

    private final ItemSprinklerBinding binding;

    MainDeviceViewHolder(ItemSprinklerBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(Sprinkler item, SprinklerViewAdapter.DeviceListInteractionListener listener) {
        binding.setDevice(item);
        binding.setListener(listener);
        // Applying the bindings at once keeps a recycled row from briefly showing the previous
        // device's values.
        binding.executePendingBindings();
    }

    @BindingAdapter("imageBackground")
    public static void setBackground(LinearLayout ll, Sprinkler item) {
        Log.d("imageBackground", "get:" + item.getDeviceConnectStatus().name() + ":" + item.getDeviceId());
        // A COMPLETE device that is not owner-allowed or not configured falls through to default
        // and gets the greyed background.
        switch (item.getDeviceConnectStatus()) {
            case COMPLETE:
                if (item.isAllowedOwner() && item.hasConfigured()) {
                    ll.setBackgroundResource((!item.isZoneConfigured()) ? R.drawable.device_bar_new : R.drawable.btn_homeitem_selector);
                    // mutate() gives this view its own drawable state, so clearing or tinting the
                    // filter does not alter other rows using the same resource.
                    ll.getBackground().mutate().setColorFilter(null);
                    break;
                }
            default:
                ll.setBackgroundResource(R.drawable.btn_homeitem_selector);
                // 0xFF888888 with SRC_IN paints the whole drawable grey.
                ll.getBackground().mutate().setColorFilter(0xFF888888, PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    @BindingAdapter("offlineImage")
    public static void setOffline(ImageView imageView, Sprinkler item) {
        Log.d("offlineImage", "get:" + item.getDeviceConnectStatus().name());
        // Visible only for an OFFLINE, owner-allowed device; a non-owner falls through to GONE.
        switch (item.getDeviceConnectStatus()) {
            case OFFLINE:
                if (item.isAllowedOwner()) {
                    imageView.setVisibility(View.VISIBLE);
                    break;
                }
            default:
                imageView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    @BindingAdapter("loadingImage")
    public static void setLoading(ImageView imageView, Sprinkler item) {
        Log.d("loadingImage", "get:" + item.getDeviceConnectStatus().name());
        // For a set-up COMPLETE device the firmware icon wins over the arrow; if neither applies,
        // control falls into the OFFLINE case and the icon is hidden.
        switch (item.getDeviceConnectStatus()) {
            case COMPLETE:
                if (item.hasConfigured() && item.isAllowedOwner()) {
                    imageView.setVisibility(View.VISIBLE);
                    // fwupdate have higher priority than schedule checking
                    if (item.hasFWUpdate()) {
                        imageView.setImageResource(R.drawable.btn_fwupdate_selector);
                        break;
                    }
                    if (!item.isZoneConfigured()) {
                        // change to arrow right icon
                        imageView.setImageResource(R.drawable.btn_arrow_right_n);
                        break;
                    }
                    // fall through to hide the icon
                } else {
                    imageView.setVisibility(View.GONE);
                    break;
                }

            // Reached directly or by fall-through from a fully set-up COMPLETE device; both
            // branches hide the icon.
            case OFFLINE:
            case CONNECT_TIMEOUT:
                if (item.isAllowedOwner()) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                break;

            default:
                // Any status besides COMPLETE, OFFLINE and CONNECT_TIMEOUT shows the animation;
                // the cast requires loading_processing to inflate as an AnimationDrawable.
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.loading_processing);
                ((AnimationDrawable) imageView.getDrawable()).start();
                break;
        }
    }

    @BindingAdapter("ThumbImage")
    public static void setThumb(ImageView imageView, Sprinkler item) {
        Log.d("ThumbImage", "get:" + item.getDeviceConnectStatus().name());

        // Every status ends with pict_machine_01 as the image.
        switch (item.getDeviceConnectStatus()) {
            case COMPLETE:
                imageView.setImageResource(R.drawable.pict_machine_01);
                if (!item.isAllowedOwner() || !item.hasConfigured())
                    break;

                if (item.hasFWUpdate())
                    break;

                if (!item.isZoneConfigured())
                    break;
                break;
            default:
                imageView.setImageResource(R.drawable.pict_machine_01);
                break;
        }
    }

    @BindingAdapter("DeviceName")
    public static void setName(TextView textView, Sprinkler item) {
        Log.d("DeviceName", "get:" + item.getDeviceConnectStatus().name());
        // Only COMPLETE shows the device's own name; CONNECT_TIMEOUT falls into default, whose
        // black colour replaces the red, and shows the default name.
        switch (item.getDeviceConnectStatus()) {
            case COMPLETE:
                textView.setTextColor(0xff000000);
                textView.setText(item.getDeviceBean().getName());
                break;
            case CONNECT_TIMEOUT:
                textView.setTextColor(0xffff0000);
            default:
                textView.setTextColor(0xff000000);
                textView.setText(R.string.buzzi_defaut_name);
                break;
        }
    }

    @BindingAdapter("ZoneName")
    public static void setZoneName(TextView textView, Sprinkler item) {
        Log.d("ZoneName", "get:" + item.getDeviceConnectStatus().name());
        // Size and line count are reset on each bind because the 48-hour branch switches to size 9
        // on two lines, which a recycled row would otherwise keep.
        textView.setTextSize(12);
        textView.setLines(1);
        // Priority order: non-COMPLETE, firmware update, unconfigured zone, manual watering, auto
        // watering off, snooze, then weather and scheduled watering.
        if (item.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.COMPLETE) {
            textView.setVisibility(View.GONE);
        } else if (item.isAllowedOwner() && item.hasConfigured()) {
            // fwupdate have higher priority than schedule checking
            if (item.hasFWUpdate()) {
                textView.setVisibility(View.GONE);
            } else if (!item.isZoneConfigured()) {
                textView.setVisibility(View.GONE);
            } else if (item.isManualWatering() && item.isWatering()) {
                // The zone number text from getIsWatering is appended directly, e.g. "Zone3".
                textView.setText("Zone" + item.getDeviceBean().getManualInfoBean().getIsWatering());
                textView.setVisibility(View.VISIBLE);
            } else if (!item.isAutoWatering()) {
                textView.setText(R.string.zone_screen_title_wetti_off);
                textView.setVisibility(View.VISIBLE);
            } else if (item.isSnooze()) {
                textView.setText(R.string.zone_screen_snooze_for_today);
                textView.setVisibility(View.VISIBLE);
            } else {
                if (item.isSmartWeatherOn()) {
                    // WILL_RAIN_TODAY and WILL_RAIN_IN_48HOURS return early; NOT_RAIN and UNKNOWN
                    // fall to the watering check below.
                    switch (item.getLatestWeatherSuggestion()) {
                        case WILL_RAIN_TODAY:
                            textView.setText(R.string.NotifycationDialog_weather_forecast);
                            textView.setVisibility(View.VISIBLE);
                            return;
                        case WILL_RAIN_IN_48HOURS:
                            // Without a configured schedule this case returns without touching the
                            // text or visibility.
                            if (item.isScheduleConfigured()) {
                                // Current time in epoch seconds, as text, to compare with the
                                // recovery time.
                                String Cur_Timestamp = Long.toString(System.currentTimeMillis() / 1000);
                                String postDate = "";
                                postDate += getBanWateringLeftTime(item.getDeviceBean(),
                                        Cur_Timestamp, item.getDeviceBean().getTimeBean().getTimeDiff());

                                // Hours are truncated, so a recovery under an hour away yields 0
                                // and shows "<1"; 7300 s away yields 2.
                                if (postDate.equalsIgnoreCase("0")) {
                                    postDate = "<1";
                                }

                                String leftString = String.format(textView.getContext().getString(R.string.NotifycationDialog_weather_forecast_48hour), postDate);

                                textView.setText(leftString);
                                textView.setTextSize(9);
                                textView.setLines(2);
                                textView.setVisibility(View.VISIBLE);
                            }
                            return;
                        case NOT_RAIN:
                            textView.setVisibility(View.GONE);
                            break;
                        case UNKNOWN:
                            textView.setVisibility(View.GONE);
                            break;
                    }
                }
                // Show the zone currently watering, if any
                if (item.isWatering()) {
                    textView.setText("Zone" + item.getDeviceBean().getManualInfoBean().getIsWatering());
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Both times are epoch seconds; the difference is cast to int before dividing by 3600, so 5400
     * s gives 1 and a past recovery time gives zero or a negative count.
     */
    private static int getBanWateringLeftTime(
            DeviceBean device,
            String cur_Timestamp,
            String timeDiff) {
        long Rec_time = Long.parseLong(device.getWeatherInfoBean().getRecoveryTime());
        long Cur_time = Long.parseLong(cur_Timestamp);

        return (int) (Rec_time - Cur_time) / 3600;
    }

    @BindingAdapter("wateringTime")
    public static void setWateringTime(TextView textView, Sprinkler item) {
        String tag = "wateringTime";
        Log.d(tag, "get:" + item.getDeviceConnectStatus().name());
        // Only COMPLETE and OFFLINE devices can show a time here, unlike ZoneName, which needs
        // COMPLETE.
        if (item.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.COMPLETE &&
                item.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.OFFLINE) {
            textView.setVisibility(View.GONE);
        } else if (item.isAllowedOwner() && item.hasConfigured()) {
            // Hidden first, so the firmware-update branch, which only logs, leaves the view
            // hidden.
            textView.setVisibility(View.GONE);
            // fwupdate have higher priority than schedule checking
            if (item.hasFWUpdate()) {
                Log.d(tag, "hasFWUpdate");
            } else if (!item.isZoneConfigured()) {
                Log.d(tag, "isZoneConfigured");
                textView.setVisibility(View.GONE);
            } else if (item.isManualWatering()) {
                Log.d(tag, "isManualWatering");

                // The manual run's start is turned into device-local seconds of the day and
                // compared with the device's current time of day; duration comes from the manual
                // zone lists.
                int devStTime = getDeviceStartTime(Long.parseLong(item.getDeviceBean().getManualInfoBean().getIsWateringStartTime()), item.getDeviceBean().getTimeBean().getTimeDiff());
                String leftString = getLeftString(textView, devStTime, getCurrentManualWateringDuration(item.getDeviceBean().getManualInfoBean()), item.getDeviceTimeStampFromToday());

                textView.setText(leftString);
                textView.setVisibility(View.VISIBLE);
            } else if (!item.isAutoWatering()) {
                Log.d(tag, "isAutoWatering");
                textView.setVisibility(View.GONE);
            } else if (item.isSnooze()) {
                Log.d(tag, "isSnooze");
                textView.setVisibility(View.GONE);
            } else if (item.isSmartWeatherOn() && item.getLatestWeatherSuggestion() != Sprinkler.SuggestWatering.NOT_RAIN) {
                Log.d(tag, "isSmartWeatherOn");
                textView.setVisibility(View.GONE);
            } else { // Show the time left of the active schedule
                if (item.isWatering()) {
                    ScheduleBean schedule;
                    // The zone number held as text in getIsWatering selects the schedule whose
                    // duration bounds the run.
                    int wateringzone = Integer.valueOf(item.getDeviceBean().getManualInfoBean().getIsWatering());
                    schedule = item.getCurrActiveSchedule(wateringzone);

                    int devStTime = getDeviceStartTime(Long.parseLong(item.getDeviceBean().getManualInfoBean().getIsWateringStartTime()), item.getDeviceBean().getTimeBean().getTimeDiff());
                    String leftString = getLeftString(textView, devStTime, schedule.getDuration(), item.getDeviceTimeStampFromToday());

                    textView.setText(leftString);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            Log.d(tag, "Not Owner");
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * whichZone and duration are parallel comma lists, e.g. "1,3" and "10,5" map zone 3 to 5
     * minutes; an unlisted zone yields 0, and duration must have at least as many entries as
     * whichZone.
     */
    private static int getCurrentManualWateringDuration(ManualInfoBean manualInfoBean) {
        String whichZone = manualInfoBean.getWhichzone();
        String duration = manualInfoBean.getDuration();
        Log.d("test", whichZone + ":" + duration);
        String w[] = whichZone.split(",");
        String d[] = duration.split(",");
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < w.length; i++) {
            map.put(w[i], d[i]);
        }
        return map.containsKey(manualInfoBean.getIsWatering()) ? Integer.valueOf(map.get(manualInfoBean.getIsWatering())) : 0;
    }

    /**
     * Formats the epoch-second stamp in zone "GMT"+timeDiff and rebuilds seconds since that zone's
     * midnight; e.g. a local 03:15:20 gives 10800+900+20 = 11720.
     */
    private static int getDeviceStartTime(long timeStamp, String timeDiff) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeDiff));
        String postDate = formatter.format(new Date(timeStamp * 1000));
        int hour = Integer.parseInt(postDate.substring(0, 2));
        int minute = Integer.parseInt(postDate.substring(3, 5));
        int second = Integer.parseInt(postDate.substring(6, 8));
        return hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * A run ending past 86400 counts only its after-midnight part, e.g. start 86000 with 10
     * minutes stops at 86600, so at device time 100 it leaves 100 s, shown as 1 minute.
     */
    private static String getLeftString(View view, int devicStartTime, int watringDuration, int deviceTimeToday) {
        int stopTime = devicStartTime + watringDuration * 60;
        int lefttime = 0;
        if (stopTime > 86400) {
            if (devicStartTime <= deviceTimeToday + 86400 && deviceTimeToday <= stopTime - 86400) {
                lefttime = stopTime - 86400 - deviceTimeToday;
            }
        } else {
            if (devicStartTime <= deviceTimeToday && deviceTimeToday <= stopTime) {
                lefttime = stopTime - deviceTimeToday;
            }
        }
        String min0;
        String s;
        // Zero means the device time is outside the counted run and shows "Calculating..."; 1 to
        // 59 seconds shows the under-one-minute text.
        if (lefttime < 60) {
            if (lefttime > 0) {
                min0 = "< 1";
                s = String.format(view.getResources().getString(R.string.zone_screen_title_min_left), min0);
            } else {
                s = "Calculating...";
            }
        } else {
            String left = String.valueOf(lefttime / 60);
            s = String.format(view.getResources().getString(R.string.zone_screen_title_min_left), left);
        }
        return s;
    }

    @BindingAdapter("StupidNull")
    public static void setEmptyNull(TextView Null, TextView ZoneName) {
        // Copies the second view's current visibility onto the first, so the result depends on
        // ZoneName having been set before this runs.
        Null.setVisibility(ZoneName.getVisibility());
    }
}
