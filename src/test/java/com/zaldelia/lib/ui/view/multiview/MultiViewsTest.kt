/*
 * Checks that five view kinds share one background rule: a drawable from the resId attribute,
 * tinted by a colour from normalColor or a later setBackgroundColor call. Each test builds every
 * kind through the same constructor reference and judges it by the centre pixel of a 10 by 10
 * render. Other cases: a second drawable replaces the first under the new colour; with no drawable
 * a colour paints plainly; with no colour the drawable keeps its own.
 */
package com.zaldelia.lib.ui.view.multiview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.zaldelia.lib.ui.R
import com.zaldelia.lib.ui.view.TintStateDrawable
import com.zaldelia.lib.ui.view.attrs
import com.zaldelia.lib.ui.view.layOut
import com.zaldelia.lib.ui.view.render
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultiViewsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    /**
     * The five constructors share the (Context, AttributeSet?) shape, so each loop below runs the
     * same assertions on every kind.
     */
    private val kinds: List<(Context, AttributeSet?) -> View> = listOf(
        ::MultiView, ::MultiLinearLayout, ::MultiRelativeLayout, ::MultiAppCompatTextView, ::MultiAppCompatImageView
    )

    /**
     * Lays the view out at 10 by 10 before rendering so it has a size, then reads pixel (5, 5),
     * the middle of that area.
     */
    private fun colourOf(view: View): Int {
        layOut(view, 10, 10)
        return render(view).getPixel(5, 5)
    }

    @Test
    fun drawableIsTintedByItsColour() {
        for (kind in kinds) {
            // A white drawable under a green colour should render pure green, showing the colour
            // tints the drawable's pixels.
            val view = kind(activity, attrs(R.attr.resId to "@android:color/white", R.attr.normalColor to "#ff00ff00"))
            assertTrue(view.background is TintStateDrawable)
            assertEquals(Color.GREEN, colourOf(view))
            // A later colour tints the same drawable again.
            view.setBackgroundColor(Color.RED)
            assertEquals(Color.RED, colourOf(view))
            // Another drawable then takes the first one's place: a transparent one stays clear under the tint.
            view.javaClass.getMethod("setBackgroundColor", Int::class.java, Int::class.java)
                .invoke(view, android.R.color.transparent, Color.BLUE)
            // The transparent resource gives 0 (alpha 0) even though blue is the new colour, so
            // the tint keeps the drawable's alpha rather than filling the view.
            assertEquals(0, colourOf(view))
        }
    }

    @Test
    fun withoutADrawableTheColourIsPlainAndWithoutAColourTheDrawableIsUntinted() {
        for (kind in kinds) {
            val plain = kind(activity, null)
            plain.setBackgroundColor(Color.BLUE)
            assertEquals(Color.BLUE, colourOf(plain))
            // The kinds are typed as View, which has no two-argument setBackgroundColor, so the
            // overload is found by reflection on the real class.
            plain.javaClass.getMethod("setBackgroundColor", Int::class.java, Int::class.java)
                .invoke(plain, android.R.color.white, Color.GREEN)
            assertEquals(Color.GREEN, colourOf(plain))

            // Only resId is given, so the white drawable must render as plain white.
            val untinted = kind(activity, attrs(R.attr.resId to "@android:color/white"))
            assertEquals(Color.WHITE, colourOf(untinted))
        }
    }
}
