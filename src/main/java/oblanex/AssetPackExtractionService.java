/*
 * Declares the two operations of the pack extraction service, each taking a parameter Bundle and a
 * callback that AssetPackExtractionStub may pass as null.
 */
package oblanex;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AssetPackExtractionService extends IInterface {

	void cancelExtraction(Bundle params, AssetPackExtractionCallbackStub cb) throws RemoteException;

    void extractPack(Bundle params, AssetPackExtractionCallbackStub cb) throws RemoteException;
}
