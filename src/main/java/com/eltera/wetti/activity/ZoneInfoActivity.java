/*
 * Shows and edits one zone of one device: its custom name, its background photo, and a read-only
 * weekly grid of this zone's start and end times in each of three schedules. The name and photo
 * path live in the SharedPreferences file "ZONE_PREFERENCES_KEY", under keys built from the device
 * id and zone index. Edits are only staged at first: a new name goes into the on-screen text view,
 * a new photo into tempImageUri or tempBitmap, and dataChanged reveals the save button. Only
 * onBackPressed, which the save button also calls, writes staged values out. A photo passes
 * through a permission check, the popup, the camera or gallery, and the system crop activity, with
 * each step routed back by its request code in onActivityResult.
 */
package com.eltera.wetti.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZoneInfoActivity extends Activity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set to this activity in onCreate and used as the Context for every dynamically built view
     * and dialog.
     */
    private Context mcontext;
    /**
     * Read from the "Device_Id" extra; it is part of both preference keys, so it must be set
     * before initView runs.
     */
    private String mDeviceId;

    /**
     * A new PopupWindow is built on each showCountingView; every popup item's click handler
     * dismisses it first.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once in initCameraPopup and reused by every popup that showCountingView creates.
     */
    private View popupView;

    /**
     * Source of the schedule data read by the grid: day order, start times, per-zone durations and
     * per-day enable flags.
     */
    private DeviceStatusActivity device;
    /**
     * Maps display column i to a day index, used both for the weekDay label and for the day-enable
     * arrays; setScheduleView replaces it with the device's array.
     */
    private int[] dayOffset = new int[7];

    private RelativeLayout zone_photo;
    private TextView tvBarLeft;
    private TextView tvBarRight;
    /**
     * Holds the staged zone name; saveSubName reads it back on save. It is separate from the
     * EditText inside nameEditDialog.
     */
    private TextView editText;

    private String zoneNameKey;
    private String zonePhotoKey;

    /**
     * Set only by dataChanged; onBackPressed saves only when it is true.
     */
    private boolean valueChanged;
    /**
     * Gates savePhoto on save, so an unchanged photo is never rewritten.
     */
    private boolean photoChanged;
    /**
     * At most one of tempBitmap and tempImageUri is non-null after a crop; both are null after a
     * delete, which makes savePhoto clear the stored path.
     */
    private Bitmap tempBitmap;
    private Uri tempImageUri;
    /**
     * The source image handed to the cropper, set by the camera branch or by getSelectUri.
     */
    private Uri tempImage;

    private static final int SELECT_PIC_TO_CUT = 111;
    private static final int CAMERA_RESULT_CUT = 222;
    private static final int CUT_OVER = 333;

    /**
     * Zero-based zone index from the "zone" extra; the title shows it plus one, and getZoneDur
     * uses it to decide how many zone durations to walk.
     */
    private int ZONE_SELECT;
    private int SCHEDULE_WIDTH;
    private int SCHEDULE_HEIGHT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_info);
        mcontext = this;

        // Must be read before initView, because the preference keys embed it.
        mDeviceId = getIntent().getStringExtra("Device_Id");
        valueChanged = false;

        // The popup view is inflated here so that its item listeners exist before the user can
        // open the popup from initView's views.
        initCameraPopup();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes into the file behind tempImage, so the returned Intent is not needed
        // here.
        if (requestCode == CAMERA_RESULT_CUT && resultCode == RESULT_OK) {
            if (tempImage != null) {
                clipPhoto(tempImage);
            }
        } else if (requestCode == SELECT_PIC_TO_CUT && resultCode == RESULT_OK) {
            // Gallery results come back as a URI in the Intent; getSelectUri turns it into
            // tempImage, which is null when no URI came back.
            getSelectUri(data);
            if (tempImage != null) {
                clipPhoto(tempImage);
            } else {
                Log.d(TAG, "no data");
            }
        } else if (requestCode == CUT_OVER && resultCode == RESULT_OK) {
            // The crop result is the last step; getClipPhoto stages the photo and shows it as a
            // preview.
            getClipPhoto(data);
        }
    }

    private void initView() {
        ZONE_SELECT = getIntent().getIntExtra("zone", 0);
        // Keys are plain concatenations; for example, device "A1" and zone 2 give the name key
        // "ZONE_PREFERENCES_KEY_FOR_SUB_NAME" followed by "A12".
        zoneNameKey = "ZONE_PREFERENCES_KEY_FOR_SUB_NAME" + mDeviceId + ZONE_SELECT;
        zonePhotoKey = "ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH" + mDeviceId + ZONE_SELECT;
        SCHEDULE_WIDTH = MainActivity.SCHEDULE_WIDTH;
        // Cell width comes from MainActivity, while each grid row is a fixed 150 pixels high.
        SCHEDULE_HEIGHT = 150;

        // Show photo
        zone_photo = (RelativeLayout) findViewById(R.id.zone_photo);
        // The saved photo path is empty when none is stored; loadingImg returns null if the file
        // no longer exists.
        String photo_path = getPrefForCropPic();
        if (photo_path != null && photo_path != "") {
            Bitmap bitmap = loadingImg(photo_path);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            zone_photo.setBackground(drawable);
        }
        ImageView change_zone_photo = (ImageView) findViewById(R.id.change_zone_photo);
        change_zone_photo.setOnClickListener(this);

        // Texview Title
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Zone " + (ZONE_SELECT + 1));

        tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
        tvBarLeft.setOnClickListener(this);

        tvBarRight = (TextView) findViewById(R.id.tvBarRight);
        // The save button stays hidden until dataChanged makes it visible.
        tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
        tvBarRight.setOnClickListener(this);
        tvBarRight.setVisibility(View.GONE);

        editText = (TextView) findViewById(R.id.editText);
        // When no name is stored, the text view keeps whatever text the layout gives it.
        if (!getPrefForSubName().isEmpty()) {
            editText.setText(getPrefForSubName());
        }
        editText.setOnClickListener(this);


        // Schedule
        setScheduleView();
    }

    // Change Camera Popup Item
    private void initCameraPopup() {
        popupView = getLayoutInflater().inflate(R.layout.camera_popup, null);
        TextView take_photo = (TextView) popupView.findViewById(R.id.take_photo);
        take_photo.setOnClickListener(this);
        TextView select_photo = (TextView) popupView.findViewById(R.id.select_photo);
        select_photo.setOnClickListener(this);
        TextView delete_photo = (TextView) popupView.findViewById(R.id.delete_photo);
        delete_photo.setOnClickListener(this);
        TextView cancel_photo = (TextView) popupView.findViewById(R.id.cancel_photo);
        cancel_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's own views and the popup items, since initCameraPopup
        // registers this activity as their listener too.
        switch (v.getId()) {

            case R.id.tvBarLeft:
                // Discards all staged edits: the activity finishes without saving and reports
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.tvBarRight:
                // Saving goes through onBackPressed, so the system back key and this button share
                // one save path.
                onBackPressed();
                break;

            case R.id.change_zone_photo:
                // The popup opens only when both permissions are already granted; otherwise a
                // request is sent and the user must tap again.
                if (checkPermission()) {
                    showCountingView();
                }
                break;

            case R.id.editText:
                nameEditDialog().show();
                break;

            case R.id.take_photo:
                popupWindow.dismiss();
                Intent camera_intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full image to zone_temp.jpg in the public Pictures
                // directory, and tempImage keeps its URI so the crop step can find it.
                File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zone_temp.jpg");
                tempImage = Uri.fromFile(image);
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImage);
                startActivityForResult(camera_intent, CAMERA_RESULT_CUT);
                break;

            case R.id.select_photo:
                popupWindow.dismiss();
                Intent choose_intent = new Intent(Intent.ACTION_PICK);
                choose_intent.setType("image/*");
                // The result comes back under SELECT_PIC_TO_CUT and is resolved in getSelectUri.
                Intent destIntent = Intent.createChooser(choose_intent, "Choose picture");
                startActivityForResult(destIntent, SELECT_PIC_TO_CUT);
                break;

            case R.id.delete_photo:
                popupWindow.dismiss();
                // Delete acts only when a photo path is already saved. It stages a clear by
                // nulling both temporary fields, and the stored path is cleared only on save.
                if (getPrefForCropPic() != null && !getPrefForCropPic().isEmpty()) {
                    tempImageUri = null;
                    tempBitmap = null;
                    photoChanged = true;
                    zone_photo.setBackgroundResource(R.drawable.pict_zone);
                    dataChanged();
                }
                break;

            case R.id.cancel_photo:
                popupWindow.dismiss();
                break;
        }
    }

    // Set Schedule
    private void setScheduleView() {
        // Each of the seven day columns is a vertical stack of four cells: the day cell, then one
        // cell for each schedule. The four header strings match those four rows.
        dayOffset = device.dayOffset;

        LinearLayout zone_header = (LinearLayout) findViewById(R.id.zone_header);
        LinearLayout zone_schedule = (LinearLayout) findViewById(R.id.zone_schedule);

        for (String h : headers) {
            zone_header.addView(getHeader(h));
        }

        for (int i = 0; i < 7; i++) {
            LinearLayout weekday = new LinearLayout(mcontext);
            LinearLayout.LayoutParams weekParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            weekday.setLayoutParams(weekParams);
            weekday.setOrientation(LinearLayout.VERTICAL);
            weekday.addView(getWeek(i));
            // Schedule n uses its own start time, its own zone-duration array and its own enable
            // flag for the day that dayOffset maps to column i.
            weekday.addView(getDur(i, getZoneDur(this.device.mStartTime[0], this.device.mZoneDur1, this.device.mDayEnable1[dayOffset[i]])));
            weekday.addView(getDur(i, getZoneDur(this.device.mStartTime[1], this.device.mZoneDur2, this.device.mDayEnable2[dayOffset[i]])));
            weekday.addView(getDur(i, getZoneDur(this.device.mStartTime[2], this.device.mZoneDur3, this.device.mDayEnable3[dayOffset[i]])));
            zone_schedule.addView(weekday);
        }
    }

    /**
     * A horizontal wrapper, so that a cell can be followed by a vertical separator.
     */
    private LinearLayout getBaseLayout() {
        LinearLayout baseLayout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        baseLayout.setLayoutParams(baseParams);
        baseLayout.setOrientation(LinearLayout.HORIZONTAL);
        return baseLayout;
    }

    /**
     * A one-pixel-wide, full-height vertical line drawn between columns.
     */
    private RelativeLayout splitLayout() {
        RelativeLayout splitLine = new RelativeLayout(mcontext);
        splitLine.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        splitLine.setBackgroundResource(R.drawable.split_vertical_line);
        return splitLine;
    }

    private LinearLayout getHeader(String h) {
        LinearLayout headerLayout = getBaseLayout();
        TextView header_text = new TextView(mcontext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, SCHEDULE_HEIGHT);
        header_text.setLayoutParams(textParams);
        header_text.setGravity(Gravity.CENTER);
        header_text.setTextSize(10);
        header_text.setText(h);
        headerLayout.addView(header_text);
        headerLayout.addView(splitLayout());
        return headerLayout;
    }

    /**
     * Builds the top cell of column d: the day name chosen through dayOffset, plus a drop icon.
     */
    private LinearLayout getWeek(int d) {
        LinearLayout weekLayout = getBaseLayout();
        LinearLayout dayLayout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, SCHEDULE_HEIGHT);
        dayLayout.setLayoutParams(dayParams);
        dayLayout.setOrientation(LinearLayout.VERTICAL);
        dayLayout.setGravity(Gravity.CENTER);
        TextView day_text = new TextView(mcontext);
        day_text.setText(weekDay[dayOffset[d]]);
        day_text.setGravity(Gravity.CENTER);
        dayLayout.addView(day_text);
        ImageView dow_icon = new ImageView(mcontext);
        dow_icon.setImageResource(R.drawable.btn_drop_selector);
        dayLayout.addView(dow_icon);
        // The icon becomes INVISIBLE rather than GONE when no schedule runs on that day, so the
        // cell keeps its height and the columns stay aligned.
        if (!this.device.mDayEnable1[dayOffset[d]] && !this.device.mDayEnable2[dayOffset[d]] && !this.device.mDayEnable3[dayOffset[d]]) {
            dow_icon.setVisibility(View.INVISIBLE);
        }
        weekLayout.addView(dayLayout);
        // Column 6 is the last one and gets no separator after it.
        if (d < 6) {
            weekLayout.addView(splitLayout());
        }
        return weekLayout;
    }

    /**
     * A null time array means the schedule does not run for this zone on this day, and a "- -"
     * placeholder is shown instead.
     */
    private LinearLayout getDur(int d, String[] time) {
        LinearLayout durLayout = getBaseLayout();
        LinearLayout timeLayout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, SCHEDULE_HEIGHT);
        timeLayout.setLayoutParams(timeParams);
        timeLayout.setOrientation(LinearLayout.VERTICAL);
        timeLayout.setGravity(Gravity.CENTER);
        if (time == null) {
            TextView null_text = new TextView(mcontext);
            LinearLayout.LayoutParams nullParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            null_text.setLayoutParams(nullParams);
            null_text.setGravity(Gravity.CENTER);
            null_text.setTextSize(12);
            null_text.setTextColor(getResources().getColor(R.color.time_zone));
            null_text.setText("- -");
            timeLayout.addView(null_text);
        } else {
            TextView start_text = new TextView(mcontext);
            LinearLayout.LayoutParams startParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            start_text.setLayoutParams(startParams);
            start_text.setGravity(Gravity.CENTER);
            start_text.setTextSize(12);
            start_text.setTextColor(getResources().getColor(R.color.time_zone));
            start_text.setText(time[0]);
            timeLayout.addView(start_text);
            TextView symbols_text = new TextView(mcontext);
            LinearLayout.LayoutParams symbolsParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            symbols_text.setLayoutParams(symbolsParams);
            symbols_text.setGravity(Gravity.CENTER);
            symbols_text.setTextSize(12);
            symbols_text.setTextColor(getResources().getColor(R.color.time_zone));
            symbols_text.setText("~");
            // The "~" is rotated 90 degrees so that it reads as a vertical link between the start
            // time above it and the end time below it.
            symbols_text.setRotation(90);
            timeLayout.addView(symbols_text);
            TextView end_text = new TextView(mcontext);
            LinearLayout.LayoutParams endParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            end_text.setLayoutParams(endParams);
            end_text.setGravity(Gravity.CENTER);
            end_text.setTextSize(12);
            end_text.setTextColor(getResources().getColor(R.color.time_zone));
            end_text.setText(time[1]);
            timeLayout.addView(end_text);
        }
        durLayout.addView(timeLayout);
        if (d < 6) {
            durLayout.addView(splitLayout());
        }
        return durLayout;
    }

    /**
     * Four labels, one for each of the four cells stacked in every day column.
     */
    private String[] headers = {"Weekday", "Schedule 1", "Schedule 2", "Schedule 3"};
    /**
     * Indexed by the day values in dayOffset, 0 to 6 with Sunday first.
     */
    private String[] weekDay = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * A start of -1, or a disabled day, gives null. Otherwise zones run back to back from the
     * start time, so this zone's window begins after the durations of all earlier zones. For
     * example, start 360, dur {10,15,20} and zone 2 go through 06:00 AM–06:10 AM and 06:10
     * AM–06:25 AM, and finish with 06:25 AM–06:45 AM. The dur array needs at least ZONE_SELECT+1
     * entries.
     */
    private String[] getZoneDur(int start, int[] dur, boolean enable) {
        String[] zoneTime = new String[2];
        int count = 0;
        if (start == -1) {
            zoneTime = null;
        } else if (enable) {
            for (int i = 0; i <= ZONE_SELECT; i++) {
                zoneTime[0] = minToHour(start + count);
                zoneTime[1] = minToHour(start + count + dur[i]);
                count += dur[i];
            }
        } else {
            zoneTime = null;
        }
        return zoneTime;
    }

    // Edit Dialog
    private Dialog nameEditDialog() {
        final EditText editText = new EditText(mcontext);	//初始化EditText
        editText.setSingleLine(true);
        InputFilter[] filterArray = new InputFilter[1];
        // Names are limited to 20 characters as they are typed.
        filterArray[0] = new InputFilter.LengthFilter(20);
        editText.setFilters(filterArray);
        editText.setMaxLines(1);
        editText.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Showing the keyboard is posted, so it runs after the view is attached;
                        // requestFocus below sets off this listener.
                        editText.post(new Runnable() {
                            public void run() {
                                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                });
        editText.requestFocus();
        // 初始化edittext的内容
        if (getPrefForSubName().isEmpty()) {
            editText.setHint("Name your zone");
        } else {
            editText.setText(getPrefForSubName());
        }

        // The positive button gets a null listener here, and onShow replaces it with its own. That
        // keeps the dialog open when validation fails, because the default button handling would
        // dismiss it on any tap.
        final AlertDialog editDialog = new AlertDialog.Builder(mcontext)
                .setView(editText)
                .setTitle("Name your zone")
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .create();

        editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why this
                // wiring sits in onShow.
                Button btnSave = editDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String edit = editText.getText().toString();
                        // Empty input and names that fail isDeviceNameValid show an alert and keep
                        // the dialog open; any other name is passed on and the dialog is closed.
                        if ((edit.length() == 0) || edit.isEmpty()) {
                            UIUtils.showAlertDialog(mcontext, R.string.zone_screen_dialog_zone_name_empty);
                        } else if (!UIUtils.isDeviceNameValid(edit)) {
                            UIUtils.showAlertDialog(mcontext, R.string.zone_screen_wetti_name_warning);
                        } else {
                            editSprinklerName(edit);
                            editDialog.dismiss();
                        }
                    }
                });
            }
        });
        return editDialog;
    }

    private void editSprinklerName(String editText) {
        Log.d(TAG, "editSprinklerName()");
        String sprinklerName = editText;
        // A name equal to the saved one changes nothing, so the save button does not appear.
        if (!sprinklerName.equals(getPrefForSubName())) {
            confirmEditSprinklerName(sprinklerName);
        } else {
            Log.d(TAG, "equals");
        }
    }

    private void confirmEditSprinklerName(String sprinklerName) {
        Log.d(TAG, "confirmEditSprinklerName()");
        // This adds the format check. A name that fails only the format check gets a toast, but
        // the dialog is dismissed anyway by its caller.
        if (UIUtils.isDeviceNameValid(sprinklerName) && UIUtils.isDeviceNameFormatValid(sprinklerName)) {
            try {
                // Only the text view is updated here; saveSubName persists it later in
                // onBackPressed.
                editText.setText(sprinklerName);
                dataChanged();
            } catch (Exception e) {
                UIUtils.showToast(mcontext, "editSprinklerNameTask() catch");
            }
        } else if (!UIUtils.isDeviceNameFormatValid(sprinklerName)) {
            UIUtils.showToastLong(mcontext, getResources().getString(R.string.zone_screen_wetti_name_warning_format));
        }
    }

    private void setPrefForCropPic(String value) {
        Log.d(TAG, "setPrefForCropPic");

        SharedPreferences sharedPreferences = getSharedPreferences("ZONE_PREFERENCES_KEY", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(zonePhotoKey, value);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private String getPrefForCropPic() {
        SharedPreferences sharedPreferences = getSharedPreferences("ZONE_PREFERENCES_KEY", MODE_PRIVATE);
        // Returns "" when nothing is stored under this zone's key, and the callers test for that
        // empty value.
        String savedPref = sharedPreferences.getString(zonePhotoKey, "");
        return savedPref;
    }

    private void setPrefForSubName(String value) {
        Log.d(TAG, "setPrefForSubName");
        SharedPreferences sharedPreferences = getSharedPreferences("ZONE_PREFERENCES_KEY", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(zoneNameKey, value);
        editor.apply();
    }

    private String getPrefForSubName() {
        SharedPreferences sharedPreferences = getSharedPreferences("ZONE_PREFERENCES_KEY", MODE_PRIVATE);
        String savedPref = sharedPreferences.getString(zoneNameKey, "");
        return savedPref;
    }

    /**
     * Returns null when the file is missing or cannot be decoded; the IOException comes from
     * getCanonicalPath.
     */
    private Bitmap loadingImg(String path) {
        Bitmap bitmap = null;
        try {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Log.d(TAG, "path: " + path);
                bitmap = BitmapFactory.decodeFile(imgFile.getCanonicalPath());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Turns minutes since midnight into a 12-hour string. 790 gives 13h10, so "01:10 PM". Values
     * of 1440 or more wrap to the next morning, so 1450 gives "00:10 AM". The midnight hour is
     * shown as 00, not 12.
     */
    private String minToHour (int time) {
        int hours = time / 60;
        int minutes = time  %60;
        String ft;
        if (hours < 12) {
            ft = String.format("%02d:%02d AM", hours, minutes);
        } else if (hours == 12) {
            ft = String.format("%02d:%02d PM", hours, minutes);
        } else if (hours >= 24) {
            ft = String.format("%02d:%02d AM", hours - 24, minutes);
        } else {
            ft = String.format("%02d:%02d PM", hours - 12, minutes);
        }
        return ft;
    }

    /**
     * Dims the activity window to half alpha while the popup shows; the dismiss listener sets it
     * back to full.
     */
    private void showCountingView() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // The last argument makes the popup focusable, so it takes input ahead of the activity
        // while it is shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Marks the screen as dirty: the left button becomes Cancel and the save button appears, and
     * onBackPressed will now save.
     */
    private void dataChanged() {
        valueChanged = true;
        tvBarLeft.setText(R.string.cancel);
        tvBarRight.setVisibility(View.VISIBLE);
    }

    private void getSelectUri(Intent intent) {
        Uri selectedImageUri = intent.getData();
        // For content URIs the MediaStore DATA column supplies a file path, which is turned into a
        // file URI for the cropper. Any other URI, or null, is used as it is.
        if (selectedImageUri != null && "content".equals(selectedImageUri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(
                    selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            String mQueryPhotoFile = cursor.getString(columnIndex);
            cursor.close();
            File file = new File(mQueryPhotoFile);
            tempImage = Uri.fromFile(file);
        } else {
            tempImage = selectedImageUri;
        }
    }

    private void clipPhoto(Uri uri) {
        // Asks the system crop activity for a 4:3 crop scaled to 320×240. With return-data set,
        // the bitmap may come back in the "data" extra, which is handled under CUT_OVER.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 240);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_OVER);
    }

    /**
     * Handles both shapes of crop result. A URI is staged as tempImageUri and previewed from its
     * file path, while an inline "data" bitmap is staged as tempBitmap. Either way the photo
     * becomes a preview and nothing is written until save.
     */
    private void getClipPhoto(Intent intent) {
        photoChanged = true;
        if (intent.getData() != null) {
            tempBitmap = null;
            tempImageUri = intent.getData();
            // Content URIs are resolved to a file path through MediaStore DATA; other URIs are
            // used through their path directly.
            if (tempImageUri != null && "content".equals(tempImageUri.getScheme())) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        tempImageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String mQueryPhotoFile = cursor.getString(columnIndex);
                cursor.close();
                File file = new File(mQueryPhotoFile);
                Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                zone_photo.setBackground(drawable);
            } else {
                File file = new File(tempImageUri.getPath());
                Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                zone_photo.setBackground(drawable);
            }
            dataChanged();
        } else {
            tempImageUri = null;
            tempBitmap = (Bitmap) intent.getExtras().get("data");
            Drawable drawable = new BitmapDrawable(getResources(), tempBitmap);
            zone_photo.setBackground(drawable);
            dataChanged();
        }
    }

    /**
     * Writes the staged photo as PNG into the app's internal files directory under a new
     * timestamped name and stores its canonical path. With neither source it stores null, which
     * clears the saved photo. If writing fails the stack trace is printed and the saved path is
     * left as it was.
     */
    private void savePhoto(Uri tempUri, Bitmap tempBitmap) {
        File mZonePath = mcontext.getFilesDir();
        File file = new File(mZonePath, getPhotoFileName());

        try {
            if (tempUri != null) {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), tempUri);
                FileOutputStream fOut = new FileOutputStream(file);
                // The quality value of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                setPrefForCropPic(file.getCanonicalPath());

            } else if (tempBitmap != null) {
                FileOutputStream fOut = new FileOutputStream(file);
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                setPrefForCropPic(file.getCanonicalPath());
            } else {
                setPrefForCropPic(null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (valueChanged) {
            // The name is saved whenever anything changed; the photo is written only if it was the
            // photo that changed.
            saveSubName();
            if (photoChanged) {
                savePhoto(tempImageUri, tempBitmap);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void saveSubName() {
        String sub_name = editText.getText().toString();
        // An empty name, or one equal to the hint text, is stored as null; putString with null
        // removes the key, so later reads return "".
        if (sub_name.length() > 0 && !sub_name.equals("Name your zone")) {
            setPrefForSubName(sub_name);
        } else {
            setPrefForSubName(null);
        }
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Gives "WETTI_" followed by the date and the time to the second, so each save writes a
        // new file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'WETTI'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    // Android M Permission check
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        boolean allowed = true;
        int permission_camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permission_wifi = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission_camera != PackageManager.PERMISSION_GRANTED
                || permission_wifi != PackageManager.PERMISSION_GRANTED) {
            // The toast appears when the system reports that a rationale should be shown, and the
            // permission request is always sent.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Request Camera Permission", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            allowed = false;
        }
        return allowed;
    }
}
