package quasalix.wf.node.loader;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.persist.PropertiesLoader;
import quasalix.common.util.Objects;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains some useful utilities for reading JSON
 */
public final class JSONUtil {
	private static final int HUMANFRIENDLY_INDENT_FACTOR = 2; 
	private static final Logger LOG = Logger.getLogger(JSONUtil.class);

	/**
	 * Returns aDefault when the object or key is null, the key is missing, the value is JSON null,
	 * or the value cannot be converted. A failed conversion is logged.
	 */
	public static long getCleanedJSONLong(final JSONObject aJSONobj, final String aKey,
			final long aDefault) {
		if (hasObjKeyAndDefinedValue(aJSONobj, aKey)) {
			try {
				return aJSONobj.getLong(aKey);
			} catch (final Exception e) {
				LOG.error("Error getCleanedJSONLong(): "+e.getMessage());
			}
		}
		return aDefault;
	}

	public static double getCleanedJSONDouble(final JSONObject aJSONobj, final String aKey,
			final double aDefault) {
		if (hasObjKeyAndDefinedValue(aJSONobj, aKey)) {
			try {
				return aJSONobj.getDouble(aKey);
			} catch (final Exception e) {
				LOG.error("Error getCleanedJSONDouble(): "+e.getMessage());
			}
		}
		return aDefault;
	}

	public static int getCleanedJSONInt(final JSONObject aJSONobj, final String aKey,
			final int aDefault) {
		if (hasObjKeyAndDefinedValue(aJSONobj, aKey)) {
			try {
				return aJSONobj.getInt(aKey);
			} catch (final Exception e) {
				LOG.error("Error getCleanedJSONDouble(): "+e.getMessage());
			}
		}
		return aDefault;
	}

	public static String getCleanedJSONString(final JSONObject aJSONobj, final String aKey,
			final String aDefault) {
		if (hasObjKeyAndDefinedValue(aJSONobj, aKey)) {
			try {
				return Objects.firstNonNull(aJSONobj.getString(aKey), aDefault);
			} catch (final Exception e) {
				LOG.error("Error getCleanedJSONString(): "+e.getMessage());
			}
		}
		return aDefault;
	}

	static boolean hasObjKeyAndPerhapsNullValue(final JSONObject aJSONObj, final String aKey) {
		// has() is true even when the stored value is JSON null.
		return (aJSONObj != null) && (aKey != null) && aJSONObj.has(aKey);
	}

	static boolean hasObjKeyAndDefinedValue(final JSONObject aJSONObj, final String aKey) {
		// Excludes both missing keys and keys mapped to JSON null.
		return hasObjKeyAndPerhapsNullValue(aJSONObj, aKey) && !aJSONObj.isNull(aKey);
	}

	/**
	 * Returns null for a missing key and for JSON null alike, so callers cannot tell the two
	 * apart.
	 */
	public static String getOptJSONString(final JSONObject aJSONObj, final String aKey) {
		if (hasObjKeyAndPerhapsNullValue(aJSONObj, aKey)) {
			try {
				if (!aJSONObj.isNull(aKey)) {
					return aJSONObj.getString(aKey);
				}
			} catch (final Exception e) {
				LOG.error("Error getCleanedJSONString(): "+e.getMessage());
			}
		}
		return null;
	}

	public static JSONObject getCleanedJSONObj(final JSONObject aJSONobj, final String aKey, final JSONObject aDefault) {
		if (hasObjKeyAndDefinedValue(aJSONobj, aKey)) {
			try {
				return aJSONobj.getJSONObject(aKey);
			} catch (final Exception e) {
				LOG.error("Error getCleanedJSONObj(): "+e.getMessage());
			}
		}
		return aDefault;
	}

