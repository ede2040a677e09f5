/*
 * Chooses a FileExtractor by platform level: API 26, a final API 27 build, or the default for
 * everything else, including 27 previews.
 */
package oblanex;

import android.os.Build;

public final class SdkExtractorFactory {

	public static FileExtractor createExtractor() {
		return
				Build.VERSION.SDK_INT == 26 ? new Api26FileExtractor() :
				Build.VERSION.SDK_INT == 27 && Build.VERSION.PREVIEW_SDK_INT == 0 ? new Api27FileExtractor() :
				new DefaultFileExtractor();
	}
}
