/*
 * Home page callbacks, made of the post list ones plus the star-index ones, which are called in
 * this order: start, then success or failure, then finished.
 */
package lib.app.base.core.contract;

import com.app.micai.tianwen.entity.StarIndexEntity;
import com.app.micai.tianwen.view.PlanetView;

public interface HomeView extends PostListView, PlanetView {
    void onLoadStarted();

    void onDataRefreshSucceeded(StarIndexEntity.DataBean data);

    void onDataRefreshFailed();

    void onLoadFinished();
}
