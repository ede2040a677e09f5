/*
 * Turns incoming binder transactions into calls on the AssetModuleCallback methods, which
 * subclasses implement. dispatchTransaction picks the method by transaction code, reads its
 * arguments from the parcel in the order the sender wrote them, and reports whether the code was
 * handled. No reply data is written for any code.
 */
package oblanex;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public abstract class AssetModuleCallbackStub extends BinderStub implements AssetModuleCallback {
	public AssetModuleCallbackStub() {
		// Hands BinderStub the descriptor string naming this callback interface.
		super("com.google.android.play.core.oblanex.protocol.IAssetModuleServiceCallback");
	}

	@Override
	protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes map to methods out of numeric order: 2 is onStartDownload, 3 onProgress and 4
        // onStatus, so reordering cases or their reads would misroute data.
        switch (code) {
			case 2:
				// Reads the int session id before the Bundle; reading them the other way round
				// would misparse the parcel.
				this.onStartDownload(data.readInt(), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 3:
				this.onProgress(data.readInt(), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 4:
				this.onStatus(data.readInt(), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 5:
				// Builds the list with Bundle.CREATOR from a typed list written into the parcel.
				ArrayList<Bundle> fileSlices = data.createTypedArrayList(Bundle.CREATOR);
				this.onFilesList(fileSlices);
				return true;
			case 6:
				// Java evaluates arguments left to right, so the first Bundle read becomes bundle1
				// and the second becomes bundle2.
				this.onExtractionStart((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 7:
				this.onSessionInfo((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 8:
				this.onPackageReady((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 10:
				this.onPackageRemoved((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 11:
				this.onPackageFailed((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 12:
				this.onAssetsReady((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 13:
				this.onSliceReady((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 14:
				this.onVerify((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			case 15:
				this.onDone((Bundle)ParcelUtil.readParcelable(data, Bundle.CREATOR));
				return true;
			// Unknown codes return false so the caller can tell the transaction was not handled.
			default:
				return false;
		}
	}
}
