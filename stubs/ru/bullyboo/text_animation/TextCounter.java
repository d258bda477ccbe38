/*
 * setType is ignored here, so every count shows whole numbers; setTextView must be called before
 * start, or the first update throws.
 */
package ru.bullyboo.text_animation;

import android.animation.ValueAnimator;
import android.widget.TextView;

// Stand-in for the TextCounter library, not served: counts a TextView from `from` to `to` in whole numbers.
public class TextCounter {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private TextView textView;
        private long duration;
        private int from, to;

        public Builder setTextView(TextView textView) {
            this.textView = textView;
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder from(int from) {
            this.from = from;
            return this;
        }

        public Builder to(int to) {
            this.to = to;
            return this;
        }

        public Builder build() {
            return this;
        }

        public void start() {
            ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    textView.setText(String.valueOf(animation.getAnimatedValue()));
                }
            });
            animator.start();
        }
    }
}
