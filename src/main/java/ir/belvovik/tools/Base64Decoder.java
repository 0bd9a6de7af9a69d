package ir.belvovik.tools;

/**
 * A class that will decode a Base64 string into a byte array.
 */
public class Base64Decoder {
	// ///////////////////////////////////////////////////////////////////
	//
	// This class is dependent on 2 arrays: one that provides the
	// the ascii-to-Base64 mapping (the alphabet array) and the other
	// the converts the other way (Base64-to-ascii). The latter is
	// called decodeTable[]. The elements of this array correspond to 128
	// ascii characters and the value is then number in the range
	// [0-63] or -1 which means the ascii character isn't part of the
	// Base64 mapping.
	// ///////////////////////////////////////////////////////////////////
	private static char[] alphabet = new char[64];

	static {
		int index = 0;

		for (char c = 'A'; c <= 'Z'; c++)
			alphabet[index++] = c;

		for (char c = 'a'; c <= 'z'; c++)
			alphabet[index++] = c;

		for (char c = '0'; c <= '9'; c++)
			alphabet[index++] = c;

		alphabet[index++] = '+';
		alphabet[index++] = '/';
	}

	// ///////////////////////////////////////////////////////////////////
	//
	// This is the decoding array. It represents 128 ascii
	// characters (only 64 of which have any meaning).
	// ///////////////////////////////////////////////////////////////////

	private static byte[] decodeTable = new byte[128];

	static {
		for(int i=0;i<decodeTable.length;i++)
			decodeTable[i] = -1;

		for (int i = 0; i < 64; i++)
			decodeTable[alphabet[i]] = (byte)i;
	}

	// Can't create this class.
	private Base64Decoder() {
	}

	public static String decodeString(final String encoded) {
		// The bytes become a String using the platform default charset.
		return new String(decodeToBytes(encoded));
	}

	public static byte[] decodeToBytes(final String encoded) {
		return decodeChars(encoded.toCharArray());
	}

	public static byte[] decodeChars(final char[] chars) {
		// Empty input yields an empty array.
		int cLen = chars.length;

		// Sanity check. The length of the input must be a multiple of 4.
		if ((cLen % 4) != 0)
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");

		// Find the length of the input minus any '=' padding characters.
		while ((cLen > 0) && (chars[cLen - 1] == '='))
			--cLen;

		// Calculate the length of the output.
		int outLen = (cLen * 3) / 4;

		// Each character holds 6 bits, so the output is cLen*3/4 bytes: "TWE=" leaves 3 characters
		// and gives 2 bytes, and 4 characters give 3.
		byte[] out = new byte[outLen];

		int src = 0, dst = 0;
		while (src < cLen) {
			// Collect 4 characters.
			char c0, c1, c2, c3;

			c0 = chars[src++];
			c1 = chars[src++];
			// Missing trailing characters decode as 'A', which is zero bits. The dst checks below
			// drop the bytes they would fill.
			c2 = (src < cLen) ? chars[src++] : 'A';
			c3 = (src < cLen) ? chars[src++] : 'A';

			// Check to make sure the input characters are within range.
			if ((c0 > 127) || (c1 > 127) || (c2 > 127) || (c3 > 127))
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");

			// See if it's in the table.
			byte b0, b1, b2, b3;

			// The range check above keeps these lookups inside the 128-entry table. An '=' inside
			// the data is rejected here.
			b0 = decodeTable[c0];
			b1 = decodeTable[c1];
			b2 = decodeTable[c2];
			b3 = decodeTable[c3];

			if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0))
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");

			// Recombine the four 6-bit values into three bytes.
			int o0 = (b0 << 2) | (b1 >>> 4);
			// o0 is b0's 6 bits plus b1's top 2. o1 is b1's low 4 plus b2's top 4. o2 is b2's low
			// 2 plus all of b3.
			int o1 = ((b1 & 0X0F) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 0X03) << 6) | b3;

			// Store as bytes.
			out[dst++] = (byte) o0;

			if (dst < outLen)
				out[dst++] = (byte) o1;

			if (dst < outLen)
				out[dst++] = (byte) o2;
		}

		return out;
	}

}
