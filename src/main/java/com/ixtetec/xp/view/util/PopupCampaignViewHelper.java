/*
 * Builds a popup campaign layout in code inside a PopupCampaignView: a full-width image, a centred
 * icon below it, a bottom RelativeLayout stacking title, subtitle, score bar, divider, description
 * and a download button, and close and replay icons pinned top-right. The constructor computes a
 * screen-based scale factor first. initView then creates the views, links them with RelativeLayout
 * BELOW rules, starts loading the small images and applies base margins. One-shot global-layout
 * listeners finish the layout once sizes are known: the image listener sizes the image and spreads
 * leftover height into margins, the icon listener overlaps the image edge, and the bottom listener
 * notifies the container.
 */
package com.ixtetec.xp.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.xp.common.SdkExecutorService;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.view.PopupCampaignView;
import com.ixtetec.xp.view.widget.PopupIcon;
import com.ixtetec.xp.view.widget.ScoreBar;
import com.ixtetec.xp.view.widget.SelectorView;
import com.telromex.antivirus.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PopupCampaignViewHelper {
	/**
	 * Resource ids reused as view ids; the RelativeLayout rules find siblings by these values, so
	 * the BELOW chain and the icon and panel rules depend on them.
	 */
	private static final int ID_POPUP_IMAGE = R.layout.abc_activity_chooser_view_list_item;
	private static final int ID_BOTTOM = R.layout.abc_activity_chooser_view;
	private static final int ID_ICON = androidx.appcompat.R.layout.abc_alert_dialog_button_bar_material;
	private static final int ID_TITLE = R.layout.abc_action_bar_title_item;
	private static final int ID_SUB_TITLE = androidx.appcompat.R.layout.abc_action_bar_up_container;
	private static final int ID_SCORE_BAR = R.layout.abc_action_menu_item_layout;
	private static final int ID_DIVIDER = R.layout.abc_action_menu_layout;
	private static final int ID_DESCRIPTION = androidx.appcompat.R.layout.abc_action_mode_bar;
	private static final int ID_DOWNLOAD = R.layout.abc_action_mode_close_item_material;
	private static final int ID_CLOSE = androidx.appcompat.R.layout.abc_alert_dialog_material;
	private static final int ID_REPLAY = R.layout.abc_list_menu_item_layout;

	private final Context context;
	/**
	 * Only handed to the image-loading runnable in loadImages.
	 */
	private final Handler handler;
	public PopupCampaignView containerView;
	public RelativeLayout bottomView;
	public PopupIcon popupIcon;
	public TextView title;
	public TextView subTitle;
	public TextView descriptionView;
	public Button downloadButton;
	public ImageView popupImageView;
	public ImageView closeView;
	public ImageView replayView;
	private ImageView dividerView;

	private ScoreBar scoreBar;
	/**
	 * Scale factor from calculateScreenRatio, never below 1; it multiplies the text sizes and is
	 * passed to PopupIcon and ScoreBar.
	 */
	private final float ratio;

	public PopupCampaignViewHelper(Context context, PopupCampaignView containerView, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.containerView = containerView;
		// Must be set before initView, because the icon, score bar and text-view generators read
		// it.
		ratio = calculateScreenRatio();

		initView(containerView);
	}

	private void initView(final PopupCampaignView containerView) {
		// 声明view
		bottomView = generateBottomView();
		// All of these must exist before definePositionAndAddViews reads their ids and layout
		// params; the image view is created later, inside that method.
		popupIcon = generateIconView();
		title = generateTitleView();
		subTitle = generateSubtitleView();
		scoreBar = generateScoreBarView();
		dividerView = generateDividerView();
		descriptionView = generateDescriptionView();
		downloadButton = generateDownloadButton();

		closeView = generateCloseView();
		replayView = generateReplayView();

		// 定义布局
		definePositionAndAddViews(containerView);

		// 加载图片
		loadImages();

		// 设置各View之间的默认间距
		setFlexibleViewMargins(0);

		// 定义ImageAdView在获取到广告Bitmap后的行为
		popupImageView.getViewTreeObserver().addOnGlobalLayoutListener(popupImageViewGlobalLayoutListener);

		// Fires on the first global layout of bottomView, calls the container's optional
		// onBottomViewLayoutListener, then detaches so later layouts don't call it again.
		bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (containerView.onBottomViewLayoutListener != null) {
					containerView.onBottomViewLayoutListener.onLayout();
				}

				// removeOnGlobalLayoutListener exists from API 16; older releases only offer the
				// deprecated removeGlobalOnLayoutListener.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					bottomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

    /**
     * Chains the panel children vertically with BELOW rules, then hangs the icon below the image
     * and the panel below the icon. The rules refer to ids, so each referenced view must carry its
     * id before layout runs.
     */
    private void definePositionAndAddViews(PopupCampaignView containerView) {
        // 设置各View位置
        RelativeLayout.LayoutParams params;

        params = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, title.getId());
        subTitle.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) scoreBar.scoreBarView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, subTitle.getId());
        scoreBar.scoreBarView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, scoreBar.scoreBarView.getId());
        dividerView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, dividerView.getId());
        descriptionView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, descriptionView.getId());
        downloadButton.setLayoutParams(params);
        // 添加各View
        bottomView.addView(title);
        bottomView.addView(subTitle);
        bottomView.addView(scoreBar.scoreBarView);
        bottomView.addView(dividerView);
        bottomView.addView(descriptionView);
        bottomView.addView(downloadButton);

        // Created here so that it exists before it is added to the container and before initView
        // attaches its layout listener.
        popupImageView = generateAdImageView();
        popupImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        params = (RelativeLayout.LayoutParams) popupIcon.popupIconView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, PopupCampaignViewHelper.ID_POPUP_IMAGE);
        popupIcon.popupIconView.setLayoutParams(params);
        // 图片显示后，图标上移约半个高度，压在图片下边缘
        popupIcon.popupIconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Until the image has a drawable and is taller than the icon, the listener stays
                // attached and checks again on each layout. After that the top margin becomes
                // minus half the icon height plus 3, e.g. a 120 px icon gets -57, which pulls it
                // up over the image's lower edge, and the listener detaches.
                if ((popupImageView.getDrawable() != null) && (popupImageView.getMeasuredHeight() > popupIcon.popupIconView.getMeasuredHeight())) {
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) popupIcon.popupIconView.getLayoutParams();
                    iconParams.setMargins(0, -(popupIcon.popupIconView.getMeasuredHeight() / 2 - 3), 0, 0);
                    popupIcon.popupIconView.setLayoutParams(iconParams);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        popupIcon.popupIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        popupIcon.popupIconView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // The panel sits under the icon, so the icon's negative margin also pulls the panel up.
        params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, PopupCampaignViewHelper.ID_ICON);
        bottomView.setLayoutParams(params);

        // Adding order sets drawing order: later children draw over earlier ones, so close and
        // replay appear above the image.
        containerView.addView(popupImageView);
        containerView.addView(popupIcon.popupIconView);
        containerView.addView(bottomView);
        containerView.addView(closeView);
        containerView.addView(replayView);
    }

	/**
	 * Tags each small image view with an image file name. Weak references to those views, the
	 * handler and an empty second list go to a DiskImageLoaderRunnable submitted to
	 * SdkExecutorService. The weak references do not by themselves keep the views alive while the
	 * task runs.
	 */
	private void loadImages() {
		// 加载各个图片
		List<Reference<ImageView>> targetViews = new ArrayList<Reference<ImageView>>();
		List<Reference<ImageView>> targetUrls = new ArrayList<Reference<ImageView>>();

		scoreBar.score0.setTag("popup_star_full.png");
		scoreBar.score1.setTag("popup_star_full.png");
		scoreBar.score2.setTag("popup_star_full.png");
		scoreBar.score3.setTag("popup_star_full.png");

		// The fifth star gets the half-star image and the first four the full one.
		scoreBar.score4.setTag("popup_star_half.png");

		dividerView.setTag("popup_divider.9.png");
		popupIcon.borderView.setTag("popup_icon_bkg.png");
		closeView.setTag("popup_close.png");
        replayView.setTag("popup_replay.png");

		targetUrls.add(new WeakReference<ImageView>(dividerView));
		targetUrls.add(new WeakReference<ImageView>(scoreBar.score0));
		targetUrls.add(new WeakReference<ImageView>(scoreBar.score1));
		targetUrls.add(new WeakReference<ImageView>(scoreBar.score2));
		targetUrls.add(new WeakReference<ImageView>(scoreBar.score3));
		targetUrls.add(new WeakReference<ImageView>(scoreBar.score4));
		targetUrls.add(new WeakReference<ImageView>(closeView));
        targetUrls.add(new WeakReference<ImageView>(replayView));
		targetUrls.add(new WeakReference<ImageView>(popupIcon.borderView));

		SdkExecutorService.submit(new DiskImageLoaderRunnable(handler, targetUrls, targetViews));
	}

	/**
	 * Same 24 dp square as the close icon, but with a 66 dp right margin against close's 16 dp, so
	 * 66 - 16 - 24 = 26 dp of gap separates the two icons.
	 */
	public ImageView generateReplayView() {
		ImageView replayView = new ImageView(context);
		replayView.setId(ID_REPLAY);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp(24), dp(24));
		// -1 equals RelativeLayout.TRUE, which turns the parent-alignment rule on.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layoutParams.setMargins(0, dp(16), dp(66), 0);
		replayView.setLayoutParams(layoutParams);
		return replayView;
	}

	// 生成对应view
	private ImageView generateAdImageView() {
		ImageView adImageView = new ImageView(context);
		// Width fills the parent and height wraps at first; the image layout listener later
		// replaces both with exact pixel values.
		adImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		adImageView.setId(ID_POPUP_IMAGE);
		return adImageView;
	}

	private RelativeLayout generateBottomView() {
		RelativeLayout view = new RelativeLayout(context);
		// The 24 dp bottom padding is set again by setFlexibleViewMargins.
		view.setPadding(0, 0, 0, dp(24));
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		view.setId(ID_BOTTOM);
		return view;
	}

	private PopupIcon generateIconView() {
		// Gets the same ratio as the text sizes; only its root view is placed in the layout.
		PopupIcon popupIcon = new PopupIcon(context, ratio);
		View iconView = popupIcon.getPopupIconView();

		RelativeLayout.LayoutParams params;

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		iconView.setLayoutParams(params);

		iconView.setId(ID_ICON);
		return popupIcon;
	}

	private TextView generateTitleView() {
		TextView view = new TextView(context);
		view.setId(ID_TITLE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params);

		// Text size scales with ratio, e.g. 18 sp becomes about 19.9 sp at ratio 1.1065.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F * ratio);
		view.setTextColor(0xff3c3c3c);
		return view;
	}

	private TextView generateSubtitleView() {
		TextView view = new TextView(context);
		view.setId(ID_SUB_TITLE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params);

		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F * ratio);
		view.setTextColor(0xff727272);
		return view;
	}

	private ScoreBar generateScoreBarView() {
		ScoreBar scoreBar = new ScoreBar(context, ratio);
		View scoreBarView = scoreBar.getScoreBarView();

		scoreBarView.setId(ID_SCORE_BAR);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		scoreBarView.setLayoutParams(params);
		return scoreBar;
	}

	private TextView generateDescriptionView() {
		TextView view = new TextView(context);
		view.setId(ID_DESCRIPTION);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 设置最大行数解决部分图片显示问题
		view.setMaxLines(4);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params);

		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F * ratio);
		view.setTextColor(0xff646464);
		view.setGravity(Gravity.CENTER);

		// setTextAlignment exists from API 17; on older releases the gravity alone centres the
		// text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		}
		return view;
	}

	/**
	 * A 48 dp tall button inset 80 dp from each side. Unlike the other text its 18 sp size is not
	 * scaled by ratio. The background comes from SelectorView.setbg, given a green drawable and a
	 * darker pressed one, both with 2 dp corners.
	 */
	private Button generateDownloadButton() {
		Button rv = new Button(context);

		rv.setId(ID_DOWNLOAD);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(48));
		params.setMargins(dp(80), 0, dp(80), 0);
		rv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
		rv.setTextColor(0xffffffff);
		rv.setLayoutParams(params);
		rv.setText("Install Now");

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0xff76bb5b);
		gd.setCornerRadius(dp(2));

		GradientDrawable gd_press = new GradientDrawable();
		gd_press.setColor(0xff57a239);
		gd_press.setCornerRadius(dp(2));

		SelectorView sf = new SelectorView(context);

		rv.setBackgroundDrawable(sf.setbg(gd, gd_press));

		return rv;
	}

	/**
	 * Spans the panel minus the 60 dp side margins set in setFlexibleViewMargins; its image is
	 * assigned through loadImages.
	 */
	private ImageView generateDividerView() {
		ImageView diView = new ImageView(context);
		diView.setId(ID_DIVIDER);
		diView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return diView;
	}

	private ImageView generateCloseView() {
		ImageView imageView = new ImageView(context);
		imageView.setId(ID_CLOSE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(24), dp(24));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params.setMargins(0, dp(16), dp(16), 0);

		imageView.setLayoutParams(params);
		return imageView;
	}

	// 对dp进行简单封装
	private int dp(int dip) {
		return Utils.getDip(context, dip);
	}

	// 封装获取屏幕宽高借口，将宽高等比转化为缩放系数
	private float calculateScreenRatio() {
		int[] screenInfo = new int[2];
		MobileInfoUtils.getScreenSize(context.getApplicationContext(), screenInfo);

		float rv = 1F;

		float density = context.getResources().getDisplayMetrics().density;
		float width = screenInfo[0] / density;
		float height = screenInfo[1] / density;

		// 判断宽
		if (width > 360F) {
			rv += (width - 360F) * 0.1F / 360F;
		}
		if (height > 670F) {
			// height is a float, so height / 670 divides in floating point despite the int
			// literal.
			rv *= height / 670;
		}

		return rv;
	}

	/**
	 * Runs on each layout of the image view until a drawable is present. Passes without a drawable
	 * record bottomViewHeight as the panel height plus half the icon height. If a drawable is
	 * already there on the first pass, bottomViewHeight is still 0 and the panel reserves no room.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener popupImageViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		private int bottomViewHeight;

		@Override
		public void onGlobalLayout() {
			Drawable imageDrawable = popupImageView.getDrawable();
			if (imageDrawable == null) {
				bottomViewHeight = bottomView.getMeasuredHeight() + popupIcon.popupIconView.getMeasuredHeight() / 2;
				return;
			}

			int[] screenSize = new int[2];
			MobileInfoUtils.getScreenSize(context.getApplicationContext(), screenSize);
			// The height that keeps the drawable's aspect ratio at full screen width, rounded up,
			// e.g. 1080 wide with a 1200 × 600 drawable gives 540. A zero intrinsic width makes
			// the float infinite, the int cast yields Integer.MAX_VALUE, and the cap below clamps
			// it.
			int imageHeight = (int) Math.ceil(((float) screenSize[0] * imageDrawable.getIntrinsicHeight() / imageDrawable.getIntrinsicWidth()));
			// canvas's top of bottom view.
			int bottomViewTop = screenSize[1] - bottomViewHeight;
			// The image may take at most half the screen height and must not reach into the room
			// reserved for the panel, e.g. a 1920 screen with bottomViewHeight 900 gives min(960,
			// 1020) = 960.
			int imageBottom = screenSize[1] * 0.5 < bottomViewTop ? (int) (screenSize[1] * 0.5) : bottomViewTop;
			if (imageHeight > imageBottom) {
				// 默认属性中设置了centerCrop,所以这里不需要再计算宽度的缩放
				imageHeight = imageBottom;
			} else {
				/**
				 * 将剩余的高度分配到各子View的外边距中
				 */
				int topOfLastChild = screenSize[1] - bottomViewHeight - imageHeight;
				// Continuing the example, 1920 - 900 - 540 = 480 spare pixels are spread over the
				// panel margins.
				resetChildMargins(topOfLastChild);
			}
			// Both sides are set in pixels, replacing MATCH_PARENT and WRAP_CONTENT.
			ViewGroup.LayoutParams params = popupImageView.getLayoutParams();
			params.width = screenSize[0];
			params.height = imageHeight;
			LogUtil.i("image width: " + params.width + ", height: " + params.height);
			popupImageView.setLayoutParams(params);

			// After detaching, later drawable changes no longer resize the image.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				popupImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				popupImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	};

	/**
	 * 按剩余高度等比放大部分dp单位的外边距
	 * 
	 * @param extraSpace 可分配的剩余高度
	 */
	public void resetChildMargins(int extraSpace) {
		// Public entry to setFlexibleViewMargins; the image layout listener calls it with the
		// spare height.
		setFlexibleViewMargins(extraSpace);
	}

	/**
	 * Sets fixed side margins and five flexible vertical gaps. A positive extraSpace makes divisor
	 * extraSpace over the sum of six base values (108 dp), and each of the five gaps grows through
	 * calculateAddon, while the bottom padding stays at 24 dp. At density 1, extraSpace 216 gives
	 * divisor 2, so the 12 dp title top becomes 36 px. Zero or negative input leaves divisor at 0
	 * and keeps the base gaps.
	 */
	private void setFlexibleViewMargins(int extraSpace) {
		int titleTop = dp(12);
		int subTitleBottom = dp(16);
		int dividerTop = dp(16);
		int dividerBottom = dp(16);
		int descriptionBottom = dp(24);

		// download button extra bottom 24dp
		int downloadButtonBottom = dp(24);

		float divisor = 0;
		if (extraSpace > 0) {
			divisor = (float) extraSpace / (titleTop + subTitleBottom + dividerTop + dividerBottom
					+ descriptionBottom + downloadButtonBottom);

		}
		RelativeLayout.LayoutParams params;

		// title
		params = (RelativeLayout.LayoutParams) title.getLayoutParams();
		params.setMargins(dp(24), calculateAddon(titleTop, divisor), dp(24), 0);
		title.setLayoutParams(params);

		// subtitle
		params = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
		params.setMargins(dp(24), dp(4), dp(24), calculateAddon(subTitleBottom, divisor));
		subTitle.setLayoutParams(params);

		// divider
		params = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
		params.setMargins(dp(60), calculateAddon(dividerTop, divisor), dp(60),
				calculateAddon(dividerBottom, divisor));
		dividerView.setLayoutParams(params);

		// description
		params = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
		params.setMargins(dp(24), 0, dp(24), calculateAddon(descriptionBottom, divisor));
		descriptionView.setLayoutParams(params);

		bottomView.setPadding(0, 0, 0, downloadButtonBottom);
	}

	/**
	 * Returns original × (1 + factor), truncated toward zero, e.g. 16 px with factor 0.5 gives 24.
	 */
	private int calculateAddon(int original, float extraAddonFactor) {
		return (int) (original + original * extraAddonFactor);
	}
}
