/*
 * Wraps an animatable object and forwards start and stop to it, picking the interface to call
 * through by the kind code given at construction.
 */
package drawable.animated;

import android.graphics.drawable.Animatable;

import animation.ExtensionHolder;

import vector.VectorAnimatable;

public final class AnimatableControl extends ExtensionHolder {
    public final Animatable animatable;
    /**
     * Kind 0 calls through Animatable; any other value casts to VectorAnimatable, so the wrapped
     * object must also implement that type or start and stop throw ClassCastException.
     */
    public final int kind;

    public AnimatableControl(Animatable animatable, int kind) {
        this.kind = kind;
        this.animatable = animatable;
    }

    @Override
    public final void start() {
        switch (this.kind) {
            case 0:
                ((Animatable) this.animatable).start();
                return;
            default:
                ((VectorAnimatable) this.animatable).start();
                return;
        }
    }

    @Override
    public final void stop() {
        switch (this.kind) {
            case 0:
                ((Animatable) this.animatable).stop();
                return;
            default:
                ((VectorAnimatable) this.animatable).stop();
                return;
        }
    }
}
