/*
 * Replays a stored response through the base post-execute pipeline with no network call and no
 * connectivity check; the success block must be set before execute.
 */
package com.alremex.mytaman.util.asyncTask;

import com.alremex.mytaman.util.webservice.Util;

public class CachedResponseAsyncTask extends BaseAsyncTaskWithoutActivity {
    private Util.BaseResponse cachedJSONString = null;

    public CachedResponseAsyncTask(String className, Util.BaseResponse cachedJSON) {
        super(NetworkConnectionErrorMessageMode.TOAST);

        this.className = className;
        this.cachedJSONString = cachedJSON;
    }

    public void setPostExecutionSuccessBlock(PostExecutionSuccessCallable postExecutionSuccessBlock) {
        this.postExecutionSuccessBlock = postExecutionSuccessBlock;
    }

    /**
     * Skips the base connectivity check, so this task is never cancelled for lack of network; only
     * the timer starts.
     */
    @Override
    protected void onPreExecute() {
        startBlocking();
    }

    @Override
    protected Util.BaseResponse doInBackground(Void... params) {
        response = this.cachedJSONString;
        timeEndWebRequest = System.nanoTime();
        return response;
    }
}
