// Stand-in for the range slider library's listener (f.m.a.b_2 = OnRangeChangedListener).
package f.m.a;

import com.jaygoo.widget.RangeSeekBar;

public interface b_2 {
    /** The value changed. */
    void a(RangeSeekBar view, float left, float right, boolean isFromUser);

    /** Tracking started. */
    void b(RangeSeekBar view, boolean isLeft);

    /** Tracking stopped. */
    void c(RangeSeekBar view, boolean isLeft);
}
