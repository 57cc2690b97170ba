/*
 * Listens to each child of a TransitionSet2; the first child start dispatches the set's start
 * once, and the last child end dispatches the set's end.
 */
package app.transition;

public final class TransitionSetListener extends TransitionListenerBase {
   public TransitionSet2 transitionSet;

   @Override
   public final void onTransitionStart() {
      TransitionSet2 set = this.transitionSet;
      if(!set.started) {
         set.dispatchStart();
         set.started = true;
      }
   }

   @Override
   public final void onTransitionEnd(Transition2 transition) {
      TransitionSet2 set = this.transitionSet;
      int startedCount = --set.startedCount;
      if(startedCount == 0) {
         set.started = false;
         set.dispatchEnd();
      }

      transition.removeListener(this);
   }
}
