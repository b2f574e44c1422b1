/*
 * Binds an article to one of two layouts in the same cell, chosen by the article's template name:
 * a title over the image, or a title over the image with a description. On each bind, the title,
 * icon and area button are looked up again inside the chosen layout, so those fields point into
 * the layout being shown; cleanViewHolder hides whatever the previous bind pointed to. The main
 * image then loads through the activity's shared loader. Taps on the image and the title open the
 * article, and the source logos are set.
 */
package com.obdero.androidjn.factories;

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

public class ArticleTitleOverAndDescriptionCell extends BaseNewsCell {
    private TextView articleText;
    private ImageView articleImage;
    private ImageView mImageIcon;
    private ImageView logoWSJ;
    private ImageView cstudioLogo;
    private TextView articleDescription;
    private ImageView nerLogo;
    /**
     * Assigned in setupView from the chosen layout, so it stays null until the first bind.
     */
    private Button mBtnCookie;
    private ConstraintLayout titleOverImageLayout;
    private ConstraintLayout titleOverImageDescriptionLayout;

    public ArticleTitleOverAndDescriptionCell(View itemView) {
        super(itemView);
        init = false;
    }

    @Override
    public void findViewReferences() {
        articleImage = itemView.findViewById(R.id.ivMainImage);
        articleDescription = itemView.findViewById(R.id.tvDescription);
        titleOverImageLayout = itemView.findViewById(R.id.titleOverImageCell);
        titleOverImageDescriptionLayout = itemView.findViewById(R.id.titleOverAndDescription);
        logoWSJ = itemView.findViewById(R.id.logoWSJTitleOverImage);
        cstudioLogo = itemView.findViewById(R.id.logoCStudioTitleOverImage);
        nerLogo = itemView.findViewById(R.id.logoNerTitleOverImage);
    }

    @Override
    public void cleanViewHolder() {
        // On the first call the per-layout fields are still null and are skipped; later calls hide
        // the views from the previous bind's layout.
        if (articleText != null) {
            articleText.setVisibility(View.GONE);
        }
        if (articleImage != null) {
            articleImage.setVisibility(View.GONE);
        }
        if (mBtnCookie != null) {
            mBtnCookie.setVisibility(View.GONE);
        }
        if (articleDescription != null) {
            articleDescription.setVisibility(View.GONE);
        }
        if (mImageIcon != null) {
            mImageIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupView(final Article article) {
        cleanViewHolder();

        // Only the exact name "TitleOverImage" selects the title-only layout; any other value,
        // including null, selects the description layout.
        if ("TitleOverImage".equals(article.getTemplateName())){
            mBtnCookie = titleOverImageLayout.findViewById(R.id.btnCookie);
            mImageIcon = titleOverImageLayout.findViewById(R.id.imageIcon);
            articleText = titleOverImageLayout.findViewById(R.id.tvTitle);

            titleOverImageLayout.setVisibility(View.VISIBLE);
            titleOverImageDescriptionLayout.setVisibility(View.GONE);

            // The description sits outside the title-only layout's needs, so it is hidden for this
            // template.
            if (articleDescription != null) {
                articleDescription.setVisibility(View.GONE);
            }
        }
        else {
            mBtnCookie = titleOverImageDescriptionLayout.findViewById(R.id.btnCookie);
            mImageIcon = titleOverImageDescriptionLayout.findViewById(R.id.imageIcon);
            articleText = titleOverImageDescriptionLayout.findViewById(R.id.tvTitle);

            titleOverImageLayout.setVisibility(View.GONE);
            titleOverImageDescriptionLayout.setVisibility(View.VISIBLE);

            if (articleDescription != null) {
                articleDescription.setVisibility(View.VISIBLE);
                articleDescription.setText(article.getDescription());
            }
        }

        //Set texts
        if (articleText != null) {
            articleText.setVisibility(View.VISIBLE);
            // Falls back to the plain title only when the highlight title is null or empty.
            articleText.setText(!android.text.TextUtils.isEmpty(article.getHighlightTitle()) ? article.getHighlightTitle() : article.getTitle());
        }

        int measuredWidth = ScreenUtils.getWidthPx();
        if (measuredWidth < 50) {
            measuredWidth = 100;
        }

        String urlBaseImage = null;

        if (article.getImages() != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
            // Requests a square the width of the screen, for example 1080x1080 on a 1080 px
            // screen.
            Image image = ScreenUtils.pickClosestResImageSource(Math.round(measuredWidth), Math.round(measuredWidth), article.getImages());
            if (image != null) {
                urlBaseImage = image.getSource();
            }
        }
        else if (article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null &&
                !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null &&
                article.getArticleAuthors().getArticleAuthor().get(0).getImages().getImage() != null) {
            // Author images are picked by width alone, with height passed as 0.
            Image image = ScreenUtils.pickClosestResImageSource(measuredWidth, 0, article.getArticleAuthors().getArticleAuthor().get(0).getImages());
            urlBaseImage = image.getSource();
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

        //Cookie
        if (mBtnCookie != null) {
            mBtnCookie.setVisibility(View.VISIBLE);
            // Shows the area name, or the literal "NADA" when it is null or empty.
            mBtnCookie.setText(!android.text.TextUtils.isEmpty(article.getAreaName()) ? article.getAreaName() : "NADA");
        }

        if (mImageIcon != null) {
            // A resource id of 0 leaves the icon hidden, as cleanViewHolder left it.
            int iconResource = ImageUtils.setNewsIcon(article, false);
            if (iconResource != 0) {
                mImageIcon.setImageDrawable(context.getResources().getDrawable(iconResource));
                mImageIcon.setVisibility(View.VISIBLE);
            }
        }

        //Check if article belongs to wsj
        logoWSJ.setVisibility(article.isWallStreetJournalArticle() ? View.VISIBLE : View.GONE);

        //Check if article belongs to cstudio
        boolean isCStudio = article.isCStudioArticle();

        // Logos are set on every bind, so a recycled cell drops logos that belonged to a previous
        // article.
        cstudioLogo.setVisibility(isCStudio ? View.VISIBLE : View.GONE);

        //Check if article belongs to ner
        nerLogo.setVisibility(article.isNegociosEmRedeArticle() ? View.VISIBLE : View.GONE);
    }
}
