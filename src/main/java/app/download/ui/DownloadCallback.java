/*
 * Host hooks for starting a download or reporting a failed one, chosen by method number.
 */
package app.download.ui;

public interface DownloadCallback {
	void requestDownload(int method);
	void onDownloadFailed(int method);
}
