package common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Parcelable;

/**
 * Finds the file of a hazard-perception video by its name ("cgi12", "clip3", "intr"). It travels
 * in Intents and Bundles under "uri_supplier", so it is Parcelable. Players use the uri when there
 * is one and the asset file descriptor otherwise; with neither they cannot play.
 */
public interface VideoUriSupplier extends Parcelable {

    Uri getVideoUri(Context context, String videoName);

    AssetFileDescriptor getAssetFileDescriptor(Context context, String videoName);
}
