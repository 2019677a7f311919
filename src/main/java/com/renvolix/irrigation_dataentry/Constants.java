package com.renvolix.irrigation_dataentry;

public class Constants {

	/**
	 * The department server's address. By default the server's stand-in on this machine
	 * (stubs/IrrigationServer.java on port 8080); the system property irrigation.base_url sets
	 * another, and tests point it at their own port.
	 */
	public static String BASE_URL = System.getProperty("irrigation.base_url",
			"http://localhost:8080/api/");

	public static final String LOGIN_RELATIVE_URI = "login";
	public static final String RAIN_GAUGE_RELATIVE_URI = "rain_gauge";
	public static final String RAIN_GAUGE_DATA_ENTRY_RELATIVE_URI = "rain_gauge_entry";
	public static final String RIVER_GAUGE_RELATIVE_URI = "river_gauge";
	public static final String RIVER_GAUGE_DATA_ENTRY_RELATIVE_URI = "river_gauge_entry";
	public static final String RESERVOIR_LEVEL_RELATIVE_URI = "reservoir_level";
	public static final String RESERVOIR_LEVEL_DATA_ENTRY_RELATIVE_URI = "reservoir_level_entry";
	public static final String BARRAGE_LEVEL_RELATIVE_URI = "barrage_level";
	public static final String BARRAGE_LEVEL_DATA_ENTRY_RELATIVE_URI = "barrage_level_entry";
}
