/*
 * Turns a Gallery into a cover-flow strip: each child is rotated about its vertical axis by its
 * distance from the gallery's center, pushed back in depth and faded. onSizeChanged stores that
 * center, getChildStaticTransformation turns each child's offset into a clamped angle, and
 * transformChild builds the matrix with one shared Camera. Every constructor enables static
 * transformations, without which the Gallery would not ask for these matrices.
 */
package com.galdevik.menu.customview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galdevik.menu.IdRes;

public class CoverFlow extends Gallery
{
	private Camera camera = new Camera();
	private int maxRotation = 90;
	private int zDepth = -450;
	private boolean showAlpha = true;
	private boolean useTranslateY = false;
	private int centerX;

	public CoverFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}
	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}
	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	private void transformChild(ImageView imgView, Transformation transformation, int rotation)
	{
		camera.save();
		Matrix matrix = transformation.getMatrix();
		int height = imgView.getLayoutParams().height;
		int width = imgView.getLayoutParams().width;
		int angle = Math.abs(rotation);
		camera.translate(0.0F, 0.0F, 100.0F);

		// Depth starts at zDepth and eases forward with the angle: 0° gives -450 and 90° gives
		// -315, on top of the +100 above; alpha drops from 255 at 0° to 30 at 90°.
		if (angle <= maxRotation) {
			float zEnd = (float) (zDepth + angle * 1.5D);
			camera.translate(0.0F, 0.0F, zEnd);

			if (useTranslateY) {
				if (angle < 40)
					camera.translate(0.0F, 155.0F, 0.0F);
				else
					camera.translate(0.0F, 255.0F - (angle * 2.5F), 0.0F);
			}

			if(showAlpha) {
				imgView.setAlpha((int) (255.0D - angle * 2.5D));
			}
		}

		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		// Shifting by half the layout size before and after makes the rotation pivot on the
		// image's center instead of its top-left corner.
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate(width / 2, height / 2);
		camera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		int childCenterX = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();

		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenterX == centerX) {
			transformChild((ImageView) child.findViewById(IdRes.gameImage), transformation, 0);
		} else {
			// Fifty degrees per child width of offset, positive for children left of center: 100
			// px left with a 200 px child gives 25°, and anything past 1.8 widths clamps to 90°.
			int rotationAngle = (int) (50.0F * ((float) (centerX - childCenterX) / childWidth));

			if (Math.abs(rotationAngle) > this.maxRotation) {
				rotationAngle = rotationAngle < 0 ? -this.maxRotation : this.maxRotation;
			}

			ImageView imageView = (ImageView) child.findViewById(IdRes.gameImage);
			transformChild(imageView, transformation, rotationAngle);
		}

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The center is in the same coordinates as child.getLeft(), so a child exactly in the
		// middle compares equal.
		this.centerX = ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft());

		super.onSizeChanged(w, h, oldw, oldh);
	}
}
