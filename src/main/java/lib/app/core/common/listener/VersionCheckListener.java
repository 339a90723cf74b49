/*
 * Receives the version check result that MainPresenter loads.
 */
package lib.app.core.common.listener;

import com.app.micai.tianwen.entity.CheckVersionEntity;

public interface VersionCheckListener {
    void showUpdate(CheckVersionEntity entity);
}
