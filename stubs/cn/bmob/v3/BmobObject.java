// Stand-in for the Bmob cloud SDK (cn.bmob.v3): a row of the table named by the subclass. The
// rows themselves live in BmobStore (this process's "server").
package cn.bmob.v3;

import java.io.Serializable;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;

    public BmobObject() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /** Stores a copy of this object as a new row; answers its objectId. */
    public void save(final SaveListener<String> listener) {
        Map<String, Object> row = null;
        BmobException error = null;
        try {
            row = BmobStore.insert(BmobStore.tableOf(getClass()), BmobStore.valuesOf(this, false));
        } catch (BmobException e) {
            error = e;
        }
        final Map<String, Object> stored = row;
        final BmobException answer = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                String id = null;
                if (stored != null) {
                    id = (String) stored.get(BmobStore.OBJECT_ID);
                    objectId = id;
                    createdAt = (String) stored.get(BmobStore.CREATED_AT);
                }
                if (listener != null) {
                    listener.done(id, answer);
                }
            }
        });
    }

    /** Writes this object's set (non-null) fields into the row with that objectId. */
    public void update(String objectId, final UpdateListener listener) {
        Map<String, Object> row = null;
        BmobException error = null;
        try {
            row = BmobStore.update(BmobStore.tableOf(getClass()), objectId, BmobStore.valuesOf(this, true));
        } catch (BmobException e) {
            error = e;
        }
        final Map<String, Object> stored = row;
        final BmobException answer = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                if (stored != null) {
                    BmobObject.this.objectId = (String) stored.get(BmobStore.OBJECT_ID);
                }
                if (listener != null) {
                    listener.done(answer);
                }
            }
        });
    }
}
