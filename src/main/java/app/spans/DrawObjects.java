package app.spans;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/** The drawing objects each span keeps for its own use (a fresh, anti-aliased paint). */
final class DrawObjects {
    private DrawObjects() {
    }

    static Paint paint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    static Rect rect() {
        return new Rect();
    }

    static RectF rectF() {
        return new RectF();
    }
}
