/*
 * Binds a list of per-zone watering times to rows that each show a name, a minutes label with the
 * date text appended, a seek bar and plus and minus buttons. getView sets the bar from the row's
 * minutes, and the buttons move it between six marks, 20, 32, 44, 56, 68 and 82, which stand for 5
 * to 30 minutes in 5-minute steps, and rewrite the label each time. resetDataEmpty sets a shared
 * flag and redraws, after which every row binds at 0 minutes; nothing in the class clears the flag
 * again.
 */
package com.eltera.wetti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltera.wetti.R;
import com.eltera.wetti.entity.WateringSetting;
import com.eltera.wetti.util.UtilSeekBar;

import java.util.ArrayList;

public class WateringSettingAdapter extends BaseAdapter
{
    /**
     * The caller's list itself is kept, so getCount and getItem read its current contents, and
     * changes to it show only after notifyDataSetChanged.
     */
    private ArrayList<WateringSetting> datas;
    private LayoutInflater inflater;
    /**
     * Once true, getView puts every row's bar and label at 0 and skips the minutes-based setup
     * further down.
     */
    private boolean isReset = false;

    public WateringSettingAdapter(Context context, ArrayList<WateringSetting> datas)
    {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public WateringSetting getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Recycled rows skip inflation, but their views are still looked up again below on every
        // bind.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_watering_setting, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        final TextView tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
        final SeekBar seekBar1 = (SeekBar) convertView.findViewById(R.id.seekBar1);
        final ImageView ivPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
        final ImageView ivSub = (ImageView) convertView.findViewById(R.id.ivSub);

        final WateringSetting wateringSetting = datas.get(position);
        if (wateringSetting != null)
        {
            tvName.setText(wateringSetting.getZoneName());
            // A time of 12 with date text d shows "12 min" followed directly by d, with no
            // separator.
            tvLevel.setText(setTextString(Integer.valueOf(wateringSetting.getTime()))
                    + wateringSetting.getDate());
        }
        if (isReset)
        {
            // Setting the bar can fire a listener left from an earlier bind of this view, so the
            // label is written again right after.
            seekBar1.setProgress(0);
            tvLevel.setText(setTextString(0) + wateringSetting.getDate());
        }

        // The listeners are replaced on each bind, so a recycled row's buttons act on its own bar
        // and label and on the date of the item now bound to it.
        ivPlus.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                plusClick(seekBar1, tvLevel, wateringSetting.getDate());

            }
        });

        ivSub.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                subClick(seekBar1, tvLevel, wateringSetting.getDate());

            }
        });
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Dragging shows only the converted minutes without the date, until a button press
                // or a rebind writes the date again.
                tvLevel.setText(setTextString(UtilSeekBar.EditProgressToMin(progress, seekBar1)));
            }

        });
        // The bar starts at the row's minutes, not at a reused row's: 4 steps a minute up to the
        // 5-minute mark at 20, the marks 32 to 68 every 5 minutes, and 82 for 30 minutes. The
        // listener above writes the level without the date, so it is written again.
        if (wateringSetting != null && !isReset)
        {
            int minutes = Integer.valueOf(wateringSetting.getTime());
            // Worked through: 3 minutes gives 12, 7 gives 20 + 2 * 12 / 5 = 24 by integer
            // division, 10 gives 32, and 45 is capped at 82.
            seekBar1.setProgress(minutes <= 5 ? minutes * 4 : minutes >= 30 ? 82 : 20 + (minutes - 5) * 12 / 5);
            tvLevel.setText(setTextString(minutes) + wateringSetting.getDate());
        }
        return convertView;
    }

    // Steps down to the previous seek bar mark (20, 32, 44, 56, 68, 82).
    private void subClick(SeekBar seekBar1, TextView tvLevel, String date)
    {
        // At 20 the mark branch does nothing, and progress below 20 or above 82 matches no branch,
        // so the bar then stays where it is.
        int progress = seekBar1.getProgress();

        if (progress == 20 || progress == 32 || progress == 44 || progress == 56
                || progress == 68 || progress == 82)
        {
            if (progress > 20 && progress <= 82)
            {
                seekBar1.setProgress(progress - 12);
                // This writes the minutes of the mark below (for 32, "5 min"), like the snap
                // branches below.
                tvLevel.setText(setTextString((progress - 32) / 12 * 5 + 5) + date);
            }
        }
        else if (progress > 20 && progress < 32)
        {
            // Between two marks the bar snaps down to the lower mark, so 25 goes to 20 and shows
            // "5 min".
            seekBar1.setProgress(20);
            tvLevel.setText(setTextString(5) + date);
        }
        else if (progress > 32 && progress < 44)
        {
            seekBar1.setProgress(32);
            tvLevel.setText(setTextString(10) + date);
        }
        else if (progress > 44 && progress < 56)
        {
            seekBar1.setProgress(44);
            tvLevel.setText(setTextString(15) + date);
        }
        else if (progress > 56 && progress < 68)
        {
            seekBar1.setProgress(56);
            tvLevel.setText(setTextString(20) + date);
        }
        else if (progress > 68 && progress < 82)
        {
            seekBar1.setProgress(68);
            tvLevel.setText(setTextString(25) + date);
        }
    }

    // Steps up to the next seek bar mark (20, 32, 44, 56, 68, 82).
    private void plusClick(SeekBar seekBar1, TextView tvLevel, String date)
    {
        // At 82 the mark branch does nothing, and progress below 20 or above 82 matches no branch,
        // leaving the bar unchanged.
        int progress = seekBar1.getProgress();

        if (progress == 20 || progress == 32 || progress == 44 || progress == 56
                || progress == 68 || progress == 82)
        {
            if (progress >= 20 && progress < 82)
            {
                seekBar1.setProgress(progress + 12);
                // Like subClick, the mark branch prints the minutes of the next mark (20 gives
                // "10 min"), as the snap branches print minutes 10 to 30.
                tvLevel.setText(setTextString((progress - 20) / 12 * 5 + 10) + date);
            }
        }
        else if (progress > 20 && progress < 32)
        {
            // Between two marks the bar snaps up to the next one, so 40 becomes 44 and shows "15
            // min".
            seekBar1.setProgress(32);
            tvLevel.setText(setTextString(10) + date);
        }
        else if (progress > 32 && progress < 44)
        {
            seekBar1.setProgress(44);
            tvLevel.setText(setTextString(15) + date);
        }
        else if (progress > 44 && progress < 56)
        {
            seekBar1.setProgress(56);
            tvLevel.setText(setTextString(20) + date);
        }
        else if (progress > 56 && progress < 68)
        {
            seekBar1.setProgress(68);
            tvLevel.setText(setTextString(25) + date);
        }
        else if (progress > 68 && progress < 82)
        {
            seekBar1.setProgress(82);
            tvLevel.setText(setTextString(30) + date);
        }
    }

    /**
     * Plain formatting helper: 15 becomes "15 min".
     */
    private String setTextString(int progress)
    {
        return String.valueOf(progress) + " min";
    }

    /**
     * Float values print in Java's float form, so 2.5f gives "2.5 min" and 5f gives "5.0 min".
     */
    private String setTextString(float progress)
    {
        return String.valueOf(progress) + " min";
    }

    public void resetDataEmpty()
    {

        isReset = true;
        // notifyDataSetChanged makes the list rebind its visible rows, which then take the reset
        // branch in getView.
        notifyDataSetChanged();

    }
}
