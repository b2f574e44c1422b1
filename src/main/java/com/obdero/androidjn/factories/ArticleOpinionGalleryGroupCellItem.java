/*
 * Binds one article to a cell sized as a fraction of the screen. The cell shows the first author's
 * name and photo, the article's title and a premium marker, and opens the article on tap.
 * setupViewFonts and setupView read the views found by findViewReferences and skip any label that
 * was not found. setupView clears the previous name and photo first, so a reused cell never shows
 * another article's author. The photo is loaded with Glide into mPhoto using the cell's context.
 */
package com.obdero.androidjn.factories;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;

public class ArticleOpinionGalleryGroupCellItem extends BaseNewsCell {
    /**
     * Cell width in pixels, recomputed on each setupView as 80% of the shorter screen side.
     */
    private int mWidth;
    private TextView lblTitle;
    private TextView lblName;
    private ImageView mPhoto;
    private ImageView mPremium;
    private Article article;

    public ArticleOpinionGalleryGroupCellItem(View itemView) {
        super(itemView);
        init = false;
    }

    @Override
    public void findViewReferences() {
        mPhoto = itemView.findViewById(R.id.photo);
        mPremium = itemView.findViewById(R.id.ic_premium);
        lblTitle = itemView.findViewById(R.id.lblTitle);
        lblName = itemView.findViewById(R.id.lblName);
    }

    @Override
    public void setupViewFonts() {
        // One typeface, read through the shared activity instance, is applied to both labels; a
        // label that was not found is skipped.
        Typeface cretaTypeface = com.obdero.androidjn.utils.TextUtils.getTypeface(MainActivity.getInstance(), "CreteRegular");

        if (lblTitle != null){
            lblTitle.setTypeface(cretaTypeface);
        }
        if (lblName != null) {
            lblName.setTypeface(cretaTypeface);
        }
    }

    @Override
    public void setupView(final Article article) {
        //Setup constraints
        int width = ScreenUtils.getWidthPx();

        // Uses the shorter side so the cell fits in either orientation: a 1080x1920 portrait
        // screen gives 864 px, and a 1920x1080 landscape screen also gives 864.
        if (ScreenUtils.getWidthPx() < ScreenUtils.getHeightPx()){
            mWidth = (int)(ScreenUtils.getWidthPx() * .8);
        }
        else {
            mWidth = (int)(ScreenUtils.getHeightPx() * .8);
        }

        // Width is fixed to mWidth while height matches the parent, so every cell in the row has
        // the same width whatever its content.
        itemView.setLayoutParams(new ConstraintLayout.LayoutParams(mWidth, ConstraintLayout.LayoutParams.MATCH_PARENT));

        // A width under 50 px is treated as 100, so image selection still gets a usable size.
        if (width < 50) {
            width = 100;
        }

        //Set elements
        // Clear the name and photo left by a previously bound article.
        if (lblName != null) {
            lblName.setText("");
        }
        if (mPhoto != null) {
            mPhoto.setImageDrawable(null);
        }
        //Check if the first author has images
        if (article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null &&
                !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null) {

            if (lblName != null) {
                lblName.setVisibility(View.VISIBLE);
                // The name is set only when the first author has an images object; otherwise
                // lblName keeps the empty text from the reset above and its visibility is left
                // unchanged.
                lblName.setText(!android.text.TextUtils.isEmpty(article.getArticleAuthors().getArticleAuthor().get(0).getName()) ? article.getArticleAuthors().getArticleAuthor().get(0).getName():"");
            }

            // When no original image is found, nothing is loaded and mPhoto stays cleared from the
            // reset above.
            Image image = ScreenUtils.getOriginalImage(article.getArticleAuthors().getArticleAuthor().get(0).getImages());
            if (image != null) {
                String baseURL = image.getSource();

                // If the author's original image has no source, the code falls back first to the
                // article's own images, picked closest to a width-by-width square. If the article
                // has none, it uses the author's image list, picked by width alone with height 0.
                if (android.text.TextUtils.isEmpty(baseURL)) {
                    if (article.getImages() != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
                        Image img = ScreenUtils.pickClosestResImageSource(Math.round(width), Math.round(width), article.getImages());
                        if (img != null) {
                            baseURL = img.getSource();
                        }
                    }
                    else if (article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null &&
                        !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && article.getArticleAuthors().getArticleAuthor().get(0).getImages() != null &&
                        article.getArticleAuthors().getArticleAuthor().get(0).getImages().getImage() != null) {

                        image = ScreenUtils.pickClosestResImageSource(width, 0, article.getArticleAuthors().getArticleAuthor().get(0).getImages());
                        baseURL = image.getSource();
                    }
                }

                // baseURL can still be empty here if no fallback produced a source;
                // DiskCacheStrategy.ALL caches both the fetched data and the decoded result on
                // disk.
                Glide.with(context).load(baseURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhoto);
            }
        }

        if (lblTitle != null) {
            lblTitle.setVisibility(View.VISIBLE);
            // Prefers the highlight title, then the plain title, then an empty string.
            lblTitle.setText( !android.text.TextUtils.isEmpty(article.getHighlightTitle()) ? article.getHighlightTitle() :
                    (!android.text.TextUtils.isEmpty(article.getTitle()) ? article.getTitle() : ""));
        }

        //Check if article is premium
        if (mPremium != null) {
            // Premium is matched case-insensitively against "true"; any other value hides the
            // marker with GONE so it takes no space.
            if (article.getIsPremium().equalsIgnoreCase("true")) {
                mPremium.setVisibility(View.VISIBLE);
            }
            else if (!article.getIsPremium().equalsIgnoreCase("true")) {
                mPremium.setVisibility(View.GONE);
            }
        }

        //Listener
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article passed to this bind; each bind replaces the listener, so a
                // recycled cell never opens a previous article.
                NavigationManager.openArticleFragment(article);
            }
        });
    }
}
