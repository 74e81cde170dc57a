// Stand-in for the Bmob IM SDK (cn.bmob.newim): answer to BmobIM.connect.
package cn.bmob.newim.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class ConnectListener {
    /** uid is the connected user's id; e is null on success. Called on the main thread. */
    public abstract void done(String uid, BmobException e);
}
