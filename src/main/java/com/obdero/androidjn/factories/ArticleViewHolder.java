/*
 * Builds and fills one article cell for a list, using a tablet or a phone layout. A caller first
 * calls inflateOriginalView to create the cell, then findViewReferences on that cell to cache its
 * child views, may call setupViewFonts, and then calls setupView for each article bound to the
 * cell. setupView resets visibilities through cleanViewHolder before it fills the title, date,
 * section or author, description, indicators, image and touch handlers. The inflater, base context
 * and tablet flag are static, so every holder shares them; they come from MainActivity's current
 * instance and are refreshed when its inflater changes.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ArticleAuthor;
import com.obdero.androidjn.ws.models.Image;

import java.util.List;

/**
 * An object to be used in a listview simplifying interaction with it.
 * In ArticleFactory it allows to inflate articles cells, romove references,
 * setup views fonts, etc
 */
public class ArticleViewHolder
{
    // Shared inflater and context, initialized on first inflation
    private static LayoutInflater inflater;
    /**
     * Shared by every holder and set on the first inflation, then refreshed together with the
     * tablet flag and inflater cached alongside whenever the activity has been recreated.
     */
    private static Context context;


    /**
     * Set at the same time as the shared context. Besides picking the tablet or phone layout, it
     * decides whether the body text is restyled, hidden on clean and filled on setup, so it has
     * meaning only after the first inflateOriginalView call.
     */
    private static boolean isTablet;

    private final static int LEFT_ARTICLES_WEIGHT = 12;
    private final static int RIGHT_ARTICLES_WEIGHT = 6;
    private final static int RIGHT_ARTICLES_WEIGHT_PORTRAIT = 10;

    /**
     * Values for the articleViewHolderType argument of setupView. Only the no-image value is
     * tested there, so any other value, this one included, takes the image path.
     */
    public static final int ARTICLE_VIEW_HOLDER_STANDARD = 0;
    public static final int ARTICLE_VIEW_HOLDER_NO_IMAGE = 1;

    // View to inflate from this class. In fact, this is the entire cell
    ViewGroup articleView;
    
    /**
     * Wraps the article image; cleanViewHolder hides it and setupView shows it again only when it
     * loads an image.
     */
    RelativeLayout articleImageHolder;

    // <VIEW REFERENCE>
    TextView articleText;
    TextView articleTitle;
    TextView articleSectionName;
    TextView articleDate;
    ImageView articleImage;

    ImageView videoIndicator;
    ImageView premiumIndicator;
    ImageView relatedIndicator;
    ImageView attachmentIndicator;

    LinearLayout articleInfo;

    View originalView;

    /**
     * Becomes true once inflateOriginalView has run.
     */
    boolean init = false;

    
    /**
     * Build an ArticleViewHolder
     */
    public ArticleViewHolder()
    {
        this.init = false;
    }
    
