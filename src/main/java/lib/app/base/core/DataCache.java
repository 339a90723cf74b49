/*
 * Keeps the latest star-index data as JSON in the default settings store, and StarIndexPresenter
 * writes it after each successful load.
 */
package lib.app.base.core;

import com.app.micai.tianwen.entity.StarIndexEntity;
import com.google.gson.Gson;

import com.blankj.utilcode.util.SPUtils;

/**
 * 首页观星指数缓存，下次启动时先展示。
 */
public class DataCache {
    private static final String KEY_STAR_INDEX = "star_index_data";
    private static final DataCache INSTANCE = new DataCache();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    // 没有缓存时为 null（Gson 把空串读作 null）
    public StarIndexEntity.DataBean getStarIndexData() {
        return new Gson().fromJson(SPUtils.getInstance().getString(KEY_STAR_INDEX, ""), StarIndexEntity.DataBean.class);
    }

    public void setStarIndexData(StarIndexEntity.DataBean data) {
        // Gson writes null as the text null, which reads back as null.
        SPUtils.getInstance().put(KEY_STAR_INDEX, new Gson().toJson(data));
    }
}
