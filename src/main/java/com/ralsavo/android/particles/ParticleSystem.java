/*
 * Emits and draws short-lived copies of one bitmap over the activity's content view. The setters
 * only store ranges, which newParticle samples when each particle is created, so they take effect
 * for particles made after the call. oneShot and emit both go through start, which adds a
 * full-size ParticleField to the content view and runs a ValueAnimator for the emitting time plus
 * timeToLive. Each frame, update adds the particles now due, recomputes every particle from its
 * age against the current emitter point, and invalidates the field, whose onDraw reads the same
 * particles list. When the animator ends, the list is cleared and the field removed.
 */
package com.ralsavo.android.particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralsavo.android.particles.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits copies of one drawable over the activity's content. Speeds are in dp per millisecond,
 * the acceleration in dp per square millisecond, rotation speeds in degrees per second. The
 * particles are drawn on a view of their own that is removed once the last one has died.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    /**
     * Lifetime of every particle in milliseconds; start also adds it to the animator's duration.
     */
    private final long timeToLive;
    private final Bitmap bitmap;
    /**
     * Pixels per dp, applied to the speed and acceleration terms in Particle.update.
     */
    private final float density;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private final List<ScaleModifier> modifiers = new ArrayList<>();

    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    /**
     * A negative minSpeed makes newParticle use the per-axis ranges; setSpeedRange with a minimum
     * of 0 or more switches to a single speed in a random direction.
     */
    private float minSpeed = -1, maxSpeed;
    private float accelerationX, accelerationY;
    private int minInitialRotation, maxInitialRotation;
    private float minRotationSpeed, maxRotationSpeed;
    private float minScale = 1f, maxScale = 1f;
    private long fadeOutMillis = 0;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    private int emitterX, emitterY;
    private int particlesPerSecond;
    private long emittingTime;
    /**
     * Particles added by emit so far, compared each frame with the number due by then.
     */
    private int emitted;
    private boolean emitting;
    private ValueAnimator animator;
    private ParticleField field;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
        Drawable drawable = activity.getResources().getDrawable(drawableResId, activity.getTheme());
        // A non-bitmap drawable is rendered once into a bitmap at its intrinsic size, at least 1
        // by 1 pixel, since that size can be -1.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
    }

    public void setSpeedRange(float min, float max) {
        minSpeed = min;
        maxSpeed = max;
    }

    public void setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        // Resetting minSpeed to -1 undoes any earlier setSpeedRange.
        minSpeed = -1;
        minSpeedX = minX;
        maxSpeedX = maxX;
        minSpeedY = minY;
        maxSpeedY = maxY;
    }

    public void setAcceleration(float acceleration, int angleDegrees) {
        double angle = Math.toRadians(angleDegrees);
        // With acceleration 0.0001 at 90 degrees, accelerationX is about 0 and accelerationY
        // 0.0001, which points down the screen because y grows downwards.
        accelerationX = (float) (acceleration * Math.cos(angle));
        accelerationY = (float) (acceleration * Math.sin(angle));
    }

    public void setInitialRotationRange(int minDegrees, int maxDegrees) {
        minInitialRotation = minDegrees;
        maxInitialRotation = maxDegrees;
    }

    public void setRotationSpeed(float degreesPerSecond) {
        setRotationSpeedRange(degreesPerSecond, degreesPerSecond);
    }

    public void setRotationSpeedRange(float min, float max) {
        minRotationSpeed = min;
        maxRotationSpeed = max;
    }

    public void setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    public void setFadeOut(long millisBeforeEnd, Interpolator interpolator) {
        fadeOutMillis = millisBeforeEnd;
        fadeOutInterpolator = interpolator;
    }

    public void addModifier(ScaleModifier modifier) {
        modifiers.add(modifier);
    }

    /**
     * Emits numParticles at once from the centre of the emitter view.
     */
    public void oneShot(View emitter, int numParticles) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        int[] origin = new int[2];
        getParent().getLocationInWindow(origin);
        // Window coordinates become content-view coordinates: an emitter 100 px wide at window x
        // 300, with the content at window x 0, gives emitterX 350.
        emitterX = location[0] - origin[0] + emitter.getWidth() / 2;
        emitterY = location[1] - origin[1] + emitter.getHeight() / 2;
        // Every burst particle starts at time 0, and maxParticles caps the total.
        for (int i = 0; i < numParticles && particles.size() < maxParticles; i++) {
            particles.add(newParticle(0));
        }
        start(0);
    }

    /**
     * Emits from (emitterX, emitterY) of the content view, particlesPerSecond, for
     * emittingTimeMillis.
     */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTimeMillis) {
        this.emitterX = emitterX;
        this.emitterY = emitterY;
        this.particlesPerSecond = particlesPerSecond;
        // update only adds particles while this flag is set, so stopEmitting ends emission early
        // while the animator keeps running.
        emitting = true;
        start(emittingTimeMillis);
    }

    public void stopEmitting() {
        emitting = false;
    }

    private ViewGroup getParent() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private void start(long emittingTimeMillis) {
        emittingTime = emittingTimeMillis;
        field = new ParticleField(activity);
        getParent().addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofInt(0, 1);
        // Emitting for 2000 ms with a timeToLive of 1000 gives 3000 ms, so a particle emitted at
        // the very end still lives its full time.
        animator.setDuration(emittingTimeMillis + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update(animation.getCurrentPlayTime());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the list first means any later frame has nothing left to draw.
                particles.clear();
                ViewGroup parent = (ViewGroup) field.getParent();
                if (parent != null) {
                    parent.removeView(field);
                }
            }
        });
        animator.start();
    }

    private void update(long millis) {
        if (emitting && millis <= emittingTime) {
            // Particles due by now, e.g. 20 per second at 250 ms gives 5; a slow frame adds its
            // backlog at once, and those particles share this frame's time as their start.
            int due = (int) (particlesPerSecond * millis / 1000);
            while (emitted < due && particles.size() < maxParticles) {
                particles.add(newParticle(millis));
                emitted++;
            }
        }
        for (Particle particle : particles) {
            // Each particle's age counts from its own start, so particles emitted later lag
            // behind.
            particle.update(millis - particle.startMillis);
        }
        field.invalidate();
    }

    private Particle newParticle(long startMillis) {
        Particle particle = new Particle();
        particle.startMillis = startMillis;
        if (minSpeed >= 0) {
            // A uniformly random direction with the speed drawn from the range gives a circular
            // spread.
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = range(minSpeed, maxSpeed);
            particle.speedX = (float) (speed * Math.cos(angle));
            particle.speedY = (float) (speed * Math.sin(angle));
        } else {
            particle.speedX = range(minSpeedX, maxSpeedX);
            particle.speedY = range(minSpeedY, maxSpeedY);
        }
        particle.initialRotation = range(minInitialRotation, maxInitialRotation);
        particle.rotationSpeed = range(minRotationSpeed, maxRotationSpeed);
        particle.initialScale = range(minScale, maxScale);
        // Computing the state at age 0 marks the particle alive and places it at the emitter
        // before its first frame.
        particle.update(0);
        return particle;
    }

    private float range(float min, float max) {
        // Uniform between min and max; a reversed pair still works, drawing between max and min.
        return min + random.nextFloat() * (max - min);
    }

    private class Particle {
        long startMillis;
        float speedX, speedY, initialRotation, rotationSpeed, initialScale;
        float x, y, rotation, scale;
        int alpha;
        boolean alive;

        void update(long age) {
            // A particle outside 0 to timeToLive stays in the list but is skipped by onDraw.
            alive = age >= 0 && age <= timeToLive;
            // With speedY 0.1 dp/ms, accelerationY 0.0001 and age 1000 ms, this gives 100 + 100 =
            // 200 dp, which is 400 px below the emitter at density 2.
            x = emitterX + (speedX * age + accelerationX * age * age) * density;
            y = emitterY + (speedY * age + accelerationY * age * age) * density;
            // Rotation speed is per second, hence the division of the millisecond age by 1000.
            rotation = initialRotation + rotationSpeed * age / 1000f;
            scale = initialScale;
            for (ScaleModifier modifier : modifiers) {
                scale *= modifier.getScale(age);
            }
            alpha = 255;
            long left = timeToLive - age;
            // Fading starts fadeOutMillis before the end: with timeToLive 1000, fadeOutMillis 200
            // and age 900, left is 100 and the fraction 0.5, so a linear interpolator gives alpha
            // 127.
            if (fadeOutMillis > 0 && left < fadeOutMillis) {
                alpha = (int) (255 * (1 - fadeOutInterpolator.getInterpolation(1f - (float) left / fadeOutMillis)));
            }
        }
    }

    private class ParticleField extends View {
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : particles) {
                if (!particle.alive) {
                    continue;
                }
                matrix.reset();
                // Moving the bitmap's centre to the origin first makes rotation and scale act
                // about that centre before the final move to the particle's position.
                matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
                matrix.postRotate(particle.rotation);
                matrix.postScale(particle.scale, particle.scale);
                matrix.postTranslate(particle.x, particle.y);
                // The paint is shared by all particles, so its alpha is set again before each one
                // is drawn.
                paint.setAlpha(particle.alpha);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
