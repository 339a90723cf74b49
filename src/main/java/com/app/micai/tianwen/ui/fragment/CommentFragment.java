package com.app.micai.tianwen.ui.fragment;

/**
 * Posts a user commented on.
 */
public class CommentFragment extends UserPostListFragment {

    @Override
    protected String getType() {
        return "2";
    }
}
