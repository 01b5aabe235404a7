package quasalix.common.util;

import quasalix.common.ThreadLocalStringBuilder;
import quasalix.common.annotations.VisibleForTesting;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String handling utilities.
 */
public final class StringUtil {

    /** UTF8 is default encoding */
    public static final String UTF_8 = "UTF-8";

    private static final byte[] EMPTY = new byte[0];

    /** Per-thread builder reused when building quoted strings */
    private static final ThreadLocalStringBuilder BLD = new ThreadLocalStringBuilder(256);

    @VisibleForTesting
    StringUtil() {}

    /**
     * For String source increment the last character. Note: charValue+1 = nextCharValue .
     * 
     * @param source the input String
     * @return return the String with characterValue incremented -or- source unchanged if a null or
     *         empty String is passed.
     */
    public static String nextLastChar(String source) {
        // A null or empty source is returned as it is, so no caller has to guard before the charAt
        // below.
        if (!isNullOrEmpty(source)) {
            int len = source.length() - 1;
            char lastChar = source.charAt(len);
            char nextChar = (char) (lastChar + 1);
            source = source.substring(0, len) + nextChar;
        }
        return source;
    }

    /**
     * Trims any instances of {@code pattern} from {@code toTrim} and returns the remainder.
     * 
     * @param toTrim the source to trim possibly empty
     * @param pattern the pattern to trim - instances must be contiguous and at start of the string
     * @return the remaining string
     */
    public static String trimLeading(String toTrim, String pattern) {
        // -1 means no limit, because the instance count starts at 0 and only grows, so it never
        // equals a negative cap.
        return trimLeading(toTrim, pattern, -1);
    }

    /**
     * Trims any instances of {@code pattern} from the end of {@code toTrim} and returns the
     * remainder.
     * 
     * @param toTrim the source to trim possibly empty
     * @param pattern the pattern to trim - instances must be contiguous and at end of the string
     * @return the remaining string
     */
    public static String trimTrailing(String toTrim, String pattern) {
        return trimTrailing(toTrim, pattern, -1);
    }

    /**
     * Inline null check for a string that may need to be compared with something else, avoiding
     * an NPE when comparing a null string. Use like this:
     * 
     * <pre>
     * if ( StringUtil.nullToEmpty(trxTypeCd).equalsIgnoreCase(&quot;ADD&quot;))
     * </pre>
     * 
     * @param in the incoming string. It may be null, it may not be null, it may be empty whatever
     * @return return the empty string if the passed in string was null, otherwise return what was
     *         passed in
     */
    public static String nullToEmpty(String in) {
        return in == null ? "" : in;
    }

    /**
     * @param ins the array to examine
     * @return the first non-null String or null if no non-null possible from {@code ins}
     */
    public static String firstNonNull(String[] ins) {
        if (ins != null) {
            for (int i = 0; i < ins.length; i++) {
                if (ins[i] != null) {
                    return ins[i];
                }
            }
        }
        return null;
    }

    /**
     * Trims any instances of {@code pattern} from {@code toTrim} and returns the remainder. Will
     * trim at most maxInstances instances
     * 
     * @param toTrim the source to trim possibly empty
     * @param pattern the pattern to trim - instances must be contiguous and at start of the string
     * @param maxInstances the maximum number of instances to remove- relevant if value is >= 0
     * @return the remaining string
     */
    public static String trimLeading(String toTrim, String pattern, int maxInstances) {
        String toReturn = toTrim;
        int nofInstances = 0;
        int pattLen = pattern.length();
        // An empty pattern would never shorten the string
        while (pattLen > 0 && toReturn.startsWith(pattern)) {
            // The cap is checked before each removal, so 0 removes nothing. For example,
            // trimLeading("xxxab", "x", 2) gives "xab".
            if (nofInstances == maxInstances) {
                break;
            }
            toReturn = toReturn.substring(pattLen);
            nofInstances++;
        }
        return toReturn;
    }

    /**
     * Trims any instances of {@code pattern} from {@code toTrim} and returns the remainder. Will
     * trim at most maxInstances instances
     * 
     * @param toTrim the source to trim possibly empty
     * @param pattern the pattern to trim - instances must be contiguous and at end of the string
     * @param maxInstances the maximum number of instances to remove - relevant if value is >= 0
     * @return the remaining string
     */
    public static String trimTrailing(String toTrim, String pattern, int maxInstances) {
        String toReturn = toTrim;
        int nofInstances = 0;
        int pattLen = pattern.length();
        // An empty pattern would never shorten the string
        while (pattLen > 0 && toReturn.endsWith(pattern)) {
            // This mirrors trimLeading. For example, trimTrailing("ab//", "/", 1) gives "ab/", and
            // a negative cap strips every trailing instance.
            if (nofInstances == maxInstances) {
                break;
            }
            toReturn = toReturn.substring(0, toReturn.length() - pattLen);
            nofInstances++;
        }
        return toReturn;
    }

