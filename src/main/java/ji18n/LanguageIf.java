/*
 * Contract for turning a message key into its translated text.
 */
package ji18n;

public interface LanguageIf {

	public String translate(final String key);

}
