/*
 * Drives the stages of placing a floating support button and an expandable support view inside a
 * root ViewGroup, with the stage chosen by step. STEP_1 re-adds the button, wires its click
 * listener and arranges for STEP_2 to follow through owner.waitForLayout. STEP_2 sizes the button
 * from dimension resources, records the root size, and waits on the button's layout before running
 * a SupportViewRunnable. DEFAULT_STEP records the root size, stretches the overlay to fill the
 * root with a centered square card, and posts two ResizeTask2 runs. Any other step computes a
 * target card size from the root and the owner's ratios, stores it in supportViewParams, adds the
 * support view at the button's size, and hands off to a delayed ButtonResizeTask. STEP_0 only
 * toggles the support view on.
 */
package app.support

import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks.DispatchRunnable
import app.ui.HomeEventFragment as EmmClient
import app.consent.ConsentScrollTouchListener
import app.support.model.ResizeInfo
import app.support.SupportViewClickListener as SupportButtonClickListener
import app.support.SupportViewRunnable as SupportViewStep
import com.lansabex.emm.client.lite.R
import kotlin.math.min
import kotlin.jvm.internal.Ref

class SupportViewAddTask(
    val owner: SupportViewController,
    val rootView: ViewGroup,
    val step: Int,
) : Runnable {
    /**
     * Always uses DEFAULT_STEP, so runs built this way take the overlay-resize branch.
     */
    constructor(
        rootView: ViewGroup,
        owner: SupportViewController
    ) : this(owner, rootView, DEFAULT_STEP)

    override fun run() {
        when (step) {
            STEP_0 -> owner.toggleSupportView(rootView, true, SupportViewStep(owner, 6))

            STEP_1 -> {
                // removeButton runs before the button is added back to rootView at the end of this
                // step.
                owner.removeButton(rootView, false, null)
                Log.d(TAG, "removeButton is called")
                // The button goes in invisible but enabled and clickable, ready to be shown once
                // STEP_2 has sized it.
                owner.buttonSupportView.visibility = View.INVISIBLE
                Log.d(TAG, "button_supportView.visibility = View.INVISIBLE is called.")
                owner.buttonSupportView.isEnabled = true
                owner.buttonSupportView.isClickable = true
                Log.d(TAG, "setPositionButton is called.")
                // STEP_2 is handed to owner.waitForLayout on the root before the button is added
                // below.
                owner.waitForLayout(rootView, SupportViewAddTask(owner, rootView, STEP_2))
                Log.d(TAG, "setPositionButton is called.")
                rootView.addView(owner.buttonSupportView)
                Log.d(TAG, "addView(button_supportView) is called.")
                try {
                    // A failure here is swallowed, so the click listener is still attached.
                    owner.buttonSupportView.bringToFront()
                    Log.d(TAG, "button_supportView.bringToFront() is called.")
                } catch (e: Exception) {
                }
                owner.buttonSupportView.setOnClickListener(SupportButtonClickListener(owner))
                Log.d(TAG, "addView is called.")
            }

            STEP_2 -> {
                // Existing layout params are reused when present, otherwise new ones are created;
                // either way both sides come from dimension resources.
                var layoutParams: ViewGroup.LayoutParams? = owner.buttonSupportView.layoutParams
                val buttonWidth = owner.activity.resources.getDimensionPixelOffset(R.dimen.support_view_button_width)
                val buttonHeight = owner.activity.resources.getDimensionPixelOffset(R.dimen.support_view_button_height)
                Log.d(TAG, "button_supportView 적용 전 버튼 크기 확인 button_width:$buttonWidth, button_height:$buttonHeight")
                val message: String
                if (layoutParams != null) {
                    layoutParams.width = buttonWidth
                    layoutParams.height = buttonHeight
                    message = "button_supportView is not null."
                } else {
                    layoutParams = ViewGroup.LayoutParams(buttonWidth, buttonHeight)
                    message = "button_supportView is null."
                }
                Log.d(TAG, message)
                owner.buttonSupportView.layoutParams = layoutParams
                Log.d(
                    TAG,
                    "button_supportView 적용 후 버튼 크기 확인 button_supportView.layoutParams.width:${owner.buttonSupportView.layoutParams.width}, button_supportView.layoutParams.height:${owner.buttonSupportView.layoutParams.height}"
                )
                // The root size is recorded only after the button's params are set.
                owner.rootWidth = rootView.width
                owner.rootHeight = rootView.height
                owner.waitForLayout(owner.buttonSupportView, SupportViewStep(owner, 8))
            }

            DEFAULT_STEP -> {
                val desiredWidth: Int = rootView.width
                val desiredHeight: Int = rootView.height
                owner.rootWidth = desiredWidth
                owner.rootHeight = desiredHeight

                owner.rootViewGroup?.run {
                    // The overlay is resized only while it is still a child of rootViewGroup.
                    // return@run leaves only this block, so the ResizeTask2 posts below still
                    // happen.
                    if (indexOfChild(owner.overlayLayout)< 0) return@run

                    owner.overlayLayout?.run {
                        val layoutParams = this.layoutParams

                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

                        this.layoutParams = layoutParams

                        // The overlay's first child must be a CardView; otherwise this cast
                        // throws.
                        val cardView = this.getChildAt(0) as CardView

                        // For a 1080x1920 root, min is 1080 and 1080 / 1.2f = 900, so the card
                        // becomes a 900 px square.
                        val cardSize = min(owner.rootWidth, owner.rootHeight) / 1.2f

                        val constraintSet = ConstraintSet()
                        constraintSet.clone(this)

                        constraintSet.constrainWidth(cardView.id, cardSize.toInt())
                        constraintSet.constrainHeight(cardView.id, cardSize.toInt())

                        // Sides 1 to 4 are ConstraintSet LEFT, RIGHT, TOP and BOTTOM; pinning all
                        // four to the parent centers the card.
                        constraintSet.connect(cardView.id, 1, ConstraintSet.PARENT_ID, 1)
                        constraintSet.connect(cardView.id, 2, ConstraintSet.PARENT_ID, 2)
                        constraintSet.connect(cardView.id, 3, ConstraintSet.PARENT_ID, 3)
                        constraintSet.connect(cardView.id, 4, ConstraintSet.PARENT_ID, 4)
                        constraintSet.applyTo(this)
                    }
                }

                // Both posts go to the same handler, so the run with 0 executes before the run
                // with 1.
                owner.handler.post(
                    ResizeTask2(
                        owner,
                        desiredWidth,
                        desiredHeight,
                        0
                    )
                )
                owner.handler.post(
                    ResizeTask2(
                        owner,
                        desiredWidth,
                        desiredHeight,
                        1
                    )
                )
            }

            else -> {
                try
                {
                    // Any exception from hiding the support view is swallowed, so sizing and
                    // adding still go ahead.
                    owner.toggleSupportView(rootView, false, null)
                } catch(e: Exception) {
                    e.stackTrace
                }

                val desiredWidth: Int = rootView.width
                val desiredHeight: Int = rootView.height

                // toInt truncates: with a width of 1080 and a widthRatio of 1.2 the card width is
                // 900.
                val cardView_roundSize = (desiredWidth / owner.widthRatio).toInt()
                val cardView_supportView_height = (desiredHeight / owner.heightRatio).toInt()

                Log.d(TAG, "addSupportView new_width:$cardView_roundSize new_height:$cardView_supportView_height 체크10")

                owner.supportView?.let { supportView ->
                    val fakeView = supportView.findViewById<FrameLayout>(R.id.fake_view)
                    // The fake view is shown and brought to the front of the support view, with a
                    // ConsentScrollTouchListener attached.
                    fakeView.setOnTouchListener(ConsentScrollTouchListener(6))
                    fakeView.visibility = View.VISIBLE
                    fakeView.bringToFront()

                    // IntRef holders let ButtonResizeTask share the start sizes. A button not yet
                    // laid out reports 0, so the dimension resource is used instead.
                    val buttonWidth = Ref.IntRef()
                    buttonWidth.element = owner.buttonSupportView.width
                    if (buttonWidth.element == 0) {
                        buttonWidth.element = owner.activity.resources.getDimensionPixelOffset(R.dimen.support_view_button_width)
                    }

                    val buttonHeight = Ref.IntRef()
                    buttonHeight.element = owner.buttonSupportView.height
                    if (buttonHeight.element == 0) {
                        buttonHeight.element = owner.activity.resources.getDimensionPixelOffset(R.dimen.support_view_button_height)
                    }

                    // The support view starts at the button's size and invisible; ButtonResizeTask
                    // receives both these start sizes and the target card sizes.
                    var b_params: ViewGroup.LayoutParams? = supportView.layoutParams
                    if (b_params != null) {
                        b_params.width = buttonWidth.element
                        b_params.height = buttonHeight.element
                    } else {
                        b_params = ViewGroup.LayoutParams(buttonWidth.element, buttonHeight.element)
                    }

                    supportView.layoutParams = b_params

                    supportView.visibility = View.INVISIBLE

                    // These offsets center the card in the root: a 1080 root with a 900 card gives
                    // offsetX 90.
                    val offsetX: Float = (desiredWidth - cardView_roundSize) / 2.0f
                    val offsetY: Float = (desiredHeight - cardView_supportView_height) / 2.0f

                    // The ResizeInfo is created once and then updated in place, so any holder of
                    // the same object sees the new values.
                    if (owner.supportViewParams == null) {
                        owner.supportViewParams = ResizeInfo(
                            desiredWidth,
                            desiredHeight,
                            cardView_roundSize,
                            cardView_supportView_height,
                            offsetX,
                            offsetY
                        )
                    } else {
                        owner.supportViewParams?.rootWidth = desiredWidth
                        owner.supportViewParams?.rootHeight = desiredHeight
                        owner.supportViewParams?.viewWidth = cardView_roundSize
                        owner.supportViewParams?.viewHeight = cardView_supportView_height
                        owner.supportViewParams?.locationX = offsetX
                        owner.supportViewParams?.locationY = offsetY
                    }

                    // The view is placed at the owner's current coordinates before it is added to
                    // the root.
                    supportView.x = owner.currentX
                    supportView.y = owner.currentY

                    rootView.addView(supportView)

                    // Copying to a local keeps the null check valid for the cast chain below. That
                    // chain requires calcRecyclerY.target to be a DispatchRunnable whose target is
                    // an EmmClient, or it throws.
                    val calcRecyclerY = owner.calcRecyclerY
                    if (calcRecyclerY != null) {
                        Log.d("SDSMDM", "EMMClient() SupportViewShow")
                        // Notify the client on its main thread that the support view is shown
                        Handler(
                            ((calcRecyclerY.target as DispatchRunnable).target as EmmClient).hostActivity.mainLooper
                        ).post(DispatchRunnable(11, calcRecyclerY, owner))
                    }

                    // Runs 10 ms later on the owner's handler, after the support view has been
                    // added.
                    owner.handler.postDelayed(
                        ButtonResizeTask(
                            buttonWidth,
                            cardView_roundSize,
                            buttonHeight,
                            cardView_supportView_height,
                            owner,
                            offsetX,
                            offsetY,
                            supportView,
                            fakeView
                        ),
                        10L
                    )
                }
            }
        }

    }

    companion object {
        private const val TAG = "SupportView"

        /**
         * DEFAULT_STEP is 3, so any step other than 0 to 3 takes the support-view branch.
         */
        const val DEFAULT_STEP = 3

        const val STEP_0 = 0
        const val STEP_1 = 1
        const val STEP_2 = 2
    }
}
