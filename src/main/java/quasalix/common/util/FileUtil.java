package quasalix.common.util;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.io.Closeables;
import quasalix.common.io.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class FileUtil
{
	public static final String PATH_DIR_SEPARATOR = "/";

	/** A method to filter out any entity from the java.io.File class which is not a directory.*/
	@VisibleForTesting
	static final FilenameFilter DIRNAME_FILTER = new FilenameFilter()
	{
		/** Accepts file names if they represent directories.*/
		@Override
		public boolean accept(final File dir, final String name)
		{
			// The entry is rebuilt against its parent and checked on disk, so a name that no
			// longer exists or is a plain file is left out of the listing.
			return new File(dir, name).isDirectory();
		}
	};

	/**
	 * If passed a directory name that does not yet exist - it will be created. At least this is the intention - whether we are successful or not will be indicated by the return status.
	 *
	 * If passed a directory name that already exists - it will return true, pending that the new File objects name refers to a directory.
	 *
	 * Will return false in all other cases (e.g., passed a null reference, or the passed File object has an existing directory name but actually refers to a file).
	 * @param dir File object that represents a directory in the file system.
	 * @return True if directory already exists or successfully created, or FALSE otherwise.
	 */
	public static boolean createDir(final File dir)
	{
		// Stays false for a null argument, so nothing touches the file system in that case.
		boolean result = false;

		if(dir != null)
		{
			if(dir.exists())
			{
				// An existing plain file with this name yields false; it is neither replaced nor
				// turned into a directory.
				result = dir.isDirectory();
			}
			else
			{
				// Missing parent directories are created too; on failure some of those parents may
				// already have been created.
				result = dir.mkdirs();
			}
		}
		return result;
	}

	/**
	 * Delete a directory (or a file).
	 *
	 * All elements in the directory will be recursively deleted. Assuming that this processing is successful, the
	 * directory will also be deleted. If all deletion operations are successful - it will return true, otherwise false.
	 *
	 * If passed a null reference - false will be returned.
	 *
	 * @param fileOrDirectory File reference to a file or directory that needs to be deleted.
	 * @return True only if all recursive deletions were successful, otherwise false.
	 */
	public static boolean recursiveDelete(final File fileOrDirectory)
	{
		boolean result = false;

		if(fileOrDirectory != null)
		{
			boolean allGood = true;
			// listFiles gives null for a plain file or an unreadable directory, so a file goes
			// straight to the delete below.
			final File[] listFiles = fileOrDirectory.listFiles();
			if(listFiles != null)
			{
				for(final File child : listFiles)
				{
					// Because of the short-circuit, once one child fails its remaining siblings
					// are not attempted, and the parent is kept.
					allGood = allGood && recursiveDelete(child);
				}
			}
			// Deleted last because File.delete refuses a directory that still has entries.
			result = allGood && fileOrDirectory.delete();
		}
		return result;
	}

	/**
	 * Attempt to identify the first parent of the supplied file object. If not available throw an exception,
	 * otherwise return the value (should always return the value if not null).
	 * @param in File object that should have a parent.
	 * @return A valid File object representing the parent of the given File
	 * @throws NullPointerException If the supplied File object does not have a parent.
	 */
	public static File toParentFile(final File in) throws NullPointerException
	{
		// A path with no parent component, such as a root or a bare name like "a.txt", takes the
		// throw below.
		File out = in.getParentFile();
		if(out == null)
		{
			throw new NullPointerException("Missing parent for " + in);
		}
		return out;
	}

	/**
	 * A method that will check to see whether a file/directory exists.
	 *
	 * @param aFileOrDirectoryPath String denoting the non-null path together with the filename or directory name to check for existence.
	 * @return Returns true if the specified file or directory exists in the file-system.
	 */
	public static boolean fileOrDirectoryExists(final String aFileOrDirectoryPath)
	{
		boolean exists = false;

		if(aFileOrDirectoryPath != null)
		{
			final File file = new File(aFileOrDirectoryPath);
			exists = file.exists();
		}

		return exists;
	}

	/**
	 * A method that will check to see whether a file exists, as opposed to the specified path being a directory. The distinction between this method and the fileOrDirectoryExists method is the realisation that the
	 * outcome between two invocations on the former with exactly the same string may yield different results (in the event of someone renaming the file to a directory or vice versa).
	 *
	 * @param aFilePath String denoting the non-null path together with the filename to check for existence.
	 * @return Returns true if the specified file exists in the file-system and is not a directory.
	 */
	public static boolean fileExists(final String aFilePath)
	{
		boolean exists = false;

		if(aFilePath != null)
		{
			final File file = new File(aFilePath);
			exists = file.exists() && file.isFile();
		}

		return exists;
	}

	/**
	 * A method that will attempt to delete the specified file or directory.
	 *
	 * If the passed name refers to a directory - it has to be empty for it to be deleted.
	 *
	 * @param aFileOrDirectoryPath String denoting the non-null path together with the filename or directory name to delete.
	 * @return Returns true if the specified file or directory is deleted, false if it failed, or if a null file was passed.
	 */
	public static boolean deleteFileOrDirectory(final String aFileOrDirectoryPath)
	{
		boolean delete = false;

		// Checking existence first also turns a null path into false instead of an exception from
		// new File(null).
		if(fileOrDirectoryExists(aFileOrDirectoryPath))
		{
			File file = new File(aFileOrDirectoryPath);
			// A non-empty directory is not deleted and gives false.
			delete = file.delete();
		}

		return delete;
	}

	/**
	 * Assuming that the given base path does not have a path finishing character, this method will construct a file path using {@link #PATH_DIR_SEPARATOR} as the path separation string.
	 * @param aPath Base path, without any final path separator.
	 * @param aComponentsToAppend One or more path components to assemble.
	 * @return The fully formed path
	 */
	public static String appendPathComponent(final String aPath, final String ...aComponentsToAppend)
	{
		String result = null;
		// A null base path returns null.
		if(aPath != null)
		{
			final String first = StringUtil.firstNonNull(aComponentsToAppend);
			if(first != null)
			{
				// Sized from the first non-null component only, e.g. 3 components with first "ab"
				// give 3 * (1 + 2) = 9; the base path is not counted and the builder grows as
				// needed.
				final int szEst = ( aComponentsToAppend.length * (PATH_DIR_SEPARATOR.length() + first.length()) );
				final StringBuilder path = new StringBuilder(szEst);
				// The base is appended unchanged, so a trailing separator doubles up, e.g. "a/"
				// and "b" give "a//b".
				path.append(aPath);
				for(String pathComp : aComponentsToAppend)
				{
					// Null components are skipped, e.g. "a" with "b", null, "c" gives "a/b/c".
					if(pathComp == null) continue;
					path.append(PATH_DIR_SEPARATOR).append(pathComp);
				}
				return path.toString();
			}
		}
		return result;
	}

	/**
	 * A method to preserve the last component of a supplied path by attempting to chop the supplied string back using {@link #PATH_DIR_SEPARATOR}.
	 * @param aPath A string that should contain one or more {@link #PATH_DIR_SEPARATOR} characters.
	 * @return If a non-null string is passed, the last component of the supplied path will be returned (although not necessarily terminated by a {@link #PATH_DIR_SEPARATOR}).
	 */
	public static String lastPathComponentOf(final String aPath)
	{
		return (aPath != null) ? lastPathComponentLastCopy(aPath, aPath.length()) : null;
	}

	/**
	 * Assuming that the supplied string is non-null, this method will walk the string from the right to the left, chopping off the components and returning the last element in the path.
	 * @param aPath A path to walk back over considering {@link #PATH_DIR_SEPARATOR} characters.
	 * @param fromIndex The length of the string that we are currently dealing with.
	 * @return An empty string if nothing is left to examine, otherwise a string representing the last path component.
	 */
	private static String lastPathComponentLastCopy(final String aPath, final int fromIndex)
	{
		String out = aPath;
		if(fromIndex == 0)
		{
			// Reached for an empty path or one made only of separators, e.g. "/" or "//" give "".
			out = "";
		}
		else
		{
			int lastIdx = fromIndex - 1;
			// fromIndex is an exclusive end, so the search starts at the last character still in
			// play.
			int loc = out.lastIndexOf(PATH_DIR_SEPARATOR, lastIdx);
			if(loc != -1)
			{
				if(loc == lastIdx)
				{
					// Trailing separators are trimmed one per recursion, e.g. "a/b/" searches
					// again up to index 3 and gives "b".
					out = lastPathComponentLastCopy(out, loc);
				}
				else
				{
					// For example "a/b/c" gives "c".
					out = out.substring(loc + 1, fromIndex);
				}
			}
			else if(fromIndex < out.length())
			{
				// No separator is left but trailing ones were trimmed, e.g. "abc/" gives "abc"; a
				// path with no separator at all is returned whole.
				out = out.substring(0, fromIndex);
			}
		}
		return out;
	}

	/**
	 * A convenient method to suck in the text of an entire file.
	 * Utilises UTF-8 encoding and drops the last line terminating character.
	 * @param aFilePath Fully qualified filename of an existing UTF-8 text file.
	 * @return String containing the entire content of the file, without the last termination character.
	 */
	public static String readTextFromFile(final String aFilePath)
	{
		return readTextFromFile(aFilePath, "UTF-8", true);
	}

	/**
	 * A convenient method to suck in the text of an entire file.
	 * @param aFilePath Fully qualified filename of an existing text file.
	 * @param encoding The character encoding scheme.
	 * @param dropEOL Whether to drop the last line termination character
	 * @return String containing the entire content of the file, and truncates any EOL characters (if present and accounted
	 * for by the encoding/decoding) - but no others.
	 */
	public static String readTextFromFile(final String aFilePath, final String encoding, final boolean dropEOL)
	{
		String text = null;

		// This is also true for a directory; opening one then throws FileNotFoundException, so the
		// result is null.
		if(fileOrDirectoryExists(aFilePath))
		{
			final File file = new File(aFilePath);
			FileInputStream fIns = null;
			try
			{
				fIns = new FileInputStream(file);
				// The last argument is dropEOL negated, so it has the opposite sense to this
				// method's flag.
				text = StreamUtil.readInEncodedStream(fIns, encoding, null, "FileUtil", !dropEOL);
			}
			catch (FileNotFoundException e) { /* Swallow intentionally. */ }
			finally
			{
				Closeables.closeQuietly(fIns);
			}
		}

		return text;
	}

	/**
	 * Attempt to validate the MD5 checksum for the supplied file.
	 * @param aFile File object denoting the file to validate.
	 * @param aExpectedChecksum The expected MD5 checksum
	 * @return A boolean value, where: TRUE implies that the checksum of the supplied file matches the expected value and FALSE means that
	 * either a null value has been passed, or the file does not exist, or the expected checksum does not match the generated checksum value
	 * for the file.
	 */
	public static boolean validateMD5(final File aFile, final String aExpectedChecksum)
	{
		if(Objects.allNonNull(aFile, aExpectedChecksum))
		{
			final String fileMD5 = calculateMD5(aFile);
			// Null when the file cannot be opened or read.
			if(fileMD5 != null)
			{
			   // Case-insensitive, so an upper-case expected value matches the lower-case hex
			   // produced by MD5Utils.
			   return (fileMD5.equalsIgnoreCase(aExpectedChecksum));
			}
		}
		return false;
	}

	/**
	 * Calculates the MD5 checksum hash for a supplied file.
	 *
	 * @param aFile File object to receive the MD5 checksum.
	 * @return A string denoting the MD5 checksum, or null if the file could not be opened or read.
	 */
	public static String calculateMD5(final File aFile)
	{
		String result = null;
		InputStream is = null;
		try
		{
			is = new FileInputStream(aFile);
		}
		catch(FileNotFoundException e)
		{
			// Swallow in case someone smashed the file whilst we were waiting for it...
			return result;
		}
		try
		{
			// generateMD5Hash closes the stream itself as well; the finally block covers the case
			// where it throws first.
			result = MD5Utils.generateMD5Hash(is);
		}
		finally
		{
			Closeables.closeQuietly(is);
		}
		return result;
	}

	/**
	 * A method to get a listing of all subdirectories of the passed directory name.
	 *
	 * @param aPath String holding a directory name from which the sub directories list is needed.
	 * @return A list of strings - one describing each sub-directory or a null if the path refers to a file
	 * that is not a directory, or it does not exist.
	 */
	public static List<String> getSubsdirectories(final String aPath)
	{
		if(aPath != null)
		{
			final File file = new File(aPath);
			if(file.exists() && file.isDirectory())
			{
				// File.list returns null on an I/O error, hence the check.
				final String[] filtered = file.list(DIRNAME_FILTER);
				if(filtered != null)
				{
					// The list is fixed-size and backed by the array, so add or remove throw
					// UnsupportedOperationException.
					return Arrays.asList(filtered);
				}
			}
		}
		// Null for a null, missing or non-directory path or a failed listing; an empty directory
		// gives an empty list.
		return null;
	}


	/**
	 * Copy the contents of a file to another one.
	 * <br/>Both paths must be provided.
	 * The destination file must not exist.
	 * @param srcPath The source file.
	 * @param destPath The destination for the copy.
	 * @return True if the copy took place or false in any other case: exception, path missing...
	 */
	public static boolean copy(final String srcPath, final String destPath)
	{
		boolean copied = false;

		if(!StringUtil.anyNullOrEmpty(srcPath, destPath))
		{
			// An existing directory at destPath passes this check; opening it for output then
			// throws and the result is false.
			if(FileUtil.fileExists(srcPath) && !FileUtil.fileExists(destPath))
			{
				InputStream in = null;
				OutputStream out = null;
				try
				{
					final File outFile = new File(destPath);
					in = new FileInputStream(new File(srcPath));
					out = new FileOutputStream(outFile);

					byte[] buf = new byte[1024];
					int len;
					while( (len = in.read(buf)) > 0 )
					{
						out.write(buf, 0, len);
					}
					// If copying fails part way the partial destination file stays, so a later
					// call with the same paths returns false at the existence check.
					copied = true;
				}
				catch (IOException e) {}	/* Swallow and return false. */
				finally
				{
					Closeables.closeQuietly(in);
					Closeables.closeQuietly(out);
				}
			}
		}
		return copied;
	}

	/**
	 * A constructor that should never be called by external users of the class.
	 */
	@VisibleForTesting
	protected FileUtil()
	{
		// Protected, so the class can still be subclassed.
		super();
	}
}
