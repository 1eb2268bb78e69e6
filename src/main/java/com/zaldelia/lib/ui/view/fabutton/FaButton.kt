/*
 * Draws a press-style button with a fixed shadow, a face that slides down by up to maxPadding
 * pixels while pressed, centred icon and/or text, a ripple clipped to the face and a slanted flash
 * beam clipped to the face. Touch events start the press and ripple animators, whose update
 * listeners store progress fields and request a redraw. onDraw then paints every layer from those
 * fields. Flash progress arrives through onFlashProgress once FlashController registration is made
 * on attach or by setPlayFlash. Size comes from measureContent, which mixes the XML layout size
 * with text bounds, drawable size and padding. Setters that change content call it with fromLayout
 * false so it writes new layout params.
 */
package com.zaldelia.lib.ui.view.fabutton

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.zaldelia.lib.ui.R
import com.zaldelia.lib.ui.imp.SimpleAnimatorListener
import com.zaldelia.utils.bitmap.BitmapLoader
import com.zaldelia.utils.text.getTextLineBaseLine

import kotlin.math.max
import kotlin.math.min

/**
 * 带按下位移、点击水波纹和扫光效果的按钮
 */
class FaButton(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet, 0), FlashHost {

    private var textSize = 10f
    private var drawablePadding = 0f
    private var drawableId = 0
    /**
     * drawText only acts on "0", so any other gravity value draws neither icon nor text.
     */
    private var gravity = "0" //文字位置的标识

    private var textBold = false

    private var text = ""
    private var textColor = Color.BLACK
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Scratch rect shared by measureContent and drawIconAndText; each fills it with getTextBounds
     * right before reading it.
     */
    private var textBounds = Rect()

    // The two values have set default values for -2 because their default is WRAP_CONTENT
    private var layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * These keep the raw XML values (a pixel size, MATCH_PARENT or WRAP_CONTENT) and only
     * loadAttributes assigns them, so setLayoutParams in measureContent never changes which branch
     * later measurements take.
     */
    private var layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Set by handleTouch and setPress; while true, onFlashProgress forces flashProgress to 0 so no
     * beam shows over a pressed button.
     */
    private var pressed = false

    private var windowFocused = false

    /**
     * 背景的颜色 ，影子的颜色
     */
    private var buttonColor = Color.WHITE
    private var shadowColor = Color.GRAY

    /**
     * A TRANSPARENT flash colour keeps updateFlashRegistration from registering the button at all.
     */
    private var flashColor = 0
    /**
     * One SRC_IN mode shared by both mask builds; it keeps source pixels only where the face mask
     * already has alpha.
     */
    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var playFlash = false //是否播放扫光

    /**
     * Press travel in pixels: the face is height - maxPadding tall and the shadow always starts at
     * y = maxPadding.
     */
    private var maxPadding = 6f

    private var pressDuration: Long = 150

    /**
     * TRANSPARENT disables the ripple: both animateRipple and startFadeOut return at once.
     */
    private var pressColor = 0  //按下效果的颜色

    private var pressAnimator: ValueAnimator? = null
    private var rippleAnimator: ValueAnimator? = null

    /**
     * Ranges 0..1; the face offset is pressProgress * maxPadding, e.g. 0.5 * 6 = 3 px down.
     */
    private var pressProgress = 0f
    /**
     * Drawn only while strictly between 0 and 1, so both ends of a sweep show nothing.
     */
    private var flashProgress = 0f
    private var rippleAlpha = 0f
    /**
     * Ripple radius fraction 0..1; any value above 0 makes drawContent draw the ripple and hide
     * the flash.
     */
    private var rippleProgress = 0f
    private var radiusListener: RadiusListener? = null
    /**
     * Ripple centre in view coordinates, captured on ACTION_DOWN.
     */
    private var touchX = 0f
    private var touchY = 0f

    private var cornerRadius = 0f //圆角弧度
    /**
     * When true, getRadius ignores cornerRadius and derives the radius from the view size.
     */
    private var autoRadius = true

