/*
 * Converts between a seek bar's progress, used over 0 to 82, and a watering time of 0 to 30
 * minutes, through six segments anchored at 5 to 20, 10 to 32, 15 to 44, 20 to 56, 25 to 68 or 69,
 * and 30 to 82. EditProgressToMin reads minutes off the bar, while plusClick and subClick step a
 * minute value by one and move the bar to match, snapping to the anchor when the new minute is a
 * multiple of five. The step methods return nothing, so callers must track the minute themselves.
 */
package com.eltera.wetti.util;

import android.widget.SeekBar;
import android.widget.TextView;

public class UtilSeekBar {

	/**
	 * Each segment divides by its own factor, e.g. 21 gives 6, 32 gives 10, 44 gives 15, 56 gives
	 * 20 and 68 gives 25; anything above 82 reads as 30 and pulls the bar back to 82.
	 */
	public static int EditProgressToMin(int progress, SeekBar seekBar) {
		int iMinute = 0;
		if (progress > 82) {
			iMinute = 30;
			seekBar.setProgress(82);
		} else if (progress <= 20) {
			// Integer division happens before the rounding, so 19 yields 4, not 5.
			iMinute = Math.round(progress / 4);
		} else if (progress <= 32 && progress > 20) {
			iMinute = (int) (progress / 3.2);
		} else if (progress <= 44 && progress > 32) {
			iMinute = (int) (progress / 2.9);
		} else if (progress <= 56 && progress > 44) {
			iMinute = (int) (progress / 2.8);
		} else if (progress <= 68 && progress > 56) {
			iMinute = (int) (progress / 2.72);
		} else if (progress <= 82 && progress > 68) {
			// Here the quotient is rounded, so 82 gives 30 and 69 gives 25.
			iMinute = Math.round((float) (progress / 2.733));
		}
		return iMinute;
	}

	/**
	 * Adds one minute and moves the bar; the label receives the given time string as is, not a
	 * value built from the minute.
	 */
	public static void plusClick(int iMinute, int progress, SeekBar seekBar,
			TextView tvTitleTime, String time) {
		iMinute += 1;

		if ((progress >= 0 && (progress < 20))) {
			// Below 20 the bar moves four steps per minute, e.g. going from 3 to 4 minutes sets
			// 16.
			progress = iMinute * 4;
		} else if ((progress >= 20 && (progress < 32))) {
			// Adding 2.4 to an int and truncating moves the bar up by 2, capped at the segment's
			// upper end, e.g. 31 becomes 33 and is capped to 32.
			progress = (int) (progress + 2.4);
			if (progress > 32) {
				progress = 32;
			}
		} else if ((progress >= 32 && (progress < 44))) {
			progress = (int) (progress + 2.4);
			if (progress > 44) {
				progress = 44;
			}
		} else if ((progress >= 44 && (progress < 56))) {
			progress = (int) (progress + 2.4);
			if (progress > 56) {
				progress = 56;
			}
		} else if ((progress >= 56 && (progress < 68))) {
			progress = (int) (progress + 2.4);
			if (progress > 68) {
				progress = 68;
			}

		} else if ((progress >= 68 && (progress < 82))) {
			progress = (int) (progress + 2.8);
			if (progress > 82) {
				progress = 82;
			}

		}

		// Landing on a multiple of five overrides the stepped value with its anchor, e.g. minute 9
		// at progress 30 becomes minute 10 at 32; anything past 30 minutes pins the bar at 82.
		if (iMinute == 5) {
			progress = 20;
		} else if (iMinute == 10) {
			progress = 32;
		} else if (iMinute == 15) {
			progress = 44;
		} else if (iMinute == 20) {
			progress = 56;
		} else if (iMinute == 30) {
			progress = 82;
		} else if (iMinute == 25) {
			progress = 69;
		} else if (iMinute > 30) {
			progress = 82;
		}

		tvTitleTime.setText(time);

		seekBar.setProgress(progress);
	}

