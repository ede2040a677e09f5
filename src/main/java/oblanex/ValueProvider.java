/*
 * Declares a supplier that returns one value, typed only as Object.
 */
package oblanex;

public interface ValueProvider {
	Object getValue();
}
