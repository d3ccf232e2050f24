/*
 * Declares DataBindingInfo, a public class with no fields or methods.
 */
package sellavik.ailive;

public class DataBindingInfo {}