	/**
	 * Same stepping without the label and without the per-segment caps, so 31 becomes 33 unless
	 * the new minute is an anchor.
	 */
	public static void plusClick(int iMinute, int progress, SeekBar seekBar) {
		iMinute += 1;

		if ((progress >= 0 && (progress < 20))) {
			progress = iMinute * 4;
		} else if ((progress >= 20 && (progress < 32))) {
			progress = (int) (progress + 2.4);
		} else if ((progress >= 32 && (progress < 44))) {
			progress = (int) (progress + 2.4);
		} else if ((progress >= 44 && (progress < 56))) {
			progress = (int) (progress + 2.4);
		} else if ((progress >= 56 && (progress < 68))) {
			progress = (int) (progress + 2.4);
		} else if ((progress >= 68 && (progress < 82))) {
			progress = (int) (progress + 2.8);
		}

		if (iMinute == 5) {
			progress = 20;
		} else if (iMinute == 10) {
			progress = 32;
		} else if (iMinute == 15) {
			progress = 44;
		} else if (iMinute == 20) {
			progress = 56;
		} else if (iMinute == 25) {
			progress = 69;
		} else if (iMinute == 30) {
			progress = 82;
		} else if (iMinute > 30) {
			progress = 82;
		}

		seekBar.setProgress(progress);
	}

	/**
	 * Removes one minute; subtracting 2.4 or 2.8 and truncating lowers the bar by 3 in the upper
	 * segments, e.g. 32 becomes 29, while up to 20 it drops by 4.
	 */
	public static void subClick(int iMinute, int progress, SeekBar seekBar,
			TextView tvTitleTime, String time) {

		iMinute -= 1;

		// Progress 0 matches no branch and stays 0, and nothing stops the minute from going below
		// zero.
		if (progress > 0 && progress <= 20) {
			progress = progress - 4;
		} else if (progress > 20 && progress <= 32) {
			progress = (int) (progress - 2.4);
		} else if (progress > 32 && progress <= 44) {
			progress = (int) (progress - 2.4);
		} else if (progress > 44 && progress <= 56) {
			progress = (int) (progress - 2.4);
		} else if (progress > 56 && progress <= 68) {
			progress = (int) (progress - 2.4);
		} else if (progress > 68 && progress <= 82) {
			progress = (int) (progress - 2.8);
		}

		if (iMinute == 5) {
			progress = 20;
		} else if (iMinute == 10) {
			progress = 32;
		} else if (iMinute == 15) {
			progress = 44;
		} else if (iMinute == 20) {
			progress = 56;
		} else if (iMinute == 25) {
			progress = 69;
		} else if (iMinute == 30) {
			progress = 82;
		}
		tvTitleTime.setText(time);

		seekBar.setProgress(progress);

	}

	/**
	 * Same as the labelled version except that reaching 25 minutes sets progress 68 rather than
	 * 69.
	 */
	public static void subClick(int iMinute, int progress, SeekBar seekBar) {

		iMinute -= 1;

		if (progress > 0 && progress <= 20) {
			progress = progress - 4;
		} else if (progress > 20 && progress <= 32) {
			progress = (int) (progress - 2.4);
		} else if (progress > 32 && progress <= 44) {
			progress = (int) (progress - 2.4);
		} else if (progress > 44 && progress <= 56) {
			progress = (int) (progress - 2.4);
		} else if (progress > 56 && progress <= 68) {
			progress = (int) (progress - 2.4);
		} else if (progress > 68 && progress <= 82) {
			progress = (int) (progress - 2.8);
		}

		if (iMinute == 5) {
			progress = 20;
		} else if (iMinute == 10) {
			progress = 32;
		} else if (iMinute == 15) {
			progress = 44;
		} else if (iMinute == 20) {
			progress = 56;
		} else if (iMinute == 25) {
			progress = 68;
		} else if (iMinute == 30) {
			progress = 82;
		}

		seekBar.setProgress(progress);
	}

	/**
	 * Like the overload above but leaves the bar untouched, truncates in every segment and divides
	 * 45 to 56 by 2.72, so 56 still gives 20 and 45 gives 16.
	 */
	public static int EditProgressToMin(int progress) {
		int iMinute = 0;
		if (progress > 82) {
			iMinute = 30;

		} else if (progress <= 20) {
			iMinute = progress / 4;
		} else if (progress <= 32 && progress > 20) {
			iMinute = (int) (progress / 3.2);
		} else if (progress <= 44 && progress > 32) {
			iMinute = (int) (progress / 2.9);
		} else if (progress <= 56 && progress > 44) {
			iMinute = (int) (progress / 2.72);
		} else if (progress <= 68 && progress > 56) {
			iMinute = (int) (progress / 2.72);
		} else if (progress <= 82 && progress > 68) {
			iMinute = (int) (progress / 2.733);
		}
		return iMinute;
	}
}