    /**
     * @param src the string to examine - null gives false
     * @param toComp what to look for in src - null gives false
     * @param fromIdx where to look for it
     * @return return true if toComp starts at fromIdx in src and ends exactly at the end of src,
     *         else false. That is- src.substring(fromIdx, src.length()) = toComp.
     */
    public static boolean endsWith(String src, String toComp, int fromIdx) {
        // A null on either side gives false instead of the NullPointerException endsWithNC would
        // throw.
        return src != null && toComp != null ? endsWithNC(src, toComp, fromIdx) : false;
    }

    /**
     * @param src the string to examine - null BOOMS
     * @param toComp what to look for in src - null BOOMS
     * @param fromIdx where to look for it
     * @return return true if toComp starts at fromIdx in src and ends exactly at the end of src,
     *         else false. That is- src.substring(fromIdx, src.length()) = toComp.
     */
    public static boolean endsWithNC(String src, String toComp, int fromIdx) {
        int szToComp = toComp.length();
        // The length test runs first, so regionMatches is only tried when toComp would end exactly
        // at the end of src. For "file.txt" and "txt", fromIdx 5 gives true (5 + 3 = 8), fromIdx 4
        // gives false. An empty toComp matches only at fromIdx == src.length().
        return (fromIdx >= 0 && (fromIdx + szToComp) == src.length()) ? src.regionMatches(fromIdx, toComp, 0,
                szToComp) : false;
    }

    /**
     * @param in the input String either its null or not handled
     * @return for null String return an interned empty String, else return the interned String
     */
    public static String safeIntern(String in) {
        // Null and "" both map to the same interned empty instance, so identity comparisons treat
        // them alike.
        return in == null ? "".intern() : in.intern();
    }

    /**
     * @param toCheck the String to test null, or size 0
     * @return return true if the String is null, or 0 size, else false
     */
    public static boolean isNullOrEmpty(String toCheck) {
        return toCheck == null || toCheck.length() == 0;
    }

    /**
     * @param toCheck the element to test null, or size 0
     * @param toCheck2 the 2nd element to test null, or size 0
     * @return return true if either one is null, or 0 size, else false
     */
    public static boolean anyNullOrEmpty(String toCheck, String toCheck2) {
        return isNullOrEmpty(toCheck) || isNullOrEmpty(toCheck2);
    }

    /**
     * @param toCheck the element to test null, or size 0
     * @param toCheck2 the 2nd element to test null, or size 0
     * @param toCheck3 the 3rd element to test null, or size 0
     * @return return true if any one is null, or 0 size, else false
     */
    public static boolean anyNullOrEmpty(String toCheck, String toCheck2, String toCheck3) {
        return anyNullOrEmpty(toCheck, toCheck2) || isNullOrEmpty(toCheck3);
    }

    /**
     * @param toCheck the element to test null, or size 0
     * @param toCheck2 the 2nd element to test null, or size 0
     * @param toCheck3 the 3rd element to test null, or size 0
     * @param toCheck4 the 4th element to test null, or size 0
     * @return return true if any one is null, or 0 size, else false
     */
    public static boolean anyNullOrEmpty(String toCheck, String toCheck2, String toCheck3,
            String toCheck4) {
        return anyNullOrEmpty(toCheck, toCheck2) || anyNullOrEmpty(toCheck3, toCheck4);
    }

    /**
     * Returns whether or not the String is null or blank. This may not be the same as using
     * {@link String#isEmpty()}, because isEmpty works only for size0 Strings. This returns true if
     * the string is the empty (size 0 or all whitespace) string. Its done this way for cases where
     * you might want to say something like:
     * 
     * <pre>
     * <code>
     * if (nullOrBlank( sourceOfSomeString)) {              
     *   return "getSourceOfSomeStringFailedBecause didn't have a valid string to process";
     * }
     *</code>
     * </pre>
     * 
     * @param toCheck the possibly null -or-empty String to check
     * @return true if the string is null, empty or all whitespace, else false
     */
    public static boolean isNullOrBlank(String toCheck) {
        // charAt(0) cannot fail here, because null and empty already returned true. Testing the
        // first character avoids the trim() copy for the usual case of text that starts with a
        // non-space.
        return isNullOrEmpty(toCheck) || (Character.isWhitespace(toCheck.charAt(0)) && toCheck.trim().length() == 0);
    }

