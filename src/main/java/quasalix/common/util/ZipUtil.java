package quasalix.common.util;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.io.Closeables;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utility methods related to unzipping compressed data in various forms
 */
public final class ZipUtil {

    @VisibleForTesting
    ZipUtil() {}

    /**
     * This is the same size for the input and output buffers. The copy loop below reads in smaller
     * 2048-byte chunks.
     */
    private static final int BUFFSIZE_8K = 8192;

    /**
     * Unzip source file to directory aDestPath, using {@link FileUtil#createDir(File)}.
     * 
     * @param aZipFile - The source to unzip
     * @param aDestPath - the directory to unzip into
     * @return true if source completes un-zipping contents into aDestPath, else false
     */
    public static boolean extractZipFile(File aZipFile, String aDestPath) {
        if (Objects.allNonNull(aZipFile, aDestPath)) {
            InputStream assetInStr = null;
            try {
                // The file stream is closed here even though the overload below also closes it
                // through its wrappers, so a failure before wrapping still releases the file.
                assetInStr = new FileInputStream(aZipFile);
                return extractZipFile(assetInStr, aDestPath);
            } catch (FileNotFoundException e) {
                // Function returns false.
            } finally {
                Closeables.closeQuietly(assetInStr);
            }
        }
        return false;
    }

    /**
     * Unzip source inputstream to directory aDestPath, using {@link FileUtil#createDir(File)}.
     * Entries that cannot be written are skipped; a failure part-way may leave the directory
     * partly extracted.
     * 
     * @param aInputStream - The source to unzip
     * @param aDestPath - the directory to unzip into
     * @return true if the whole zip stream was read, else false
     */
    public static boolean extractZipFile(InputStream aInputStream, String aDestPath) {
        boolean result = false;

        if (Objects.allNonNull(aInputStream, aDestPath)) {
            File destRoot = new File(aDestPath);
            // If the destination directory cannot be created, the method returns false before the
            // stream is read.
            if (FileUtil.createDir(destRoot)) {
                BufferedInputStream buffInStr = new BufferedInputStream(aInputStream, BUFFSIZE_8K);
                ZipInputStream zipInputStream = new ZipInputStream(buffInStr);
                try {
                    for (;;) {
                        // new entry
                        ZipEntry entry;
                        try {
                            entry = zipInputStream.getNextEntry();
                            if (entry == null) {
                                break;
                            }
                        } catch (Exception e1) {
                            // An unreadable zip stream fails the whole extraction
                            return result;
                        }
                        try {
                            // Entries must not escape the destination directory
                            if (!isWithinDir(destRoot, new File(destRoot, entry.getName()))) {
                                continue;
                            }
                            if (entry.isDirectory()) {
                                FileUtil.createDir(new File(destRoot, entry.getName()));
                                continue;
                            }
                            File outputFile = new File(destRoot, entry.getName());
                            File parentFile = outputFile.getParentFile();
                            // The file is built under destRoot, so a parent directory is expected
                            // here.
                            assert parentFile != null : "@AssumeAssertion(nullness)";
                            if (!parentFile.exists()) {
                                FileUtil.createDir(parentFile);
                            }
                            // An existing file at this path is overwritten.
                            FileOutputStream fOut = new FileOutputStream(outputFile);
                            BufferedOutputStream buffOutStream =
                                    new BufferedOutputStream(fOut, BUFFSIZE_8K);
                            try {
                                byte[] b = new byte[2048];
                                for (;;) {
                                    int n = zipInputStream.read(b, 0, 2048);
                                    if (n < 0) {
                                        break;
                                    }
                                    buffOutStream.write(b, 0, n);
                                }
                                // Parent directories are created on demand, so entries listed
                                // before their directory entry still extract.
                                zipInputStream.closeEntry();
                            } finally {
                                // The buffered stream is closed first so its last buffered bytes
                                // are flushed into fOut before fOut closes.
                                Closeables.closeQuietly(buffOutStream);
                                Closeables.closeQuietly(fOut);
                            }
                        } catch (Exception e) {
                            // Skip this entry and go on with the next one
                        }
                    }
                    // This is reached only when getNextEntry returned null, meaning the whole
                    // stream was read. Skipped entries do not change the result.
                    result = true;
                } finally {
                    Closeables.closeQuietly(buffInStr);
                    // Closing the wrappers also closes the caller's aInputStream, so it cannot be
                    // read after this method returns.
                    Closeables.closeQuietly(zipInputStream);
                }
            }
        }
        return result;
    }

    private static boolean isWithinDir(File aRoot, File aTarget) throws IOException {
        String rootPath = aRoot.getCanonicalPath();
        String targetPath = aTarget.getCanonicalPath();
        // The separator is appended so a sibling such as "/out2" does not pass as inside "/out". A
        // target equal to the root itself is allowed.
        return targetPath.equals(rootPath) || targetPath.startsWith(rootPath + File.separator);
    }

}