    /**
     * Inflates a new cell, stores it as articleView and returns it. With a null root the inflater
     * creates no layout params for the inflated root, which is why the phone branch checks
     * getLayoutParams() before it resizes.
     */
    public View inflateOriginalView(int refWidth)
    {
        this.init = true;
        
        // Runs on the first call and whenever the activity has been recreated, so
        // MainActivity.getInstance() must be available by every inflation.
        LayoutInflater currentInflater = MainActivity.getInstance().getLayoutInflater();
        // A different inflater means the activity was recreated; the tablet flag is recomputed in
        // the same step so that it always matches the cached context.
        if(context == null || inflater != currentInflater)
        {
            context = MainActivity.getInstance().getBaseContext();
            isTablet = ScreenUtils.isTablet(context);
            
            inflater = currentInflater;
        }
        
        if(isTablet)
        {
            articleView = (ViewGroup) inflater.inflate(R.layout.layout_article_viewholder_tablet_preview, null);

            articleView.setPadding(0, 0, 0, 0);
            
            RelativeLayout contentContainer = (RelativeLayout) articleView.findViewById(R.id.contentContainer);
            // Fixes the content width to refWidth; unlike the phone branch, a zero or negative
            // value is applied as is.
            contentContainer.getLayoutParams().width = refWidth;
            contentContainer.setPadding(0, 0, 5, 0);

            // setBackground exists from Jelly Bean on; older releases set the same drawable
            // through the deprecated setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                contentContainer.setBackground(context.getResources().getDrawable(R.drawable.dotted_line));
            }
            else
            {
                contentContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dotted_line));
            }

            // Setting preview container layout params
            View previewContainer = articleView.findViewById(R.id.rlArticlePreviewContainer);
            // Replaces the preview container's params with plain ViewGroup params that fill the
            // width and wrap the height.
            previewContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else
        {
            articleView = (RelativeLayout) inflater.inflate(R.layout.layout_article_viewholder_phone_preview_horizontal, null);

            if(refWidth > 0 && articleView != null && articleView.getLayoutParams() != null)
            {
                articleView.getLayoutParams().width = refWidth;
            }

            // Hiding info layout on phone
            articleView.findViewById(R.id.article_info_layout).setVisibility(View.GONE);
        }

        return articleView;
    }

    /**
     * Find all views inside the given article cell view. It sets
     * the respective references
     * @param cellView
     */
    public void findViewReferences(View cellView)
    {
        // Must follow inflateOriginalView, because the tablet branch below reads the shared flag
        // set there. An id missing from the inflated layout leaves its field null, and
        // setupViewFonts and cleanViewHolder skip null fields.
        this.articleImageHolder = (RelativeLayout) cellView.findViewById(R.id.articleImageHolder);
        this.articleImage = (ImageView) cellView.findViewById(R.id.article_image);

        this.articleText = (TextView) cellView.findViewById(R.id.article_body);
        
        if(isTablet)
        {
            // On tablets the body text gets LinearLayout params that fill the width, and it is
            // left-aligned, overriding the layout file.
            this.articleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.articleText.setGravity(Gravity.LEFT);
        }
        
        this.articleTitle = (TextView) cellView.findViewById(R.id.article_title);
        this.articleSectionName = (TextView) cellView.findViewById(R.id.tv_sectionname);
        this.articleDate = (TextView) cellView.findViewById(R.id.tvArticleDate);
        
        this.articleInfo = (LinearLayout) cellView.findViewById(R.id.article_info_layout);
        this.premiumIndicator = (ImageView) cellView.findViewById(R.id.premiumIndicator);
        this.attachmentIndicator = (ImageView) cellView.findViewById(R.id.attachmentIndicator);
        this.videoIndicator = (ImageView) cellView.findViewById(R.id.videoIndicator);
        this.relatedIndicator = (ImageView) cellView.findViewById(R.id.relatedNewsIndicator);
    }

    
    /**
     * setup fonts on all internal view references
     */
    public void setupViewFonts()
    {
        // Looks up both typefaces by name through TextUtils on each call: Crete for the title,
        // Arial for the section name and the body.
        Typeface creteTypeface = TextUtils.getTypeface(MainActivity.getInstance(), "CreteRegular");
        Typeface arialTypeface = TextUtils.getTypeface(MainActivity.getInstance(), "ArialRegular");

        if(this.articleTitle != null)
        {
            this.articleTitle.setTypeface(creteTypeface);
        }
        if(this.articleSectionName != null)
        {
        	this.articleSectionName.setTypeface(arialTypeface);
        }
        if(this.articleText != null)
        {
        	this.articleText.setTypeface(arialTypeface);
        }
    }


    /**
     * Hide the image, section name, description and indicators
     */
    public void cleanViewHolder()
    {
        // Resets a cell before reuse. The image and its holder are removed from the layout, the
        // section label keeps its space while hidden, and the body text is hidden only on tablets.
        // The related indicator is not touched here; setupView sets it on each call.
        if(this.articleImageHolder != null)
        {
            this.articleImageHolder.setVisibility(View.GONE);
        }

        if(this.articleImage != null)
        {
            this.articleImage.setVisibility(View.GONE);
        }
        
        if(this.articleSectionName != null)
        {
            this.articleSectionName.setVisibility(View.INVISIBLE);
        }

        if(isTablet)
        {
            if(this.articleText != null)
            {
                this.articleText.setVisibility(View.INVISIBLE);
            }
        }
        
        if(this.premiumIndicator != null)
        {
            this.premiumIndicator.setVisibility(View.GONE);
        }
        if(this.attachmentIndicator != null)
        {
            this.attachmentIndicator.setVisibility(View.GONE);
        }
        if(this.videoIndicator != null)
        {
            this.videoIndicator.setVisibility(View.GONE);
        }
    }

    public void setupView(final Article article, int articleViewHolderType)
    {
        // Starts from the cleaned state so that values from a previously bound article do not
        // carry over; each element shown below is switched on again explicitly.
        this.cleanViewHolder();

        String articleTime = null;

        // setting title, date and area
        if( this.articleDate != null)
        {
            // articleTime stays null when the layout has no date view. The author-image branch
            // further down writes it to the date view again.
            articleTime = TextUtils.getTime(TextUtils.getDateFromString(article.getPubDate()));
            this.articleDate.setText(articleTime);
        }
        if(this.articleTitle != null)
        {
            this.articleTitle.setText(article.getTitle());
        }

        if(this.articleSectionName != null)
        {
            if(article.getAreaName() != null)
            {
                // Opinion articles show the first author's name instead of the area. If the author
                // list is null or empty, the text is left as it was, but the label is still made
                // visible below.
                if(article.getAreaName().equalsIgnoreCase("Opinião"))
                {
                    if( article.getArticleAuthors() != null &&
                        article.getArticleAuthors().getArticleAuthor() != null &&
                        !article.getArticleAuthors().getArticleAuthor().isEmpty())
                    {
                        List<ArticleAuthor> authorsList = article.getArticleAuthors().getArticleAuthor();

                        this.articleSectionName.setText(authorsList.get(0).getName());
                    }
                }
                else
                {
                    this.articleSectionName.setText(article.getAreaName());
                }
                this.articleSectionName.setVisibility(View.VISIBLE);
            }
        }
        
        if(isTablet)
        {
            if(this.articleText != null)
            {
            	this.articleText.setVisibility(View.VISIBLE);
            	this.articleText.setText(article.getDescription());
            }
        }
        
        // setting multimedia indicators
        if(Boolean.parseBoolean(article.getIsPremium()))
        {
            // Reached only when getIsPremium() holds the text true, in any letter case; null or
            // any other string goes to the else branch.
            this.premiumIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            this.premiumIndicator.setVisibility(View.GONE);
        }

        // The related and attachment indicators show whenever their object is non-null, with no
        // check on its contents.
        if(article != null && article.getRelatedItems() != null)
        {
            this.relatedIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            this.relatedIndicator.setVisibility(View.GONE);
        }

        if(this.attachmentIndicator != null)
        {
            if(article != null && article.getInfographics() != null)
            {
                this.attachmentIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                this.attachmentIndicator.setVisibility(View.GONE);
            }
        }

        if(this.videoIndicator != null)
        {
            if(article.getVideos() != null)
            {
                this.videoIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                this.videoIndicator.setVisibility(View.GONE);
            }
        }

        // setting image
        String imgURL = null;

        // The no-image type hides only the image view; its holder stays hidden, as cleanViewHolder
        // left it.
        if(articleViewHolderType == ARTICLE_VIEW_HOLDER_NO_IMAGE)
        {
            this.articleImage.setVisibility(View.GONE);
        }
        else
        {

	        // An image is attempted when the article has an image container or its authors
	        // container holds a list; otherwise the image stays hidden.
	        if(article.getImages() != null || (article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null))
	        {
	            // Requests an image about a third of the screen width: 1080 px gives 360. A result
	            // under 50, such as 40 on a 120 px screen, is raised to 100.
	            int pictureWidth = ScreenUtils.getWidthPx() / 3;
	
	            if(pictureWidth < 50)
	            {
	                pictureWidth = 100;
	            }
	
	            
	            // Article images take priority; the first author's images are used only when the
	            // article's image list is absent, empty or starts with null.
	            if(article.getImages() != null && article.getImages().getImage() != null && !article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null)
	            {
	                Image bestImage = ScreenUtils.pickClosestResImageSource(pictureWidth, 0, article.getImages());
	
	                if(bestImage != null)
	                {
	                    imgURL = bestImage.getSource();
	                }
	            }
	            else if(article.getArticleAuthors() != null && article.getArticleAuthors().getArticleAuthor() != null && !article.getArticleAuthors().getArticleAuthor().isEmpty() && article.getArticleAuthors().getArticleAuthor().get(0) != null && ((ArticleAuthor) article.getArticleAuthors().getArticleAuthor().get(0)).getImages() != null && ((ArticleAuthor) article.getArticleAuthors().getArticleAuthor().get(0)).getImages().getImage() != null)
	            {
	                Image authorImage = ScreenUtils.pickClosestResImageSource(pictureWidth, 0, ((ArticleAuthor) article.getArticleAuthors().getArticleAuthor().get(0)).getImages());

	                if(authorImage != null)
	                {
	                    imgURL = authorImage.getSource();
	                }
	                
	                if(this.articleDate != null)
	                {
	                    this.articleDate.setText(articleTime);
	                }
	            }
	
	            // If neither branch found a source, imgURL is still null and the loader gets it
	            // along with the placeholder drawable. The holder and the image are made visible
	            // either way.
	            MainActivity.getInstance().tcimgLoader.display(imgURL, articleImage, R.drawable.image_placeholder);
	
	            if(this.articleImageHolder != null)
	            {
	                this.articleImageHolder.setVisibility(View.VISIBLE);
	            }
	
	            this.articleImage.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	            // Hide images on root view
	            this.articleImage.setVisibility(View.GONE);
	        }
        }

        // The listener captures this article, so each binding replaces the previous listener and a
        // click opens the article bound last.
        this.articleView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavigationManager.openArticleFragment(article);
            }
        });
        
        // Hides the overlay container, when the layout has one, so each binding starts without the
        // overlay that a long press toggles.
        if(articleView.findViewById(R.id.overlayContainer) != null)
        {
            articleView.findViewById(R.id.overlayContainer).setVisibility(View.GONE);
        }
        
        this.articleView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning true consumes the long press, so the click listener does not fire as
                // well; the shared static context is passed to the overlay toggle.
                ArticleFactory.toggleOverlayBox(context, null, article, articleView);
                return true;
            }
        });
    }
}
