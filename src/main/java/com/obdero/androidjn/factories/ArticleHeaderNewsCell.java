/*
 * Binds an article to a header-style news cell: a large image, a title, an optional type icon,
 * related items and three publisher logo overlays. findViewReferences must run before setupView,
 * because setupView dereferences the cached views. setupView first calls cleanViewHolder, so a
 * reused holder is reset to hidden and empty. The image comes from the article's own images, sized
 * for the screen width, or else from the first author's images. Both the image and the title open
 * the article when tapped.
 */
package com.obdero.androidjn.factories;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ImageUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ArticleRelatedItem;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;
import com.obdero.androidjn.ws.models.RelatedItem;

public class ArticleHeaderNewsCell extends BaseNewsCell {

    //region Private Properties

    private ImageView articleImage;
    /**
     * The scale type the layout gives the image, kept so setupView can restore it after the
     * author-image fallback switches to FIT_CENTER.
     */
    private ImageView.ScaleType defaultScaleType;
    private TextView articleText;
    private LinearLayout mRelatedContainer;
    private Button mBtnCookie;
    private ImageView mImageIcon;

    private ImageView wsjLogo;
    private RelativeLayout wsjLogoLayer;

    private ImageView cstudioLogo;
    private RelativeLayout cstudioLogoLayer;

    private RelativeLayout nerLogoLayer;

    //endregion

    //region Constructors

    public ArticleHeaderNewsCell(@NonNull View itemView) {
        super(itemView);
        this.init = false;
    }

    //endregion

    //region Methods

    @Override
    public void findViewReferences() {
        articleImage = itemView.findViewById(R.id.ivMainImage);
        // Recorded only on the first lookup, so a later call made after the scale type changed
        // does not overwrite the layout's original.
        if (defaultScaleType == null && articleImage != null) {
            defaultScaleType = articleImage.getScaleType();
        }
        articleText = itemView.findViewById(R.id.tvTitle);
        mRelatedContainer = itemView.findViewById(R.id.llRelatedContainer);
        mBtnCookie = itemView.findViewById(R.id.btnCookie);
        mImageIcon = itemView.findViewById(R.id.imageIcon);
        wsjLogo = itemView.findViewById(R.id.logoWsj);
        wsjLogoLayer = itemView.findViewById(R.id.logoWsjLayer);
        cstudioLogo = itemView.findViewById(R.id.logoCStudio);
        cstudioLogoLayer = itemView.findViewById(R.id.logoCStudioLayer);
        nerLogoLayer = itemView.findViewById(R.id.logoNerLayer);
    }

