/*
 * Builds collapsible sidebar boxes into a container the caller supplies, and measures the space
 * available for them. getView inflates one box for each map entry whose view list is non-empty, in
 * the map's key order. It titles each box, fills it with the entry's views, appends it to
 * containerLayout and leaves only the first such box expanded. While handling that first box it
 * also records header, padding and sidebar heights in package-visible static fields. Each box's
 * title row and toggle button carry listeners that expand the box and collapse all the others, or
 * collapse the box if it is already open.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.SizeUtils;
import com.obdero.androidjn.utils.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxViewFactory {

    /**
     * Static and shared by every call; these start at -1 and are overwritten each time getView
     * handles its first non-empty box.
     */
    static int sideBarHeight = -1;
    static int maxHeight = -1;

    static int boxHeaderContentHeight = -1;
    static int topPadding = -1;
    static int bottomPadding = -1;
    static int sideBarVerticalPadding = -1;

    /**
     * Every box's content container and toggle button get these same fixed ids, which lets the
     * toggle listener recognise them while it walks the box views.
     */
    private static final int ID_BOX_CONTENT = 5000;
    private static final int ID_BOX_BUTTON = 5001;

    public static View getView(Context context, int section, LinearLayout containerLayout, Map<String, List<View>> boxHashMap) {

        Set<String> boxSet = boxHashMap.keySet();

        // captureDimension limits the measuring to the first non-empty box; openFirstBox leaves
        // that box expanded and collapses the rest.
        boolean captureDimension = true;
        boolean openFirstBox = true;

        for (Iterator<String> iterator = boxSet.iterator(); iterator.hasNext(); ) {
            String boxTitle = iterator.next();
            List<View> boxContentList = boxHashMap.get(boxTitle);

            // An entry with an empty list produces no box, but it still counts in boxSet.size()
            // when maxHeight is computed.
            if(boxContentList.size() > 0) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View boxItem = inflater.inflate(R.layout.layout_sidebar_box, null);

                // The padding is in pixels; its top 5 and bottom 10 are included in heightBox
                // below.
                boxItem.setPadding(20, 5, 20, 10);

                TextView tvBoxTitle = (TextView) boxItem.findViewById(R.id.tvBoxTitle);

                Typeface creteTypeface = TextUtils.getTypeface(context, "CreteRegular");

                tvBoxTitle.setTypeface(creteTypeface);

                tvBoxTitle.setText(boxTitle);

                LinearLayout boxContent = (LinearLayout) boxItem.findViewById(R.id.llBoxContent);
                final LinearLayout svBoxContent = (LinearLayout) boxItem.findViewById(R.id.llBoxContentContainer);
                svBoxContent.setId(ID_BOX_CONTENT);

                if(openFirstBox) {
                    openFirstBox = false;
                }
                else {
                    svBoxContent.setVisibility(View.GONE);
                }

                final LinearLayout llBoxTitle = (LinearLayout) boxItem.findViewById(R.id.llBoxTitle);
                ImageButton ibBoxToggle = (ImageButton) llBoxTitle.findViewById(R.id.ibBoxToggle);
                ibBoxToggle.setId(ID_BOX_BUTTON);
                ibBoxToggle.setOnClickListener(onClickToggle(containerLayout, svBoxContent, ibBoxToggle));
                llBoxTitle.setOnClickListener(onClickToggle(containerLayout, svBoxContent, ibBoxToggle));

                if(captureDimension) {
                    // Creating layout params
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    // Zero width with weight 2, so a LinearLayout parent sizes the container's
                    // width by weight and lets it fill the height.
                    containerLayout.setLayoutParams(layoutParams);

                    // Measuring with unspecified specs lets the title row report its natural
                    // height without a layout pass by a parent.
                    boxItem.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

                    containerLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(boxItem.getWidth(),View.MeasureSpec.UNSPECIFIED));

                    boxHeaderContentHeight = llBoxTitle.getMeasuredHeight();


                    topPadding = llBoxTitle.getPaddingTop();
                    bottomPadding = llBoxTitle.getPaddingBottom();


                    // Height of one collapsed box: the title row's height and its paddings, the
                    // box's paddings and 5 dp. For example, a 60 px title with no padding, box
                    // padding of 5 and 10, and 5 dp as 10 px give 85.
                    int heightBox = boxHeaderContentHeight + topPadding + bottomPadding + boxItem.getPaddingTop() + boxItem.getPaddingBottom() + SizeUtils.dpToPx(context, 5);


                    TypedValue tv = new TypedValue();
                    int actionBarHeight = -1;
                    // If the theme defines no action bar size, actionBarHeight stays -1, and
                    // subtracting it adds one pixel.
                    if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
                    }

                    int footerBarHeight = (int)context.getResources().getDimension(R.dimen.footerbar_height) + SizeUtils.dpToPx(context, 5);

                    // Screen height minus the action bar, the container padding, and the footer
                    // plus 5 dp; for example, 1920 - 112 - 0 - 110 gives 1698.
                    sideBarHeight = ScreenUtils.getHeightPx() - actionBarHeight - containerLayout.getPaddingTop() - containerLayout.getPaddingBottom() - footerBarHeight ;

                    // The room left for an open box's content once a collapsed box for every key
                    // is subtracted: with the numbers above and 3 keys, 1698 - 3 * 85 = 1443.
                    maxHeight = sideBarHeight - (heightBox*boxSet.size());


                    captureDimension = false;
                }


                for (View boxContentView: boxContentList) {
                    boxContent.addView(boxContentView);
                }


                containerLayout.addView(boxItem);
            }
        }

        return containerLayout;
    }

    private static View.OnClickListener onClickToggle(final ViewGroup parent,
                                                      final View svBoxContent, final ImageButton ibBoxToggle) {
        return new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Opening a box first collapses every open box and resets every toggle icon, found
                // by walking the view two levels above this content, and then expands this box;
                // closing affects only this box.
                if (svBoxContent.getVisibility() == View.GONE) {

                    if(svBoxContent.getParent() != null) {
                        ViewGroup sideBarParent = (ViewGroup) svBoxContent.getParent().getParent();

                        for(int k = 0; k < sideBarParent.getChildCount(); k++) {
                            // A child that is not a ViewGroup throws ClassCastException, which is
                            // printed and skipped so the remaining boxes are still reset.
                            try {
                                ViewGroup parentLayoutBox = (ViewGroup) sideBarParent.getChildAt(k);

                                if(parentLayoutBox != null && parentLayoutBox.getChildCount() > 0) {
                                    for(int i = 0; i < parentLayoutBox.getChildCount(); i++) {
                                        View view2 = parentLayoutBox.getChildAt(i);
                                        if (view2.getId() == ID_BOX_CONTENT && view2.getVisibility() == View.VISIBLE) {
                                            view2.setVisibility(View.GONE);
                                        }

                                        // findViewById also matches view2 itself when it carries
                                        // the button id, so the icon is reset whether the toggle
                                        // is that child or nested inside it.
                                        View boxButton = view2.findViewById(ID_BOX_BUTTON);
                                        if(boxButton != null) {
                                            ((ImageButton) boxButton).setImageResource(R.drawable.article_open_box);
                                        }
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }


                    svBoxContent.setVisibility(View.VISIBLE);
                    ibBoxToggle.setImageResource(R.drawable.article_close_box);
                } else {
                    svBoxContent.setVisibility(View.GONE);
                    ibBoxToggle.setImageResource(R.drawable.article_open_box);
                }
            }
        };
    }

}
