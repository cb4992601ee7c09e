/*
 * Builds particle effects for an activity and view, and keeps at most one ParticleSystem at a
 * time. Each of the three show methods stops the system held in mParticleSystem, configures a new
 * one with mDrawableId, stores it and starts it. setDrawableId must be called before any show
 * method, because each new system is built with whatever drawable id the field holds at that
 * moment.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.ralsavo.android.particles.ParticleSystem;
import com.ralsavo.android.particles.modifiers.ScaleModifier;

public class ParticleSystemManager {

    /**
     * The latest system only; the next show call stops it through this reference before replacing
     * it.
     */
    private ParticleSystem mParticleSystem;
    private Activity mActivity;
    private View mView;
    private int mDrawableId;

    public ParticleSystemManager(Activity activity, View view) {
        this.mActivity = activity;
        this.mView = view;
    }

    public void showSimpleShotParticleEffect() {
        ParticleSystem ps;
        if (mParticleSystem != null) {
            mParticleSystem.stopEmitting();
            mParticleSystem = null;
        }

        ps = new ParticleSystem(mActivity, 100, mDrawableId, 800);
        ps.setSpeedRange(0.1f, 0.25f);
        ps.addModifier(new ScaleModifier(0f, 1.5f, 0, 1500));

        mParticleSystem = ps;
        // oneShot bursts from mView, while showEmitterAtXY uses emit at the given x and y instead
        // of a view.
        ps.oneShot(mView, 100);

    }

    public void showAdvancedShotParticleEffect() {
        ParticleSystem ps;
        if (mParticleSystem != null) {
            mParticleSystem.stopEmitting();
            mParticleSystem = null;
        }

        ps = new ParticleSystem(mActivity, 10, mDrawableId, 3000);
        ps.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f);
        ps.setAcceleration(0.000003f, 90);
        ps.setInitialRotationRange(0, 360);
        ps.setRotationSpeed(120);
        ps.addModifier(new ScaleModifier(0f, 1.5f, 0, 1500));

        mParticleSystem = ps;
        ps.oneShot(mView, 10);
    }

    public void showEmitterAtXY(int x, int y){
        ParticleSystem ps;
        if (mParticleSystem != null) {
            mParticleSystem.stopEmitting();
            mParticleSystem = null;
        }
        ps = new ParticleSystem(mActivity, 20, mDrawableId, 800);
        ps.setScaleRange(0.7f, 1.5f);
        ps.setSpeedRange(0.05f, 0.1f);
        ps.setRotationSpeedRange(90, 180);
        ps.setFadeOut(300, new AccelerateInterpolator());

        mParticleSystem = ps;
        ps.emit(x, y, 8, 1100);
    }

    /**
     * The int is passed by value, so this affects only systems built after the call.
     */
    public void setDrawableId(int mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

}
