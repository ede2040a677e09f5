package drawables

import android.graphics.drawable.StateListDrawable

/** A background that shows the layer of the first state set matching the view's state. */
class StatefulDrawable : StateListDrawable()
