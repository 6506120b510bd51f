/*
 * Callback telling the end of a download chain whether it succeeded; NULL does nothing, for
 * callers that need no result.
 */
package com.syrivel.android.peoplefinder.task;

public interface DownloadResultStrategy {

	public void onDownloadFinished(boolean success);

    public static final DownloadResultStrategy NULL = new DownloadResultStrategy() {
        public void onDownloadFinished(boolean success) {

        }
    };

}
