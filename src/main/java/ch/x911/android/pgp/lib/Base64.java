package ch.x911.android.pgp.lib;

/**
 * Base64 with the standard alphabet, as AES and IOS call it.
 */
public class Base64 {

	/**
	 * lineSep breaks the output into lines of 76 characters.
	 */
	public static byte[] encodeToByte(byte[] data, boolean lineSep) {
		return (lineSep ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encode(data);
	}

	public static String encodeToString(byte[] data, boolean lineSep) {
		return new String(encodeToByte(data, lineSep));
	}

	public static byte[] decode(String data) {
		return decode(data.getBytes());
	}

	/**
	 * Characters outside the alphabet, such as line breaks, are skipped.
	 */
	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
