/*
 * Declares the callback methods through which asset module events arrive, each carrying Bundles as
 * payload; AssetModuleCallbackStub decodes incoming binder transactions and calls these methods.
 * Three of them take a session id plus a state Bundle, one takes a list, and the rest take one or
 * two Bundles.
 */
package oblanex;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AssetModuleCallback extends IInterface {
	public void onStatus(int sessionId, Bundle state) throws RemoteException;

	public void onStartDownload(int sessionId, Bundle state) throws RemoteException;

	public void onProgress(int sessionId, Bundle state) throws RemoteException;

	/**
	 * Receives the whole list at once; the stub builds it from a single typed Bundle list in the
	 * parcel.
	 */
	public void onFilesList(List<Bundle> fileSlices) throws RemoteException;

	public void onExtractionStart(Bundle bundle1, Bundle bundle2) throws RemoteException;

	public void onSessionInfo(Bundle bundle) throws RemoteException;

	public void onPackageReady(Bundle bundle1, Bundle bundle2) throws RemoteException;

	public void onPackageRemoved(Bundle bundle1, Bundle bundle2) throws RemoteException;

	public void onPackageFailed(Bundle bundle1, Bundle bundle2) throws RemoteException;

	public void onAssetsReady(Bundle bundle1, Bundle bundle2) throws RemoteException;

	public void onSliceReady(Bundle bundle1, Bundle bundle2) throws RemoteException;

	public void onVerify(Bundle bundle1, Bundle bundle2) throws RemoteException;

	public void onDone(Bundle bundle) throws RemoteException;
}
