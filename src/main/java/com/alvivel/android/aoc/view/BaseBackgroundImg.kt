/*
 * Shows a centred image with an optional caption. The constructor inflates a bound layout and adds
 * it as the only child. showStyleOne and showStyleTwo set and reveal the caption over one of two
 * fixed drawables, while setBgImage hides the caption and shows any drawable.
 */
package com.alvivel.android.aoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alvivel.android.aoc.R
import app.ui.binding.BaseBackgroundImgBinding
import app.classroom.ui.setGone
import app.classroom.ui.show

class BaseBackgroundImg : FrameLayout {
    private lateinit var binding: BaseBackgroundImgBinding

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout()
    }

    private fun inflateLayout() {
        val inflater = LayoutInflater.from(context)
        // With a null parent the inflated root gets no layout params from its XML, which is why
        // explicit centred wrap_content params are supplied before adding it.
        binding = BaseBackgroundImgBinding.inflate(inflater, null, false)
        val layout = binding.root
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        addView(layout, lp)
    }

    fun showStyleOne(text: String) {
        binding.describe.text = text
        binding.describe.show()
        binding.image.setImageResource(R.drawable.aoc_img_screen_base_bg_1)
    }

    fun showStyleTwo(text: String) {
        binding.describe.text = text
        binding.describe.show()
        binding.image.setImageResource(R.drawable.aoc_img_screen_base_bg_2)
    }

    fun setBgImage(drawableId: Int) {
        binding.describe.setGone()
        binding.image.setImageResource(drawableId)
    }

}
