/*
 * Holds a device's city, which defaults to "None", plus zip code, time zone and daylight-saving
 * setting as observable fields for data binding.
 */
package com.eltera.sprinkler.devicebinding.data;

import android.databinding.ObservableField;

import java.io.Serializable;

public class ZoneTime implements Serializable {


	public ObservableField<String> city = new ObservableField<>("None");
	public ObservableField<String> zipcode = new ObservableField<>();
	public ObservableField<String> timezone = new ObservableField<>();
	public ObservableField<String> daylightsaving = new ObservableField<>();

}
