/*
 * Draws a selector of three buttons, a close button with a hint and an arrow icon, all anchored to
 * the bottom-left or bottom-right corner, behind which a filled quarter circle can grow from that
 * corner. onFinishInflate finds the child views and builds slideViews, and setDirection must run
 * after it and before onClick or a non-zero arc radius is drawn. setDirection orders slideViews
 * and sets gravity and margins. The selected button is shown at scale 1.4 and alpha 1, and the
 * others at 1.0 and 0.75. highlight sets this state directly, updateOffset blends it while
 * dragging, and animateSwap animates it after a click. setExpanded animates between radius 0 and
 * maxRadius, and dispatchDraw paints the arc under the children.
 */
package com.elvodex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.elvodex.R;
import com.elvodex.SwipeManager;
import com.elvodex.animation.TensionInterpolator;

import java.util.ArrayList;
import java.util.List;

public class SlideInstructView extends FrameLayout implements View.OnClickListener {

	private SlideDirection direction;

	private View firstButton;
	private View secondButton;
	private View thirdButton;
	private View hintView;
	private View closeButton;
	private ImageView iconView;

	/**
	 * scaleStep is the gap between the selected and normal scales (1.4 - 1.0), and alphaStep is
	 * the gap between the alphas (1.0 - 0.75), so a full 90 unit scroll moves one button
	 * completely into the other's state.
	 */
	private float scaleStep = 0.39999998f;
	private float alphaStep = 0.25f;

	private SlideListener listener;

	// last index, used for animation
	int currentIndex;
	// target index after click
	private int targetIndex;

	/**
	 * Holds the three buttons in selection-index order. onFinishInflate creates it, and
	 * setDirection reorders it.
	 */
	private List slideViews;

	private float selectedScale;
	private float neighborScale;

	/**
	 * halfWidth and halfHeight are half the slideIcon bitmap's size and are used as the scaling
	 * pivot for each button.
	 */
	private int halfWidth;

	private int halfHeight;

	private Resources resources;
	/**
	 * The radius of the arc currently drawn. At 0 dispatchDraw draws no arc.
	 */
	float arcRadius;
	/**
	 * The smaller of the view's width and height, set in onSizeChanged. It stays 0 until the first
	 * size change.
	 */
	private float maxRadius;
	private int viewHeight;
	private int viewWidth;
	
	private RectF arcRect;
	private ValueAnimator animator;
	private float animatedRadius;
	private boolean expanded;
	
	private Paint paint;
	
	private DrawFilter drawFilter;

	/**
	 * onFinishInflate is called directly here so that the button fields and slideViews exist when
	 * the view is built in code rather than from XML.
	 */
	public SlideInstructView(Context context) {
		super(context);
		init(context);
		onFinishInflate();
	}
	
