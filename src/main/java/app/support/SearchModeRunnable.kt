/*
 * Switches a list header between search mode and normal mode in two phases. A DEFAULT_STEP run
 * saves or restores scroll and refresh state on the owner SupportViewController. It then resizes
 * the header through a ConstraintSet and animates the change with a ChangeBounds transition whose
 * SearchModeTransitionListener receives the same owner, listener and mode. Any other step shows
 * the views for the chosen mode, posts a delayed DeferredActionTask in search mode, and reports
 * completion through onSearchModeDone. All shared state lives in owner fields, so an exit run
 * depends on recyclerHeight and recyclerHeaderHeight having been saved by the entry run.
 */
package app.support

import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.callback.ViewCallback as SupportViewListener
import app.support.DeferredActionTask as SupportViewCallback
import com.lansabex.emm.client.lite.R
import androidx.recyclerview.widget.LinearLayoutManager

class SearchModeRunnable(
    val searchMode: Boolean,
    val owner: SupportViewController,
    val listener: SupportViewListener?,
    val step: Int
) : Runnable {
    /**
     * Always selects DEFAULT_STEP, so runs built this way take the layout-and-animation branch;
     * the listener argument is a SupportViewController passed where a SupportViewListener is
     * expected.
     */
    constructor(owner: SupportViewController,
                listener: SupportViewController?,
                searchMode: Boolean): this(searchMode, owner, listener, DEFAULT_STEP)

    override fun run() {
        when (step) {
            DEFAULT_STEP -> {
                owner.measureHeaderHeight()

                owner.headerLayout?.run {
                    val constraintSet = ConstraintSet()
                    // Cloning the header's current constraints means applyTo changes only the
                    // recyclerView_header height and leaves every other constraint as it was.
                    constraintSet.clone(this)

                    // On entry, calcY is saved into recyclerHeight and restored from it on exit.
                    // recyclerHeaderHeight keeps the header height until exit.
                    if (searchMode) {
                        // Search-time scroll tracking is reset on every entry so values from an
                        // earlier search do not carry over.
                        owner.searchCalcY = -1
                        owner.searchRecyclerOffset = 0
                        owner.recyclerHeight = owner.calcY

                        owner.recyclerView?.run {
                            // Stays null when the RecyclerView has no adapter.
                            owner.itemCount = this.adapter?.itemCount
                        }
                        // Pull-to-refresh is blocked for the whole search, through both the widget
                        // and the owner flag; the exit branch re-enables both.
                        owner.swipeRefreshLayout?.isEnabled = false
                        owner.refreshEnabled = false
                        owner.headerContainer?.run {
                            owner.recyclerHeaderHeight = height
                        }
                        owner.recyclerView?.run {
                            // Requires the layout manager to be a LinearLayoutManager; with any
                            // other manager, or none, this cast throws.
                            owner.lastRecyclerOffset = ((this.layoutManager) as LinearLayoutManager).findFirstVisibleItemPosition()

                            Log.d(
                                TAG,
                                "서치모드 변경 전 첫번째 아이템 scroll_y=${owner.recyclerHeight} current_position:${owner.lastRecyclerOffset}"
                            )
                        }
                        // Search mode shrinks the header to owner.headerHalfHeight.
                        constraintSet.constrainHeight(R.id.recyclerView_header, owner.headerHalfHeight)
                    } else {
                        owner.calcY = owner.recyclerHeight
                        owner.swipeRefreshLayout?.isEnabled = true
                        owner.refreshEnabled = true

                        // If entry saved a height of 480, exit uses 480 and resets the field to
                        // -1. A later exit with no matching entry then falls back to
                        // owner.headerHeight.
                        val headerHeight =
                            if (owner.recyclerHeaderHeight != -1) {
                                owner.recyclerHeaderHeight.also {
                                    owner.recyclerHeaderHeight = -1
                                }
                            } else {
                                owner.headerHeight
                            }
                        constraintSet.constrainHeight(R.id.recyclerView_header, headerHeight)

                        // On exit the header content is shown and the close button hidden at once,
                        // before the animation runs.
                        owner.headerContainer?.visibility = View.VISIBLE
                        owner.headerSearchCloseButton?.visibility = View.GONE
                    }

                    // beginDelayedTransition records the current bounds. Only changes made after
                    // it are animated, so it must stay ahead of constraintSet.applyTo(this).
                    val changeBounds = ChangeBounds()
                    changeBounds.addListener(SearchModeTransitionListener(owner, listener, searchMode))

                    val transitionSet = TransitionSet()
                    transitionSet.addTransition(changeBounds)
                    TransitionManager.beginDelayedTransition(this, transitionSet)
                    constraintSet.applyTo(this)
                }
            }

            else -> {
                // Reached for STEP_1 or any other nonzero step.
                if (searchMode) {
                    owner.headerSearchCloseButton?.visibility = View.VISIBLE
                    owner.headerSearchEdit?.visibility = View.VISIBLE
                    Log.d(
                        TAG,
                        "searchMode:$searchMode button_headerSearchClose.visibility:${owner.headerSearchCloseButton?.visibility} alpha${owner.headerSearchCloseButton?.alpha}"
                    )
                    Log.d(
                        TAG,
                        "searchMode:$searchMode editText_headerSearch.visibility:${owner.headerSearchEdit?.visibility} alpha${owner.headerSearchEdit?.alpha}"
                    )
                    // The task code passed depends on whether this run is STEP_1; the task runs
                    // 100 ms later on the owner's handler.
                    owner.handler.postDelayed(SupportViewCallback(owner, if (step == STEP_1) 9 else 8), 100L)
                } else {
                    owner.headerTitleView?.visibility = View.VISIBLE
                    Log.d(
                        TAG,
                        "searchMode:$searchMode headerTitle.visibility:${owner.headerTitleView?.visibility} alpha${owner.headerTitleView?.alpha}"
                    )
                    // The under-title view is shown only when the owner has a calcRecyclerY.
                    if (owner.calcRecyclerY != null) {
                        owner.headerUnderTitleView?.visibility = View.VISIBLE
                        Log.d(
                            TAG,
                            "searchMode:$searchMode headerUnderTitle.visibility:${owner.headerUnderTitleView?.visibility} alpha${owner.headerUnderTitleView?.alpha}"
                        )
                    }
                    owner.headerSubTitleView?.visibility = View.VISIBLE
                    Log.d(
                        TAG,
                        "searchMode:$searchMode headerSubTitle.visibility:${owner.headerSubTitleView?.visibility} alpha${owner.headerSubTitleView?.alpha}"
                    )
                }
                // The listener is notified in both modes, after the visibility changes above.
                if (listener != null) {
                    (listener as SupportViewController).onSearchModeDone(searchMode)
                }
            }
        }
    }

    companion object {
        private const val TAG = "SupportView"

        /**
         * DEFAULT_STEP selects the layout branch; any other value selects the visibility branch.
         */
        const val DEFAULT_STEP = 0;

        const val STEP_1 = 1;
    }
}
