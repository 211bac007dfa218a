/*
 * Translates replies from a GarveRia device channel into CommandMessage objects for the app, and
 * logs commands sent, received and failed. getCommandObject is the single entry point. It switches
 * on command type and class, matches the command name, and checks the status code. The code must
 * be 200 for most commands and 202 for do_fw_upgrade, do_manual_watering, change_wifi,
 * connect_wifi, scan_wifi and connect_eth. It then parses the JSON val into a bean, string, array
 * or list payload. Only the get_schedule branch writes shared state: zone-enable and disable
 * fields in the DeviceBean that DeviceManager holds for the peer.
 */
package com.eltera.wetti;

import android.util.Log;

import com.eltera.cloud.Define;
import com.eltera.cloud.WLANPoint;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.DeviceInfoBean;
import com.eltera.cloud.bean.EthernetBean;
import com.eltera.cloud.bean.FWUpdateBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.cloud.bean.WeatherInfoBean;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.devicebinding.adapter.ScanWifiAdapter;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.garveRia.GarveRiaCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackParser {
	/**
	 * Log tag for the log calls in this class, except the manual-watering debug line, which logs
	 * under its own tag.
	 */
	private static String TAG = "CallbackParser";

	/** send private log message for GarveRia's operations */
	public static void showSendCommandMessage(String peerId,
			GarveRiaCommand garveRiaCommand) {
		// Written at error level, like the response and error variants, so one tag and level
		// filter shows a command's whole round trip; val is logged raw, not parsed.
		Log.e(TAG, "onSendOut: peerId = " + peerId + ", command = "
				+ garveRiaCommand.getCmd() + ", val = "
				+ garveRiaCommand.getVal() + ", code = "
				+ garveRiaCommand.getCode());
	}

	/** response private log message about GarveRia's operations */
	public static void showResponseCommandMessage(String peerId,
			GarveRiaCommand garveRiaCommand) {
		// Same format as the send log apart from the onResponseIn prefix, so lines for one peerId
		// can be matched with the command that produced them.
		Log.e(TAG, "onResponseIn: peerId = " + peerId + ", command = "
				+ garveRiaCommand.getCmd() + ", val = "
				+ garveRiaCommand.getVal() + ", code = "
				+ garveRiaCommand.getCode());
	}

	/**
	 * Logs a command that came back through the error path, in the same field order as the send
	 * and response logs, with the onErrorIn prefix.
	 */
	public static void showErrorCommandMessage(String peerId,
			GarveRiaCommand garveRiaCommand) {
		Log.e(TAG, "onErrorIn: peerId = " + peerId + ", command = "
				+ garveRiaCommand.getCmd() + ", val = "
				+ garveRiaCommand.getVal() + ", code = "
				+ garveRiaCommand.getCode());
	}

	/**
	 * Turns one GarveRia response into a CommandMessage whose type is a Define.CallbackState
	 * ordinal and whose payload depends on the command. Dispatch goes by command type, then class,
	 * then the command name. The result is null for an unknown command type, for type 2, for a
	 * class other than 1, 3 or 8, and for a command name no branch matches. Because the type is an
	 * ordinal, reordering the CallbackState constants changes the numbers receivers compare
	 * against.
	 */
	public static CommandMessage getCommandObject(String peerId,
			GarveRiaCommand garveRiaCommand) {
		// Stays null unless a branch below assigns it, which is how unmatched names and the type 2
		// path end in a null return.
		CommandMessage cmdMessage = null;

		// Only command type 1 produces messages; type 2 reaches the final return with null, and
		// any other type returns null at once.
		switch (garveRiaCommand.getCmdType()) {
		case 1:
			// Class selects the command group: 1 for device, weather, schedule, firmware and
			// watering commands, 3 for PIN, unbind and disable_did, and 8 for Wi-Fi and Ethernet
			// commands.
			switch (garveRiaCommand.getClasses()) {
			case 1:
				if (garveRiaCommand.getCmd()
						.equals("do_multi_cmd")) {
					// On success the raw val string is passed through unparsed, so the receiver
					// decodes the combined result itself; failure carries no payload.
					if (garveRiaCommand.getCode() == 200) {
						cmdMessage = new CommandMessage(
								Define.CallbackState.DO_MULTI_CMD_SUCCESS
										.ordinal(),
								garveRiaCommand.getVal());
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.DO_MULTI_CMD_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_dev_info")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							// Every key below is required: getString throws JSONException on a
							// missing key, so one absent field turns the whole reply into
							// GET_DEV_INFO_FAIL rather than a partly filled bean.
							DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							deviceInfoBean.setDevId(jObject
									.getString("idSprinkler"));
							deviceInfoBean.setResult(jObject
									.getString("result"));
							deviceInfoBean.setName(jObject
									.getString("nameSprinkler"));
							deviceInfoBean.setSnooze(jObject
									.getString("isSnooze"));
							deviceInfoBean.setInternetConnected(jObject
									.getString("isInternetConnected"));
							deviceInfoBean.setCloudConnected(jObject
									.getString("isCloudConnected"));
							deviceInfoBean.setWiFiSignalStrength(jObject
									.getString("mWiFiSignalStrength"));
							deviceInfoBean.setProvision(jObject
									.getString("isProvision"));
							deviceInfoBean.setOwnerId(jObject
									.getString("ownerID"));
							deviceInfoBean.setOwnerName(jObject
									.getString("ownerName"));
							deviceInfoBean.setZipCode(jObject
									.getString("zipCode"));
							deviceInfoBean.setConnectMode(jObject
									.getString("connectMode"));
							deviceInfoBean.setMacAddr(jObject
									.getString("macAddress"));
							deviceInfoBean.setRa0SSID(jObject
									.getString("ra0SSID"));
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_DEV_INFO_SUCCESS
											.ordinal(), deviceInfoBean);
						} catch (JSONException e) {
							// Reached for a val that is not a JSON object or lacks any of the
							// fourteen keys; the partly filled bean is dropped.
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_DEV_INFO_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_DEV_INFO_FAIL
										.ordinal(), null);
					}

				} else if (garveRiaCommand.getCmd().equals(
						"set_smart_weather")) {
					// Setter replies carry only the outcome; val is ignored on both paths.
					if (garveRiaCommand.getCode() == 200) {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_SMART_WEATHER_SUCCESS
										.ordinal(), null);
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_SMART_WEATHER_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_smart_weather")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the isSmartWeather value as a string, left for the
							// receiver to interpret.
							String result = jObject
									.getString("isSmartWeather");
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_SMART_WEATHER_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_SMART_WEATHER_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_SMART_WEATHER_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_weather_status")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the doWatering value as a plain string; the receiver gets
							// no bean for weather status.
							String result = jObject
									.getString("doWatering");
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WEATHER_STATUS_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WEATHER_STATUS_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_WEATHER_STATUS_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"set_weather_status")) {
					if (garveRiaCommand.getCode() == 200) {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_WEATHER_STATUS_SUCCESS
										.ordinal(), null);
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_WEATHER_STATUS_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"set_dev_name")) {
					if (garveRiaCommand.getCode() == 200) {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_DEV_NAME_SUCCESS
										.ordinal(), null);
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_DEV_NAME_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_dev_name")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the name string itself, not a bean.
							String name = jObject
									.getString("nameSprinkler");
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_DEV_NAME_SUCCESS
											.ordinal(), name);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_DEV_NAME_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_DEV_NAME_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"check_fw_update")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							// Both versions are stored as strings; nothing here compares them, so
							// deciding whether an update exists is up to the receiver.
							FWUpdateBean fWUpdateBean = new FWUpdateBean();
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							fWUpdateBean.setCurrVersion(jObject
									.getString("currVersion"));
							fWUpdateBean.setNewVersion(jObject
									.getString("newVersion"));
							cmdMessage = new CommandMessage(
									Define.CallbackState.CHECK_FW_UPDATE_SUCCESS
											.ordinal(), fWUpdateBean);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.CHECK_FW_UPDATE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.CHECK_FW_UPDATE_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"do_fw_upgrade")) {
					// Only code 202 counts as success for the upgrade reply; a 200 here goes to
					// DO_FW_UPDATE_FAIL.
					if (garveRiaCommand.getCode() == 202) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.DO_FW_UPDATE_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.DO_FW_UPDATE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.DO_FW_UPDATE_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_schedule")) {
					if (garveRiaCommand.getCode() == 200) {
						// Fixed at eight zones: zIdx 1..8 map to slots 0..7, and zones absent from
						// zoneList stay null, so receivers must null-check each slot.
						ZoneBean[] mZoneBeanArray = new ZoneBean[8];
						try {
							JSONObject val = new JSONObject(
									garveRiaCommand.getVal());
							// zoneList is read before the result check, so a reply without
							// zoneList throws here even when result is not finish, and takes the
							// JSONException path below.
							JSONArray array = val
									.getJSONArray("zoneList");

							// Any result other than finish (case-insensitive) returns
							// GET_SCHEDULE_FAIL before the device bean is touched or any zone is
							// parsed.
							if (!val.getString("result")
									.equalsIgnoreCase("finish")) {
								cmdMessage = new CommandMessage(
										Define.CallbackState.GET_SCHEDULE_FAIL
												.ordinal(), null);
								return cmdMessage;
							}
							try {
								// The zone-enable string and disable flag are written into the
								// peer's DeviceBean held by DeviceManager, each only when its key
								// is present, so an earlier value remains when a reply omits it.
								DeviceBean bean = DeviceManager.getInstance()
										.getDevice(peerId).getDeviceBean();

								if (val.has("zoneEnableInfo"))
									bean.setRefZoneEnableInfo(val
											.getString("zoneEnableInfo"));
								if (val.has("disable"))
									bean.setSecheduleDisable(val
											.getString("disable"));
							} catch (NotExistException e) {
								// An unregistered peer only prints the stack trace; zone parsing
								// still runs and the schedule is still returned.
								e.printStackTrace();
							}

							// One zoneList entry describes one schedule (scheIdx) of one zone
							// (zIdx); several entries can target the same zone.
							for (int i = 0; i < array.length(); i++) {
								JSONObject jObject = (JSONObject) array.get(i);

								// Both indices arrive as strings and are 1-based; a non-numeric
								// value raises NumberFormatException, which is not a JSONException
								// and propagates out of this method.
								int whichZone = Integer.valueOf(jObject
										.getString("zIdx"));
								int whichSche = Integer.valueOf(jObject
										.getString("scheIdx"));
								// An out-of-range zone, for example zIdx 0 or 9 against eight
								// slots, is logged and skipped instead of indexing past the array.
								if (whichZone < 1
										|| whichZone > mZoneBeanArray.length) {
									Log.e(TAG, "zIdx out of range: " + whichZone);
									continue;
								}
								// Created on first use, so entries sharing a zIdx with different
								// scheIdx values fill one ZoneBean.
								if (mZoneBeanArray[whichZone - 1] == null) {
									mZoneBeanArray[whichZone - 1] = new ZoneBean();
								}

								ZoneBean zoneBean = mZoneBeanArray[whichZone - 1];
								// Id, name, plant type and soil type are rewritten by each entry
								// for the zone, so the last entry for a zIdx decides them.
								zoneBean.setId(whichZone);
								zoneBean.setName(jObject
										.getString("name"));
								zoneBean.setTypePlant(jObject
										.getString("tPlant"));
								zoneBean.setTypeSoil(jObject
										.getString("tSoil"));
								JSONArray jAryWaterTinD = jObject
										.getJSONArray("waterTinD");
								// Each waterTinD entry has a start time, a duration and a dOfW day
								// mask; entries are applied in order to the same slots, so for the
								// same day k a later entry overwrites an earlier one.
								for (int j = 0; j < jAryWaterTinD.length(); j++) {
									JSONArray jAryDOfW = jAryWaterTinD
											.getJSONObject(j).getJSONArray(
													"dOfW");
									// Slot number is k + 1 + (scheIdx - 1) * 7: for scheIdx 2 and
									// k 3 it is 4 + 7 = 11, so scheIdx 1 uses slots 1..7 and
									// scheIdx 2 uses slots 8..14.
									for (int k = 0; k < jAryDOfW.length(); k++) {
										// each schedule slot covers the 7 days of a week
										ScheduleBean scheduleBean = zoneBean
												.getSchedule(k + 1
														+ ((whichSche - 1) * 7));
										// A new converter is built for every day of every entry;
										// only its strToInt result is used.
										TimeConverter tc = new TimeConverter();
										// A day starts active only when its dOfW entry is the
										// string 1; the time and duration checks below can still
										// clear it.
										boolean isActive = jAryDOfW
												.getString(k)
												.equalsIgnoreCase(
														"1");
										// A result of -1 from strToInt is treated as no usable
										// time: the slot stores start 0 and the day is forced
										// inactive.
										int time = tc.strToInt(jAryWaterTinD
												.getJSONObject(j).getString(
														"sTime"));
										if (time != -1)
											scheduleBean.setStartTime(time);
										else {
											scheduleBean.setStartTime(0);
											isActive = false;
										}
										// dur must pass ScanWifiAdapter.isNumeric before
										// Integer.valueOf; a rejected dur stores 0 and deactivates
										// the day, so one bad field disables that day without
										// failing the reply.
										if (ScanWifiAdapter.isNumeric(jAryWaterTinD
												.getJSONObject(j).getString(
														"dur")))
											scheduleBean
													.setDuration(Integer
															.valueOf(jAryWaterTinD
																	.getJSONObject(
																			j)
																	.getString(
																			"dur")));
										else {
											scheduleBean.setDuration(0);
											isActive = false;
										}
										// Written last so it reflects all three checks: dOfW 1
										// with a valid sTime but a dur that isNumeric rejects ends
										// inactive with duration 0.
										scheduleBean.setActive(isActive);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A JSONException breaks out of the class switch without setting
							// cmdMessage, so a malformed schedule returns null rather than
							// GET_SCHEDULE_FAIL, and the device bean may already have been
							// updated.
							break;
						}

						// Slots never named in zoneList stay null, and days never listed keep
						// whatever getSchedule returned, untouched.
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_SCHEDULE_SUCCESS
										.ordinal(), mZoneBeanArray);

					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_SCHEDULE_FAIL
										.ordinal(), null);
					}

				} else if (garveRiaCommand.getCmd().equals(
						"set_schedule")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the result string as sent; the receiver decides what a
							// non-finish result means.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_SCHEDULE_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_SCHEDULE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_SCHEDULE_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_weather_info")) {
					// Logged for every get_weather_info reply, before the code is checked.
					Log.e(TAG, "get_weather_info");
					if (garveRiaCommand.getCode() == 200) {
						try {
							WeatherInfoBean weatherInfoBean = new WeatherInfoBean();
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							weatherInfoBean
									.setWeatherZipCode(jObject
											.getString("WeatherZipCode"));
							weatherInfoBean
									.setRecoveryTime(jObject
											.getString("recoveryTime"));
							// forecasting is required; element i fills index i of each per-day
							// field, and every listed key must be present, or the whole reply
							// becomes GET_WEATHER_INFO_FAIL.
							JSONArray forecastArray = jObject
									.getJSONArray("forecasting");
							for (int i = 0; i < forecastArray.length(); i++) {
								JSONObject forecast = forecastArray
										.getJSONObject(i);
								weatherInfoBean.setDate(i,
										forecast.getString("date"));
								weatherInfoBean.setPrecipMM(i,
										forecast.getString("precipMM"));
								weatherInfoBean.setTempMaxC(i,
										forecast.getString("tempMaxC"));
								weatherInfoBean.setTempMaxF(i,
										forecast.getString("tempMaxF"));
								weatherInfoBean.setTempMinC(i,
										forecast.getString("tempMinC"));
								weatherInfoBean.setTempMinF(i,
										forecast.getString("tempMinF"));
								weatherInfoBean.setWeatherCode(i,
										forecast.getString("weatherCode"));
								weatherInfoBean.setWeatherDesc(i,
										forecast.getString("weatherDesc"));
								weatherInfoBean.setWinddir16Point(i, forecast
										.getString("winddir16Point"));
								weatherInfoBean.setWinddirDegree(i, forecast
										.getString("winddirDegree"));
								weatherInfoBean.setWinddirection(i, forecast
										.getString("winddirection"));
								weatherInfoBean
										.setWindspeedKmph(i, forecast
												.getString("windspeedKmph"));
								weatherInfoBean.setSuggestWatering(i, forecast
										.getString("suggestWatering"));
								// The chanceofrain key is stored as precipitation, separate from
								// the precipMM amount above.
								weatherInfoBean.setPrecipitation(i, forecast
										.getString("chanceofrain"));
								weatherInfoBean.setHumidity(i,
										forecast.getString("humidity"));
							}
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WEATHER_INFO_SUCCESS
											.ordinal(), weatherInfoBean);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WEATHER_INFO_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_WEATHER_INFO_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"set_snooze")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Snooze result is passed on as text; the snooze state itself is read
							// only by get_snooze.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_SNOOZE_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_SNOOZE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_SNOOZE_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_snooze")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							String isSnooze = jObject
									.getString("isSnooze");
							String SnoozeExpiredTime = jObject
									.getString("SnoozeExpiredTime");
							// Payload is a two-element String array: index 0 is isSnooze and index
							// 1 is SnoozeExpiredTime, both as sent.
							String result[] = { isSnooze, SnoozeExpiredTime };
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_SNOOZE_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_SNOOZE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_SNOOZE_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"set_zipcode")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Zip code reply carries only the result string; the stored zip code
							// is read back through get_dev_info.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_ZIPCODE_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_ZIPCODE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_ZIPCODE_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"set_time")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Reply carries only the result string; the new time is read through
							// get_time.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_TIME_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_TIME_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_TIME_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_time")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							TimeBean timeBean = new TimeBean();
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// All four time fields are kept as strings; timeStamp and timeDiff are
							// not converted to numbers here.
							timeBean.setTimeStamp(jObject
									.getString("timeStamp"));
							timeBean.setTimeDiff(jObject
									.getString("timeDiff"));
							timeBean.setDayLightSaving(jObject
									.getString("daylightSaving"));
							timeBean.setCityName(jObject
									.getString("cityName"));
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_TIME_SUCCESS
											.ordinal(), timeBean);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_TIME_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_TIME_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"do_manual_watering")) {
					// Manual watering succeeds only on code 202; a 200 goes to
					// DO_MANUAL_WATERING_FAIL.
					if (garveRiaCommand.getCode() == 202) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Dumps the full reply at debug level under a separate tag from the
							// rest of the class.
							Log.d("test", jObject.toString());
							ManualInfoBean mManualInfoBean = new ManualInfoBean();
							// timeDiff is optional here and left unset when absent.
							if (jObject.has("timeDiff"))
								mManualInfoBean.setTimeDiff(jObject
										.getString("timeDiff"));
							// Presence of startTime alone decides both watering flags: with it
							// both are 1, without it both are 0, whatever else the reply holds.
							if (jObject.has("startTime")) {
								mManualInfoBean.setStartTime(jObject
										.getString("startTime"));
								mManualInfoBean
										.setIsManualWatering("1");
								mManualInfoBean.setIsWatering("1");
							} else {
								mManualInfoBean
										.setIsManualWatering("0");
								mManualInfoBean.setIsWatering("0");
							}
							cmdMessage = new CommandMessage(
									Define.CallbackState.DO_MANUAL_WATERING_SUCCESS
											.ordinal(), mManualInfoBean);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.DO_MANUAL_WATERING_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.DO_MANUAL_WATERING_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"do_skip_watering")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Success either way: the payload is a ManualInfoBean holding only
							// startTime, or null when the reply has none, so receivers must handle
							// both.
							if (jObject.has("startTime")) {
								ManualInfoBean mManualInfoBean = new ManualInfoBean();
								mManualInfoBean.setStartTime(jObject
										.getString("startTime"));
								cmdMessage = new CommandMessage(
										Define.CallbackState.DO_SKIP_WATERING_SUCCESS
												.ordinal(), mManualInfoBean);
							} else
								cmdMessage = new CommandMessage(
										Define.CallbackState.DO_SKIP_WATERING_SUCCESS
												.ordinal(), null);

						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.DO_SKIP_WATERING_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.DO_SKIP_WATERING_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_manual_watering_info")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// A result other than finish still reports SUCCESS, with a null
							// payload instead of a bean; a missing result key throws and reports
							// FAIL.
							if (jObject.getString("result")
									.equalsIgnoreCase("finish")) {
								ManualInfoBean manualInfoBean = new ManualInfoBean();
								manualInfoBean.setWhichZone(jObject
										.getString("whichZone"));
								manualInfoBean
										.setIsManualWatering(jObject
												.getString("isManualWatering"));
								// Key names differ from bean names: NowWateringOn fills
								// isWatering, NowWateringOnStartTime fills isWateringStartTime,
								// and timeWateringDuration fills duration.
								manualInfoBean.setIsWatering(jObject
										.getString("NowWateringOn"));
								manualInfoBean.setStartTime(jObject
										.getString("startTime"));
								manualInfoBean
										.setIsWateringStartTime(jObject
												.getString("NowWateringOnStartTime"));
								manualInfoBean.setTimeDiff(jObject
										.getString("timeDiff"));
								manualInfoBean.setDuration(jObject
										.getString("timeWateringDuration"));
								cmdMessage = new CommandMessage(
										Define.CallbackState.GET_MANUAL_WATERING_INFO_SUCCESS
												.ordinal(), manualInfoBean);
							} else {
								cmdMessage = new CommandMessage(
										Define.CallbackState.GET_MANUAL_WATERING_INFO_SUCCESS
												.ordinal(), null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_MANUAL_WATERING_INFO_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_MANUAL_WATERING_INFO_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"backup_schedule_profile")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Backup reply is reduced to its result string; the profile time is
							// read later through status_schedule_profile.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.BACKUP_SCHEDULE_PROFILE_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.BACKUP_SCHEDULE_PROFILE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.BACKUP_SCHEDULE_PROFILE_FAIL
										.ordinal(), null);
					}

				} else if (garveRiaCommand.getCmd().equals(
						"status_schedule_profile")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());

							// All three outcomes report success: finish gives profileTime_1, a
							// result containing fail-QUERY (case-sensitive) gives a fixed
							// placeholder text, and anything else gives null.
							if (jObject.getString("result")
									.equalsIgnoreCase("finish")) {
								// Only the first profile slot, profileTime_1, is read from the
								// reply.
								String profileTime = jObject
										.getString("profileTime_1");
								cmdMessage = new CommandMessage(
										Define.CallbackState.STATUS_SCHEDULE_PROFILE_SUCCESS
												.ordinal(), profileTime);
							} else if (jObject.getString("result")
									.contains("fail-QUERY")) {
								String profileTime = "Checking profile...";
								cmdMessage = new CommandMessage(
										Define.CallbackState.STATUS_SCHEDULE_PROFILE_SUCCESS
												.ordinal(), profileTime);
							} else {
								cmdMessage = new CommandMessage(
										Define.CallbackState.STATUS_SCHEDULE_PROFILE_SUCCESS
												.ordinal(), null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.STATUS_SCHEDULE_PROFILE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.STATUS_SCHEDULE_PROFILE_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"restore_schedule_profile")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Restore reply is reduced to its result string; the restored schedule
							// is read through get_schedule.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.RESTORE_SCHEDULE_PROFILE_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.RESTORE_SCHEDULE_PROFILE_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.RESTORE_SCHEDULE_PROFILE_FAIL
										.ordinal(), null);
					}
				}
				break;
			// Class 3 groups the PIN, unbind and disable_did commands.
			case 3:
				if (garveRiaCommand.getCmd().equals("get_pin")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObj = new JSONObject(
									garveRiaCommand.getVal());
							String result = jObj.getString("result");
							// A non-finish result reports GET_PIN_FAIL carrying the result text,
							// while a JSON error or bad code gives GET_PIN_FAIL with null, so
							// receivers can tell the cases apart by the payload.
							if (result.equalsIgnoreCase("finish")) {
								String pin = jObj.getString("pin");
								cmdMessage = new CommandMessage(
										Define.CallbackState.GET_PIN_SUCCESS
												.ordinal(), pin);
							} else {
								cmdMessage = new CommandMessage(
										Define.CallbackState.GET_PIN_FAIL
												.ordinal(), result);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_PIN_FAIL.ordinal(),
									null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_PIN_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals("set_pin")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_PIN_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_PIN_FAIL.ordinal(),
									null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_PIN_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"unbind")) {
					if (garveRiaCommand.getCode() == 200) {
						// Unbind ignores val; its failure state is named UNBIND_FAILURE rather
						// than following the _FAIL pattern.
						cmdMessage = new CommandMessage(
								Define.CallbackState.UNBIND_SUCCESS.ordinal(),
								null);
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.UNBIND_FAILURE.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"disable_did")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the result string; no device state is changed here.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.DISABLE_DID_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.DISABLE_DID_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.DISABLE_DID_FAIL.ordinal(),
								null);
					}
				}
				break;

			case 8:
				// Class 8 holds the network commands; change_wifi, connect_wifi, scan_wifi and
				// connect_eth succeed only on code 202.
				if (garveRiaCommand.getCmd().equals("change_wifi")) {
					if (garveRiaCommand.getCode() == 202) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.CHANGE_WIFI_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.CHANGE_WIFI_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.CHANGE_WIFI_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"connect_wifi")) {
					if (garveRiaCommand.getCode() == 202) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.CONNECT_WIFI_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.CONNECT_WIFI_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.CONNECT_WIFI_FAIL
										.ordinal(), null);
					}
				}

				else if (garveRiaCommand.getCmd().equals(
						"get_wifi_status")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the status string as sent, with no mapping to a numeric
							// state.
							String wifiStatus = jObject
									.getString("status");
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WIFI_STATUS_SUCCESS
											.ordinal(), wifiStatus);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WIFI_STATUS_SUCCESS
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_WIFI_STATUS_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd()
						.equals("reset_wifi")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Reset reply is reduced to its result string.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.RESET_WIFI_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.RESET_WIFI_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.RESET_WIFI_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_wifi_config")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							// All four keys, including wifiPW, are required; a reply missing any
							// of them reports GET_WIFI_CONFIG_FAIL.
							WifiBean wifiBean = new WifiBean();
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							wifiBean.setSsid(jObject
									.getString("wifiSSID"));
							wifiBean.setPassword(jObject
									.getString("wifiPW"));
							wifiBean.setSecurity(jObject
									.getString("wifiSecurity"));
							wifiBean.setChannel(jObject
									.getString("wifiChannel"));
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WIFI_CONFIG_SUCCESS
											.ordinal(), wifiBean);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_WIFI_CONFIG_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_WIFI_CONFIG_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"scan_wifi")) {
					// The scan reply carries only a result string; access points are parsed only
					// in the get_scan_list branch.
					if (garveRiaCommand.getCode() == 202) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.SCAN_WIFI_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.SCAN_WIFI_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SCAN_WIFI_FAIL.ordinal(),
								null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_scan_list")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							// Logs the raw list before parsing, so a failing reply can be
							// inspected.
							Log.d(TAG, "GOT WIFI LIST : code = "
									+ garveRiaCommand.getCode() + ", VAL = "
									+ garveRiaCommand.getVal());
							// Collects one WLANPoint per parsable wifi_ap entry; the list may be
							// empty and is still sent as success.
							ArrayList<WLANPoint> WifiSourse = new ArrayList<WLANPoint>();
							JSONObject json = new JSONObject(
									garveRiaCommand.getVal());
							JSONArray array = json
									.getJSONArray("wifi_ap");
							Log.e(TAG, "length = " + array.length());
							for (int i = 0; i < array.length(); i++) {
								// The per-entry catch means an entry missing any of the four keys
								// is logged and skipped, while the rest of the list is still
								// returned.
								try {

									JSONObject subJson = array.getJSONObject(i);
									WLANPoint point = new WLANPoint();
									// wifiSSID is read once for stdout before any field is set, so
									// an entry without it fails here and adds nothing.
									System.out
											.println("GOT WIFI:"
													+ subJson
															.getString("wifiSSID"));
									point.mSSID = subJson
											.getString("wifiSSID");
									point.mSecurity = subJson
											.getString("wifiSecurity");
									point.mChannel = subJson
											.getString("wifiChannel");
									point.mSignal = subJson
											.getString("wifiSignal");
									WifiSourse.add(point);
								} catch (Exception e) {
									Log.e(TAG, "null exception in SCAN LIST");
									e.printStackTrace();
								}
							}
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_SCANLIST_SUCCESS
											.ordinal(), WifiSourse);
						} catch (Exception e) {
							// This catch takes any exception, including a val that is not JSON or
							// has no wifi_ap array, and reports GET_SCANLIST_FAIL.
							Log.e(TAG, "exception in SCAN LIST");
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_SCANLIST_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_SCANLIST_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"connect_eth")) {
					if (garveRiaCommand.getCode() == 202) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the result string; the resulting Ethernet settings are
							// read through get_eth_config.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.CONNECT_ETH_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.CONNECT_ETH_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.CONNECT_ETH_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"get_eth_config")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							EthernetBean ethernetBean = new EthernetBean();
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Six keys are required, including the second DNS ipDNS2; a reply
							// missing any of them reports GET_ETH_CONFIG_FAIL.
							ethernetBean.setIpConfig(jObject
									.getString("setIPConf"));
							ethernetBean.setIp(jObject
									.getString("ipAddr"));
							ethernetBean.setMask(jObject
									.getString("ipSubMask"));
							ethernetBean.setGateway(jObject
									.getString("ipGateway"));
							ethernetBean.setDNS(jObject
									.getString("ipDNS1"));
							ethernetBean.setSecondDNS(jObject
									.getString("ipDNS2"));
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_ETH_CONFIG_SUCCESS
											.ordinal(), ethernetBean);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.GET_ETH_CONFIG_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.GET_ETH_CONFIG_FAIL
										.ordinal(), null);
					}
				} else if (garveRiaCommand.getCmd().equals(
						"set_manage_directly")) {
					if (garveRiaCommand.getCode() == 200) {
						try {
							JSONObject jObject = new JSONObject(
									garveRiaCommand.getVal());
							// Payload is the result string as sent, passed on without checking for
							// finish.
							String result = jObject.getString("result");
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_MANAGE_DIRECTLY_SUCCESS
											.ordinal(), result);
						} catch (JSONException e) {
							e.printStackTrace();
							cmdMessage = new CommandMessage(
									Define.CallbackState.SET_MANAGE_DIRECTLY_FAIL
											.ordinal(), null);
						}
					} else {
						cmdMessage = new CommandMessage(
								Define.CallbackState.SET_MANAGE_DIRECTLY_FAIL
										.ordinal(), null);
					}
				}
				break;

			// Any other class leaves cmdMessage null.
			default:
				break;
			}
			break;

		// Type 2 is accepted but produces no message; it reaches the final return with null.
		case 2:
			break;

		default:
			// Returns null at once; the final return would give the same value.
			return null;
		}

		return cmdMessage;
	}

	/**
	 * Returns the 1-based position of the first entry equal to 1, ignoring case: for 0,0,1,1 it
	 * gives 3. It returns -1 when nothing matches, when the array is empty, or when reading an
	 * entry throws.
	 */
	private static int getDay(JSONArray jAry) {
		try {
			for (int i = 0; i < jAry.length(); i++) {
				if (jAry.getString(i).equalsIgnoreCase("1"))
					return (i + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

}
