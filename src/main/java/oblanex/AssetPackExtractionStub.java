/*
 * Turns incoming binder transactions into calls on AssetPackExtractionService, which subclasses
 * implement. Code 2 leads to cancelExtraction and code 3 to extractPack; both read a parameter
 * Bundle and then a strong binder, and turn that binder into a callback before the call. Other
 * codes return false, and nothing is written to the reply parcel.
 */
package oblanex;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AssetPackExtractionStub extends BinderStub implements AssetPackExtractionService {
	public AssetPackExtractionStub() {
		super("com.google.android.play.core.oblanex.protocol.IAssetPackExtractionService");
	}

	@Override
	protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        switch(code) {
            case 2: {
                Bundle cancelParams = (Bundle)ParcelUtil.readParcelable(in, Bundle.CREATOR);
                // The binder is read after the Bundle, matching the order in which the sender
                // wrote them.
                IBinder cancelBinder = in.readStrongBinder();
                AssetPackExtractionCallbackStub cancelcb = null;
                if (cancelBinder != null) {
                    // Within the same process queryLocalInterface returns the local object itself,
                    // so it is used directly; otherwise the binder is wrapped in a new callback
                    // stub.
                    IInterface cancelInterface = cancelBinder.queryLocalInterface("com.google.android.play.core.oblanex.protocol.IAssetPackExtractionServiceCallback");
                    if (cancelInterface instanceof AssetPackExtractionCallbackStub) {
                        cancelcb = (AssetPackExtractionCallbackStub)cancelInterface;
                    } else {
                        cancelcb = new AssetPackExtractionCallbackStub(cancelBinder);
                    }
                }

                // A null binder reaches cancelExtraction as a null callback, so implementations
                // must accept null.
                this.cancelExtraction(cancelParams, cancelcb);
                return true;
            }
            case 3: {
                Bundle extractParams = (Bundle)ParcelUtil.readParcelable(in, Bundle.CREATOR);
                IBinder extractBinder = in.readStrongBinder();
                AssetPackExtractionCallbackStub extractcb = null;
                if (extractBinder != null) {
                    IInterface extractInterface = extractBinder.queryLocalInterface("com.google.android.play.core.oblanex.protocol.IAssetPackExtractionServiceCallback");
                    if (extractInterface instanceof AssetPackExtractionCallbackStub) {
                        extractcb = (AssetPackExtractionCallbackStub)extractInterface;
                    } else {
                        extractcb = new AssetPackExtractionCallbackStub(extractBinder);
                    }
                }

                // Decoding matches case 2, so both paths treat the callback binder the same way.
                this.extractPack(extractParams, extractcb);
                return true;
            }
            default:
                return false;
        }
	}
}
