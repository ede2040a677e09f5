package oblanex;

import android.os.IBinder;
import android.os.IInterface;

/** The extraction service's callback on the caller's side: the binder it was handed. */
public class AssetPackExtractionCallbackStub implements IInterface {
    private final IBinder remote;

    public AssetPackExtractionCallbackStub(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
