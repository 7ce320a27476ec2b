package ch.x911.android.pgp.lib;

import java.util.TimeZone;

/**
 * A time zone by its id, as JCal uses it.
 */
public class ZoneInfo {
	private final TimeZone zone;

	public ZoneInfo(String zoneId) {
		zone = TimeZone.getTimeZone(zoneId);
	}

	/**
	 * The zone's offset from UTC in milliseconds at the given time, daylight saving included.
	 */
	public int getOffset(long millis) {
		return zone.getOffset(millis);
	}
}
