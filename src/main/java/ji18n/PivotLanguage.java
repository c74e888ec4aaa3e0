/*
 * Resolves message keys to text from the ji18n.PivotLanguage resource bundle, behind a replaceable
 * global LanguageIf. The default instance forwards to the static translate, which delegates to
 * lookup. Callers fetch the active implementation through getInstance, and setInstance swaps it
 * for all later callers.
 */
package ji18n;

import com.solvirix.pivot.util.AppLogger;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;

public class PivotLanguage
{
  final private static LanguageIf DEFAULT_PIVOT_MESSAGES = new LanguageIf()
  {

    @Override
    public String translate(final String key)
    {
      return PivotLanguage.translate(key);
    }
  };

  // global singleton
  public static final AtomicReference<LanguageIf> INSTANCE_REF = new AtomicReference<LanguageIf>(
          DEFAULT_PIVOT_MESSAGES);


  public static LanguageIf getInstance()
  {
    return PivotLanguage.INSTANCE_REF.get();
  }

  public static void setInstance(final LanguageIf li)
  {
    PivotLanguage.INSTANCE_REF.set(li);
  }

  private static final String BUNDLE_NAME = "ji18n.PivotLanguage"; //$NON-NLS-1$

  /**
   * Loaded once at class initialization using the default locale, so a missing bundle throws
   * MissingResourceException there rather than inside lookup.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(PivotLanguage.BUNDLE_NAME);

  /**
   * Enable flag; not read within this class.
   */
  public static boolean enabled = false;

  private static String lookup(final String key)
  {
    try
    {
      return PivotLanguage.RESOURCE_BUNDLE.getString(key);
    } catch (final MissingResourceException e)
    {
      AppLogger.warn(PivotLanguage.class, "Cannot retrieve i18n key '" + key + "'", e);
      // A missing key such as "ok" yields "!ok!", so gaps show visibly instead of failing.
      return '!' + key + '!';
    }
  }

  private PivotLanguage()
  {}

  static String translate(final String key)
  {
    return PivotLanguage.lookup(key);
  }
}
