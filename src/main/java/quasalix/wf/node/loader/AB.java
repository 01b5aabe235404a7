package quasalix.wf.node.loader;

import quasalix.common.util.StringUtil;

/**
 * Encodes and decodes strings based on key values. Full of magic numbers to mash things up. Code
 * needs to supply keys to encode and decode (and persist them on their own).
 * 
 */
final class AB {
	/**
	 * Changes bytes in two passes: a position swap, then a per-byte XOR mask. An empty string
	 * gives an empty array.
	 */
	public static byte[] b(final int key, final String text) {
		final byte[] bytes  = StringUtil.getUTF8Bytes(text);
		final int    len    = bytes.length;
		if (len != 0) {
			// With 7 bytes or fewer, window equals len, so the swap loop does not run and only the
			// mask applies. With len 10 and key 23, window is 7 and offset is max(7, 3) = 7, so
			// indexes 0, 1 and 2 swap with 7, 8 and 9.
			final int window = Math.min(7, len);
			final int offset = Math.max(window, key % len);
			int i = 0;
			for (; i < len - window; i++) {
				final int j = (i + offset) % len;
				final byte left = bytes[i];
				final byte right = bytes[j];
				bytes[i] = right;
				bytes[j] = left;
			}
			for (i = 0; i < len; i++) {
				bytes[i] ^= x(key, i, len);
			}
		}
		return bytes;
	}

	/**
	 * The mask depends only on key, position and length, never on the data, so applying it twice
	 * restores the byte.
	 */
	private static byte x(final int key, final int i, final int len) {
		final byte code = (byte) (0xff & ((key & 0xff) ^
				((key >> 8) & 0xff) ^ ((key >> 8) & 0xff) ^
				(key >> 8 ^ 0xff)
				));
		return (byte) (len - i + 128 ^ code);
	}

	/**
	 * Reverses b(): it removes the mask first, then replays the swaps from the last one to the
	 * first. Each swap undoes itself. This works in place on the caller's array.
	 */
	public static String a(final int key, final byte[] data) {
		final int len = data.length;
		if (len > 0) {
			int i = len - 1;
			for (; i >= 0; i--) {
				data[i] ^= x(key, i, len);
			}
			final int window = Math.min(7, len);
			final int offset = Math.max(window, key % len);
			for (i = len - 1 - window; i >= 0; i--) {
				final int j = (i + offset) % len;
				final byte left = data[i];
				final byte right = data[j];
				data[i] = right;
				data[j] = left;
			}
		}
		return StringUtil.fromUTF8Bytes(data);
	}
};
