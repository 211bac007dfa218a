/*
 * A compound slider for picking a watering duration in minutes. It inflates one of two layouts
 * holding a SeekBar, a row of minute labels and plus/minus images, and keeps the SeekBar's raw
 * progress and a minute value in step. The mode is read from XML attributes in the constructor
 * before the layout is inflated, and it picks which progress-to-minute tables apply: six 5-minute
 * ticks, seven ticks starting at 0, or single-minute steps whose first label reads 1m. Progress
 * changes from dragging, clicking or code all flow through onProgressChanged. It converts progress
 * to minutes, highlights the matching label, snaps the thumb to an allowed position and reports
 * the pair to the listener. Snapping calls SeekBar.setProgress, which re-enters onProgressChanged
 * when the value changes, so one drag can produce two listener calls, the inner one carrying the
 * snapped value.
 */
package com.eltera.wetti.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltera.wetti.R;

/**
 * Listens to its own SeekBar and to clicks on each minute label and both plus/minus images;
 * mNowMinute and mProgress hold the last computed state.
 */
public class WaterDurationSeekBar extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // debug
    public static final String TAG = WaterDurationSeekBar.class.getSimpleName();

    /**
     * Single listener; while it is null, changes are computed but not reported.
     */
    private OnWaterDurationChangeListener mCallback;

    /**
     * Progress positions of the six ticks used in fiveInterval mode; index i lines up with
     * mMinuteValue[i] and with mMinuteText[i], so 32 means 10 minutes.
     */
    private static final int[] mProgressValue = {20, 32, 44, 56, 69, 82};
    private static final int[] mMinuteValue = {5, 10, 15, 20, 25, 30};

    /**
     * Seven tick positions shared by the fiveIntervalPlusZero and everyMinutes modes; index i
     * lines up with mMinuteValueForAdd0m[i] or mMinuteValueForAdd1m[i] and with
     * mMinuteTextForAddOneInterval[i].
     */
    private static final int[] mProgressValueForAddOneInterval = {16, 28, 41, 53, 65, 77, 89};
    private static final int[] mMinuteValueForAdd0m = {0, 5, 10, 15, 20, 25, 30};

    /**
     * Ticks for everyMinutes mode, where the lowest position means 1 minute instead of 0; each of
     * these minutes sits at the same progress in the 30-entry mapping tables further down.
     */
    private static final int[] mMinuteValueForAdd1m = {1, 5, 10, 15, 20, 25, 30};
    private static final float PROGRESS_INTERVAL = 2.4f;
    private static final float PROGRESS_LARGE_INTERVAL = 2.8f;

    /**
     * Filled only in fiveInterval mode, while the seven-entry array is filled in the other two
     * modes; each method touches only the array that matches mType.
     */
    private TextView mMinuteText[] = new TextView[6];
    private TextView[] mMinuteTextForAddOneInterval = new TextView[7];
    private SeekBar mSeekBar;
    private ImageView mPlusProgress;
    private ImageView mSubProgress;

    /**
     * The plus/minus handlers take mNowMinute as their starting minute, so it must stay in step
     * with the bar.
     */
    private int mNowMinute;
    private int mProgress;

    /**
     * Set by initAttr before initView runs, and initView depends on it to pick the layout.
     */
    private Type mType;

    private enum Type {
        everyMinutes, fiveInterval, fiveIntervalPlusZero
    }

    public interface OnWaterDurationChangeListener {

        /**
         * A callback that notifies clients when the Water Duration value has
         * changed.
         *
         * @param mWaterDurationSeek      WaterDurationSeekBar view whose value has changed
         * @param nowMinute   The current water duration Minute value.
         * @param progress The current water duration Progress value.
         */
        void OnWaterDurationChange(View mWaterDurationSeek, int nowMinute, int progress);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnWaterDurationChangeListener(
            OnWaterDurationChangeListener listener) {
        mCallback = listener;
    }

    public WaterDurationSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passes null instead of attrs, so any XML mode attribute is ignored here and the mode
        // falls back to fiveIntervalPlusZero.
        initAttr(context, null);
        initView(context);
    }

    public WaterDurationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initView(context);
    }

    public WaterDurationSeekBar(Context context) {
        super(context);
        initAttr(context, null);
        initView(context);
    }

    /**
     * With attributes, reads index 0 of the WaterDurationSeekBar styleable as an integer, where an
     * absent value gives 0 and so everyMinutes; without attributes the mode is
     * fiveIntervalPlusZero.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WaterDurationSeekBar, 0, 0);
            try {
                int type = a.getInt(0, 0);
                switch (type) {

                    case 0:
                        mType = Type.everyMinutes;
                        break;
                    case 1:
                        mType = Type.fiveInterval;
                        break;
                    case 2:
                        mType = Type.fiveIntervalPlusZero;
                        break;
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if reading throws.
                a.recycle();
            }
        } else {
            mType = Type.fiveIntervalPlusZero;
        }
    }

    /**
     * Must run after initAttr. The layout is attached to this view, so findViewById on this finds
     * its children; both layouts need to provide seekBar1, ivPlus and ivSub.
     */
    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (mType == Type.fiveInterval) {
            inflater.inflate(R.layout.seek_bar_level_layout, this, true);
            mMinuteText[0] = (TextView) findViewById(R.id.tv5m);
            mMinuteText[1] = (TextView) findViewById(R.id.tv10m);
            mMinuteText[2] = (TextView) findViewById(R.id.tv15m);
            mMinuteText[3] = (TextView) findViewById(R.id.tv20m);
            mMinuteText[4] = (TextView) findViewById(R.id.tv25m);
            mMinuteText[5] = (TextView) findViewById(R.id.tv30m);

            for (TextView aMMinuteText : mMinuteText) {
                aMMinuteText.setOnClickListener(this);
            }
        } else {
            inflater.inflate(R.layout.seek_bar_level_layout_for_plus_zero, this, true);
            // tv0m goes at index 0 so the label for tick i sits at index i, matching the
            // seven-entry tables.
            mMinuteTextForAddOneInterval[0] = (TextView) findViewById(R.id.tv0m);
            mMinuteTextForAddOneInterval[1] = (TextView) findViewById(R.id.tv5m);
            mMinuteTextForAddOneInterval[2] = (TextView) findViewById(R.id.tv10m);
            mMinuteTextForAddOneInterval[3] = (TextView) findViewById(R.id.tv15m);
            mMinuteTextForAddOneInterval[4] = (TextView) findViewById(R.id.tv20m);
            mMinuteTextForAddOneInterval[5] = (TextView) findViewById(R.id.tv25m);
            mMinuteTextForAddOneInterval[6] = (TextView) findViewById(R.id.tv30m);
            if (mType == Type.everyMinutes) {
                // In everyMinutes mode the lowest tick means 1 minute, so only its text changes;
                // its id stays tv0m.
                mMinuteTextForAddOneInterval[0].setText("1m");
            }

            for (TextView aMMInuteTextForAddOneInterval : mMinuteTextForAddOneInterval) {
                aMMInuteTextForAddOneInterval.setOnClickListener(this);
            }
        }


        mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        mPlusProgress = (ImageView) findViewById(R.id.ivPlus);
        mSubProgress = (ImageView) findViewById(R.id.ivSub);

        // With this as the listener, every setProgress call in this class comes back through
        // onProgressChanged.
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlusProgress.setOnClickListener(this);
        mSubProgress.setOnClickListener(this);
    }


    /**
     * fromUser is ignored, so programmatic moves are handled like drags. The minute and highlight
     * are computed from the raw value first; the snap helper may then call setProgress, which runs
     * this method again on the tick value before the outer call reaches the listener.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mProgress = progress;
        switch (mType) {

            case everyMinutes:
                mNowMinute = editProgressToMinForEveryMin(progress);
                setTextColorInChooseForAddOneInterval(progress);
                // Only clamps to 16..89; positions between ticks are kept because each minute has
                // its own position.
                setProgressEveryMinutes(progress);
                break;
            case fiveInterval:
                mNowMinute = editProgressToMin(progress);
                setTextColorInChoose(progress);
                setProgressFiveInterval(progress);
                break;
            case fiveIntervalPlusZero:
                mNowMinute = editProgressToMinForAdd0m(progress);
                setTextColorInChooseForAddOneInterval(progress);
                setProgressWitSixIntervalForAddZeroMin(progress);
                break;
        }

        // After a snap, this outer call reports after the inner call already did, with mProgress
        // holding the snapped value from the inner call and mNowMinute the value the snap helper
        // assigned.
        if (mCallback != null) {
            mCallback.OnWaterDurationChange(this, mNowMinute, mProgress);
        }

        Log.d(TAG, "mNowMinute:" + mNowMinute + " mProgress:" + mProgress);

    }

    /**
     * Example: progress 95 becomes 89 with 30 minutes, and 10 becomes 16 with 1 minute.
     */
    private void setProgressEveryMinutes(int progress) {

        if (progress > mProgressValueForAddOneInterval[6]) {
            mSeekBar.setProgress(mProgressValueForAddOneInterval[6]);
            mNowMinute = mMinuteValueForAdd1m[6];
        } else if (progress < mProgressValueForAddOneInterval[0]) {
            mSeekBar.setProgress(mProgressValueForAddOneInterval[0]);
            mNowMinute = mMinuteValueForAdd1m[0];
        }
    }

    /**
     * Snaps a position between two adjacent ticks to the nearer one, using the integer midpoint
     * with ties going up. 38 lies between 32 and 44 with midpoint 38, so it moves to 44 and 15
     * minutes, while 37 moves to 32 and 10. Values outside 20..82 clamp to the end ticks, and a
     * value already on a tick is left alone, which ends the re-entry.
     */
    private void setProgressFiveInterval(int progress) {
        for (int i = 0; i < mProgressValue.length - 1; i++) {
            if (progress > mProgressValue[i] && progress < mProgressValue[i + 1]) {
                int result = (mProgressValue[i] + mProgressValue[i + 1]) / 2;
                if (progress >= result) {
                    mSeekBar.setProgress(mProgressValue[i + 1]);
                    mNowMinute = mMinuteValue[i + 1];
                } else {
                    mSeekBar.setProgress(mProgressValue[i]);
                    mNowMinute = mMinuteValue[i];
                }
            } else if (progress > mProgressValue[5]) {
                mSeekBar.setProgress(mProgressValue[5]);
                mNowMinute = mMinuteValue[5];
            } else if (progress < mProgressValue[0]) {
                mSeekBar.setProgress(mProgressValue[0]);
                mNowMinute = mMinuteValue[0];
            }
        }
    }

    /**
     * Same snapping over the seven ticks 16..89 and minutes 0..30: 22 lies between 16 and 28 with
     * midpoint 22, so it moves to 28 and 5 minutes, while 21 moves back to 16 and 0.
     */
    private void setProgressWitSixIntervalForAddZeroMin(int progress) {

        for (int i = 0; i < mProgressValueForAddOneInterval.length - 1; i++) {
            if (progress > mProgressValueForAddOneInterval[i] && progress < mProgressValueForAddOneInterval[i + 1]) {
                int result = (mProgressValueForAddOneInterval[i] + mProgressValueForAddOneInterval[i + 1]) / 2;
                if (progress >= result) {
                    mSeekBar.setProgress(mProgressValueForAddOneInterval[i + 1]);
                    mNowMinute = mMinuteValueForAdd0m[i + 1];
                } else {
                    mSeekBar.setProgress(mProgressValueForAddOneInterval[i]);
                    mNowMinute = mMinuteValueForAdd0m[i];
                }
            } else if (progress > mProgressValueForAddOneInterval[6]) {
                mSeekBar.setProgress(mProgressValueForAddOneInterval[6]);
                mNowMinute = mMinuteValueForAdd0m[6];
            } else if (progress < mProgressValueForAddOneInterval[0]) {
                mSeekBar.setProgress(mProgressValueForAddOneInterval[0]);
                mNowMinute = mMinuteValueForAdd0m[0];
            }
        }
    }

    /**
     * Touch start and end do nothing; all work happens per progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Labels jump straight to their tick. The minute is set before setProgress, and the re-entered
     * onProgressChanged then recomputes it from the tick; if the thumb already sits on that tick,
     * there is no re-entry and no listener call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv0m:

                // tv0m exists only in the seven-tick layout; it means 1 minute in everyMinutes
                // mode and 0 otherwise, both at progress 16.
                if (mType == Type.everyMinutes) {
                    mNowMinute = mMinuteValueForAdd1m[0];
                } else {
                    mNowMinute = mMinuteValueForAdd0m[0];
                }
                mSeekBar.setProgress(mProgressValueForAddOneInterval[0]);
                break;
            case R.id.tv5m:
                // tv5m..tv30m pass 0..5, and setOnClickWhichMinuteProgress shifts that by one in
                // the seven-tick modes.
                setOnClickWhichMinuteProgress(0);
                break;
            case R.id.tv10m:
                setOnClickWhichMinuteProgress(1);
                break;
            case R.id.tv15m:
                setOnClickWhichMinuteProgress(2);
                break;
            case R.id.tv20m:
                setOnClickWhichMinuteProgress(3);
                break;
            case R.id.tv25m:
                setOnClickWhichMinuteProgress(4);
                break;
            case R.id.tv30m:
                setOnClickWhichMinuteProgress(5);
                break;
            case R.id.ivPlus:
                // Steps from the bar's current progress rather than mProgress. plusClick moves the
                // bar itself, and the returned pair is stored afterwards, overwriting what the
                // re-entered onProgressChanged computed.
                int[] resultPlus = plusClick(mNowMinute, mSeekBar.getProgress());
                mNowMinute = resultPlus[0];
                mProgress = resultPlus[1];
                Log.d(TAG, "plus nowMinute:" + mNowMinute + " mProgress:" + mProgress);
                break;
            case R.id.ivSub:
                int[] resultSub = subClick(mNowMinute, mSeekBar.getProgress());
                mNowMinute = resultSub[0];
                mProgress = resultSub[1];
                Log.d(TAG, "sub nowMinute:" + mNowMinute + " mProgress:" + mProgress);
                break;
        }
    }

    /**
     * Highlights only the label whose tick equals progress exactly; between ticks each label is
     * drawn normal until the re-entered call lands on a tick.
     */
    private void setTextColorInChoose(int progress) {

        for (int i = 0; i < mProgressValue.length; i++) {
            if (mProgressValue[i] == progress) {
                mMinuteText[i].setTextColor(getResources().getColor(R.color.zone_setting_text_level_p));
            } else {
                mMinuteText[i].setTextColor(getResources().getColor(R.color.zone_setting_text_level_n));
            }
        }
    }

    /**
     * Same exact-match highlighting over the seven labels of the other two modes.
     */
    private void setTextColorInChooseForAddOneInterval(int progress) {

        for (int i = 0; i < mProgressValueForAddOneInterval.length; i++) {
            if (progress == mProgressValueForAddOneInterval[i]) {
                mMinuteTextForAddOneInterval[i].setTextColor(getResources().getColor(R.color.zone_setting_text_level_p));
            } else {
                mMinuteTextForAddOneInterval[i].setTextColor(getResources().getColor(R.color.zone_setting_text_level_n));
            }
        }
    }

    /**
     * Returns {minute, progress} one step above the given state and moves the bar; the step size
     * depends on mType.
     */
    private int[] plusClick(int nowMinute, int progress) {
        int result[] = new int[2];
        switch (mType) {

            // Moves from an exact tick to the next one; on the last tick, 82, or off a tick
            // nothing changes. A minute of 0 jumps to the first tick, 20 and 5 minutes.
            case fiveInterval:
                for (int i = 0; i < mProgressValue.length - 1; i++) {
                    if (progress == mProgressValue[i]) {
                        progress = mProgressValue[i + 1];
                        nowMinute = mMinuteValue[i + 1];
                        break;
                    }
                }

                if (nowMinute == 0) {
                    progress = mProgressValue[0];
                    nowMinute = mMinuteValue[0];
                }
                break;
            // Steps to the next tick; at 89 it stays at 89 and 30 minutes.
            case fiveIntervalPlusZero:
                for (int i = 0; i < mProgressValueForAddOneInterval.length - 1; i++) {
                    if (progress == mProgressValueForAddOneInterval[i]) {
                        progress = mProgressValueForAddOneInterval[i + 1];
                        nowMinute = mMinuteValueForAdd0m[i + 1];
                        break;
                    } else if (progress == mProgressValueForAddOneInterval[6]) {
                        progress = mProgressValueForAddOneInterval[6];
                        nowMinute = mMinuteValueForAdd0m[6];
                        break;
                    }
                }
                break;
            // Adds one minute and looks up its position at table index minute-1, so minute 2 gives
            // 19 and minute 12 gives 46; above 30 the result stays at 30 and 89.
            case everyMinutes:
                nowMinute += 1;
                Log.d(TAG, "(plusClick) minute: " + nowMinute + ", progress: " + progress);
                // Progress for minutes 1..30; the entries for 1, 5, 10, 15, 20, 25 and 30 equal
                // the seven tick positions.
                int[] mProgressMapping = {
                        16, 19, 22, 25, 28, 31, 33, 36, 38, 41,
                        43, 46, 48, 51, 53, 55, 58, 60, 63, 65,
                        67, 70, 72, 75, 77, 79, 81, 83, 85, 89
                };

                if (nowMinute > 30) {
                    progress = mProgressMapping[29];
                } else {
                    progress = mProgressMapping[nowMinute - 1];
                }

                // Tick minutes take the tick position, which matches the table value, and any
                // minute above 30 is clamped to 30 at 89.
                for(int i = 0; i < mMinuteValueForAdd1m.length; i++) {
                    if (nowMinute == mMinuteValueForAdd1m[i]) {
                        progress = mProgressValueForAddOneInterval[i];
                    } else if (nowMinute > mMinuteValueForAdd1m[6]){
                        nowMinute = mMinuteValueForAdd1m[6];
                        progress = mProgressValueForAddOneInterval[6];
                    }
                }
                mNowMinute = nowMinute;
                break;
        }

        result[0] = nowMinute;
        result[1] = progress;

        // Moving the bar re-enters onProgressChanged, which recomputes the minute from the new
        // position before onClick stores this result.
        mSeekBar.setProgress(progress);
        return result;
    }

    /**
     * Mirror of plusClick: returns {minute, progress} one step below the given state and moves the
     * bar.
     */
    private int[] subClick(int nowMinute, int progress) {

        int result[] = new int[2];
        switch (mType) {

            // Moves an exact tick to the previous one. No break is needed because the lowered
            // progress can't equal a later, larger tick; at 20, the lowest tick, nothing changes.
            case fiveInterval:
                for (int i = 1; i < mProgressValue.length; i++) {
                    if (progress == mProgressValue[i]) {
                        progress = mProgressValue[i - 1];
                        nowMinute = mMinuteValue[i - 1];
                    }
                }
                break;
            // Steps to the previous tick. At 16 the result is progress 0 and minute 0; moving the
            // bar to 0 re-enters onProgressChanged, whose clamp puts the thumb back on 16 with
            // minute 0.
            case fiveIntervalPlusZero:
                for (int i = 1; i < mProgressValueForAddOneInterval.length; i++) {
                    if (progress == mProgressValueForAddOneInterval[i]) {
                        progress = mProgressValueForAddOneInterval[i - 1];
                        nowMinute = mMinuteValueForAdd0m[i - 1];
                        break;
                    } else if (progress == mProgressValueForAddOneInterval[0]) {
                        progress = 0;
                        nowMinute = 0;
                    }
                }
                break;
            case everyMinutes:
                // Only acts above 1 minute: for example minute 6 becomes 5 at progress 28. At 1
                // minute the state is returned unchanged.
                if (nowMinute > mMinuteValueForAdd1m[0]) {
                    nowMinute -= 1;

                    int[] mProgressMapping = {
                            16, 19, 22, 25, 28, 31, 33, 36, 38, 41,
                            43, 46, 48, 51, 53, 55, 58, 60, 63, 65,
                            67, 70, 72, 75, 77, 79, 81, 83, 85, 89
                    };


                    if (nowMinute < 1) {
                        progress = mProgressMapping[0];
                    } else {
                        progress = mProgressMapping[nowMinute - 1];
                    }

                    for(int i = 0; i < mMinuteValueForAdd1m.length; i++) {
                        if (nowMinute == mMinuteValueForAdd1m[i]) {
                            progress = mProgressValueForAddOneInterval[i];
                        } else if (nowMinute > mMinuteValueForAdd1m[6]){
                            nowMinute = mMinuteValueForAdd1m[6];
                            progress = mProgressValueForAddOneInterval[6];
                        }
                    }
                }
                mNowMinute = nowMinute;
                break;
        }

        result[0] = nowMinute;
        result[1] = progress;

        mSeekBar.setProgress(progress);
        return result;
    }

    /**
     * which 0..5 stands for 5..30 minutes. The seven-tick modes add one to skip the 0/1-minute
     * tick at index 0, so which 2 gives 15 minutes at 53 there and at 44 in fiveInterval.
     */
    private void setOnClickWhichMinuteProgress(int which) {
        if (mType == Type.fiveInterval) {
            mNowMinute = mMinuteValue[which];
            mSeekBar.setProgress(mProgressValue[which]);
        } else {
            mNowMinute = mMinuteValueForAdd0m[which + 1];
            mSeekBar.setProgress(mProgressValueForAddOneInterval[which + 1]);
        }
    }

    /**
     * Uses the fiveInterval tables whatever the mode. When the bar moves, the re-entered
     * onProgressChanged snaps for the current mode and may change both values; otherwise the
     * minute set here stays.
     */
    public void setMinutes(int minute) {
        mNowMinute = minute;
        mProgress = editMinToProgress(minute);
        mSeekBar.setProgress(mProgress);
    }

    /**
     * Uses the seven-tick tables. An unlisted minute gives 12, below the first tick, so when the
     * bar moves the re-entered onProgressChanged clamps it to the lowest tick in every mode.
     */
    public void setMinutesForAdd0m(int minute) {
        mNowMinute = minute;
        mProgress = editMinToProgressForAdd0m(minute);
        mSeekBar.setProgress(mProgress);
    }

    /**
     * Takes raw progress; when the value changes, snapping and the minute come from the re-entered
     * onProgressChanged.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        mSeekBar.setProgress(progress);
    }

    /**
     * Finds the table gap (mapping[i], mapping[i+1]] that holds progress and rounds at its
     * midpoint. The midpoint is integer-divided before widening, so for 20, between 19 and 22,
     * half is 20.0: 20 is not above it and gives minute 2, while 21 gives 3. Progress up to 16
     * gives 1, and above 89 gives 30.
     */
    private int editProgressToMinForEveryMin(int progress) {
        int minute = 0;
        int[] mProgressMapping = {
                16, 19, 22, 25, 28, 31, 33, 36, 38, 41,
                43, 46, 48, 51, 53, 55, 58, 60, 63, 65,
                67, 70, 72, 75, 77, 79, 81, 83, 85, 89
        };

        if (progress > mProgressValueForAddOneInterval[6]) {
            minute = mMinuteValueForAdd1m[6];
        } else {
            for (int i = 0; i < mProgressMapping.length - 1; i++) {

                double half = (mProgressMapping[i + 1] + mProgressMapping[i]) / 2;

                if (progress <= mProgressMapping[0]) {
                    minute = mMinuteValueForAdd1m[0];
                } else if (progress <= mProgressMapping[i + 1] && progress > mProgressMapping[i]) {
                    if (progress > half) {
                        minute = i + 2;
                    } else {
                        minute = i + 1;
                    }
                }
            }
        }
        Log.d(TAG, "(editProgressToMinForEveryMin) progress: " + progress + ", minute: " + minute);
        return minute;
    }

    /**
     * Estimates minutes with a per-band divisor, truncated, so each tick maps to its own minute:
     * 32/3.2 is 10, 44/2.9 gives 15, 56/2.72 gives 20, 69/2.72 gives 25 and 82/2.733 gives 30.
     * Between ticks it gives in-between values, such as 38 giving 13, until the snap overrides
     * them.
     */
    private int editProgressToMin(int progress) {
        int minute = 0;

        if (mProgressValue[5] > 82) {
            minute = 30;
        } else if (progress <= 20) {
            // Up to 20 it divides by 4, so 20 gives 5 and 10 gives 2.
            minute = progress / 4;
        } else if (progress <= mProgressValue[1] && progress > mProgressValue[0]) {
            minute = (int) (progress / 3.2);
        } else if (progress <= mProgressValue[2] && progress > mProgressValue[1]) {
            minute = (int) (progress / 2.9);
        } else if (progress <= mProgressValue[3] && progress > mProgressValue[2]) {
            minute = (int) (progress / 2.72);
        } else if (progress <= mProgressValue[4] && progress > mProgressValue[3]) {
            minute = (int) (progress / 2.72);
        } else if (progress <= mProgressValue[5] && progress > mProgressValue[4]) {
            minute = (int) (progress / 2.733);
        }
        return minute;
    }

    /**
     * Rounds up to the tick at or above progress: up to 16 gives 0, 17..28 gives 5, 78..89 gives
     * 30, and above 89 also gives 30. The snap in onProgressChanged then replaces this with the
     * nearest tick's minute.
     */
    private int editProgressToMinForAdd0m(int progress) {
        int minute = 0;

        if (progress > mProgressValueForAddOneInterval[6]) {
            minute = mMinuteValueForAdd0m[6];
        } else if (progress <= mProgressValueForAddOneInterval[0]) {
            minute = mMinuteValueForAdd0m[0];
        } else if (progress <= mProgressValueForAddOneInterval[1] && progress > mProgressValueForAddOneInterval[0]) {
            minute = mMinuteValueForAdd0m[1];
        } else if (progress <= mProgressValueForAddOneInterval[2] && progress > mProgressValueForAddOneInterval[1]) {
            minute = mMinuteValueForAdd0m[2];
        } else if (progress <= mProgressValueForAddOneInterval[3] && progress > mProgressValueForAddOneInterval[2]) {
            minute = mMinuteValueForAdd0m[3];
        } else if (progress <= mProgressValueForAddOneInterval[4] && progress > mProgressValueForAddOneInterval[3]) {
            minute = mMinuteValueForAdd0m[4];
        } else if (progress <= mProgressValueForAddOneInterval[5] && progress > mProgressValueForAddOneInterval[4]) {
            minute = mMinuteValueForAdd0m[5];
        } else if (progress <= mProgressValueForAddOneInterval[6] && progress > mProgressValueForAddOneInterval[5]) {
            minute = mMinuteValueForAdd0m[6];
        }
        return minute;
    }

    /**
     * Exact lookup in the fiveInterval tables. An unlisted minute gives 20, except 0, which gives
     * 0: for 0 the loop never matches, and each pass sets 0.
     */
    private int editMinToProgress(int minute) {
        int progress = 20;
        for (int i = 0; i < mMinuteValue.length; i++) {
            if (minute == mMinuteValue[i]) {
                progress = mProgressValue[i];
                break;
            } else if (minute == 0) {
                progress = 0;
            }
        }
        return progress;
    }

    /**
     * Exact lookup in the seven-tick tables, with 0 minutes at 16; any other minute gives 12.
     */
    private int editMinToProgressForAdd0m(int minute) {
        int progress = 12;
        for (int i = 0; i < mMinuteValueForAdd0m.length; i++) {
            if (minute == mMinuteValueForAdd0m[i]) {
                progress = mProgressValueForAddOneInterval[i];
                break;
            }
        }
        return progress;
    }
}
