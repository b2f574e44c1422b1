/*
 * Binds one Article into a recycled list row that shows a title, one image and an optional news
 * icon; tapping the image opens the article link in an external viewer. findViewReferences must
 * run first, because both setup methods read titleOverImageDescriptionLayout without a null check.
 * Each bind first calls cleanViewHolder to hide the views found on the previous bind. It then
 * looks up the title and icon again and reveals only what the article supplies. setupMainView
 * follows the same flow as setupView but draws the title over a background span.
 */
package com.obdero.androidjn.factories;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.utils.ImageUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;
import com.obdero.androidjn.ws.models.Images;

public class WidgetMustItemCell extends BaseNewsCell {

    private ImageView articleImage;
    private TextView articleText;
    /**
     * Container resolved once in findViewReferences; the icon view is looked up inside it on every
     * bind.
     */
    private ConstraintLayout titleOverImageDescriptionLayout;
    private Article mContent;
    private ImageView mImageIcon;
    private Boolean loadedBefore = false;


    public WidgetMustItemCell(View itemView) {super(itemView);}

    @Override
    public void findViewReferences() {

        // Only the image and the container are resolved here; the title and icon are resolved
        // during each bind, so they stay null until the first setupView call.
        articleImage = (ImageView) itemView.findViewById(R.id.ivMainImage);
        titleOverImageDescriptionLayout = (ConstraintLayout)itemView.findViewById(R.id.titleOverAndDescription);

    }

    @Override
    public void cleanViewHolder() {

        // On the first bind these references are still null, so only views found by an earlier
        // bind are hidden.
        if(articleText != null) {
            articleText.setVisibility(View.GONE);
        }
        if (articleImage != null) {
            articleImage.setVisibility(View.GONE);
        }
        if(mImageIcon != null) {
            mImageIcon.setVisibility(View.GONE);
        }


    }

    @Override
    public void setupView(final Article article) {

        mContent = article;
        // Hiding runs before the lookups below, so it acts on the views kept from the previous
        // bind, which belong to the same itemView.
        cleanViewHolder();

        mImageIcon = (ImageView) titleOverImageDescriptionLayout.findViewById(R.id.imageIcon);

        //create text
        articleText = (TextView) itemView.findViewById(R.id.tvTitle);
        titleOverImageDescriptionLayout.setVisibility(View.VISIBLE);

        if (articleText != null) {
            articleText.setVisibility(View.VISIBLE);
            // A non-empty highlight title wins; a null or empty one falls back to getTitle.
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
        // Article images are used only when their list has a non-null first entry; otherwise the
        // first author's images are tried, and that list may be empty.
        if(images != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
            // Both size arguments equal the screen width, for example 1080 and 1080 on a 1080 px
            // screen.
            Image closestImage = ScreenUtils.pickClosestResImageSource(Math.round(imageWidth), Math.round(imageWidth), article.getImages());
            if (closestImage != null) {
                imageURL = closestImage.getSource();
            }
        }
        else if(article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null && !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages().getImage() != null) {
            // For author images the first size argument is 0.5625 of the width: 1080 gives
            // Math.round(607.5) = 608, which is cast to int and paired with 1080.
            Image closestImage = ScreenUtils.pickClosestResImageSource((int) Math.round(imageWidth*0.5625), imageWidth, article.getArticleAuthors().getArticleAuthor().get(0).getImages());
            imageURL = closestImage.getSource();
            // Author pictures are scaled to fit whole inside the view instead of keeping the
            // layout's scale type.
            articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }

        // imageURL is still null when neither branch yields a source; the placeholder resource is
        // handed to the loader along with it.
        MainActivity.getInstance().tcimgLoader.display(imageURL, articleImage, R.drawable.image_placeholder);
        if (articleImage != null) {
            articleImage.setVisibility(View.VISIBLE);
        }

        articleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the link from the article captured at bind time, so each
                // rebind installs a new listener for the new article.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getLink()));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });



        if(mImageIcon != null) {
            // A return of 0 means no icon, so the icon keeps the GONE state set by
            // cleanViewHolder.
            int newsIcon = ImageUtils.setNewsIcon(article, false);
            if(newsIcon != 0) {
                mImageIcon.setImageDrawable(context.getResources().getDrawable(newsIcon));
                mImageIcon.setVisibility(View.VISIBLE);
            }
        }


    }




    /**
     * Follows the same steps as setupView, except that the title gets a background span over its
     * whole text.
     */
    public void setupMainView(final Article article) {

        mContent = article;
        cleanViewHolder();

        mImageIcon = (ImageView) titleOverImageDescriptionLayout.findViewById(R.id.imageIcon);

        //create text
        articleText = (TextView) itemView.findViewById(R.id.tvTitle);
        titleOverImageDescriptionLayout.setVisibility(View.VISIBLE);

        if (articleText != null) {
            articleText.setVisibility(View.VISIBLE);
            String articleTextString = !TextUtils.isEmpty(article.getHighlightTitle()) ? article.getHighlightTitle() : article.getTitle();
            Spannable wordtoSpan = new SpannableStringBuilder(articleTextString);
            // The span runs from 0 to the full length, so every character gets background color
            // 0xFFFFFFFF; the exclusive bounds only matter if text were inserted at the edges
            // later.
            wordtoSpan.setSpan(new BackgroundColorSpan(0xFFFFFFFF), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            articleText.setText(wordtoSpan);
        }

        //create image
        int imageWidth = ScreenUtils.getWidthPx();
        if(imageWidth < 50)
            imageWidth = 100;
        String imageURL = null;
        Images images = article.getImages();
        if(images != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
            Image closestImage = ScreenUtils.pickClosestResImageSource(Math.round(imageWidth), Math.round(imageWidth), article.getImages());
            if (closestImage != null) {
                imageURL = closestImage.getSource();
            }
        }
        else if(article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null && !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages().getImage() != null) {
            Image closestImage = ScreenUtils.pickClosestResImageSource((int) Math.round(imageWidth*0.5625), imageWidth, article.getArticleAuthors().getArticleAuthor().get(0).getImages());
            imageURL = closestImage.getSource();
            articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }

        MainActivity.getInstance().tcimgLoader.display(imageURL, articleImage, R.drawable.image_placeholder);
        if (articleImage != null) {
            articleImage.setVisibility(View.VISIBLE);
        }

        articleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getLink()));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        if(mImageIcon != null) {
            int newsIcon = ImageUtils.setNewsIcon(article, false);
            if(newsIcon != 0) {
                mImageIcon.setImageDrawable(context.getResources().getDrawable(newsIcon));
                mImageIcon.setVisibility(View.VISIBLE);
            }
        }



    }

    @Override
    public void setupViewFonts() {
    }

}
