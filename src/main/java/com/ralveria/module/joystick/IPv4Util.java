package com.ralveria.module.joystick;

/**
 * Dotted IPv4 text to a number, so a phone can be keyed by its address.
 */
public class IPv4Util {

	/**
	 * "192.168.1.2" gives 0xC0A80102; text that is not four numbers 0-255 gives 0.
	 */
	public static int ipToInt(String ip) {
		// Null or blank text also ends up here, since it never splits into four parts.
		String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		int result = 0;
		try {
			for (String part : parts) {
				int value = Integer.parseInt(part);
				if (value < 0 || value > 255) {
					return 0;
				}
				// Each octet shifts in from the right. A first octet of 128 or more sets the sign
				// bit, so such addresses are negative ints.
				result = (result << 8) | value;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}
}
