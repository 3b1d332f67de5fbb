// Stand-in for ProgressManager's ProgressListener (me.jessyan.progressmanager, which no registry serves).
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    /** Reading the response failed; id is the time the reading started. */
    void onError(long id, Exception e);
}
