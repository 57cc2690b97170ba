/*
 * Groups child transitions and runs them either all at once or one after another, depending on
 * playTogether. Duration, interpolator, transition mode, propagation and path motion set on the
 * group are pushed to every child. The flags bits remember which of these were set, so that
 * children added later receive them too. Value capture, target changes, pausing, cloning and
 * animator creation are forwarded child by child. A shared TransitionSetListener counts child ends
 * to dispatch the group's own start and end.
 */
package app.transition;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import app.shape.OtcRequestCode;
import common.ExtensionHolder;
import messaging.VariableArrayHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class TransitionSet2 extends Transition2 {

    /**
     * Child transitions in play order; each added child has this set as its parent.
     */
    public ArrayList transitions;

    /**
     * True runs all children at once; false chains them one after another.
     */
    public boolean playTogether;

    /**
     * Children not yet ended in the current run; it is set to the child count in start and
     * decremented by TransitionSetListener.
     */
    public int startedCount;

    /**
     * Keeps the group's start from being dispatched more than once per run; reset when the last
     * child ends.
     */
    public boolean started;

    // Bits of the settings passed on to added transitions:
    // 1 interpolator, 2 transition mode, 4 propagation, 8 path motion
    public int flags;

    public TransitionSet2() {
        transitions = new ArrayList<>();

        playTogether = true;

        started = false;

        flags = 0;
    }

    @Override
    public final void setupTransitions(ViewGroup sceneRoot) {
        super.setupTransitions(sceneRoot);
        int n = this.transitions.size();

        for(int i = 0; i < n; ++i) {
            Transition2 transition = (Transition2)this.transitions.get(i);
            transition.setupTransitions(sceneRoot);
        }
    }

    @Override
    public final void start() {
        // With no children, the group starts and ends at once, so its own listeners still get both
        // events.
        if(this.transitions.isEmpty()) {
            this.dispatchStart();
            this.dispatchEnd();
        }
        else {
            // One listener instance is shared by all children, so it can count their ends against
            // startedCount.
            TransitionSetListener sequenceListener = new TransitionSetListener();
            sequenceListener.transitionSet = this;

            Iterator iterator = this.transitions.iterator();
            while(iterator.hasNext()) {
                Transition2 transition = (Transition2)iterator.next();
                transition.addListener(sequenceListener);
            }

            // Set before any child is started, so each child's end counts down toward zero.
            this.startedCount = this.transitions.size();
            if(!this.playTogether) {
                // each transition starts the next one when it ends
                for(int i = 1; i < this.transitions.size(); ++i) {
                    Transition2 transition1 = (Transition2)this.transitions.get(i - 1);
                    Transition2 transition2 = (Transition2)this.transitions.get(i);
                    // Each child except the last gets a SequenceListener holding the group and its
                    // successor.
                    transition1.addListener(new SequenceListener(2, this, transition2));
                }

                // Only the first child is started here; the rest follow through the listeners
                // added above.
                Transition2 t0 = (Transition2)this.transitions.get(0);
                if(t0 != null) {
                    t0.start();
                }
            }
            else {
                Iterator startIterator = this.transitions.iterator();
                while(startIterator.hasNext()) {
                    Transition2 transition = (Transition2)startIterator.next();
                    transition.start();
                }
            }
        }
    }

    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
        // A negative duration is stored on the group but not passed to children.
        if(this.duration >= 0) {
            if(this.transitions != null) {
                int len = this.transitions.size();
                for(int i = 0; i < len; ++i) {
                    ((Transition2)this.transitions.get(i)).setDuration(duration);
                }
            }
        }
    }

    @Override
    public final void setPathMotion(ExtensionHolder pathMotion) {
        this.pathMotion = pathMotion;
        this.flags |= 8;
        int n = this.transitions.size();
        for(int i = 0; i < n; ++i) {
            ((Transition2)this.transitions.get(i)).setPathMotion(pathMotion);
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator interpolator) {
        this.flags |= 1;
        if(this.transitions != null) {
            int s = this.transitions.size();
            for(int i = 0; i < s; ++i) {
                ((Transition2)this.transitions.get(i)).setInterpolator(interpolator);
            }
        }

        // Stored after the children are updated; addTransition later reads it when bit 1 is set.
        this.interpolator = interpolator;
    }

    @Override
    public final void setPropagation(OtcRequestCode propagation) {
        super.setPropagation(propagation);
        this.flags |= 4;
        if(this.transitions != null) {
            for(int i = 0; i < this.transitions.size(); ++i) {
                ((Transition2)this.transitions.get(i)).setPropagation(propagation);
            }
        }
    }

    @Override
    public final void setTransitionMode() {
        this.flags |= 2;
        int n = this.transitions.size();
        for(int i = 0; i < n; ++i) {
            ((Transition2)this.transitions.get(i)).setTransitionMode();
        }
    }

    @Override
    public final void setStartDelay(long startDelay) {
        // Only the group's own delay is stored; createAnimators adds it to the children.
        this.startDelay = startDelay;
    }

    @Override
    public final String describe(String indent) {
        // Each child's description follows on a new line with two more spaces of indent; for
        // example, indent "" places children at "  " and grandchildren at "    ".
        String description = super.describe(indent);

        for(int i = 0; i < this.transitions.size(); ++i) {
            Transition2 transition = (Transition2)this.transitions.get(i);
            String line = description + "\n";
            line = line + transition.describe(indent + "  ");
            description = line;
        }

        return description;
    }

    public final void addTransition(Transition2 transition) {
        this.transitions.add(transition);
        transition.parent = this;

        // A new child takes the group's duration only when it is zero or more, plus each setting
        // whose flag bit is set; for example, after setInterpolator and setPathMotion, flags is 9,
        // so the child gets the interpolator and the path motion but not propagation.
        if(this.duration >= 0) {
            transition.setDuration(this.duration);
        }

        if((this.flags & 1) != 0) {
            transition.setInterpolator(this.interpolator);
        }

        if((this.flags & 2) != 0) {
            transition.setTransitionMode();
        }

        if((this.flags & 4) != 0) {
            transition.setPropagation(this.propagation);
        }

        if((this.flags & 8) != 0) {
            transition.setPathMotion(this.pathMotion);
        }
    }

    @Override
    public final void addListener(TransitionListener listener) {
        super.addListener(listener);
    }

    @Override
    public final void addTarget(View target) {
        // The target is added to every current child as well as the group; children added later do
        // not receive it.
        for(int i = 0; i < this.transitions.size(); ++i) {
            ((Transition2)this.transitions.get(i)).addTarget(target);
        }

        this.targets.add(target);
    }

    @Override
    public final void captureStartValues(TransitionValues values) {
        // Children capture only when the group accepts the view and the child accepts it too, and
        // each child that captured is recorded in values.transitions.
        if(this.isValidTarget(values.view)) {
            Iterator iterator = this.transitions.iterator();

            while(iterator.hasNext()) {
                Transition2 transition = (Transition2)iterator.next();
                if(transition.isValidTarget(values.view)) {
                    transition.captureStartValues(values);
                    values.transitions.add(transition);
                }
            }
        }
    }

    @Override
    public final void captureAll(TransitionValues values) {
        int n = this.transitions.size();
        for(int i = 0; i < n; ++i) {
            ((Transition2)this.transitions.get(i)).captureAll(values);
        }
    }

    @Override
    public final void captureEndValues(TransitionValues values) {
        if(this.isValidTarget(values.view)) {
            Iterator iterator = this.transitions.iterator();

            while(iterator.hasNext()) {
                Transition2 transition = (Transition2)iterator.next();
                if(transition.isValidTarget(values.view)) {
                    transition.captureEndValues(values);
                    values.transitions.add(transition);
                }
            }
        }
    }

    @Override
    public final Transition2 clone() {
        // Children are cloned one by one into a new list and reparented to the copy, so the clone
        // shares no children with this set.
        TransitionSet2 transitionSet = (TransitionSet2)super.clone();
        transitionSet.transitions = new ArrayList();
        int size = this.transitions.size();

        for(int i = 0; i < size; ++i) {
            Transition2 transition = ((Transition2) this.transitions.get(i)).clone();
            transitionSet.transitions.add(transition);
            transition.parent = transitionSet;
        }

        return transitionSet;
    }

    @Override
    public final void createAnimators(ViewGroup sceneRoot, VariableArrayHolder startValues, VariableArrayHolder endValues, ArrayList startValuesList, ArrayList endValuesList) {
        long startDelay = this.startDelay;
        int size = this.transitions.size();

        for(int i = 0; i < size; ++i) {
            Transition2 transition = (Transition2)this.transitions.get(i);
            // The group's delay is added to every child when playing together, but only to the
            // first child in sequence; for example, a group delay of 100 and a child delay of 50
            // give 150, while a child delay of 0 gives 100.
            if(startDelay > 0L && (this.playTogether || i == 0)) {
                long transitionDelay = transition.startDelay;
                if(transitionDelay > 0L) {
                    transition.setStartDelay(transitionDelay + startDelay);
                }
                else {
                    transition.setStartDelay(startDelay);
                }
            }
            transition.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }

    }

    @Override
    public final void pause(View target) {
        super.pause(target);
        int size = this.transitions.size();

        for(int i = 0; i < size; ++i) {
            ((Transition2)this.transitions.get(i)).pause(target);
        }

    }

    @Override
    public final void removeListener(TransitionListener listener) {
        super.removeListener(listener);
    }

    @Override
    public final void removeTarget(View target) {
        // The target is removed from every child and then from the group's own targets.
        for(int i = 0; i < this.transitions.size(); ++i) {
            ((Transition2)this.transitions.get(i)).removeTarget(target);
        }

        this.targets.remove(target);
    }
}