    /**
     * Simple check to see if the pattern is contained in the first String
     * 
     * @param toCheck the string to check the pattern for
     * @param pattern the pattern to check
     * @return true if the pattern exists at least once in the string, else false
     */
    public static boolean contains(String toCheck, String pattern) {
        // A cap of 1 stops at the first hit. An empty or null pattern gives false here, where
        // String.contains("") would give true.
        return countMatches(toCheck, pattern, 1) == 1;
    }

    /**
     * Count the number of times pattern occurs in toCheck
     * 
     * @param toCheck the string to search in, null or empty => 0
     * @param pattern the pattern to search for, null or empty => 0
     * @return the number of times pattern occurs in toCheck. 0 if either is null or empty
     */
    public static int countMatches(String toCheck, String pattern) {
        // Integer.MAX_VALUE acts as no cap, since the scan ends when indexOf finds nothing more.
        return countMatches(toCheck, pattern, Integer.MAX_VALUE);
    }

    /**
     * Count the number of times pattern occurs in toCheck, count max number of matches or return if
     * total SRC is exhausted
     * 
     * @param toCheck the string to search in, null or empty => 0
     * @param pattern the pattern to search for, null or empty => 0
     * @param maxMatches the maximum number of times to match pattern in toCheck
     * @return the number of times pattern occurs in toCheck. 0 if either is null or empty
     */
    public static int countMatches(String toCheck, String pattern, int maxMatches) {
        int count = 0;
        if (!isNullOrEmpty(toCheck) && !isNullOrEmpty(pattern)) {
            count = 0;
            int startIdx = 0;
            while (count < maxMatches) {
                startIdx = toCheck.indexOf(pattern, startIdx);
                if (startIdx < 0) {
                    return count;
                }
                count++;
                // The search resumes past the whole match, so matches never overlap: "aaaa" with
                // "aa" counts 2, not 3.
                startIdx += pattern.length();
            }
        }
        return count;
    }

