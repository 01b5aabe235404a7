package quasalix.common.util;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.io.Closeables;

import java.io.EOFException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class will contain useful utility functions concerned with the calculation of MD5 checksum hashes.
 */
public class MD5Utils
{
	/** Creates a thread local instance of a message digest generator - for MD5.*/
	private static final ThreadLocal<MessageDigest> MDG = new ThreadLocal<MessageDigest>()
	{
		@Override
		protected MessageDigest initialValue()
		{
			// One digest per thread, because a MessageDigest keeps state between update and digest
			// calls.
			return internalGetDigestInstance("MD5");
		}
	};

	/** A block size of the buffer to be filled whilst calculating the message digests (64K).*/
	private static final int BUFFER_SIZE = 65536;

	/** An empty byte array, no data (16 bytes is the size of an MD5 digest, initialised to all zeros).*/
	@VisibleForTesting
	static final byte[] NO_DATA = new byte[16];

	/**
	 * A method that will convert a finalised MD5 hash digest into a string representation
	 * representing the digest in hex format.
	 *
	 * @param data byte[] holding the digest to be converted.
	 * @return A string representation of the digest in hex format.
	 */
	@VisibleForTesting
	static String convertToHex(final byte[] data)
	{
		//	 Convert the byte array to HEX (hexadecimal) format for safe transporting
		BigInteger bigInt = new BigInteger(1, data);
		// BigInteger(1, ...) reads the bytes as unsigned, and %032x pads with leading zeros so the
		// result is always 32 lower-case hex characters.
		return String.format("%032x", bigInt);
	}

	/**
	 * A method that will attempt to generate an MD5 hash of the utf-8 representation of the passed in string.
	 * <br/><br/>Use with caution as a conversion operation will be applied to the passed string, and it will be
	 * converted to a byte stream using the default utf-8 encoding.
	 *
	 * @param text String to be processed.
	 * @return The MD5 hash of the text (in essence by calling the method <code>generateMD5Hash((StringUtil.getUTF8Bytes(text))</code>.
	 */
	public static String generateMD5Hash(final String text)
	{
		return generateMD5Hash(StringUtil.getUTF8Bytes(text));
	}

	/**
	 * This is a useful method to allow for subclasses of this class and other friendlies to access an appropriately
	 * configured MD5 digest generator.
	 *
	 * @return An MD5 digest generator. Typically, there is one generator per thread.
	 */
	protected static MessageDigest getMD5Instance()
	{
		// The instance is shared by every hash on this thread, so it must end with digest() or
		// reset() or later hashes include leftover input.
		return MDG.get();
	}

	static MessageDigest internalGetDigestInstance(final String algorithm)
	{
		MessageDigest result = null;
		try
		{
			result = MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			// TODO: ((ALERT)) MD5 checksum algorithm missing from environment and everything based upon that is probably going to go haywire as of now.
		}
		// With assertions disabled a missing algorithm returns null, and the first use of the
		// digest throws NullPointerException.
		assert (result != null) : "@AssumeAssertion(nullness)";
		return result;
	}

	/**
	 * Generating 128 bit message-digest hash for the supplied byte[].
	 *
	 * @param aBytes Collection of bytes needing its MD5 hash value to be generated.
	 * @return Returns the string version of the MD5 digest in hex format.
	 */
	public static String generateMD5Hash(final byte[] aBytes)
	{
		MessageDigest md = getMD5Instance();
		byte[] bs = NO_DATA;
		// digest() below also resets the shared instance for the next call on this thread.
		md.update(aBytes, 0, aBytes.length);
		bs = md.digest();
		return convertToHex(bs);
	}

	/**
	 * Generating 128 bit message-digest hash for the supplied inputStream.
	 *
	 * The supplied stream is closed once the hash has been calculated.
	 *
	 * @param aStream Holding the contents to be MD5 processed.
	 * @return Returns the string version of the MD5 digest in hex format, or null if the stream could not be read.
	 */
	public static String generateMD5Hash(final InputStream aStream)
	{
		return generateMD5Hash(aStream, true);
	}

	/**
	 * Generating 128 bit message-digest hash for the supplied InputStream.
	 *
	 * @param aStream Holding the contents to be MD5 processed.
	 * @param closeStream Whether to close the stream, or not.
	 * @return Returns the string version of the MD5 digest in hex format, or null if the stream could not be read.
	 */
	public static String generateMD5Hash(final InputStream aStream, final boolean closeStream)
	{
		MessageDigest md = getMD5Instance();
		byte[] md5hash = NO_DATA;
		byte[] buffer = new byte[BUFFER_SIZE];
		try
		{
			int bytesRead = 0;
			try
			{
				while((bytesRead = aStream.read(buffer)) != -1)
				{
					md.update(buffer, 0, bytesRead);
				}
			}
			catch(EOFException e)
			{
				// Swallow EOFException - the digest covers what was read so far.
				aStream.close();
			}
			md5hash = md.digest();
		}
		catch(Exception e)
		{
			// No digest of part of the input; clear it from the shared per-thread digest.
			md.reset();
			return null;
		}
		finally
		{
			// The EOFException branch above has already closed the stream even when closeStream is
			// false.
			if(closeStream)
			{
				Closeables.closeQuietly(aStream);
			}
		}
		return convertToHex(md5hash);
	}

	/**
	 * Only the inheritance tree can call me!
	 */
	protected MD5Utils()
	{
		super();
	}
}
