package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of AttachmentSheetBindingImpl: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class AttachmentSheetBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat addAudio;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat addVideo;

    @NonNull
    public final com.google.android.material.button.MaterialButton btnUpload;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat llAddFile;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat llChooseFromLib;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat llTakePhoto;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvRecentMedia;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtRecentTitle;

    protected AttachmentSheetBinding(Object bindingComponent, View root, int localFieldCount,
            androidx.appcompat.widget.LinearLayoutCompat addAudio,
            androidx.appcompat.widget.LinearLayoutCompat addVideo,
            com.google.android.material.button.MaterialButton btnUpload,
            androidx.appcompat.widget.LinearLayoutCompat llAddFile,
            androidx.appcompat.widget.LinearLayoutCompat llChooseFromLib,
            androidx.appcompat.widget.LinearLayoutCompat llTakePhoto,
            androidx.recyclerview.widget.RecyclerView rvRecentMedia,
            androidx.appcompat.widget.AppCompatTextView txtRecentTitle) {
        super(bindingComponent, root, localFieldCount);
        this.addAudio = addAudio;
        this.addVideo = addVideo;
        this.btnUpload = btnUpload;
        this.llAddFile = llAddFile;
        this.llChooseFromLib = llChooseFromLib;
        this.llTakePhoto = llTakePhoto;
        this.rvRecentMedia = rvRecentMedia;
        this.txtRecentTitle = txtRecentTitle;
    }
}
