// Stand-in for ProgressManager's ProgressInfo (me.jessyan.progressmanager, which no registry serves): how
// far one response body has been read.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long mCurrentbytes;
    private final long mContentLength;
    private final boolean mFinish;

    public ProgressInfo(long currentbytes, long contentLength, boolean finish) {
        mCurrentbytes = currentbytes;
        mContentLength = contentLength;
        mFinish = finish;
    }

    public long getCurrentbytes() {
        return mCurrentbytes;
    }

    /** -1 when the server gives no length. */
    public long getContentLength() {
        return mContentLength;
    }

    /** Percent read, 0 to 100; 0 while the length is unknown, 100 once the body is read. */
    public int getPercent() {
        if (mFinish) {
            return 100;
        }
        return mContentLength > 0 ? (int) (mCurrentbytes * 100 / mContentLength) : 0;
    }

    public boolean isFinish() {
        return mFinish;
    }
}
