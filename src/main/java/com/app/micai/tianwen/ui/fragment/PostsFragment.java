/*
 * The user's own posts: type "1" for the user in other_uid.
 */
package com.app.micai.tianwen.ui.fragment;

/**
 * A user's posts.
 */
public class PostsFragment extends UserPostListFragment {

    @Override
    protected String getType() {
        return "1";
    }
}
