// Stand-in for CameraX (see Camera): a point of the picture, x and y from 0 to 1.
package androidx.camera.core;

public class MeteringPoint {
    final float x, y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
