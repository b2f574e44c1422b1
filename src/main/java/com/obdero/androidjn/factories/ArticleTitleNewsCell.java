/*
 * Binds an article to a cell with a title, a main image, a type icon, a premium background and
 * source logos; tapping the image or the title opens the article. The constructor records the
 * image's default scale type and the inner view's default background, so each bind can restore
 * them after a previous article changed them. setupView calls cleanViewHolder first to hide title,
 * image and icon, then shows only what the current article provides. Images load through the
 * activity's shared loader with a placeholder.
 */
package com.obdero.androidjn.factories;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ImageUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;

public class ArticleTitleNewsCell extends BaseNewsCell {
    private TextView articleText;
    private ImageView articleImage;
    private ImageView mImageIcon;
    private ImageView wsjLogo;
    private ImageView cstudioLogo;
    private RelativeLayout cstudioLogoLayer;
    private RelativeLayout nerLogoLayer;
    /**
     * Scale type from the layout, restored by cleanViewHolder because binding an author photo
     * switches the image to FIT_CENTER.
     */
    private ImageView.ScaleType defaultScaleType;
    /**
     * On each non-premium bind, setupView builds a new drawable from this state rather than
     * sharing one drawable instance between binds.
     */
    private Drawable.ConstantState defaultInnerBackground;

    public ArticleTitleNewsCell(View itemView) {
        super(itemView);
        init = false;
        // Read before findViewReferences has run, so the view is looked up directly here.
        ImageView image = itemView.findViewById(R.id.ivMainImage);
        defaultScaleType = image != null ? image.getScaleType() : null;
        View inner = itemView.findViewById(R.id.inner);
        defaultInnerBackground = inner != null && inner.getBackground() != null ? inner.getBackground().getConstantState() : null;
    }

    @Override
    public void findViewReferences() {
        articleImage = itemView.findViewById(R.id.ivMainImage);
        articleText = itemView.findViewById(R.id.tvTitle);
        mImageIcon = itemView.findViewById(R.id.imageIcon);
        wsjLogo = itemView.findViewById(R.id.logoWSJ);
        cstudioLogo = itemView.findViewById(R.id.logoCStudio);
        cstudioLogoLayer = itemView.findViewById(R.id.logoCStudioLayer);
        nerLogoLayer = itemView.findViewById(R.id.logoNerLayer);
    }

    @Override
    public void setupViewFonts() {

    }

    @Override
    public void cleanViewHolder() {
        if (articleText != null) {
            articleText.setVisibility(View.GONE);
        }
        if (articleImage != null) {
            articleImage.setVisibility(View.GONE);
            if (defaultScaleType != null) {
                articleImage.setScaleType(defaultScaleType);
            }
        }
        if (mImageIcon != null) {
            mImageIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupView(final Article article) {
        cleanViewHolder();

        //Set texts
        if (articleText != null) {
            articleText.setVisibility(View.VISIBLE);
            if (article.getIsPremium() != null && article.getIsPremium().equalsIgnoreCase("true")) {
                // The two leading spaces give the span a character to replace: index 0 becomes the
                // premium icon, leaving one space before the title. For example, "Title" becomes "
                // Title" with its first character drawn as the icon.
                String name = "  " + (!android.text.TextUtils.isEmpty(article.getHighlightTitle()) ? article.getHighlightTitle() : article.getTitle());
                SpannableString span = new SpannableString(name);

                span.setSpan(new ImageSpan(context, R.drawable.ic_nav_premium_small), 0, 1, ImageSpan.ALIGN_BOTTOM);
                articleText.setText(span);
            }
            else {
                // Falls back to the plain title only when the highlight title is null or empty.
                articleText.setText(!android.text.TextUtils.isEmpty(article.getHighlightTitle()) ? article.getHighlightTitle() : article.getTitle());
            }
        }

        int measuredWidth = ScreenUtils.getWidthPx();
        if (measuredWidth < 50) {
            measuredWidth = 100;
        }

        String urlBaseImage = null;

        if (article.getImages() != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
            // Asks for half the screen width at 16:9; for a 1080 px screen this is 540x304, since
            // 540*9/16 = 303.75 rounds to 304.
            int widthImage = (int)(Math.round(measuredWidth * .5));
            int heightImage = (int)(Math.round(measuredWidth * .5 * 9.0/16.0));

            Image image = ScreenUtils.pickClosestResImageSource(widthImage, heightImage, article.getImages());
            if (image != null) {
                urlBaseImage = image.getSource();
            }
        }
        else if (article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null &&
                !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null &&
                article.getArticleAuthors().getArticleAuthor().get(0).getImages().getImage() != null) {
            // Author photos ask for 0.5625 times the screen width by the full width, a portrait
            // shape; for 1080 px this is 608x1080. FIT_CENTER then shows the whole photo, and
            // cleanViewHolder restores the default on the next bind.
            Image image = ScreenUtils.pickClosestResImageSource((int)(Math.round(measuredWidth * .5625)), measuredWidth, article.getArticleAuthors().getArticleAuthor().get(0).getImages());

            urlBaseImage = image.getSource();
            articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        //Set images
        MainActivity.getInstance().tcimgLoader.display(urlBaseImage, articleImage, R.drawable.image_placeholder);

        if (articleImage != null){
            articleImage.setVisibility(View.VISIBLE);
        }

        //Listener
        articleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the title both open the same article captured from this bind.
                NavigationManager.openArticleFragment(article);
            }
        });

        articleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.openArticleFragment(article);
            }
        });

        if (mImageIcon != null) {
            int iconResource = ImageUtils.setNewsIcon(article, false);
            // A resource id of 0 leaves the icon hidden, as cleanViewHolder left it.
            if (iconResource != 0) {
                mImageIcon.setImageDrawable(context.getResources().getDrawable(iconResource));
                mImageIcon.setVisibility(View.VISIBLE);
            }
        }

        // Premium articles get the premium colour on the inner view. Others get a fresh copy of
        // the layout's original background, or none if it had none, which undoes a premium colour
        // left by an earlier bind.
        if (article.getIsPremium() != null && article.getIsPremium().equalsIgnoreCase("true") && itemView != null) {
            if (itemView.findViewById(R.id.inner) != null) {
                itemView.findViewById(R.id.inner).setBackgroundColor(context.getResources().getColor(R.color.bg_premium));
            }
        } else if (itemView != null && itemView.findViewById(R.id.inner) != null) {
            itemView.findViewById(R.id.inner).setBackgroundDrawable(defaultInnerBackground != null ? defaultInnerBackground.newDrawable() : null);
        }

        //Check if article belongs to wsj
        wsjLogo.setVisibility(article.isWallStreetJournalArticle() ? View.VISIBLE : View.GONE);

        //Check if article belongs to cstudio
        boolean isCStudio = article.isCStudioArticle();

        // The studio logo and its layer share one flag, so they always show and hide together.
        cstudioLogo.setVisibility(isCStudio ? View.VISIBLE : View.GONE);
        cstudioLogoLayer.setVisibility(isCStudio ? View.VISIBLE : View.GONE);

        //Check if article belongs to ner
        nerLogoLayer.setVisibility(article.isNegociosEmRedeArticle() ? View.VISIBLE : View.GONE);
    }
}
