/*
 * Declares a hook that processes asset and file lists against a directory, returning an Object
 * array.
 */
package oblanex;

import java.io.File;
import java.util.ArrayList;

public interface FileListProcessor {
	Object[] processFiles(Object assetModuleService, ArrayList assets, File dir, ArrayList files);
}
