// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of BmobQuery.findObjects. The query reads
// its table class from the type argument of the caller's subclass (new FindListener<X>() {...}).
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
