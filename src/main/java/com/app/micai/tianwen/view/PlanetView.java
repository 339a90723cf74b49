package com.app.micai.tianwen.view;

/**
 * Presenter 所持有页面的标记接口
 */
public interface PlanetView {
}
