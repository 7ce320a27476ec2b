/*
 * Immutable, serializable record of a time zone's name, offset and daylight flag, constructed only
 * within its package and printed by toString.
 */
package ch.x911.android.pgp.lib;

import java.io.Serializable;

public class TZType implements Serializable {

	private static final long serialVersionUID = 1L;
	public final String name;
	public final int offset; 
	public final boolean isdst;

	TZType(String name, int offset, boolean daylight) {
		this.name = name;
		this.offset = offset;
		this.isdst = daylight;
	}
	@Override
	public String toString() {
		return "TzType: "+name+" : offs="+offset+" dst="+isdst;
	}
}
