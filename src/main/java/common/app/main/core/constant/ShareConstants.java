/*
 * Package-name constants for share targets, with one nested class per target app.
 */
package common.app.main.core.constant;

public class ShareConstants {

    public static class WeChat {
        public static final String PACKAGE_NAME = "com.tencent.mm";
    }
}
