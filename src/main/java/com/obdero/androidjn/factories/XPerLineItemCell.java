/*
 * Binds one Article into a grid item with title, description, image, area button, news icon and
 * three source logos; tapping the image or the title opens the in-app article screen through
 * NavigationManager. findViewReferences must run before setupView, because setupView uses the
 * container and logo fields without null checks. Each bind first hides the views from the previous
 * bind via cleanViewHolder. It then looks up the title, button and icon again inside the container
 * and reveals only what the article supplies.
 */
package com.obdero.androidjn.factories;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ImageUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;
import com.obdero.androidjn.ws.models.Images;

public class XPerLineItemCell extends BaseNewsCell {

    private TextView articleText;
    private TextView articleDescription;
    private ConstraintLayout titleOverImageDescriptionLayout;
    private ImageView articleImage;
    private ImageView logoWSJ;
    private ImageView cstudioLogo;
    private ImageView nerLogo;
    private Article mContent;
    private Button mBtnCookie;
    private ImageView mImageIcon;
    private Boolean loadedBefore = false;


    public XPerLineItemCell(View itemView) {super(itemView);}

    @Override
    public void findViewReferences() {

        // The title, button and icon are not resolved here but on each bind, so they stay null
        // until setupView runs.
        articleImage = (ImageView) itemView.findViewById(R.id.ivMainImage);
        articleDescription = (TextView) itemView.findViewById(R.id.tvDescription);
        titleOverImageDescriptionLayout = (ConstraintLayout)itemView.findViewById(R.id.titleOverAndDescription);
        logoWSJ = (ImageView) itemView.findViewById(R.id.logo_WSJ_Item_cell);
        cstudioLogo = (ImageView) itemView.findViewById(R.id.logo_CStudio_Item_cell);
        nerLogo = (ImageView) itemView.findViewById(R.id.logo_NER_Item_cell);

    }

    @Override
    public void cleanViewHolder() {

        // On the first bind the title, button and icon are still null, so only the description and
        // image can be hidden.
        if(articleText != null) {
            articleText.setVisibility(View.GONE);
        }
        if (articleImage != null) {
            articleImage.setVisibility(View.GONE);
        }
        if(mBtnCookie != null) {
            mBtnCookie.setVisibility(View.GONE);
        }
        if (articleDescription != null) {
            articleDescription.setVisibility(View.GONE);
        }
        if(mImageIcon != null) {
            mImageIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void setupView(final Article article) {

        mContent = article;
        cleanViewHolder();

        mBtnCookie = (Button) titleOverImageDescriptionLayout.findViewById(R.id.btnCookie);
        mImageIcon = (ImageView) titleOverImageDescriptionLayout.findViewById(R.id.imageIcon);

        //create text
        articleText = (TextView) titleOverImageDescriptionLayout.findViewById(R.id.tvTitle);
        titleOverImageDescriptionLayout.setVisibility(View.VISIBLE);

        if(articleDescription != null) {
            articleDescription.setVisibility(View.VISIBLE);
            // The description is made visible even when getDescription returns empty text.
            articleDescription.setText(article.getDescription());
        }

        if (articleText != null) {
            articleText.setVisibility(View.VISIBLE);
            articleText.setText(!TextUtils.isEmpty(article.getHighlightTitle()) ? article.getHighlightTitle() : article.getTitle());
        }

        //create image
        int imageWidth = ScreenUtils.getWidthPx();
        // A width under 50 px, for example 0, is replaced by 100 so the size request stays
        // positive.
        if(imageWidth < 50)
            imageWidth = 100;
        String imageURL = null;
        Images images = article.getImages();
        // Article images need a non-null first entry; otherwise the first author's images are
        // tried, with the first size argument set to 0.5625 of the width (1080 px gives 608).
        if(images != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
            Image closestImage = ScreenUtils.pickClosestResImageSource(Math.round(imageWidth), Math.round(imageWidth), article.getImages());
            if (closestImage != null) {
                imageURL = closestImage.getSource();
            }
        }
        else if(article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null && !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages().getImage() != null) {
            Image closestImage = ScreenUtils.pickClosestResImageSource((int) Math.round(imageWidth*0.5625), imageWidth, article.getArticleAuthors().getArticleAuthor().get(0).getImages());
            imageURL = closestImage.getSource();
            // Author pictures are scaled to fit whole inside the view.
            articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }

        MainActivity.getInstance().tcimgLoader.display(imageURL, articleImage, R.drawable.image_placeholder);
        if (articleImage != null) {
            articleImage.setVisibility(View.VISIBLE);
        }

        // The image and the title both open the same article, and each listener captures the
        // article of this bind.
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

        if(mBtnCookie != null) {
            mBtnCookie.setVisibility(View.VISIBLE);
            // A null or empty area name falls back to a fixed placeholder label.
            mBtnCookie.setText(!TextUtils.isEmpty(article.getAreaName()) ? article.getAreaName() : "NADA");
        }

        if(mImageIcon != null) {
            // A return of 0 from setNewsIcon means no icon, so the icon keeps the GONE state from
            // cleanViewHolder.
            int newsIcon = ImageUtils.setNewsIcon(article, false);
            if(newsIcon != 0) {
                mImageIcon.setImageDrawable(context.getResources().getDrawable(newsIcon));
                mImageIcon.setVisibility(View.VISIBLE);
            }
        }

        // Each logo is set to either VISIBLE or GONE on every bind, so a recycled item never keeps
        // a logo from an earlier article.
        logoWSJ.setVisibility(article.isWallStreetJournalArticle() ? View.VISIBLE : View.GONE);
        cstudioLogo.setVisibility(article.isCStudioArticle() ? View.VISIBLE : View.GONE);
        nerLogo.setVisibility(article.isNegociosEmRedeArticle() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setupViewFonts() {
    }

}