    @Override
    public void cleanViewHolder() {

        // Hides each content view and empties the related container, so nothing from a previous
        // article remains on a reused holder. Views missing from the layout are skipped.
        if (articleText != null) {
            articleText.setVisibility(View.GONE);
        }
        if (articleImage != null) {
            articleImage.setVisibility(View.GONE);
        }
        if (mBtnCookie != null) {
            mBtnCookie.setVisibility(View.GONE);
        }
        if (mRelatedContainer != null) {
            mRelatedContainer.removeAllViews();
            mRelatedContainer.setVisibility(View.GONE);
        }
        if(mImageIcon != null) {
            mImageIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViewFonts() {

    }

    @Override
    public void setupView(final Article article ) {
        cleanViewHolder();


        // On tablets the image's constraint ratio becomes 3:1, width three times height. Cloning
        // the set from the layout and applying it back keeps every other constraint.
        if (ScreenUtils.isTablet(context) ) {
            ConstraintLayout layout = (ConstraintLayout) itemView;
            ConstraintSet set = new ConstraintSet();
            set.clone(layout);
            // RATIO 3:1
            set.setDimensionRatio(articleImage.getId(), "3:1");
            set.applyTo(layout);
        }

        String url = null;

        if (articleText != null) {
            articleText.setVisibility(View.VISIBLE);
            // The highlight title wins when it is non-empty; otherwise the normal title is shown.
            articleText.setText(!TextUtils.isEmpty(article.getHighlightTitle()) ? article.getHighlightTitle() : article.getTitle());
        }

        // The target image size is the screen width in pixels, forced to 100 when under 50, with
        // height at 16:9. For example, width 1080 gives height 1080*9/16 = 607 with integer
        // division.
        int overideWidth = ScreenUtils.getWidthPx();
        int width = overideWidth;
        width = (width < 50 ? 100 : width);
        int height = width * 9 / 16;
        Image imgToUse = null;
        // Restored on every bind, so a FIT_CENTER set by an earlier author-image bind does not
        // carry over.
        if (defaultScaleType != null) {
            articleImage.setScaleType(defaultScaleType);
        }

        // The primary source is the article's own image list, used only when it exists and its
        // first entry is non-null; ScreenUtils picks the entry closest to the target size.
        if (article.getImages() != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
            imgToUse = ScreenUtils.pickClosestResImageSource(
                    Math.round(width),
                    Math.round(height),
                    article.getImages());
            if (imgToUse != null)
                url = imgToUse.getSource();
        } else {
            // Fallback for articles with no images, except the AreasList template: the first
            // author's images are used and shown with FIT_CENTER so the whole picture fits.
            if(!"AreasList".equalsIgnoreCase(article.getTemplateName())){
                if (article.getArticleAuthors() != null &&
                        article.getArticleAuthors().getArticleAuthor() != null &&
                        !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null &&
                        article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null &&
                        article.getArticleAuthors().getArticleAuthor().get(0).getImages().getImage() != null ) {
                    // 0.5625 is 9/16, so width 1080 gives 608 after rounding, one more than the
                    // integer division above.
                    int heightc = (int) Math.round(width * 0.5625);
                    imgToUse = ScreenUtils.pickClosestResImageSource(
                            heightc,
                            width,
                            article.getArticleAuthors().getArticleAuthor().get(0).getImages());

                    if (imgToUse != null)
                        url = imgToUse.getSource();

                    articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            } else {
                String configImg = article.getArticleAuthors() != null ? ((String)article.getArticleAuthors().getAdditionalProperties().get("Name")) : null;
            }
        }

        // Runs with whatever url was chosen, including null when no source was found, passing
        // R.drawable.image_placeholder to the shared loader on MainActivity.
        MainActivity.getInstance().tcimgLoader.display(url, articleImage, R.drawable.image_placeholder);

        if (articleImage != null)
            articleImage.setVisibility(View.VISIBLE);

        articleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.openArticleFragment(article);
            }
        });

        articleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.openArticleFragment(article);
            }
        });

        if (mRelatedContainer != null)
            mRelatedContainer.setVisibility(View.VISIBLE);

        if (mBtnCookie != null)
            mBtnCookie.setVisibility(View.GONE);


        // A resource id of 0 leaves the icon hidden, as cleanViewHolder left it.
        if (mImageIcon != null) {
            int resourceId = ImageUtils.setNewsIcon(article, false);

            if (resourceId != 0) {
                mImageIcon.setImageDrawable(context.getResources().getDrawable(resourceId));
                mImageIcon.setVisibility(View.VISIBLE);
            }
        }

        // One ArticleRelatedItem per related item is appended to the container cleanViewHolder
        // just emptied; each item's content is set before init is called.
        if (article.getRelatedItems() != null && article.getRelatedItems().getRelatedItem() != null && article.getRelatedItems().getRelatedItem().size() > 0) {
            for (RelatedItem item : article.getRelatedItems().getRelatedItem()) {
                ArticleRelatedItem articleRelatedItem = new ArticleRelatedItem(context);
                articleRelatedItem.setContent(item);
                articleRelatedItem.init();
                mRelatedContainer.addView(articleRelatedItem);
            }
        }

        // Each logo and its layer are set both ways from the article's flags, because
        // cleanViewHolder does not touch them and a reused holder could still show a previous
        // article's logo.
        boolean isWallStreetJournalArticle = article.isWallStreetJournalArticle();
        wsjLogo.setVisibility(isWallStreetJournalArticle ? View.VISIBLE : View.GONE);
        wsjLogoLayer.setVisibility(isWallStreetJournalArticle ? View.VISIBLE : View.GONE);

        boolean isCStudioArticle = article.isCStudioArticle();
        cstudioLogo.setVisibility(isCStudioArticle ? View.VISIBLE : View.GONE);
        cstudioLogoLayer.setVisibility(isCStudioArticle ? View.VISIBLE : View.GONE);

        boolean isNerArticle = article.isNegociosEmRedeArticle();
        nerLogoLayer.setVisibility(isNerArticle ? View.VISIBLE : View.GONE);

    }

    //endregion
}
