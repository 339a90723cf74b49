package com.app.micai.tianwen.ui.fragment;

/**
 * Posts a user collected.
 */
public class CollectFragment extends UserPostListFragment {

    @Override
    protected String getType() {
        return "3";
    }
}
