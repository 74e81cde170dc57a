// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of BmobFile.uploadblock, with progress in
// percent before the answer.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UploadFileListener {
    public abstract void done(BmobException e);

    public void onProgress(Integer value) {
    }
}
