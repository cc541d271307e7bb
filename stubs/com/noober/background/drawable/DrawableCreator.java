// Stand-in for BackgroundLibrary's DrawableCreator: its Builder describes a rounded rectangle
// (solid or gradient fill, stroke, optional ripple) and build() makes that drawable.
package com.noober.background.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

public class DrawableCreator {

    public static class Builder {
        private float mCornersRadius;
        private Integer mSolidColor;
        private int[] mGradientColors;
        private int mGradientAngle;
        private float mStrokeWidth;
        private int mStrokeColor;
        private boolean mRipple;
        private int mRippleColor;

        public Builder setCornersRadius(float cornersRadius) {
            mCornersRadius = cornersRadius;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            mSolidColor = solidColor;
            return this;
        }

        /**
         * A gradient is drawn instead of the solid colour.
         */
        public Builder setGradientColor(int startColor, int endColor) {
            mGradientColors = new int[]{startColor, endColor};
            return this;
        }

        public Builder setGradientColor(int startColor, int centerColor, int endColor) {
            mGradientColors = new int[]{startColor, centerColor, endColor};
            return this;
        }

        /**
         * In degrees as in a shape XML: 0 runs left to right, 90 bottom to top, 180 right to
         * left, 270 top to bottom.
         */
        public Builder setGradientAngle(int gradientAngle) {
            mGradientAngle = gradientAngle;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            mStrokeWidth = strokeWidth;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            mStrokeColor = strokeColor;
            return this;
        }

        public Builder setRipple(boolean ripple, int rippleColor) {
            mRipple = ripple;
            mRippleColor = rippleColor;
            return this;
        }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(mCornersRadius);
            if (mSolidColor != null) {
                drawable.setColor(mSolidColor);
            }
            if (mGradientColors != null) {
                GradientDrawable.Orientation[] orientations = {
                        GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
                        GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
                        GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
                        GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};
                drawable.setOrientation(orientations[((mGradientAngle % 360 + 360) % 360) / 45]);
                drawable.setColors(mGradientColors);
            }
            if (mStrokeWidth > 0) {
                drawable.setStroke((int) mStrokeWidth, mStrokeColor);
            }
            if (!mRipple) {
                return drawable;
            }
            // The mask keeps the ripple inside the rounded corners.
            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(mCornersRadius);
            mask.setColor(Color.WHITE);
            return new RippleDrawable(ColorStateList.valueOf(mRippleColor), drawable, mask);
        }
    }
}
