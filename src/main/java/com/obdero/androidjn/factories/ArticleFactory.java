/*
 * Builds Android views that preview news articles in several layouts and wires their tap and
 * long-press handlers. getArticlePreviewView inflates one preview per article, reshapes it
 * according to a style code, fills in text and indicator icons, and loads a picture sized for that
 * style. A long press on a preview goes to toggleOverlayBox, which adds or shows/hides an overlay
 * of three buttons; their listeners come from getOverlayButtonOnClick. The image loader kept on
 * the MainActivity singleton is shared: getArticlePreviewView creates it lazily, while
 * loadAuthorArticleLayout uses it as is, so that loader must already exist before
 * loadAuthorArticleLayout runs.
 */
package com.obdero.androidjn.factories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.shareutils.ShareTools;
import com.obdero.androidjn.tasks.TCImageLoader;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.SizeUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ArticleAuthor;
import com.obdero.androidjn.ws.models.Image;
import com.obdero.androidjn.ws.models.Images;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no state of its own, so each call builds a fresh,
 * independent view tree.
 */
public class ArticleFactory {

	/**
	 * Style codes for getArticlePreviewView, compared only by identity through switch and ==, so
	 * their numeric order carries no meaning. ARTICLE_HORIZONTAL_NO_TEXT_NO_IMAGE and SEARCH_ENTRY
	 * have no case in the layout switch, so they fall to its default branch with a zero target
	 * image size; the first of them is handled only by the later image and separator checks.
	 */
	public static final int 
		HEADLINE_VERTICAL = 1, 
		HEADLINE_HORIZONTAL_TWO = 2,
		ARTICLE_VERTICAL = 3,
		ARTICLE_HORIZONTAL = 4,
		ARTICLE_HORIZONTAL_NO_IMAGE = 7,
		ARTICLE_HORIZONTAL_NO_TEXT = 5,
		ARTICLE_HORIZONTAL_NO_TEXT_NO_IMAGE = 6,
		HEADLINE_HORIZONTAL_THREE=8,
		HEADLINE_MULTIMEDIA=9,
		ARTICLE_HORIZONTAL_SMALL_IMAGE=10,
        SEARCH_ENTRY=11;
	
	// Article overlay button types
	public static final int
		BUTTON_TYPE_READ_NEWS = 1,
		BUTTON_TYPE_SAVE_NEWS = 2,
		BUTTON_TYPE_SHARE_NEWS = 3,
		BUTTON_TYPE_DELETE_NEWS = 4;
	