    /**
     * When false, ACTION_DOWN starts neither the press nor the ripple, and the later UP is ignored
     * because pressed stays false.
     */
    private var canClick = true
    /**
     * Shared by shadow and face; each draw sets its colour first, so the value from initPaints
     * does not last past the first frame.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Its alpha is changed for each ripple draw and put back to 255 afterwards.
     */
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        loadAttributes(attributeSet)
        // Registering a listener makes the view clickable, so super.onTouchEvent returns true for
        // ACTION_DOWN and the later UP or CANCEL still reaches this view.
        setOnClickListener { }
        // Must follow loadAttributes because initPaints reads buttonColor and textBold.
        initPaints()
        attach(context, this)
    }


    /**
     * Only sets the flag; it starts no animation and requests no redraw.
     */
    fun setPress(pressed: Boolean) {
        this.pressed = pressed
    }

    private fun loadAttributes(attributeSet: AttributeSet?) {
        // With no attribute set every field keeps its initializer default.
        attributeSet?.let {
            val typeArray = context.obtainStyledAttributes(
                it, R.styleable.FaButton
            )
            // getLayoutDimension yields a pixel size, or -1 for MATCH_PARENT and -2 for
            // WRAP_CONTENT.
            layoutWidth = typeArray.getLayoutDimension(
                R.styleable.FaButton_android_layout_width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutHeight = typeArray.getLayoutDimension(
                R.styleable.FaButton_android_layout_height,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // When the attribute is absent this gives 100 ms, replacing the field's 150.
            pressDuration =
                typeArray.getInteger(R.styleable.FaButton_press_duration, 100).toLong()
            maxPadding = typeArray.getDimension(R.styleable.FaButton_press_space, 6f)

            pressColor =
                typeArray.getColor(R.styleable.FaButton_press_color, Color.TRANSPARENT)
            buttonColor =
                typeArray.getColor(R.styleable.FaButton_button_color, Color.WHITE)
            shadowColor = typeArray.getColor(R.styleable.FaButton_button_shadow_color, Color.GRAY)

            cornerRadius = typeArray.getDimension(R.styleable.FaButton_radius, 0f)
            autoRadius = typeArray.getBoolean(
                R.styleable.FaButton_auto_radius, true
            )

            flashColor = typeArray.getColor(
                R.styleable.FaButton_flash_color,
                Color.TRANSPARENT
            )
            playFlash = typeArray.getBoolean(
                R.styleable.FaButton_play_flash, false
            )

            canClick = typeArray.getBoolean(
                R.styleable.FaButton_can_click, true
            )

            text = typeArray.getString(R.styleable.FaButton_text) ?: ""
            textColor = typeArray.getColor(
                R.styleable.FaButton_text_color, Color.BLACK
            )
            textSize = typeArray.getDimension(R.styleable.FaButton_text_size, 10f)
            textBold = typeArray.getBoolean(
                R.styleable.FaButton_text_bold, false
            )
            drawablePadding = typeArray.getDimension(
                R.styleable.FaButton_drawable_Padding, 0f
            )
            drawableId =
                typeArray.getResourceId(R.styleable.FaButton_drawable, 0)
            gravity = typeArray.getString(R.styleable.FaButton_gravity) ?: "0"
            // Recycled only after the last read; the TypedArray must not be used after this.
            typeArray.recycle()
        }
    }


    /**
     * 测算文字大小和自适应背景大小
     */
    private fun measureContent(fromLayout: Boolean): IntArray {
        // Size and bold are applied first so the getTextBounds calls below measure the text as it
        // will be drawn.
        textPaint.textSize = textSize
        textPaint.isFakeBoldText = textBold
        var width = 0f
        var height = 0f
        //简单的那种，都是固定值
        if (layoutWidth > 0 && layoutHeight > 0) {
            // Both sides are fixed pixel sizes, so no content is measured.
            width = layoutWidth.toFloat()
            height = layoutHeight.toFloat()
        } else if (layoutWidth != ViewGroup.LayoutParams.WRAP_CONTENT && layoutHeight != ViewGroup.LayoutParams.WRAP_CONTENT
        ) {
            // Reached when neither side is WRAP_CONTENT but one is MATCH_PARENT or 0; the raw
            // value is copied and onMeasure swaps a MATCH_PARENT side for the size the parent
            // gave.
            width = layoutWidth.toFloat()
            height = layoutHeight.toFloat()
        } else if (layoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT && layoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Both sides wrap content; with no drawable and empty text the result stays 0 x 0.
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            //同时有图标和文字
            if (drawableId != 0 && !TextUtils.isEmpty(text)) {
                val drawable = ContextCompat.getDrawable(context, drawableId)
                var drawableWidth = 0f
                var drawableHeight = 0f
                if (null != drawable) {
                    // A drawable that fails to load leaves both sizes 0, so only text and padding
                    // count.
                    drawableWidth = drawable.minimumWidth.toFloat() + drawablePadding
                }
                if (null != drawable) {
                    drawableHeight = drawable.minimumHeight.toFloat()
                }

                // Example: icon minimum 24x24, drawablePadding 8, text bounds 60x20, every padding
                // 10: width 24+8+60+20 = 112, height max(20,24)+20 = 44.
                width = drawableWidth
                width += textBounds.width() + paddingLeft + paddingRight
                height += max(textBounds.height().toFloat(), drawableHeight) + paddingTop + paddingBottom
            } else if (drawableId == 0) {//只有文字
                if (!TextUtils.isEmpty(text)) {
                    width += textBounds.width() + paddingLeft + paddingRight
                    height += textBounds.height() + paddingTop + paddingBottom
                }
            } else {//只有图标
                // Icon only: drawablePadding is not added because there is no text to separate.
                val drawable = ContextCompat.getDrawable(context, drawableId)
                //计算图标大小
                if (null != drawable) {
                    width = drawable.minimumWidth + paddingLeft + paddingRight.toFloat()
                    height = drawable.minimumHeight + paddingTop + paddingBottom.toFloat()
                }

            }
        } else if (layoutWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Width is fixed or MATCH_PARENT here; height adds the taller of text and icon, with
            // no drawablePadding since that only spaces things horizontally.
            if (layoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                //手动输入宽度
                //测量文字和图标高度
                width = layoutWidth.toFloat()
                textPaint.getTextBounds(text, 0, text.length, textBounds)
                if (drawableId != 0 && !TextUtils.isEmpty(text)) {
                    val drawable = ContextCompat.getDrawable(context, drawableId)
                    //计算图标大小
                    var drawableHeight = 0f
                    if (null != drawable) {
                        drawableHeight = drawable.minimumHeight.toFloat()
                    }
                    height += max(textBounds.height().toFloat(), drawableHeight) + paddingTop + paddingBottom
                } else if (drawableId != 0) {
                    //只测量图标
                    val drawable = ContextCompat.getDrawable(context, drawableId)
                    //计算图标大小
                    if (null != drawable) {
                        height += drawable.minimumHeight + paddingTop + paddingBottom.toFloat()
                    }
                } else if (!TextUtils.isEmpty(text)) {
                    height += textBounds.height() + paddingTop + paddingBottom
                }
            }
        } else {
            //手动输入高度
            //测量文字和图标宽度
            height = layoutHeight.toFloat()
            // Height is fixed here; width sums icon, drawablePadding, text and horizontal padding,
            // as in the both-wrap case.
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            if (drawableId != 0 && !TextUtils.isEmpty(text)) {
                val drawable = ContextCompat.getDrawable(context, drawableId)
                //计算图标大小
                var drawableWidth = 0f
                if (null != drawable) {
                    drawableWidth = drawable.minimumWidth.toFloat() + drawablePadding
                }
                width += drawableWidth
                width += (textBounds.width() + paddingLeft + paddingRight).toFloat()
            } else if (drawableId != 0) {
                //只测量图标
                val drawable = ContextCompat.getDrawable(context, drawableId)
                //计算图标大小
                if (null != drawable) {
                    width += drawable.minimumWidth + paddingLeft + paddingRight.toFloat()
                }
            } else if (!TextUtils.isEmpty(text)) {
                width += textBounds.width() + paddingLeft + paddingRight
            }
        }
        // Setters pass false: the new size goes into the layout params and setLayoutParams
        // requests a layout; the check skips that when the size is unchanged.
        if (!fromLayout) {
            val layoutParams = layoutParams ?: ViewGroup.LayoutParams(
                layoutWidth,
                layoutHeight
            )
            if (layoutParams.width != width.toInt() || layoutParams.height != height.toInt()) {
                layoutParams.width = width.toInt()
                layoutParams.height = height.toInt()
                setLayoutParams(layoutParams)
            }
        }
        // Float sizes are truncated, e.g. 112.7 becomes 112.
        return intArrayOf(width.toInt(), height.toInt())
    }

    /**
     * 设置按钮监听
     */
    fun setOnRadiusButtonListener(listener: RadiusListener?) {
        // The listener receives the face offset in pixels, pressProgress * maxPadding, on every
        // press animation frame.
        this.radiusListener = listener
    }


    private fun initPaints() {
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.color = buttonColor
        fillPaint.style = Paint.Style.FILL

        textPaint.strokeCap = Paint.Cap.ROUND
        textPaint.isFakeBoldText = textBold
        // With CENTER alignment the x passed to drawText is the text's centre, which
        // drawIconAndText computes.
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * 设置按钮的颜色和影子的颜色
     */
    fun setButtonColor(buttonColor: Int, shadowColor: Int) {
        // fillPaint is not touched here; drawShadow and drawFace read these fields on each frame.
        this.buttonColor = buttonColor
        this.shadowColor = shadowColor
        invalidateView()
    }

    /**
     * No remeasure: the next frame uses the new value for face height, offset and auto radius.
     */
    fun setMaxPadding(maxPadding: Float) {
        this.maxPadding = maxPadding
        invalidateView()
    }

    fun setText(text: String) {
        this.text = text
        measureContent(false)
        invalidateView()
    }

    /**
     * Colour does not affect size, so only a redraw is needed.
     */
    fun setTextColor(color: Int) {
        textColor = color
        invalidateView()
    }

    fun setTextSize(value: Float) {
        textSize = value
        measureContent(false)
        invalidateView()
    }

    fun setDrawableId(resId: Int) {
        drawableId = resId
        measureContent(false)
        invalidateView()
    }

    fun setCanClick(value: Boolean) {
        canClick = value
    }

    /**
     * Registration is not updated here, so a colour set after attach only matters once
     * setPlayFlash or the next attach runs updateFlashRegistration.
     */
    fun setFlashColor(value: Int) {
        flashColor = value
    }

    fun setPlayFlash(value: Boolean) {
        // false unregisters and clears flashProgress; true registers only when flashColor is not
        // TRANSPARENT.
        playFlash = value
        updateFlashRegistration(playFlash)
    }


    private fun invalidateView() {
        // Schedules the redraw for the next animation frame instead of drawing at once.
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Down starts the press and a 500 ms ripple from 0. Release acts only after a press and
     * finishes the ripple in 80 ms from where it is, then fades it. Example: release at
     * rippleProgress 0.4 runs 0.4 to 1 in 80 ms, then alpha 1 to 0 in 80 ms.
     */
    fun handleTouch(isDown: Boolean, ev: MotionEvent) {
        if (isDown) {
            if (canClick) {
                pressed = true
                touchX = ev.x
                touchY = ev.y
                animatePress(true)
                animateRipple(0f, 500, null)
            }
        } else if (pressed) {
            pressed = false
            animatePress(false)
            if (rippleProgress < 1f) {
                animateRipple(rippleProgress, 80) {
                    startFadeOut()
                }
            } else {
                startFadeOut()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A CANCEL, as when a parent takes the gesture over, releases the press like an UP.
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                handleTouch(true, event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handleTouch(false, event)
            }
        }
        // super still handles click dispatch; its return value decides whether later events reach
        // this view.
        return super.onTouchEvent(event)
    }

    /**
     * onAnimationEnd also fires after cancel(), so the callback runs on cancellation unless the
     * listener was removed first.
     */
    internal class CallbackAnimatorListener(private val callback: (() -> Unit)?) :
        SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            callback?.invoke()
        }
    }

    private fun animateRipple(start: Float, duration: Long, onEnd: (() -> Unit)?) {
        // Returns before touching rippleAlpha, so with no press colour the ripple fields stay at
        // 0.
        if (pressColor == Color.TRANSPARENT) return

        // A new ripple always starts opaque, even if a fade-out had lowered the alpha.
        rippleAlpha = 1f
        // Listeners go first so that cancelling neither runs an old onEnd, which would start a
        // fade mid-press, nor lets a fade's end listener reset rippleProgress.
        rippleAnimator?.removeAllListeners()
        rippleAnimator?.removeAllUpdateListeners()
        rippleAnimator?.cancel()

        // Starting at start rather than 0 lets the release continue a half-grown ripple without a
        // jump.
        val animator = ValueAnimator.ofFloat(start, 1f)
        rippleAnimator = animator

        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            rippleProgress = it.animatedValue as Float
            invalidateView()
        }
        animator.addListener(CallbackAnimatorListener(onEnd))
        animator.start()
    }


    private fun startFadeOut() {
        // A ripple that is already fully faded is not faded again.
        if (pressColor == Color.TRANSPARENT || rippleAlpha == 0f) return
        val animator = ValueAnimator.ofFloat(1f, 0f)
        // Stored as rippleAnimator so that the next ACTION_DOWN cancels this fade through
        // animateRipple.
        rippleAnimator = animator
        animator.duration = 80
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            rippleAlpha = it.animatedValue as Float
            invalidateView()
        }
        animator.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Zero progress makes drawContent skip the ripple and allows the flash to draw
                // again.
                rippleProgress = 0f
            }
        })
        animator.start()
    }

    /**
     * 按下效果的变化
     */
    private fun animatePress(isPressed: Boolean) {
        // With zero travel there is nothing to animate; pressProgress stays and the radius
        // listener is not called.
        if (maxPadding == 0f) return
        val target = if (isPressed) 1f else 0f
        // Already at the target, e.g. a second DOWN while fully pressed, so no new animator is
        // made.
        if ((isPressed && pressProgress == 1f) || (!isPressed && pressProgress == 0f)) return

        // The running animator is cancelled and the new one starts at the current progress, so a
        // release at 0.6 animates 0.6 to 0 over pressDuration without a jump.
        pressAnimator?.cancel()
        pressAnimator?.removeAllUpdateListeners()
        val animator = ValueAnimator.ofFloat(pressProgress, target)
        pressAnimator = animator
        animator.duration = pressDuration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            pressProgress = it.animatedValue as Float
            radiusListener?.onRadiusChanged(pressProgress * maxPadding)
            invalidateView()
        }
        animator.start()
    }

    /**
     * 按钮的圆角半径
     */
    private fun getRadius(): Float {
        // Auto mode makes the face ends fully round: for 200x50 with maxPadding 6 the radius is
        // (50-6)/2 = 22, half the face height of 44.
        return if (autoRadius) {
            (min(width.toFloat(), height.toFloat()) - maxPadding) / 2f
        } else {
            cornerRadius
        }
    }

    /**
     * 绘图
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawContent()
    }

    /**
     * 绘图内容
     */
    private fun Canvas.drawContent() {
        // Layer order is shadow, face, ripple, text, flash. At full press the face bottom is
        // maxPadding + height - maxPadding = height, covering the shadow strip.
        drawShadow(this, fillPaint, shadowColor)
        drawFace(this, fillPaint, buttonColor)
        val hasRipple = rippleProgress > 0
        if (hasRipple) {
            getRippleBitmap()?.let {
                // Fade-out works through this alpha; it is restored because bitmapPaint is shared
                // across frames.
                bitmapPaint.alpha = (rippleAlpha * 255).toInt()
                drawBitmap(it, 0f, 0f, bitmapPaint)
                bitmapPaint.alpha = 255
            }
        }
        drawText(this, textPaint)
        // The flash is hidden while a ripple is showing.
        if (!hasRipple && flashProgress > 0 && flashProgress < 1) {
            getFlashBitmap()?.let {
                drawBitmap(it, 0f, 0f, null)
            }
        }
    }

    private fun drawText(canvas: Canvas, paint: Paint) {
        // Set again on each draw because measureContent also changes textPaint's size and bold.
        paint.textSize = textSize
        paint.color = textColor
        paint.isFakeBoldText = textBold
        when (gravity) {
            "0" -> {
                //居中图片和文字
                drawIconAndText(canvas, paint)
            }
        }
    }

    /**
     * 绘图文字
     */
    private fun drawIconAndText(canvas: Canvas, paint: Paint) {
        // Icon size here is the loaded bitmap's width and height, while measureContent uses the
        // drawable's minimum size.
        if (drawableId != 0 && !TextUtils.isEmpty(text)) {
            paint.getTextBounds(text, 0, text.length, textBounds)
            val bitmap =
                BitmapLoader.with(context).load(drawableId).getBitmap()!!
            val drawableWidth = bitmap.width
            val drawableHeight = bitmap.height

            //图标与文字的组合宽度
            val totalWidth = drawableWidth + drawablePadding + textBounds.width()
            // Centres the icon-plus-text group, e.g. view width 112 and group width 92 give left
            // 10.
            val left = (width - totalWidth) / 2 //图标区域的左侧x坐标
            // Centres the icon in the face area (height - maxPadding); the press offset is added
            // when drawing.
            val top = (height - maxPadding - drawableHeight) / 2 //未按下时图标区域的顶部y坐标

            canvas.drawBitmap(bitmap, left, top + pressProgress * maxPadding, null)

            //文字中心x：图标+间距之后，再加上文字宽度的一半
            val textX = left + drawableWidth + drawablePadding + textBounds.width() / 2f
            //baseY需要基于文字度量值来计算
            val baseY = (height - maxPadding) / 2
            // The face's vertical centre moved down by the current press offset.
            val baseLine = baseY + pressProgress * maxPadding
            val textBaseLine = getTextLineBaseLine(paint, baseLine)
            canvas.drawText(text, textX, textBaseLine, paint)
        } else if (drawableId != 0) {
            //只绘画图标
            val bitmap =
                BitmapLoader.with(context).load(drawableId).getBitmap()!!
            val drawableWidth = bitmap.width
            val drawableHeight = bitmap.height
            // Icon centred in the face area and moved down with the press like the face.
            val left = (width - drawableWidth) / 2f //图标左侧x坐标
            val top = (height - maxPadding - drawableHeight) / 2f //未按下时图标顶部y坐标

            canvas.drawBitmap(bitmap, left, top + pressProgress * maxPadding, null)


        } else if (!TextUtils.isEmpty(text)) {
            //只绘画文字
            paint.getTextBounds(text, 0, text.length, textBounds)
            val textWidth = textBounds.width() //文字的长度
            // Reduces to width / 2 because the paint is centre-aligned.
            val textX = (this.width - textWidth) / 2f + textBounds.width() / 2f //文字中心x坐标

            val baseY = (height - maxPadding) / 2f
            val baseLine = baseY + pressProgress * maxPadding
            val textBaseLine = getTextLineBaseLine(paint, baseLine)
            canvas.drawText(text, textX, textBaseLine, paint)
        }
    }

    /**
     * 绘图前景色
     */
    private fun drawFace(canvas: Canvas, paint: Paint, color: Int) {
        // The face keeps height - maxPadding and moves down with the press: for height 50,
        // maxPadding 6 and progress 1 it spans y 6 to 50.
        val radius = getRadius()
        paint.color = color
        canvas.drawRoundRect(
            RectF(
                0f,
                pressProgress * maxPadding,
                width.toFloat(),
                pressProgress * maxPadding + (height - maxPadding)
            ), radius, radius, paint
        )
    }


    /**
     * 按钮阴影
     *
     * @param canvas 画布
     * @param paint 画笔
     */
    private fun drawShadow(canvas: Canvas, paint: Paint, color: Int) {
        paint.color = color
        val radius = getRadius()
        // The shadow never moves; at rest its lowest maxPadding pixels show below the face.
        canvas.drawRoundRect(RectF(0f, maxPadding, width.toFloat(), height.toFloat()), radius, radius, paint)
    }

    /**
     * 获取扫光图片
     */
    private fun getFlashBitmap(): Bitmap? {
        // Returns null before layout, when no bitmap can be sized. Three full-size bitmaps are
        // made on each flash frame.
        if (width <= 0 || height <= 0) return null
        // A copy, so colour changes here leave the shared fillPaint alone.
        val fillPaint = Paint(this.fillPaint)
        val buttonBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Only the face's alpha matters as a mask, so any opaque colour works here.
        drawFace(Canvas(buttonBitmap), fillPaint, Color.RED)

        val flashBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawFlashBeam(Canvas(flashBitmap), fillPaint, flashColor)

        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val maskCanvas = Canvas(result)
        val maskPaint = Paint(this.fillPaint)
        maskCanvas.save()
        maskCanvas.drawBitmap(buttonBitmap, 0f, 0f, maskPaint)
        // SRC_IN keeps beam pixels only where the face was drawn, clipping the beam to the rounded
        // face.
        maskPaint.xfermode = srcInXfermode
        maskCanvas.drawBitmap(flashBitmap, 0f, 0f, maskPaint)
        maskCanvas.restore()
        maskPaint.xfermode = null
        // The temporary bitmaps are freed at once; only the composite is returned.
        buttonBitmap.recycle()
        flashBitmap.recycle()
        return result
    }


    /**
     * 绘制扫光区域
     */
    private fun drawFlashBeam(canvas: Canvas, paint: Paint, color: Int) {
        // The beam is a slanted parallelogram a quarter of the width wide. Travel width +
        // beamWidth lets it leave fully on the right. Example: width 200 gives beam 50 and travel
        // 250. At progress 0.5 the top spans x 125..175 and the bottom spans 75..125.
        val beamWidth = this.width / 4f
        //扫光结束，将会移动到按钮控件右侧位置
        val travel = this.width + beamWidth
        val path = Path()
        //四边形的四个点
        //点1
        path.moveTo(flashProgress * travel, pressProgress * maxPadding)
        //点2
        path.lineTo(flashProgress * travel + beamWidth, pressProgress * maxPadding)
        //点3
        path.lineTo(flashProgress * travel, pressProgress * maxPadding + (height - maxPadding))
        //点4
        path.lineTo(flashProgress * travel - beamWidth, pressProgress * maxPadding + (height - maxPadding))
        //点1
        path.close()
        // The beam spans exactly the face's current vertical range, so it follows the press
        // offset.
        paint.color = color
        canvas.drawPath(path, paint)
    }

    /**
     * 获取点击水波纹的bitmap
     */
    private fun getRippleBitmap(): Bitmap? {
        // Same mask method as getFlashBitmap, with a circle around the touch point in place of the
        // beam.
        if (width <= 0 || height <= 0) return null
        val fillPaint = Paint(this.fillPaint)
        val buttonBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawFace(Canvas(buttonBitmap), fillPaint, Color.RED)

        val circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circleBitmap)
        fillPaint.color = pressColor
        // Example: touch (30, 20) in 200x50 with maxPadding 6 gives max(30, 20) = 30 and max(170,
        // 24) = 170, so the full radius is 170.
        val maxRadius = max(
            max(touchX, touchY),
            max(width - touchX, height - maxPadding - touchY)
        )
        canvas.drawCircle(touchX, touchY, maxRadius * rippleProgress, fillPaint)

        val result = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val maskCanvas = Canvas(result)
        val maskPaint = Paint(this.fillPaint)
        maskCanvas.save()
        maskCanvas.drawBitmap(buttonBitmap, 0f, 0f, maskPaint)
        maskPaint.xfermode = srcInXfermode
        maskCanvas.drawBitmap(circleBitmap, 0f, 0f, maskPaint)
        maskCanvas.restore()
        maskPaint.xfermode = null
        buttonBitmap.recycle()
        circleBitmap.recycle()
        return result
    }

    override fun onFlashProgress(progress: Float) {
        super.onFlashProgress(progress)
        // Progress is applied only when the button is not pressed and its window has focus;
        // otherwise the beam is hidden at 0.
        if (!pressed && windowFocused) {
            flashProgress = progress
            invalidateView()
        } else {
            flashProgress = 0f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching registers only when playFlash is on and flashColor is set.
        updateFlashRegistration(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching always unregisters and clears flashProgress.
        updateFlashRegistration(false)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        windowFocused = hasWindowFocus
    }

    private fun updateFlashRegistration(attached: Boolean) {
        // On platforms without flash support this does nothing, so no button ever registers there.
        if (!supportsFlash) return
        if (attached) {
            if (playFlash && flashColor != Color.TRANSPARENT) {
                FlashController.register(this)
            }
        } else {
            flashProgress = 0f
            FlashController.unregister(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // true keeps measureContent from writing layout params during a measure pass.
        val contentSize = measureContent(true)
        // A match_parent side keeps the parent's size, which super.onMeasure has already set.
        setMeasuredDimension(
            if (layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT) measuredWidth else contentSize[0],
            if (layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT) measuredHeight else contentSize[1]
        )
    }


    companion object {
        /**
         * True only from API 22 upward.
         */
        private val supportsFlash = Build.VERSION.SDK_INT > 21

        /**
         * Keyed by the context's hashCode; an entry is created the first time a button is attached
         * for that key.
         */
        private val buttonsByContext = HashMap<Int, ContextButtons>()

        /**
         * 按 Context 记录按钮
         */
        private fun attach(context: Context, faButton: FaButton) {
            // Looks up the list for this context and creates it on first use before adding the
            // button.
            var contextButtons = buttonsByContext[context.hashCode()]
            if (contextButtons == null) {
                contextButtons = ContextButtons()
                buttonsByContext[context.hashCode()] = contextButtons
            }
            contextButtons.add(faButton)
        }

    }
}
