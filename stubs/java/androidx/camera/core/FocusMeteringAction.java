// Stand-in for CameraX (see Camera): a tap-to-focus request.
package androidx.camera.core;

import java.util.concurrent.TimeUnit;

public class FocusMeteringAction {
    public static final int FLAG_AF = 1;

    public static class Builder {
        public Builder(MeteringPoint point, int flags) {
        }

        /**
         * The duration is ignored here; CameraX uses it to cancel the focus.
         */
        public Builder setAutoCancelDuration(long duration, TimeUnit unit) {
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction();
        }
    }
}
