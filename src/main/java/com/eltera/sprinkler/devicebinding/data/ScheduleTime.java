/*
 * Holds one schedule's start times, durations and weekday flags and turns them into a JSON array
 * with one object per zone. The constructor fills waterday with seven false flags. getSchedule
 * always emits eight zone objects; a zone gets watering days, start time and duration only when it
 * is selected.
 */
package com.eltera.sprinkler.devicebinding.data;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.eltera.wetti.TimeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTime implements Serializable {
	private static final String defaultZoneName = "Zone";
	private static final String defaultType = "1";

	/**
	 * Indexed by zone 0 to 7; getSchedule reads an entry only for selected zones, so each selected
	 * index must exist here and in scheduleDuration.
	 */
	public int[] scheduleStartTime = new int[]{};
	public int[] scheduleDuration = new int[]{};
	public final ObservableField<String> timeString = new ObservableField<>("Set Time");
	public final List<ObservableBoolean> waterday = new ArrayList<>();
	private final String which;
	public ScheduleTime(String which) {
		this.which = which;
		int WATER_WEEK = 7;
		int i = 0;
		for (i = 0; i < WATER_WEEK; i++) {
			waterday.add(new ObservableBoolean(false));
		}
	}

	/**
	 * Uses the waterday passed in, not the field of the same name; zoneSelected needs at least 8
	 * entries and waterday at least 7. Example: zone index 2 selected with days 0 and 3 set gives
	 * zIdx "3", name "Zone3" and dOfW ["1","0","0","1","0","0","0"].
	 */
	public JSONArray getSchedule(final List<ObservableBoolean> waterday, final List<ObservableBoolean> zoneSelected) {
		JSONArray jArray = new JSONArray();
		int i = 0;
		JSONObject jObj = null;
		JSONArray jAryWaterTinD = null;
		JSONObject jObjWaterTinD = null;
		JSONArray jAryDofW = null;

		try {
			for (i = 0; i< 8; i++) {
				jObj = new JSONObject();
				jObj.put("name", (defaultZoneName + String.valueOf(i+1)));// edit
																// zone.
				jObj.put("scheIdx", which);
				jObj.put("zIdx", String.valueOf(i+1));
				jObj.put("tPlant", defaultType);// fixed now.
				jObj.put("tSoil",defaultType);// fixed now.
				jAryWaterTinD = new JSONArray();
				jObjWaterTinD = new JSONObject();
				jAryDofW = new JSONArray();
				int k = 0;
				// one flag per day of the week
				for (k = 0; k < 7; k++) {
					// A day is marked only if both the zone and that day are selected, so an
					// unselected zone gets seven "0" flags.
					if (zoneSelected.get(i).get() && waterday.get(k).get()) {
						jAryDofW.put("1");
					} else {
						jAryDofW.put("0");
					}
				}
				jObjWaterTinD.put("dOfW", jAryDofW);
				TimeConverter tc = new TimeConverter();
				// Unselected zones get no sTime or dur keys, only their all-zero day flags.
				if (zoneSelected.get(i).get()) {// 這邊判斷是為了處理沒選到Zone要設定0
					jObjWaterTinD.put("sTime",
							tc.intToStr(this.scheduleStartTime[i]));
					jObjWaterTinD.put("dur",
							String.valueOf(this.scheduleDuration[i]));
				}

				jAryWaterTinD.put(jObjWaterTinD);
				jObj.put("waterTinD", jAryWaterTinD);
				jArray.put(jObj); // add the zone
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jArray;

	}
}
