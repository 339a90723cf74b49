// Stand-in for CameraX (see Camera): a point to focus on; the generated picture is always sharp.
package androidx.camera.core;

public class MeteringPoint {
}