	public SlideInstructView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFF5F5F);
	}
	
	/**
	 * The icon size is read before the layout is inflated. The draw filter clears no flags and
	 * adds anti-aliasing and bitmap filtering to everything drawn in dispatchDraw.
	 */
	private void init(Context context) {
		resources = getResources();
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.slideIcon);
		Bitmap iconBitmap = bd.getBitmap();
		halfWidth = iconBitmap.getWidth() / 2;
		halfHeight = iconBitmap.getHeight() / 2;
		inflate(context, R.layout.slideInstructLayout, this);
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		initPaint();
	}
	
	/**
	 * Moves the view from an offset of (startX, startY) back to its laid-out position over 1500 ms
	 * using the tension curve. Its alpha jumps from 0 to 1 in 30 ms so it does not show at the
	 * offset before moving.
	 */
	private void playEntrance(View view, int startX, int startY) {
		int duration = 1500;
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 0.0F, 1.0F });
		alpha.setDuration(30L);
		alpha.setInterpolator(new LinearInterpolator());
		ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX",
				new float[] { startX, 0 });
		ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { startY, 0 });
		translateX.setInterpolator(new TensionInterpolator(duration));
		translateX.setDuration(duration);
		translateY.setInterpolator(new TensionInterpolator(duration));
		translateY.setDuration(duration);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(translateX, translateY, alpha);
		set.start();
	}

	/**
	 * A positive scroll steps back and a negative one steps forward, wrapping at both ends; a zero
	 * scroll returns the index unchanged. With three views, index 0 and scroll 10 gives 2, and
	 * index 2 and scroll -10 gives 0.
	 */
	private int nextIndex(int index, float scroll) {
		if (scroll > 0) {
			if (--index < 0) {
				index = slideViews.size() - 1;
			}
		} else if (scroll < 0) {
			if (++index > slideViews.size() - 1) {
				index = 0;
			}
		}
		return index;
	}

	/**
	 * Gives each direct child a hardware layer, so the scale and alpha animations can be
	 * composited from the cached layer.
	 */
	@SuppressLint("NewApi")
	private void enableHardwareLayers() {
		for (int j = 0; j < getChildCount(); j++) {
			View view = getChildAt(j);
			if (view != null)
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	private void swapWithAnimation(int oldIndex, int newIndex, long duration,
			Animator.AnimatorListener listener) {
		animateSwap(oldIndex, newIndex, duration, listener);
	}

	/**
	 * Puts each button's pivot at the icon's half size, so scaling grows the button around that
	 * point instead of its top-left corner.
	 */
	private void resetPivots() {
		for (int j = 0; j < slideViews.size(); j++) {
			View view = (View) slideViews.get(j);
			ViewHelper.setPivotX(view, halfWidth);
			ViewHelper.setPivotY(view, halfHeight);
		}
	}

	/**
	 * Each view starts offset by its own margins toward the anchored corner and springs out to its
	 * place. For LEFT, -leftMargin shifts it left and +bottomMargin shifts it down. For RIGHT,
	 * +rightMargin shifts it right. Any other direction plays no entrance.
	 */
	private void layoutButtons() {
		LayoutParams first = (LayoutParams) firstButton.getLayoutParams();
		LayoutParams second = (LayoutParams) secondButton.getLayoutParams();
		LayoutParams third = (LayoutParams) thirdButton.getLayoutParams();
		LayoutParams hint = (LayoutParams) hintView.getLayoutParams();

		if (SlideDirection.LEFT == direction) {
			playEntrance(firstButton, -first.leftMargin, first.bottomMargin);
			playEntrance(secondButton, -second.leftMargin, second.bottomMargin);
			playEntrance(thirdButton, -third.leftMargin, third.bottomMargin);
			playEntrance(hintView, -hint.leftMargin, hint.bottomMargin);
		} else if (SlideDirection.RIGHT == direction) {
			playEntrance(firstButton, first.rightMargin, first.bottomMargin);
			playEntrance(secondButton, second.rightMargin, second.bottomMargin);
			playEntrance(thirdButton, third.rightMargin, third.bottomMargin);
			playEntrance(hintView, hint.rightMargin, hint.bottomMargin);
		}
	}

	/**
	 * Does nothing when there are no buttons. For example, highlight(1) gives the button at index
	 * 1 scale 1.4 and alpha 1, and the other two scale 1.0 and alpha 0.75.
	 */
	public void highlight(int index) {
		if (slideViews == null || slideViews.size() == 0) {
			return;
		}

		selectedScale = 1.4f;
		currentIndex = index;

		for (int j = 0; j < slideViews.size(); j++) {
			View view = (View) slideViews.get(j);
			float scale = j == index ? 1.4f : 1.0f;
			float alpha = j == index ? 1.0f : 0.75f;
			ViewHelper.setScaleX(view, scale);
			ViewHelper.setScaleY(view, scale);
			ViewHelper.setAlpha(view, alpha);
		}
	}

	/**
	 * scroll is scaled so that 90 means a full step toward the neighbour from nextIndex, and it is
	 * not clamped. At scroll 45, abs is 0.5. Both buttons then get scale 1.2, and both get alpha
	 * 0.875. At 90 the two buttons fully trade states. At scroll 0 only the selected button is
	 * reset, and neighbours keep their last values.
	 */
	public void updateOffset(int index, float scroll) {
		View selectedView = (View) slideViews.get(index);
		if (scroll == 0) {
			if (selectedView != null) {
				ViewHelper.setScaleX(selectedView, 1.4F);
				ViewHelper.setScaleY(selectedView, 1.4F);
				ViewHelper.setAlpha(selectedView, 1.0F);
			}
			return;
		}
		int neighborIndex = nextIndex(index, scroll);
		View neighborView = (View) slideViews.get(neighborIndex);
		float abs = Math.abs(scroll / 90.0F);
		selectedScale = 1.4F - scaleStep * abs;
		neighborScale = scaleStep * abs + 1.0F;
		float selectedAlpha = 1.0F - alphaStep * abs;
		float neighborAlpha = alphaStep * abs + 0.75F;
		ViewHelper.setScaleX(selectedView, selectedScale);
		ViewHelper.setScaleY(selectedView, selectedScale);
		ViewHelper.setAlpha(selectedView, selectedAlpha);
		ViewHelper.setScaleX(neighborView, neighborScale);
		ViewHelper.setScaleY(neighborView, neighborScale);
		ViewHelper.setAlpha(neighborView, neighborAlpha);
	}

	/**
	 * Every property starts from its current value, so a swap begun mid-drag continues from where
	 * the drag left off. The old button goes to 1.0 and 0.75, and the new one goes to 1.4 and 1.0.
	 * Only the new button's scaleY animator carries the end listener, which is given this view,
	 * the caller's listener and newIndex.
	 */
	public void animateSwap(int oldIndex, int newIndex, long duration,
			Animator.AnimatorListener listener) {
		View oldView = (View) slideViews.get(oldIndex);
		ObjectAnimator oldX = ObjectAnimator.ofFloat(oldView, "scaleX", new float[] {
				ViewHelper.getScaleX(oldView), 1.0F });
		ObjectAnimator oldY = ObjectAnimator.ofFloat(oldView, "scaleY", new float[] {
				ViewHelper.getScaleY(oldView), 1.0F });
		ObjectAnimator oldAlpha = ObjectAnimator.ofFloat(oldView, "alpha", new float[] {
				ViewHelper.getAlpha(oldView), 0.75F });
		View newView = (View) slideViews.get(newIndex);
		ObjectAnimator newX = ObjectAnimator.ofFloat(newView, "scaleX", new float[] {
				ViewHelper.getScaleX(newView), 1.4F });
		ObjectAnimator newY = ObjectAnimator.ofFloat(newView, "scaleY", new float[] {
				ViewHelper.getScaleY(newView), 1.4F });
		ObjectAnimator newAlpha = ObjectAnimator.ofFloat(newView, "alpha", new float[] {
				ViewHelper.getAlpha(newView), 1.0F });
		newY.addListener(new ScaleEndListener(this, listener, newIndex));
		AnimatorSet set = new AnimatorSet();
		set.setDuration(duration);
		set.play(oldX).with(oldY).with(oldAlpha).with(newX).with(newY).with(newAlpha);
		set.start();
	}

	/**
	 * For LEFT, index 0 is firstButton. For RIGHT the order is reversed, so index 0 is
	 * thirdButton, and onClick's index mapping follows the same orders.
	 */
	public void setDirection(SlideDirection direction) {
		this.direction = direction;

		slideViews.clear();
		switch (direction) {
		case LEFT:
			slideViews.add(firstButton);
			slideViews.add(secondButton);
			slideViews.add(thirdButton);
			break;
		case RIGHT:
			slideViews.add(thirdButton);
			slideViews.add(secondButton);
			slideViews.add(firstButton);
			break;
		}

		LayoutParams first = (LayoutParams) firstButton.getLayoutParams();
		LayoutParams second = (LayoutParams) secondButton.getLayoutParams();
		LayoutParams hint = (LayoutParams) hintView.getLayoutParams();
		LayoutParams close = (LayoutParams) closeButton.getLayoutParams();
		LayoutParams third = (LayoutParams) thirdButton.getLayoutParams();
		LayoutParams icon = (LayoutParams) iconView.getLayoutParams();
		switch (direction) {
		case LEFT:
			first.gravity = Gravity.BOTTOM | Gravity.LEFT;
			first.leftMargin = resources
					.getDimensionPixelSize(R.dimen.firstButtonMargin);

			second.gravity = Gravity.BOTTOM | Gravity.LEFT;
			second.leftMargin = resources
					.getDimensionPixelSize(R.dimen.secondButtonMargin);

			third.gravity = Gravity.BOTTOM | Gravity.LEFT;
			third.leftMargin = resources
					.getDimensionPixelSize(R.dimen.thirdButtonMargin);

			hint.gravity = Gravity.BOTTOM | Gravity.LEFT;
			close.gravity = Gravity.BOTTOM | Gravity.LEFT;
			hint.leftMargin = resources
					.getDimensionPixelSize(R.dimen.hintMargin);

			icon.gravity = Gravity.BOTTOM | Gravity.LEFT;
			icon.leftMargin = resources
					.getDimensionPixelSize(R.dimen.iconMargin);
			icon.bottomMargin = resources
					.getDimensionPixelSize(R.dimen.iconMargin);

			closeButton.setBackgroundResource(R.drawable.leftBackground);

			break;
		case RIGHT:
			first.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			first.rightMargin = resources
					.getDimensionPixelSize(R.dimen.firstButtonMargin);

			second.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			second.rightMargin = resources
					.getDimensionPixelSize(R.dimen.secondButtonMargin);

			third.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			third.rightMargin = resources
					.getDimensionPixelSize(R.dimen.thirdButtonMargin);

			hint.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			close.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			hint.rightMargin = resources
					.getDimensionPixelSize(R.dimen.hintMargin);

			icon.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			icon.rightMargin = resources
					.getDimensionPixelSize(R.dimen.iconMargin);
			icon.bottomMargin = resources
					.getDimensionPixelSize(R.dimen.iconMargin);

			closeButton.setBackgroundResource(R.drawable.rightBackground);

			break;
		}
		// Bottom margins do not depend on the side, so they are set after the switch for both
		// directions.
		first.bottomMargin = resources
				.getDimensionPixelSize(R.dimen.firstButtonBottomMargin);
		second.bottomMargin = resources
				.getDimensionPixelSize(R.dimen.secondButtonBottomMargin);
		third.bottomMargin = resources
				.getDimensionPixelSize(R.dimen.thirdButtonBottomMargin);
		hint.bottomMargin = resources
				.getDimensionPixelSize(R.dimen.hintBottomMargin);

		firstButton.setLayoutParams(first);
		secondButton.setLayoutParams(second);
		thirdButton.setLayoutParams(third);
		hintView.setLayoutParams(hint);
		closeButton.setLayoutParams(close);
	}

	public void setListener(SlideListener listener) {
		this.listener = listener;
	}

	/**
	 * true shows only the arrow icon. The buttons and the close button become INVISIBLE, so they
	 * keep their layout space. false shows them again and collapses the arc.
	 */
	public void showArrow(boolean icon) {
		if (icon) {
			iconView.setVisibility(View.VISIBLE);
			firstButton.setVisibility(View.INVISIBLE);
			secondButton.setVisibility(View.INVISIBLE);
			thirdButton.setVisibility(View.INVISIBLE);
			closeButton.setVisibility(View.INVISIBLE);
		} else {
			iconView.setVisibility(View.INVISIBLE);
			firstButton.setVisibility(View.VISIBLE);
			secondButton.setVisibility(View.VISIBLE);
			thirdButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
			setExpanded(false);
		}
	}

	public void setArrowIcon(int resId) {
		if (iconView != null) {
			iconView.setImageDrawable(resources.getDrawable(resId));
		}
	}
	
	/**
	 * Repeating the current state does nothing. Any running animation is cancelled, and the new
	 * one starts from the current arcRadius, so reversing halfway starts from the partly drawn
	 * radius. It then runs for 200 ms toward maxRadius or 0.
	 */
	public void setExpanded(boolean expanded) {
		if (this.expanded == expanded) {
			return;
		}
		this.expanded = expanded;
		
		if (animator != null) {
			animator.cancel();
		}
		
		animatedRadius = expanded ? maxRadius : 0;
		animator = ValueAnimator.ofFloat(arcRadius, animatedRadius);
		animator.setDuration(200);
		animator.addUpdateListener(new AlphaUpdateListener(this));
		animator.start();
	}
	
	/**
	 * The arc is drawn before super, so the children appear on top of it. For LEFT the circle is
	 * centred on the bottom-left corner and swept 90 degrees from straight up to the right, which
	 * keeps the inner quarter. With radius 100 in a view 500 high, the rectangle is (-100, 400,
	 * 100, 600). For RIGHT the circle is centred on the bottom-right corner and swept from the
	 * left up to the top.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		if (arcRadius != 0) {
			switch (direction) {
			case LEFT:
				arcRect.set(-arcRadius, viewHeight - arcRadius, arcRadius, viewHeight + arcRadius);
				canvas.drawArc(arcRect, -90, 90, true, paint);
				break;
			case RIGHT:
				arcRect.set(viewWidth - arcRadius, viewHeight - arcRadius, viewWidth + arcRadius, viewHeight + arcRadius);
				canvas.drawArc(arcRect, -180, 90, true, paint);
				break;
			}
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * The entrance is replayed only when a size is already known, as on re-attach. On the first
	 * attach, onSizeChanged starts it.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewHeight > 0) {
			layoutButtons();
		}
	}

	/**
	 * A button click is ignored only when a listener exists and refuses the slide. The clicked
	 * button is mapped to its slideViews position for the current direction. The listener hears
	 * the old and new index before the 200 ms swap starts. currentIndex is not changed here. The
	 * close button only sets the closed flag on SwipeManager.
	 */
	@Override
	public void onClick(View v) {
		if (v == firstButton || v == secondButton || v == thirdButton) {
			if (listener != null && !listener.canSlide()) {
				return;
			}
			switch (direction) {
			case LEFT:
				if (v == firstButton) {
					targetIndex = 0;
				} else if (v == secondButton) {
					targetIndex = 1;
				} else if (v == thirdButton) {
					targetIndex = 2;
				}
				break;
			case RIGHT:
				if (v == firstButton) {
					targetIndex = 2;
				} else if (v == secondButton) {
					targetIndex = 1;
				} else if (v == thirdButton) {
					targetIndex = 0;
				}
				break;
			}

			if (listener != null) {
				listener.onSlide(currentIndex, targetIndex);
			}

			swapWithAnimation(currentIndex, targetIndex, 200L, null);
		} else if (v == closeButton) {
			SwipeManager.getInstance().setClosed(true);
		}
	}

	/**
	 * hintView is looked up inside closeButton rather than in this layout. slideViews starts in
	 * the LEFT order until setDirection reorders it, and pivots and hardware layers are set once
	 * here for all three buttons.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		firstButton = findViewById(R.id.firstButton);
		firstButton.setOnClickListener(this);
		secondButton = findViewById(R.id.secondButton);
		secondButton.setOnClickListener(this);
		thirdButton = findViewById(R.id.thirdButton);
		thirdButton.setOnClickListener(this);
		closeButton = findViewById(R.id.closeButton);
		hintView = closeButton.findViewById(R.id.hintView);
		closeButton.setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.iconView);

		slideViews = new ArrayList();
		slideViews.add(firstButton);
		slideViews.add(secondButton);
		slideViews.add(thirdButton);

		resetPivots();
		enableHardwareLayers();
	}

	/**
	 * The arc rectangle is recreated in the LEFT position, and dispatchDraw resets it before each
	 * draw. maxRadius is the shorter side, so a 1080x600 view expands the arc to 600. The entrance
	 * animation replays on every size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		
		arcRect = new RectF(-arcRadius, viewHeight - arcRadius, arcRadius, viewHeight
				 + arcRadius);
		
		maxRadius = viewWidth <= viewHeight ?  viewWidth : viewHeight;
 
		layoutButtons();
	}
	
}
