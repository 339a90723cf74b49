// Stand-in for obfuscated RxJava 2 (m.a.x0.g_2 = io.reactivex.functions.Consumer).
package m.a.x0;

public interface g_2<T> {
    void accept(T t) throws Exception;
}
