package ch.x911.android.pgp.lib.json;

import org.json.JSONObject;

/**
 * Small helpers around org.json.
 */
public class JSONUtil {

	/**
	 * Puts a long value under name. A failure is ignored, like the JSON calls around it.
	 */
	public void put(JSONObject obj, String name, long value) {
		try {
			obj.put(name, value);
		} catch (Exception e) {
		}
	}
}
