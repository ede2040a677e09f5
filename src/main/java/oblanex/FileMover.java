/*
 * Declares a single-method hook taking an input and two directories and returning a boolean.
 */
package oblanex;

import java.io.File;

public interface FileMover {
	boolean move(Object input, File dir1, File dir2);
}
