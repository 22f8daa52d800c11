package dalretra;

final public class HexUtils {

	/**
	 * Convert a single byte to a hex string
	 */
	private static String byteToHex(byte in) {
		// Masking keeps negative bytes positive, so -1 gives "ff".
		int ivalue = 0xff & in;

		String result = Integer.toHexString(ivalue);
		// Pads to two digits, so 0x0A gives "0a".
		if (ivalue <= 0xF) {
			result = "0" + result;
		}

		return result;
	}

	/**
	 * Convert a byte array to a space-separated hex string
	 */
	public static String bytesToHexString(byte[] b) {
		StringBuffer hexString = new StringBuffer();
		for (byte aB : b) {
			int v = 0xff & aB;
			String hv = Integer.toHexString(v);
			if (v <= 0xF)
				hexString.append('0');
			hexString.append(hv);
			// Every byte gets a trailing space, so non-empty output ends with one and an empty
			// array gives "".
			hexString.append(' ');
		}
		return hexString.toString();
	}

	/**
	 * Convert an int array to a space-separated hex string, each value padded to 8 digits
	 */
	private static String intsToHexString(int[] b) {
		StringBuffer hexString = new StringBuffer();
		for (int aB : b) {
			String hv = Integer.toHexString(aB);
			// Negative ints already have 8 digits and get no padding.
			int l = 8 - hv.length();
			for (int i = 0; i < l; i++) {
				hexString.append('0');
			}
			hexString.append(hv);
			hexString.append(' ');
		}
		return hexString.toString();
	}

}
