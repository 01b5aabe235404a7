/*
 * Describes a language by its English and native names, codes, and its date and time format
 * strings.
 */
package quasalix.mapp.api.base;

public interface ILanguage extends IObjectWithObjectID<ILanguage>
{
	public String getEnglishName();
	public String getNativeName();
	public String getCode();
	public String getLocaleCode();
	public String getTimeFormat();
	public String getDateFormat();
	public String getShortDateFormat();
}
