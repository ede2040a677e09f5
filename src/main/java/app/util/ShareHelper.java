package app.util;

import android.content.Context;
import android.content.Intent;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

/** Shares a link (a course, package, assessment or post page) through the apps that take plain text. */
public class ShareHelper {

    public void share(Context context, String link) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(send, ApplicationLevel.getInstance().getLocalizedString(R.string.share, "share"));
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
