package lib.app.base.core;

import android.text.TextUtils;

import com.app.micai.tianwen.entity.StarIndexEntity;
import com.google.gson.Gson;

import f.b.a.c.a1;

/**
 * 首页观星指数缓存，下次启动时先展示。
 */
public class DataCache {
    private static final String KEY_STAR_INDEX = "star_index_data";
    private static final DataCache INSTANCE = new DataCache();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public StarIndexEntity.DataBean getStarIndexData() {
        String json = a1.i().r(KEY_STAR_INDEX, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, StarIndexEntity.DataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void setStarIndexData(StarIndexEntity.DataBean data) {
        a1.i().z(KEY_STAR_INDEX, data == null ? "" : new Gson().toJson(data));
    }
}
