package sellavik.ailive;

/**
 * Ids of the data binding properties; {@code _all} stands for every property.
 */
public class BR {
  /**
   * Id 0 is reserved for _all. No other property ids are declared.
   */
  public static final int _all = 0;
}