	/**
	 * The returned listener captures context, article and buttonType and runs the switch on each
	 * click, so the saved-articles check reflects state at click time, not at build time. The
	 * switch has no case for BUTTON_TYPE_DELETE_NEWS, so a listener built with it does nothing.
	 */
	private static View.OnClickListener getOverlayButtonOnClick(final Context context, final Article article, final int buttonType) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (buttonType) {
				
					// Open article fragment
					case BUTTON_TYPE_READ_NEWS:
						NavigationManager.openArticleFragment(article);
						break;
	
					// Save user articles
					case BUTTON_TYPE_SAVE_NEWS:
						// Toggles saving: if the article's content ID is already in the saved list
						// it is removed, otherwise it is added, so a first tap saves and a second
						// tap unsaves. The toast is shown before the list changes.
						if (UserConfiguration.getUserSavedArticlesReference().contains(article.getContentID())) {
							Toast.makeText(context, context.getResources().getString(R.string.tv_save_article_removed), Toast.LENGTH_SHORT).show();
							UserConfiguration.removeSavedArticle(context, article);
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.toast_article_saved), Toast.LENGTH_SHORT).show();
							UserConfiguration.addSavedArticles(context, article, false);
						}
						break;
						
					// Share news
					case BUTTON_TYPE_SHARE_NEWS:
						// Shares only the article link as plain text through ACTION_SEND, started
						// from the MainActivity singleton rather than from the captured context.
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, article.getLink());
						sendIntent.setType("text/plain");
						MainActivity.getInstance().startActivity(sendIntent);
						break;
				}
			}
		};
		
	}
	
	/**
	 * Builds one preview view per article and stacks them in a vertical LinearLayout.
	 * @param articles the articles to preview
	 * @return the container holding all previews
	 */
	public static View getArticlePreviewView(final Context context, int style, boolean showSection, final Article... articles) {
		// Recomputed for each article inside the loop; only ARTICLE_VERTICAL previews without a
		// highlight behaviour hide their image.
		boolean hideImage = false;
		
		// Previews are appended in the order of the varargs, so an empty call returns an empty
		// vertical container.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
		LinearLayout mainContainer = new LinearLayout(context);
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		mainContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// These locals are reassigned on every iteration; styles that inflate a different layout
		// look the fields up again so the code after the switch works on the new view.
		ImageView image, premiumIndicator, attachmentIndicator, videoIndicator, relatedIndicator;
		TextView body, headline, sectionName, pubDate;
		LinearLayout infoLayout;
		// Target width and height in pixels for choosing an image resolution; most styles use a
		// 16:9 box over a fraction of the screen width.
		float height = 0f;
		float availableWidth = 0f;
		
		for (final Article a : articles) {
			
			// Inflated with a null root, so the XML root's layout params are not applied; styles
			// that need specific params set them on v explicitly.
			View v = inflater.inflate(R.layout.layout_article_preview, null);
			View contentContainer = v.findViewById(R.id.contentContainer);
			
			// remove image for VERTICAL if we have no HL
			hideImage = (style == ARTICLE_VERTICAL) &&
					(a.getHighlightBehavior() == null || a.getHighlightBehavior().equals(""));
			
			image = (ImageView) v.findViewById(R.id.article_image);
			body = (TextView) v.findViewById(R.id.article_body);
			headline = (TextView) v.findViewById(R.id.article_title);
			sectionName = (TextView) v.findViewById(R.id.tv_sectionname);
			pubDate = (TextView) v.findViewById(R.id.tvArticleDate);
			infoLayout = (LinearLayout) v.findViewById(R.id.article_info_layout);
	
			// Each case sets the target size, may replace v with another layout, and adjusts
			// sizes, weights and title text size for that style.
			switch (style) {
				// Headline top
				case HEADLINE_HORIZONTAL_TWO:
					// Two thirds of the screen width at 16:9; for a 1080 px screen that gives 720
					// x 405.
					availableWidth = (ScreenUtils.getWidthPx() * 0.6666667f);
					height = (9f * availableWidth / 16f);
					v.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					// The XML image is removed and a new center-cropped ImageView is put at index
					// 0 of the same holder; reassigning image matters because the later loading
					// and overlay steps act on whatever image points to. The holder gets width 0
					// and weight 2 against the body's weight 1, splitting the row 2:1 when both
					// sit in one horizontal LinearLayout.
					ViewGroup imageParent = (ViewGroup) image.getParent();
					imageParent.removeView(image);
					image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					LinearLayout.LayoutParams imageParentParams = new LinearLayout.LayoutParams(0, SizeUtils
							.dpToPx(context, 300));
					imageParentParams.weight = 2;
					imageParent.setLayoutParams(imageParentParams);
					imageParent.addView(image, 0);
					image.setPadding(0, SizeUtils.dpToPx(context, 10), 0, SizeUtils.dpToPx(context, 10));
					headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							R.dimen.article_preview_title_headline_horizontal_two));
					// Width 0 with weight 1 lets the body take its share of the row instead of a
					// fixed width.
					body.getLayoutParams().width = 0;
					body.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					((LinearLayout.LayoutParams) body.getLayoutParams()).weight = 1;
					body.setPadding(SizeUtils.dpToPx(context, 10), SizeUtils.dpToPx(context, 10), 0, 0);
					break;
	
				// Headline left
				case HEADLINE_VERTICAL:
					// One third of the screen width at 16:9; 1080 px gives 360 x 202.5, later
					// truncated to 202 by the int cast before picking an image.
					availableWidth = ScreenUtils.getWidthPx() * 0.33333334f;
					height = (9f * availableWidth / 16f);
					infoLayout.setOrientation(LinearLayout.VERTICAL);
					image.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					image.setPadding(0, SizeUtils.dpToPx(context, 10), 0, SizeUtils.dpToPx(context, 10));
					body.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					body.getLayoutParams().height = 0;
					headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							R.dimen.article_preview_title_headline_vertical));
					break;
	
				// Article top
				case ARTICLE_VERTICAL:
					// The image fills a holder that ends MATCH_PARENT wide and 150 dp tall with
					// weight 2; the holder's params are cast to LinearLayout.LayoutParams, so the
					// holder must sit in a LinearLayout or the cast throws.
					availableWidth = ScreenUtils.getWidthPx() * 0.33333334f;
					height = (9f * availableWidth / 16f);
					infoLayout.setOrientation(LinearLayout.VERTICAL);
					image.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					image.setScaleType(ScaleType.CENTER_CROP);
					image.getLayoutParams().height = LayoutParams.MATCH_PARENT;
					((ViewGroup) image.getParent()).getLayoutParams().width = LayoutParams.MATCH_PARENT;
					((ViewGroup) image.getParent()).getLayoutParams().height = 50;
					((LinearLayout.LayoutParams) ((ViewGroup) image.getParent()).getLayoutParams()).weight = 2;
					((LinearLayout.LayoutParams) ((ViewGroup) image.getParent()).getLayoutParams()).height = SizeUtils
							.dpToPx(context, 150);
					((LinearLayout.LayoutParams) ((ViewGroup) image.getParent()).getLayoutParams()).width = LayoutParams.MATCH_PARENT;
					image.setPadding(0, SizeUtils.dpToPx(context, 10), 0, SizeUtils.dpToPx(context, 10));
					body.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					body.getLayoutParams().height = 0;
					headline = (TextView) v.findViewById(R.id.article_title);
					headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							R.dimen.article_preview_title_article_vertical));
					((LinearLayout.LayoutParams) body.getLayoutParams()).weight = 2;
					headline = (TextView) v.findViewById(R.id.article_title);
					headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							R.dimen.article_preview_title_article_vertical));
					break;
	
				// Article left
				case ARTICLE_HORIZONTAL:
					availableWidth = ScreenUtils.getWidthPx() * 0.33333334f;
					height = (9f * availableWidth / 16f);
					// Replaces v with the horizontal layout, discarding the base view; image,
					// body, section, title and date are looked up again in the new view.
					v = inflater.inflate(R.layout.layout_article_preview_horizontal, null);
					image = (ImageView) v.findViewById(R.id.article_image);
					v.findViewById(R.id.article_info_layout).setPadding(0, SizeUtils.dpToPx(context, 10), SizeUtils.dpToPx(context, 10), 0);
					body = (TextView) v.findViewById(R.id.article_body);
					sectionName = (TextView) v.findViewById(R.id.tv_sectionname);
					headline = (TextView) v.findViewById(R.id.article_title);
					pubDate = (TextView) v.findViewById(R.id.tvArticleDate);
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_border));
					((TextView) v.findViewById(R.id.article_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
							context.getResources().getDimensionPixelSize(R.dimen.article_preview_title_article_horizontal));
					infoLayout.setOrientation(LinearLayout.HORIZONTAL);
					headline = (TextView) v.findViewById(R.id.article_title);
					headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							R.dimen.article_preview_title_article_horizontal));
					break;
					
				// Article left, reduced image size
				case ARTICLE_HORIZONTAL_SMALL_IMAGE:
					// Same setup as ARTICLE_HORIZONTAL, with its own title size and weight 2 on
					// the articleImageHolder.
					availableWidth = ScreenUtils.getWidthPx() * 0.33333334f;
					height = (9f * availableWidth / 16f);
					v = inflater.inflate(R.layout.layout_article_preview_horizontal, null);
					image = (ImageView) v.findViewById(R.id.article_image);
					v.findViewById(R.id.article_info_layout).setPadding(0, SizeUtils.dpToPx(context, 10), SizeUtils.dpToPx(context, 10), 0);
					body = (TextView) v.findViewById(R.id.article_body);
					sectionName = (TextView) v.findViewById(R.id.tv_sectionname);
					headline = (TextView) v.findViewById(R.id.article_title);
					pubDate = (TextView) v.findViewById(R.id.tvArticleDate);
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_border));
					((TextView) v.findViewById(R.id.article_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
							context.getResources().getDimensionPixelSize(R.dimen.article_preview_title_article_horizontal_small_image));
					infoLayout.setOrientation(LinearLayout.HORIZONTAL);
					headline = (TextView) v.findViewById(R.id.article_title);
					headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							R.dimen.article_preview_title_article_horizontal_small_image));
					// make the image smaller
					((LinearLayout.LayoutParams) v.findViewById(R.id.articleImageHolder).getLayoutParams()).weight = 2f;
					
					break;
					
					
				// Article left, no image
				case ARTICLE_HORIZONTAL_NO_IMAGE:
					// Target size is nine times the screen width; 1080 px gives 9720 x 5467.5. It
					// is still used for picking an image after the switch.
					availableWidth = ScreenUtils.getWidthPx() * 3f * 3f;
					height = (9f * availableWidth / 16f);
					body.getLayoutParams().width = 0;
					body.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					infoLayout.setOrientation(LinearLayout.HORIZONTAL);
					// The ImageView stays gone, because the final re-show step skips this style.
					image.setVisibility(View.GONE);
					break;
					
				// Article left, no text
				case ARTICLE_HORIZONTAL_NO_TEXT:
					// Uses another layout and looks up every field again, including infoLayout;
					// the body text keeps its XML content because the text step skips this style.
					availableWidth = ScreenUtils.getWidthPx() * 3f * 3f;
					height = (9f * availableWidth / 16f);
					v = inflater.inflate(R.layout.layout_article_horizontal_preview, null);
					image = (ImageView) v.findViewById(R.id.article_image);
					body = (TextView) v.findViewById(R.id.article_body);
					headline = (TextView) v.findViewById(R.id.article_title);
					sectionName = (TextView) v.findViewById(R.id.tv_sectionname);
					pubDate = (TextView) v.findViewById(R.id.tvArticleDate);
					infoLayout = (LinearLayout) v.findViewById(R.id.article_info_layout);
					headline.setTextColor(context.getResources().getColor(R.color.dark));
					v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_border));
					break;
					
				// Headline, image on top
				case HEADLINE_HORIZONTAL_THREE:
					// imageParent and imageParentParams are declared in the
					// HEADLINE_HORIZONTAL_TWO case; a switch body is one scope in Java, so this
					// case can assign them. Here the new image itself gets full width, 300 dp
					// height and weight 1, and the target is the full width at 16:9, so 1080 px
					// gives 1080 x 607.5.
					imageParent = (ViewGroup) image.getParent();
					availableWidth = ScreenUtils.getWidthPx();
					height = (9f * availableWidth / 16f);
					v.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					imageParent = (ViewGroup) image.getParent();
					imageParent.removeView(image);
					image = new ImageView(context);
					image.setScaleType(ScaleType.CENTER_CROP);
					imageParentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							SizeUtils.dpToPx(context, 300));
					imageParentParams.weight = 1;
					image.setLayoutParams(imageParentParams);
					imageParent.addView(image, 0);
					image.setPadding(0, SizeUtils.dpToPx(context, 10), 0, SizeUtils.dpToPx(context, 10));
					headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
							R.dimen.article_preview_title_headline_horizontal_three));
					body.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					body.getLayoutParams().height = 0;
					infoLayout.setOrientation(LinearLayout.VERTICAL);
					break;
					
				// Multimedia
				case HEADLINE_MULTIMEDIA:
					// Tablets double the target width, so a 1280 px tablet gives 2560 x 1440,
					// while a 1080 px phone gives 1080 x 607.5.
					if (ScreenUtils.isTablet(context)) {
						availableWidth = (ScreenUtils.getWidthPx() * 2f);
					} else {
						availableWidth = (ScreenUtils.getWidthPx());
					}
					height = (9f * availableWidth / 16f);
					v = inflater.inflate(R.layout.layout_multimedia_first_entry, null);
					image = (ImageView) v.findViewById(R.id.article_image);
					body = (TextView) v.findViewById(R.id.article_body);
					headline = (TextView) v.findViewById(R.id.article_title);
					pubDate = (TextView) v.findViewById(R.id.tvArticleDate);
					infoLayout = (LinearLayout) v.findViewById(R.id.article_info_layout);
					image.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					image.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					
					// Social icons
					View facebookIcon = v.findViewById(R.id.facebook_icon);
					// The link is read once while building, while the Facebook handler reads the
					// title at click time; both handlers cast context to Activity, so these icons
					// need an Activity context.
					final String link = a.getLink();
					facebookIcon.setClickable(true);
					facebookIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareTools.facebook((Activity)context, a.getTitle () , link);
						}
					});
					
					View twitterIcon = v.findViewById(R.id.twitter_icon);
					twitterIcon.setClickable(true);
					twitterIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareTools.twitter((Activity)context,link);
						}
					});
					
					// The single-argument setTextSize uses scaled pixels, unlike the other styles,
					// which set pixel sizes from dimension resources.
					headline.setTextSize(30);
					infoLayout.setOrientation(LinearLayout.VERTICAL);
					break;

				// Unknown styles keep the base layout and pass a zero target size to the image
				// picker.
				default:
					availableWidth = 0f;
					height = 0f;
					break;
			}
			
			// Some layouts have no date view, so pubDate may be null. For an opinion article whose
			// area name is set and is not the text "null", the area is appended as "X - Y" and the
			// section label and separator are hidden, so the layout must contain
			// tvArticleSeparator.
			if (pubDate != null) {
				String dateString = TextUtils.getTime(TextUtils.getDateFromString(a.getPubDate()));
				
				if (a.isOpinionArticle() && a.getAreaName() != null && !a.getAreaName().equals("null")) {
					dateString = dateString + " - " + a.getAreaName();
					sectionName.setVisibility(View.GONE);
					v.findViewById(R.id.tvArticleSeparator).setVisibility(View.GONE);
				}
				
				pubDate.setText(dateString);
			}
			
			// Line spacing multiplier 0.9 tightens the title. A non-empty highlight title wins
			// over the plain title; null and "" both fall back.
			if (headline != null){
				headline.setLineSpacing(0,0.9f);
				if (a.getHighlightTitle() != null && !a.getHighlightTitle().equals(""))
					headline.setText(a.getHighlightTitle());
				else
					headline.setText(a.getTitle());
			}
			
			// Set even when the opinion branch above has hidden the label.
			if (sectionName != null)
				sectionName.setText(a.getAreaName());
			
			if (body != null) {
				// The highlight lead wins over the description when non-empty; the no-text style
				// leaves the body untouched.
				if(style != ARTICLE_HORIZONTAL_NO_TEXT)
					if (a.getHighlightLead() != null && !a.getHighlightLead().equals(""))
						body.setText(a.getHighlightLead());
					else
						body.setText(a.getDescription());
			}
			
			// When there is no first image, or the style is ARTICLE_HORIZONTAL_NO_TEXT_NO_IMAGE,
			// the whole holder (the image's parent) is hidden; the later re-show of the ImageView
			// cannot undo this because the holder stays gone.
			if (a.getImages() != null 
					&& a.getImages().getImage() != null 
					&& !a.getImages().getImage().isEmpty()
					&& a.getImages().getImage().get(0) != null
					&& style != ARTICLE_HORIZONTAL_NO_TEXT_NO_IMAGE) {
				Image articleImage = a.getImages().getImage().get(0);
			} else {
				((View) image.getParent()).setVisibility(View.GONE); // hide image
			}
			
			// This style keeps the base layout from the default case, so the section and separator
			// lookups refer to that layout.
			if (style == ARTICLE_HORIZONTAL_NO_TEXT_NO_IMAGE) {
				sectionName.setVisibility(View.GONE);
				v.findViewById(R.id.tvArticleSeparator).setVisibility(View.GONE);
				v.setBackgroundDrawable(null);
			}
	
			// Looked up in the final v; premium and related indicators are used without null
			// checks, so every layout used here must contain them, while the attachment and video
			// icons are optional.
			premiumIndicator = (ImageView) v.findViewById(R.id.premiumIndicator);
			attachmentIndicator = (ImageView) v.findViewById(R.id.attachmentIndicator);
			videoIndicator = (ImageView) v.findViewById(R.id.videoIndicator);
			relatedIndicator = (ImageView) v.findViewById(R.id.relatedNewsIndicator);
	
			// Show indicators
			if(Boolean.parseBoolean(a.getIsPremium())) { premiumIndicator.setVisibility(View.VISIBLE);}
			else premiumIndicator.setVisibility(View.GONE);
	
			// A non-null related-items object shows the icon even if it holds no entries.
			if(a != null && a.getRelatedItems() != null)
				relatedIndicator.setVisibility(View.VISIBLE);
			else relatedIndicator.setVisibility(View.GONE);
			
			if(attachmentIndicator != null)
			{
				if(a != null)
				{
					if(a.getInfographics() != null)
						attachmentIndicator.setVisibility(View.VISIBLE);
					else attachmentIndicator.setVisibility(View.GONE);
				}
			}
			
			// The video branch casts the image holder to RelativeLayout and appends a play icon as
			// its last child, so it draws above the image; the holder must be a RelativeLayout for
			// articles with videos.
			if(videoIndicator != null)
			{
				if(a.getVideos() != null)
					{
					videoIndicator.setVisibility(View.VISIBLE);
					RelativeLayout parent = (RelativeLayout) image.getParent();
					// add a play icon over the top left of the image
					ImageView playOverlay = new ImageView(context);
					playOverlay.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_play));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(parent.getWidth()/4, parent.getWidth()/4);
					params.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
					params.addRule(RelativeLayout.ALIGN_LEFT, parent.getId());
					playOverlay.setPadding(SizeUtils.dpToPx(context, 5), 0, 0, 0);
					parent.addView(playOverlay);
					}
				else videoIndicator.setVisibility(View.GONE);
			}
			
			
			// Hides the ImageView here, and the holder is hidden again after the click handlers;
			// the final re-show brings back the ImageView only, inside the gone holder.
			if (image != null && hideImage) {
				image.setVisibility(View.GONE);
			}
			
			// The infographics icon is added only when there are no videos, so the play and
			// infographics icons never stack; it runs whether or not the layout has an attachment
			// indicator and also needs a RelativeLayout holder.
			if (a.getInfographics() != null && a.getVideos() == null) 
				{
				RelativeLayout parent = (RelativeLayout) image.getParent();
				// add an infographics icon over the top left of the image
				ImageView playOverlay = new ImageView(context);
				playOverlay.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_infographics));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
				params.addRule(RelativeLayout.ALIGN_LEFT, parent.getId());
				playOverlay.setPadding(SizeUtils.dpToPx(context, 10),SizeUtils.dpToPx(context, 20), 0, 0);
				parent.addView(playOverlay);
				
				}
	
			// Click handlers go on the content container, or on the whole view if there is none
			if (v.findViewById(R.id.contentContainer) == null)
				contentContainer = v;
			else
				contentContainer = v.findViewById(R.id.contentContainer);
			
			// Long press returns true so the event is consumed and the normal click does not also
			// fire; the overlay is toggled in the pressed view's parent.
			if (contentContainer != null) {
				final View finalArticleView = contentContainer;
				contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						
						// Show options
						ViewGroup parent = (ViewGroup)v.getParent();
						toggleOverlayBox(context, parent, a, finalArticleView);
						
						return true;
					}
				});
			}
			
			// Multimedia items, by style or by a URI containing "GetDetail/2/Multimedia/", open by
			// content ID; others open with the whole article. The search dialog fragment is
			// removed after every tap. toggleOverlayBox later replaces this listener.
			if (contentContainer != null){
				contentContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (style == HEADLINE_MULTIMEDIA ||
								(a.getGetUri().contains("GetDetail/2/Multimedia/"))) {
							NavigationManager.openMultimediaArticleFragment(a.getContentID());
						} else {
							NavigationManager.openArticleFragment(a);
						}
						MainActivity.getInstance().removeSearchDialogFragment();
					}
				});
			}
			
			// Hide image if we don't want it
			if (hideImage) {
				((View)image.getParent()).setVisibility(View.GONE);
			}
	
			// The float target size is truncated to int before the closest resolution is picked.
			// The loader is created once on the MainActivity singleton and reused; it shows a
			// placeholder until the picture arrives, and this runs even when the holder is hidden.
			if (a != null && a.getImages() != null && a.getImages().getImage() != null)
			{
				Image imageToUse = ScreenUtils.pickClosestResImageSource((int)availableWidth, (int)height, a.getImages());
				String url = null;
					if(imageToUse != null)
					{
						url = imageToUse.getSource();
						if(MainActivity.getInstance().tcimgLoader == null) MainActivity.getInstance().tcimgLoader = new TCImageLoader(MainActivity.getInstance().getApplicationContext());
						MainActivity.getInstance().tcimgLoader.display(url, image, R.drawable.image_placeholder);
					}
										
				}
			// This runs after the hideImage steps, so the ImageView itself ends up visible unless
			// the style shows no image. Otherwise whether the image shows depends on the holder's
			// visibility set above.
			if (style != ARTICLE_HORIZONTAL_NO_IMAGE)
				image.setVisibility(View.VISIBLE);
			
			// Appended in input order, so the container's children match the varargs order.
			mainContainer.addView(v);
		}
		return mainContainer;
	}
	
	/**
	 * A null article yields the e-paper layout, whose click handler does nothing. Links containing
	 * "/opiniao/" use the first author's images, otherwise the article's own images.
	 */
	public static View getArticleHighlightView(Context context, final Article article) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		TextView headline;
		ImageView image;
		View v;
		Typeface crete = TextUtils.getTypeface(context, "CreteRegular");
		if (article != null) {
			v = inflater.inflate(R.layout.layout_home_top_highlight, null);
			image = (ImageView) v.findViewById(R.id.image);
            Images articleImages = null;
            if(article.getLink().contains("/opiniao/")){
                if ((article.getArticleAuthors() != null) && (article.getArticleAuthors().getArticleAuthor() != null) &&
                        !article.getArticleAuthors().getArticleAuthor().isEmpty() && (article.getArticleAuthors().getArticleAuthor().get(0) != null) &&
                        (article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null)) {
                    articleImages = article.getArticleAuthors().getArticleAuthor().get(0).getImages();
                }
            }else{
                articleImages = article.getImages();
            }
            // pick the image closest to a sixth of the screen width at 16:9
            int displayWidth = ScreenUtils.getWidthPx() / 6;
            int displayHeight = (int)(displayWidth * 9f / 16f);
			// Any failure while picking or loading, such as no image source being found, is caught
			// and printed, leaving the image view empty while the headline is still set.
			try{
				String imageUrl = ScreenUtils.pickClosestResImageSource(displayWidth, displayHeight, articleImages).getSource();
                Glide.with(context).load(imageUrl).into(image);
            } catch (Exception e) {
				e.printStackTrace();
			}
			headline = (TextView) v.findViewById(R.id.headline);
			headline.setText(article.getTitle());
			headline.setTypeface(crete);
		} else {
			v =  inflater.inflate(R.layout.layout_epaper, null);
		}

		// Opens the article by content ID and web-service source, not with the whole object.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (article != null)
					NavigationManager.openArticleFragment(article.getContentID(), article.getWsSource());
			}
		});
		
		return v;
	}
	
	/**
	 * Get an article preview layout
	 * 
	 * @param article
	 *            The article object
	 * @return A view with the preview information of an article
	 */
	public static View createArticlePreviewLayout(Context context,
			final Article article, 
			boolean showSection) {
		// Returns null for a null article, so callers must check before adding the view.
		if (article != null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.layout_article_mini, null);
			// setPadding takes raw pixels, not dp, so the spacing shrinks on denser screens.
			if (showSection) {
				v.setPadding(0, 10, 0, 5);
			} else {
				v.setPadding(10, 5, 10, 5);
			}
			TextView articleDate = (TextView) v
					.findViewById(R.id.tvArticleDate);
			Typeface arial = TextUtils.getTypeface(context, "ArialRegular");
			articleDate.setTypeface(arial);
			articleDate.setText(TextUtils.getTime(TextUtils
					.getDateFromString(article.getPubDate())));
			TextView articleSection = (TextView) v
					.findViewById(R.id.tvArticleSection);

			// Hiding the section also hides its separator so no stray divider remains.
			if (showSection) {
				articleSection.setText(article.getAreaName());
			} else {
				articleSection.setVisibility(View.GONE);
				((TextView) v.findViewById(R.id.tvSeparator))
						.setVisibility(View.GONE);
			}

			TextView articleTitle = (TextView) v
					.findViewById(R.id.tvArticleTitle);
			Typeface crete = TextUtils.getTypeface(context, "CreteRegular");
			articleTitle.setTypeface(crete);
			articleTitle.setText(article.getTitle());

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NavigationManager.openArticleFragment(article);
				}
			});

			return v;
		}
		return null;
	}
	
	/**
	 * Unlike the Article overload, padding here depends on the screen layout size, and showSection
	 * only controls the section label; the click opens by content ID alone.
	 */
	public static View createArticlePreviewLayout(Context context,
			final String title, 
			final String pubDate, 
			final String areaName, 
			final int articleContentID, 
			boolean showSection) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_article_mini, null);
		if (ScreenUtils.getLayoutSize() != ScreenUtils.SCREEN_TYPE_LARGE) {
			v.setPadding(0, 10, 0, 5);
		} else {
			v.setPadding(10, 5, 10, 5);
		}
		TextView articleDate = (TextView) v
				.findViewById(R.id.tvArticleDate);
		Typeface arial = TextUtils.getTypeface(context, "ArialRegular");
		articleDate.setTypeface(arial);
		articleDate.setText(TextUtils.getTime(TextUtils
				.getDateFromString(pubDate)));
		TextView articleSection = (TextView) v
				.findViewById(R.id.tvArticleSection);

		if (showSection) {
			articleSection.setText(areaName);
		} else {
			articleSection.setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.tvSeparator))
					.setVisibility(View.GONE);
		}

		TextView articleTitle = (TextView) v
				.findViewById(R.id.tvArticleTitle);
		Typeface crete = TextUtils.getTypeface(context, "CreteRegular");
		articleTitle.setTypeface(crete);
		articleTitle.setText(title);

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationManager.openArticleFragment(articleContentID);
			}
		});

		return v;
	}
	

	/**
	 * isBigImg picks the larger layout, wider padding, the description text and hides the
	 * author-name label. The article must have a non-null authors list with at least one entry,
	 * since the first author is read without checks.
	 */
	public static View loadAuthorArticleLayout(final Context context, final Article article, int imgSize, boolean isBigImg) {
		float itemHeight = 0f, itemWidth = 0f;
		View v = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		if (isBigImg)
		{
			v = inflater.inflate(R.layout.layout_article_mini, null);
		} else {
			v = inflater.inflate(R.layout.layout_article_mini_phone, null);
		}

		v.setBackgroundResource(R.drawable.dotted_line_bottom);
		LinearLayout articleInfo = (LinearLayout) v.findViewById(R.id.llArticleAuthorInfo);
		if (isBigImg) {
			v.setPadding(15, 15, 15, 15);
		} else {
			v.setPadding(10, 5, 10, 5);
		}

		// Date
		TextView articleDate = (TextView) v.findViewById(R.id.tvArticleDate);
		if(articleDate != null) articleDate.setText(TextUtils.getTime(TextUtils.getDateFromString(article.getPubDate())));

		// section -> authorName
		TextView articleSection = (TextView) v.findViewById(R.id.tvArticleSection);
		articleSection.setText((article.getArticleAuthors().getArticleAuthor().get(0)).getName());

		// title
		TextView articleTitle = (TextView) v.findViewById(R.id.tvArticleTitle);
		articleTitle.setText(article.getTitle());

		// Text
		if (isBigImg) {
			TextView articleText = (TextView) v.findViewById(R.id.tvArticleText);
			articleText.setVisibility(View.VISIBLE);
			articleText.setText(article.getDescription());
		}

		// Author
		articleInfo.setVisibility(View.VISIBLE);
		if (isBigImg) {
			TextView tvAuthor = (TextView) articleInfo.findViewById(R.id.tvAuthorName);
			tvAuthor.setVisibility(View.GONE);
		}

		ImageView articleImage = (ImageView) articleInfo.findViewById(R.id.ivAuthorImage);
		String url = null;
		
		if (article.getArticleAuthors().getArticleAuthor().get(0) != null
				&& (article.getArticleAuthors().getArticleAuthor().get(0)).getImages() != null
				&& (article.getArticleAuthors().getArticleAuthor().get(0)).getImages().getImage() != null) {
			// The target is a square of half the screen width divided by imgSize; 1080 px with
			// imgSize 3 gives 180 x 180. An imgSize of 0 gives Infinity, which the int cast turns
			// into Integer.MAX_VALUE.
			itemWidth = (ScreenUtils.getWidthPx() / 2f);
			itemHeight = (ScreenUtils.getWidthPx() / 2f);
			// The author's images are preferred over the article's; in this branch the picked
			// image's source is read directly, while the article branch below checks for null
			// first.
			url = ScreenUtils.pickClosestResImageSource((int)((double)itemWidth/imgSize), (int)((double)itemHeight/imgSize), article.getArticleAuthors().getArticleAuthor().get(0).getImages()).getSource();
		} else if (article.getImages() != null && article.getImages().getImage() != null
				&& !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
			itemWidth = (ScreenUtils.getWidthPx() / 2f);
			itemHeight = (ScreenUtils.getWidthPx() / 2f);
			Image image = ScreenUtils.pickClosestResImageSource((int)((double)itemWidth/imgSize), (int)((double)itemHeight/imgSize), article.getImages());
			if(image != null) url = image.getSource();
		} else {
			((View) articleImage.getParent()).setVisibility(View.GONE); // hide image
		}

		// Uses the shared loader without creating it, so getArticlePreviewView must already have
		// initialised it on the MainActivity instance.
		if(url != null &&  url != null) MainActivity.getInstance().tcimgLoader.display(url, articleImage, R.drawable.image_placeholder);
		
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationManager.openArticleFragment(article);
			}
		});

		return v;
	}
	
	/**
	 * A null parent falls back to the article view itself. The first call inflates the overlay and
	 * appends it to parent; later calls find it and flip its visibility.
	 */
	static void toggleOverlayBox(Context context, ViewGroup parent, final Article article, final View articleView) {
		if (parent == null) {
			parent = (ViewGroup)articleView;
		}
			
		if (parent.findViewById(R.id.overlayContainer) == null) {
			
			// Create button and add listeners
			final RelativeLayout rlArticleOverlay;
			
			rlArticleOverlay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_article_overlay, null);
			rlArticleOverlay.setVisibility(View.VISIBLE);
			LinearLayout articleOverlayContainer = (LinearLayout)rlArticleOverlay.findViewById(R.id.overlayContainer);
			articleOverlayContainer.setVisibility(View.VISIBLE);

			// Buttons map in order to save, share and read.
			List<LinearLayout> overlayButtons = new ArrayList<LinearLayout>();
			overlayButtons.add((LinearLayout)articleOverlayContainer.findViewById(R.id.articleOverlayButton1));
			overlayButtons.add((LinearLayout)articleOverlayContainer.findViewById(R.id.articleOverlayButton2));
			overlayButtons.add((LinearLayout)articleOverlayContainer.findViewById(R.id.articleOverlayButton3));
			overlayButtons.get(0).setOnClickListener(getOverlayButtonOnClick(context, article, BUTTON_TYPE_SAVE_NEWS));
			overlayButtons.get(1).setOnClickListener(getOverlayButtonOnClick(context, article, BUTTON_TYPE_SHARE_NEWS));
			overlayButtons.get(2).setOnClickListener(getOverlayButtonOnClick(context, article, BUTTON_TYPE_READ_NEWS));
			
			//toggle overlay on click
			articleView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rlArticleOverlay.setVisibility(View.GONE);
					articleView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NavigationManager.openArticleFragment(article);
						}
					});
				}
			});
			

			parent.addView(rlArticleOverlay);
		} else {
			// This branch finds the overlay by rlArticleOverlay while the check above searches for
			// overlayContainer, so the overlay layout's root must carry that id. After any toggle,
			// taps call openArticleFragment(article) only, without the multimedia routing or the
			// search-dialog removal from getArticlePreviewView.
			RelativeLayout rlArticleOverlay = (RelativeLayout)parent.findViewById(R.id.rlArticleOverlay);
			if (rlArticleOverlay.getVisibility() == View.VISIBLE) {
				rlArticleOverlay.setVisibility(View.GONE);
				articleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NavigationManager.openArticleFragment(article);
					}
				});
			} else {
				rlArticleOverlay.setVisibility(View.VISIBLE);
				articleView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rlArticleOverlay.setVisibility(View.GONE);
						articleView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								NavigationManager.openArticleFragment(article);
							}
						});
						
					}
				});
			}
		}
	}
}
