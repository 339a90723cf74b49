/*
 * Static flags kept in memory, which are lost when the process ends.
 */
package lib.app.core.common.config;

/**
 * 本次运行期间的状态
 */
public class SessionFlags {
    //下次 onResume 时重新加载用户信息
    public static boolean needRefreshUser;

    public static void reset() {
        needRefreshUser = false;
    }
}
