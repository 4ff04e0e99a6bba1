package promo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.lanrizo.theorytest.auxiliary.AppHelpers;

import common.VideoUriSupplier;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the videos out of the downloaded archives without unpacking them. CGI 11 to 20 are in
 * cgiExtraVideos.zip when use_extra_cgi_file is set; everything else, the introduction "intr"
 * included, is in combined.zip. A video is played straight from its stored (uncompressed) entry
 * through a descriptor on the zip at the entry's data offset.
 */
public class DownloadArgs implements VideoUriSupplier {

    public DownloadArgs() {
    }

    protected DownloadArgs(Parcel in) {
    }

    /**
     * The archives hold no separate files, so there is no uri; players fall back to
     * getAssetFileDescriptor.
     */
    @Override
    public Uri getVideoUri(Context context, String videoName) {
        return null;
    }

    @Override
    public AssetFileDescriptor getAssetFileDescriptor(Context context, String videoName) {
        File zip = new File(zipPathFor(context, videoName));
        if (!zip.exists()) {
            return null;
        }
        try {
            long[] entry = findStoredEntry(zip, videoName);
            if (entry == null) {
                return null;
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, entry[0], entry[1]);
        } catch (IOException e) {
            AppHelpers.logMessage(context, "DownloadArgs: cannot read " + zip + ": " + e);
            return null;
        }
    }

    private static String zipPathFor(Context context, String videoName) {
        boolean useExtraFile = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getBoolean("use_extra_cgi_file", false);
        if (useExtraFile && videoName.startsWith("cgi")) {
            // "cgi12" is number 12; numbers above 10 are in the extra archive
            String digits = videoName.replaceAll("\\D", "");
            if (!digits.isEmpty() && Integer.parseInt(digits) > 10) {
                return AppHelpers.getExtraVideosPath(context);
            }
        }
        return AppHelpers.getCombinedZipPath(context);
    }

    /**
     * Looks the entry up in the zip's central directory. The entry's file name without folder and
     * extension must equal videoName ("cgi1.mp4" is cgi1, not cgi12).
     *
     * @return {data offset, length} of a stored entry, or null when there is none.
     */
    static long[] findStoredEntry(File zip, String videoName) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(zip, "r")) {
            // the end-of-central-directory record is in the last 22 bytes plus a comment of up
            // to 64 KB
            long fileLength = raf.length();
            int tailLength = (int) Math.min(fileLength, 22 + 0xFFFF);
            byte[] tail = new byte[tailLength];
            raf.seek(fileLength - tailLength);
            raf.readFully(tail);
            int eocd = -1;
            for (int i = tailLength - 22; i >= 0; i--) {
                if (readInt(tail, i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            int entryCount = readShort(tail, eocd + 10);
            long directorySize = readInt(tail, eocd + 12) & 0xFFFFFFFFL;
            long directoryOffset = readInt(tail, eocd + 16) & 0xFFFFFFFFL;
            byte[] directory = new byte[(int) directorySize];
            raf.seek(directoryOffset);
            raf.readFully(directory);
            int p = 0;
            for (int i = 0; i < entryCount && p + 46 <= directory.length; i++) {
                if (readInt(directory, p) != 0x02014b50) {
                    return null;
                }
                int method = readShort(directory, p + 10);
                long size = readInt(directory, p + 20) & 0xFFFFFFFFL;
                int nameLength = readShort(directory, p + 28);
                int extraLength = readShort(directory, p + 30);
                int commentLength = readShort(directory, p + 32);
                long localHeaderOffset = readInt(directory, p + 42) & 0xFFFFFFFFL;
                String name = new String(directory, p + 46, nameLength, "UTF-8");
                p += 46 + nameLength + extraLength + commentLength;

                String baseName = name.substring(name.lastIndexOf('/') + 1);
                int dot = baseName.lastIndexOf('.');
                if (dot >= 0) {
                    baseName = baseName.substring(0, dot);
                }
                if (!baseName.equals(videoName) || name.endsWith("/")) {
                    continue;
                }
                // only a stored entry can be played in place
                if (method != 0) {
                    return null;
                }
                byte[] localHeader = new byte[30];
                raf.seek(localHeaderOffset);
                raf.readFully(localHeader);
                long dataOffset = localHeaderOffset + 30 + readShort(localHeader, 26)
                        + readShort(localHeader, 28);
                return new long[] {dataOffset, size};
            }
            return null;
        }
    }

    private static int readShort(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    private static int readInt(byte[] b, int i) {
        return readShort(b, i) | readShort(b, i + 2) << 16;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadArgs> CREATOR = new Creator<DownloadArgs>() {
        @Override
        public DownloadArgs createFromParcel(Parcel in) {
            return new DownloadArgs(in);
        }

        @Override
        public DownloadArgs[] newArray(int size) {
            return new DownloadArgs[size];
        }
    };
}
