// Stand-in for the Bmob cloud SDK (cn.bmob.v3): answer of BmobQuery.getObject. The query reads
// its table class from the type argument of the caller's subclass (new QueryListener<X>() {...}).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {
    public abstract void done(T object, BmobException e);
}