	/**
	 * put all strings from collection into the JSONArray if the list isn't empty. JSONArray is the {@code toUpdate} to write to. Returns true if new values added.
	 */
	public static boolean putAll(final JSONArray toUpdate, final Collection<String> toAdd) {
		// A null or empty toAdd leaves toUpdate untouched and returns false. Otherwise toUpdate
		// must be non-null.
		if (!CollectionUtils.isNullOrEmpty(toAdd)) {
			for (final String curr : toAdd) {
				toUpdate.put(curr);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true if JSONArray is null or has no items
	 */
	public static boolean isNullOrEmpty(final JSONArray toCheck) {
		return toCheck == null || toCheck.length() == 0;
	}

	/**
	 * put all Objects from collection into the JSONArray if the list isn't empty. JSONArray is the {@code toUpdate} to write to. Returns true if new values added.
	 */
	public static boolean putAllO(final JSONArray toUpdate, final Collection<?> toAdd) {
		if (!CollectionUtils.isNullOrEmpty(toAdd)) {
			for (final Object curr : toAdd) {
				toUpdate.put(curr);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns a {@code PropertiesLoader} that reads from a JSON Object - use this to provide options from JSON objects to the NodeGraphBuilder
	 */
	public static PropertiesLoader getPropsFromCleanedJSONObj(final JSONObject fromObj) {
		// A missing or JSON null property yields the supplied default, so builder defaults apply
		// to omitted fields.
		return new PropertiesLoader() {
			@Override
			public int getInt(final String propKey, final int defaultValue) {
				return getCleanedJSONInt(fromObj, propKey, defaultValue);
			}

			@Override
			public String getString(final String propKey, final String defaultValue) {
				// Reads through getOptString, so JSON null also falls back to defaultValue.
				String val = getOptString(propKey);
				return val != null ? val : defaultValue;
			}

			@Override
			public String getOptString(final String propKey) {
				return getOptJSONString(fromObj, propKey);
			}

			@Override
			public double getDouble(final String propKey, final double defaultValue) {
				return getCleanedJSONDouble(fromObj, propKey, defaultValue);
			}
		};
	}

	/**
	 * Gets the JSONObject as string - human friendly output ({@link #HUMANFRIENDLY_INDENT_FACTOR})
	 */
	public static String getHumanFriendlyJSONTxt(final JSONObject toConvert) throws JSONException {
		return toConvert.toString(HUMANFRIENDLY_INDENT_FACTOR);
	}

	/**
	 * Gets the JSONObject as string - minimal output without indentation
	 */
	public static String getMinimalJSONTxt(final JSONObject toConvert) throws JSONException {
		// An indent of 0 produces no newlines or indentation.
		return toConvert.toString(0);
	}

	/**
	 * Returns a new {@code JSONArray} holding the entries of {@code jMergeTarget} followed by the entries of
	 * {@code jCopySource}.
	 */
	public static JSONArray mergeJSONArrays(final JSONArray jCopySource, final JSONArray jMergeTarget) {
		// Example: target [1,2] and source [3] give [1,2,3]. Either input may be null. An
		// exception partway through is only logged, leaving a partial result.
		JSONArray toReturn = new JSONArray();
		// copy the merge target entries first
		if (jMergeTarget != null) {
			try {
				for (int i=0; i<jMergeTarget.length(); i++) {
					toReturn.put(i, jMergeTarget.get(i));
				}
			} catch (final JSONException e) {
				LOG.debug("ERROR: exception caught in merge(): "+e.getMessage(), e);
			}
		}
		// then append the copy source entries
		if (jCopySource != null) {
			try {
				for (int i=0; i<jCopySource.length(); i++) {
					toReturn.put(jCopySource.get(i));
				}
			} catch (final JSONException e) {
				LOG.debug("ERROR: exception caught in merge(): "+e.getMessage(), e);
			}
		}
		return toReturn;
	}

	/**
	 * Returns a new {@code JSONObject} holding the entries of {@code jMergeTarget}, overwritten by the entries of
	 * {@code jCopySource}. Where both hold a {@code JSONArray} under the same key, the arrays are merged with
	 * {@link #mergeJSONArrays(JSONArray, JSONArray)}.
	 */
	public static JSONObject mergeJSONObjects(final JSONObject jCopySource, final JSONObject jMergeTarget) {
		// Example: target {a:1,b:[1],c:{x:1}} and source {a:2,b:[2],c:{y:1}} give
		// {a:2,b:[1,2],c:{y:1}}. Nested objects are replaced, not merged.
		JSONObject toReturn = new JSONObject();
		// copy the merge target entries first
		if (jMergeTarget != null) {
			try {
				final Iterator<String> mergeTargetIterator = jMergeTarget.keys();
				while (mergeTargetIterator.hasNext()) {
					final String mergeTargetKey = mergeTargetIterator.next();
					final Object mergeTargetVal = jMergeTarget.get(mergeTargetKey);
					toReturn.put(mergeTargetKey, mergeTargetVal);
				}
			} catch (final JSONException e) {
				LOG.debug("ERROR: exception caught in merge(): "+e.getMessage(), e);
			}
		}
		// then copy the copy source entries over them
		if (jCopySource != null) {
			try {
				final Iterator<String> copySourceIterator = jCopySource.keys();
				while (copySourceIterator.hasNext()) {
					final String copySourceKey = copySourceIterator.next();
					final Object copySourceVal = jCopySource.get(copySourceKey);
					if (copySourceVal instanceof JSONArray) {
						// Both source and target have to be JSONArrays to mergeJSONArrays()
						final Object existingTargetVal = toReturn.opt(copySourceKey);
						if (existingTargetVal instanceof JSONArray) {
							// The existing target array goes first, so its entries come before the
							// source's.
							toReturn.put(copySourceKey, mergeJSONArrays((JSONArray) copySourceVal,(JSONArray) existingTargetVal));
						} else { 
							// not both JSONArrays, simply overwrite the existing value
							toReturn.put(copySourceKey, copySourceVal);
						}
					} else {
						// not a JSONArray, simply overwrite the existing value
						toReturn.put(copySourceKey, copySourceVal);
					}
				}				
			} catch (final JSONException e) {
				LOG.debug("ERROR: exception caught in merge(): "+e.getMessage(), e);
			}
		}
		return toReturn;
	}

	@VisibleForTesting
	JSONUtil() {}
};