    /**
     * Function to check if the string is not blank, that is to say- it holds at least one
     * non-white-space character.
     * 
     * @param toCheck the possibly null -or-empty String to check
     * @return true if the string contains a non-whitespace character, else false
     */
    public static boolean isNotBlank(String toCheck) {
        boolean result = false;
        if (!isNullOrEmpty(toCheck)) {
            int sz = toCheck.length();
            for (int i = 0; i < sz; i++) {
                if (!Character.isWhitespace(toCheck.charAt(i))) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Returns whether or not the character array contains all white space. If its null or 0 length,
     * returns true
     * 
     * @param toCheck the possibly null array to check
     * @return true if the character array is null or empty or contains all white space, else return
     *         false
     */
    public static boolean isAllWhitespace(char[] toCheck) {
        // A null array counts as all whitespace, and so does an empty one, because the loop never
        // runs.
        return toCheck == null ? true : isAllWhitespace(toCheck, 0, toCheck.length);
    }

    /**
     * 
     * Returns whether or not the character array contains all white space. If its null or 0 length,
     * returns true
     * 
     * @param toCheck the possibly null array to check
     * @param from the index to start checking at
     * @param len the number of characters to check
     * @return true if the input array is null or empty or contains all white space, else false
     */
    public static boolean isAllWhitespace(char[] toCheck, int from, int len) {
        boolean result = true;
        if (toCheck != null) {
            // from + len must stay within the array, or indexing throws. A len of 0 gives true.
            for (int i = from; i < (from + len); i++) {
                if (!Character.isWhitespace(toCheck[i])) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Returns the process of making a quoted string out of toUpdate. If toUpdate is null, then
     * returns "".
     * 
     * @param toUpdate either null or a String to apply double quotes to
     * @return A double-quoted string: \"hello\"
     */
    public static String addQuotes(String toUpdate) {
        String result = null;
        if (toUpdate == null) {
            // A null input gives a pair of quote characters, not an empty string.
            result = "\"\"";
        } else {
            StringBuilder bld = BLD.get();
            // The +2 leaves room for the two quotes, so the append does not have to grow the
            // builder again.
            bld.ensureCapacity(toUpdate.length() + 2);
            // toString() makes a new String, so the result does not change when this thread reuses
            // the builder.
            result = bld.append('"').append(toUpdate).append('"').toString();
        }
        return result;
    }

    /**
     * Transform utf8 bytes into a String
     * 
     * @param rawBytes the UTF-8 bytes
     * @return a String transformed from them, never {@code null}
     */
    public static String fromUTF8Bytes(byte[] rawBytes) {
        return fromBytesInEncoding(rawBytes, UTF_8);
    }

    /**
     * Transform bytes into a String using the given encoding
     * 
     * @param rawBytes the bytes to transform
     * @param encoding the encoding with which to transform them
     * @return a String transformed from them, never {@code null}
     */
    public static String fromBytesInEncoding(byte[] rawBytes, String encoding) {
        String result = "";
        if (rawBytes != null) {
            try {
                // Byte sequences that are invalid in the encoding become replacement characters
                // here and do not throw. Only an unknown encoding name reaches the catch, and that
                // leaves "".
                result = new String(rawBytes, encoding);
            } catch (UnsupportedEncodingException boom) {
                // Ignore
            }
        }
        return result;
    }

    /**
     * Function to make a string safe to use as the replacement of {@link String#replaceAll(String,
     * String)} and similar regex replacements, where $ has a special meaning.
     * 
     * @param toFix the String to fix
     * @return return the String with "$" replaced with "\$". It is safe to pass-in null.
     */
    public static String makeSafeReplacement(String toFix) {
        // This makes "cost $5" into "cost \$5", so a regex replacement inserts the dollar sign
        // literally and does not read it as a group reference.
        return toFix == null ? "" : toFix.replace("$", "\\$");
    }

    /**
     * Simple function that will return the String that before the passed-in matching string. That
     * is if the String is "aaabcd" with matching string "bc" then the returned string will be
     * "aaa".
     * 
     * @param from the String to search from
     * @param matching the string to search for; if empty, from is returned unchanged
     * @return the String before the first occurance of matching, or if none exists returns from.
     */
    public static String substringBefore(String from, String matching) {
        // Both arguments must be non-null. An empty matching string is skipped because indexOf("")
        // is 0 and would cut the result down to "".
        if (matching.length() > 0) {
            int idx = from.indexOf(matching);
            if (idx >= 0) {
                from = from.substring(0, idx);
            }
        }
        return from;
    }

    /**
     * Transform a string into UTF-8 bytes
     * 
     * @param rawString the chars to transform
     * @return the resulting bytes
     */
    public static byte[] getUTF8Bytes(String rawString) {
        return getBytesInEncoding(rawString, UTF_8);
    }

    /**
     * Transform a string into a bytes per the given encoding
     * 
     * @param rawString the chars to transform
     * @param encoding the encoding to use
     * @return the resulting bytes, empty if the string is null or the encoding unsupported
     */
    public static byte[] getBytesInEncoding(String rawString, String encoding) {
        if (rawString != null) {
            try {
                // A null string or an unknown encoding falls through to the shared empty array.
                return rawString.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                // Ignore
            }
        }
        // A zero-length array has no elements to alter, so every caller can share this one
        // instance.
        return EMPTY;
    }

    /**
     * @param in the array to trim
     * @return a new trimmed array, or the input array if all trimmed elements equal the input
     */
    public static String[] trimAll(String[] in) {
        String[] out = null;
        // The array and every element must be non-null. A new array is made only at the first
        // element that trim() changes.
        for (int i = 0; i < in.length; i++) {
            String curr = in[i];
            String trimmed = curr.trim();
            if (out == null) {
                if (trimmed.equals(curr)) {
                    continue;
                }
                // Early trim- start returning a new array and add up to this event
                out = new String[in.length];
                // Elements before index i were unchanged by trim(), so they are copied across as
                // they are. For example, {"a", " b", "c"} gives a new {"a", "b", "c"}.
                System.arraycopy(in, 0, out, 0, i);
            }
            out[i] = trimmed;
        }
        return Objects.firstNonNull(out, in);
    }

    /**
     * Operates on the premise there should be reasonably few NULL or BLANK strings, presumably
     * almost none.
     * 
     * @param in the array to ensure contains no null or blank strings
     * @return a modified copy of the array, if there are any blanks, otherwise return the array
     *         passed-in
     */
    public static String[] dropAllNullOrBlank(String[] in) {
        String[] result = in;
        // A null or empty input is returned as it is.
        if (!ArrayUtils.isNullOrEmpty(in)) {
            // Need a 2-pass - first to see how many new array needs to hold
            int count = 0;
            for (int i = 0; i < in.length; i++) {
                if (isNullOrBlank(in[i])) {
                    count++;
                }
            }
            if (count != 0) {
                // Example: 5 entries of which 2 are null or blank give a new array of length 3.
                // Order is kept, and j only advances on kept entries.
                result = new String[in.length - count]; // Trim space for blanks
                for (int i = 0, j = 0; i < in.length; i++) {
                    String curr = in[i];
                    if (!isNullOrBlank(curr)) {
                        result[j++] = curr;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param in the String array to make lower-case
     * @return a new lower-cased array, or the passed-in array if no change is required
     */
    public static String[] lcAll(String[] in) {
        String[] out = null;
        for (int i = 0; i < in.length; i++) {
            String curr = in[i];
            // toLowerCase() follows the default locale, so the same input can lower-case
            // differently on hosts with different locale settings.
            String lowerCased = curr.toLowerCase();
            if (out == null) {
                if (lowerCased.equals(curr)) {
                    continue;
                }
                // Early change- start returning a new array and add up to this event
                out = new String[in.length];
                // Elements before index i were already lower case, so they are copied unchanged.
                System.arraycopy(in, 0, out, 0, i);
            }
            out[i] = lowerCased;
        }
        return Objects.firstNonNull(out, in);
    }

    /**
     * @param toTest the string to startWith match
     * @param fromSearchStrings the String values to check in order
     * @return return the first match found, else null
     */
    public static String startsWithAny(String toTest, Collection<String> fromSearchStrings) {
        // A null or blank toTest returns null without touching the collection. Otherwise the
        // collection must be non-null. The first hit in iteration order wins, and an empty entry
        // matches anything.
        if (!isNullOrBlank(toTest)) {
            for (String check : fromSearchStrings) {
                if (toTest.startsWith(check)) {
                    return check;
                }
            }
        }
        return null;
    }

    /**
     * @param toTest the string to endsWith match
     * @param fromSearchStrings the String values to check in order
     * @return return the first match found, else null
     */
    public static String endsWithAny(String toTest, Collection<String> fromSearchStrings) {
        if (!isNullOrBlank(toTest)) {
            for (String check : fromSearchStrings) {
                if (toTest.endsWith(check)) {
                    return check;
                }
            }
        }
        return null;
    }

    /**
     * @param toTest the string to endsWith match
     * @param fromSearchStrings the String values to check in order
     * @return return the index of the first match found, else -1
     */
    public static int endsWithAnyIdx(String toTest, List<String> fromSearchStrings) {
        // This returns the position in the list, not the string. Because the list is walked in
        // order, the earliest matching suffix wins.
        if (!isNullOrBlank(toTest)) {
            for (int i = 0; i < fromSearchStrings.size(); i++) {
                String check = fromSearchStrings.get(i);
                if (toTest.endsWith(check)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @param toTest the string to contains match
     * @param fromSearchStrings the String values to check in order
     * @return return the first match found, else null
     */
    public static String containsAny(String toTest, Collection<String> fromSearchStrings) {
        // This has the same rules as startsWithAny: a blank toTest skips the search, and iteration
        // order decides which match is returned.
        if (!isNullOrBlank(toTest)) {
            for (String check : fromSearchStrings) {
                if (toTest.contains(check)) {
                    return check;
                }
            }
        }
        return null;
    }

    /**
     * Given an incoming String, will quote HTML specific characters: '&' and singleQuotes(')
     * 
     * @param aString - the nullable (pointless if null) string to massage
     * @return the input string, massaged in way that helps parsing JSON
     */
    public static String htmlQuoteForJSON(String aString) {
        return aString != null ? htmlQuoteForJSONSafe(aString) : null;
    }

    /**
     * @param aString - the non-null string to massage
     * @return the input string, massaged in way that helps parsing JSON
     */
    public static String htmlQuoteForJSONSafe(String aString) {
        // '&' has to be replaced first. Otherwise the '&' of the "&rsquo;" just inserted would
        // itself become "&amp;rsquo;". Neither pattern nor replacement holds regex or '$'
        // metacharacters.
        return aString.replaceAll("&", "&amp;").replaceAll("'", "&rsquo;");
    }

    /**
     * @param aFormat - the format to use
     * @param objects - the objects used to form into the format
     * @return the formated string, or the empty string if an argument was null or the format not
     *         correct for the object types used.
     */
    public static String safeFormat(String aFormat, Object... objects) {
        if (Objects.allNonNull(aFormat, objects)) {
            try {
                // Default-locale formatting can change digit grouping and decimal marks. Any
                // formatting exception, such as a mismatched conversion, yields "".
                return String.format(Locale.getDefault(), aFormat, objects);
            } catch (Exception e) {
                // Fall through to the empty result
            }
        }
        return "";
    }

    /**
     * @param aString1 A nullable string 1
     * @param aString2 A nullable string 2
     * @return true, if and only string 1 and string 2 are not null, and string1.compareTo(string2)
     *         is < 0, else false
     */
    public static boolean areOrderedAscending(String aString1, String aString2) {
        // Equal strings give false, as does a null on either side.
        return Objects.allNonNull(aString1, aString2) && aString1.compareTo(aString2) < 0;
    }

    /**
     * @param aString1 A nullable string 1
     * @param aString2 A nullable string 2
     * @return true, if and only string 1 and string 2 are not null, and string1.compareTo(string2)
     *         is > 0, else false
     */
    public static boolean areOrderedDescending(String aString1, String aString2) {
        return Objects.allNonNull(aString1, aString2) && aString1.compareTo(aString2) > 0;
    }

    /**
     * If the complete separator exists within the baseString, the returned value will be the
     * substring of baseString up to, but not including, the separator.
     * 
     * @param baseString - The string to work with.
     * @param separator - The separator used to truncate baseString
     * @return baseString if either baseString or separator are null or empty, or if separator was
     *         not found, otherwise the substring of baseString upto separator.
     */
    public static String substringBeforeSeparator(String baseString, String separator) {
        if (!isNullOrEmpty(baseString) && !isNullOrEmpty(separator)) {
            // This is the null-tolerant form of substringBefore. For example, "key=value" with "="
            // gives "key", and an empty separator returns baseString unchanged.
            int indexOfSeparator = baseString.indexOf(separator);
            if (indexOfSeparator >= 0) {
                return baseString.substring(0, indexOfSeparator);
            }
        }
        return baseString;
    }

    /**
     * Matching ignores case but not surrounding spaces. "y" and "TRUE" give true, but " true" or
     * "yes" give aDefault, and so do null and blank input.
     */
    public static boolean stringToBool(String aBoolString, boolean aDefault) {
        if (!isNullOrBlank(aBoolString)) {
            boolean result = aDefault;
            // toUpperCase() uses the default locale, so case folding of "true"/"y" follows it.
            String upCaseValue = aBoolString.toUpperCase();
            if ("TRUE".equals(upCaseValue) || "Y".equals(upCaseValue)) {
                result = true;
            } else if ("FALSE".equals(upCaseValue) || "N".equals(upCaseValue)) {
                result = false;
            }
            return result;
        }
        return aDefault;
    }

    /**
     * The check passes when toCheck contains stringPattern. Failing that, matchPattern must match
     * the whole of toCheck, because matches() and not find() is used. A null matchPattern with no
     * containment gives false.
     */
    public static boolean isStringMatchesRules(String toCheck, String stringPattern,
            Pattern matchPattern) {
        boolean result = true;

        if (!contains(toCheck, stringPattern)) {
            if (matchPattern != null) {
                // toCheck must be non-null by this point, because Pattern.matcher rejects null
                // input.
                Matcher matcher = matchPattern.matcher(toCheck);
                if (matcher.matches()) {
                    return result;
                }
            }
            result = false;
        }

        return result;
    }

    /** Compare Strings in a collection case-sensitive ascending */
    public static final Comparator<String> COMP_ASC = new SafeAscendingComparator<String>() {

        // The serial id is fixed, so changing it makes previously serialized instances of this
        // comparator unreadable.
        private static final long serialVersionUID = -7145902095785965244L;

        @Override
        protected int compareNonNullAsc(String o1, String o2) {
            // This is a case-sensitive UTF-16 code unit order, so "B" sorts before "a".
            return o1.compareTo(o2);
        }
    };

    /** Compare Strings in a collection case-insensitive ascending */
    public static final Comparator<String> COMP_ASC_IC = new SafeAscendingComparator<String>() {

        private static final long serialVersionUID = -8154753756287166994L;

        @Override
        protected int compareNonNullAsc(String o1, String o2) {
            // Case is ignored, so "b" and "B" compare as equal and their relative order comes from
            // the sort.
            return o1.compareToIgnoreCase(o2);
        }
    };
}
