// Stand-in for obfuscated RxJava 2 (m.a.u0.c_2 = io.reactivex.disposables.Disposable).
package m.a.u0;

public interface c_2 {
    /** dispose */
    void l();
}
