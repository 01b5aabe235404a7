/*
 * Builds the escaped copy in one pass, swapping eight characters for references and copying all
 * others. E.g. It's "ok" becomes It&#39;s &quot;ok&quot;.
 */
package quasalix.mapp.internal.util;

/**
 * Escapes text for a double-quoted JS string literal as HTML character references; the map page
 * decodes them.
 */
public class HtmlEscape {

	private HtmlEscape() {
	}

	public static String escape(final String aRaw) {
		// Sixteen spare chars absorb a few escapes before the builder grows; a null input throws
		// NullPointerException here.
		final StringBuilder out = new StringBuilder(aRaw.length() + 16);
		for (int i = 0; i < aRaw.length(); i++) {
			final char c = aRaw.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				case '\\': out.append("&#92;"); break;
				case '\n': out.append("&#10;"); break;
				case '\r': out.append("&#13;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
