/*
 * Wraps one SunForecastBean in a public field so the forecast data travels as a single object.
 */
package com.eltera.cloud.Event;

import com.eltera.cloud.bean.SunForecastBean;

public class GetSunForecastEvent {

	public SunForecastBean mSunForecastBean;

	public GetSunForecastEvent(SunForecastBean sunForecastBean){
		mSunForecastBean = sunForecastBean;
	}

}
