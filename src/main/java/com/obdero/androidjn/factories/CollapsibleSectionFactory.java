/*
 * Builds a new vertical container of collapsible sections from a map of titles to view lists, in
 * the map's key order. Each entry with a non-empty list becomes an inflated box whose content
 * holds the entry's views. The first such box starts expanded with the collapse icon, and the rest
 * start hidden. Tapping a box's header or its toggle button shows or hides its content; when
 * autoClose is true, opening a box first collapses the others and resets their icons.
 */
package com.obdero.androidjn.factories;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollapsibleSectionFactory
{
    /**
     * Fixed ids given to every box's content, header and toggle, so the toggle listener can
     * recognise these parts while it scans the boxes.
     */
    private static final int ID_BOX_CONTENT = 5000;
    private static final int ID_BOX_HEADER = 5001;
    private static final int ID_BOX_BUTTON = 5002;

    public static View getView(Context context, Map<String, List<View>> boxHashMap, boolean autoClose)
    {
        Set<String> boxSet = boxHashMap.keySet();

        boolean openFirstBox = true;
        
        // One params object, full width with wrapped height, is shared by the container and every
        // box.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        LinearLayout collapsibleContainer = new LinearLayout(context);
        collapsibleContainer.setOrientation(LinearLayout.VERTICAL);
        collapsibleContainer.setLayoutParams(layoutParams);
        
        for (Iterator<String> iterator = boxSet.iterator(); iterator.hasNext(); )
        {
            String boxTitle = iterator.next();
            List<View> boxContentList = boxHashMap.get(boxTitle);

            if(boxContentList.size() > 0)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View boxItem = inflater.inflate(R.layout.layout_collapsible_box, null);

                boxItem.setLayoutParams(layoutParams);
                
                // From Jelly Bean on, each box gets a LayoutTransition, so changes to the layout
                // of its direct children are animated.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    ((ViewGroup) boxItem).setLayoutTransition(new LayoutTransition());
                }
                
                // Pixel padding of 5 above and 10 below each box.
                boxItem.setPadding(0, 5, 0, 10);

                TextView tvBoxTitle = (TextView) boxItem.findViewById(R.id.tvBoxTitle);
                tvBoxTitle.setText(boxTitle);

                LinearLayout boxContent = (LinearLayout) boxItem.findViewById(R.id.llBoxContent);
                // White with zero alpha
                boxContent.setBackgroundColor(0x00FFFFFF);
                boxContent.setId(ID_BOX_CONTENT);

                RelativeLayout llBoxTitle = (RelativeLayout) boxItem.findViewById(R.id.llBoxTitle);
                llBoxTitle.setId(ID_BOX_HEADER);
                
                ImageButton ibBoxToggle = (ImageButton) llBoxTitle.findViewById(R.id.ibBoxToggle);
                ibBoxToggle.setId(ID_BOX_BUTTON);
                
                // Only the first non-empty box is open; the others keep their content hidden and
                // whatever icon the layout file gives their toggle.
                if(openFirstBox)
                {
                    // Open first box
                    ibBoxToggle.setImageResource(R.drawable.toggle_less);
                    
                    openFirstBox = false;
                }
                else
                {
                    boxContent.setVisibility(View.GONE);
                }
                
                ibBoxToggle.setOnClickListener(onClickToggle(collapsibleContainer, boxContent, ibBoxToggle, autoClose));
                llBoxTitle.setOnClickListener(onClickToggle(collapsibleContainer, boxContent, ibBoxToggle, autoClose));
                
                // The entry's views are added as given; a view that already has a parent makes
                // addView throw IllegalStateException.
                for (View boxContentView: boxContentList)
                {
                    boxContent.addView(boxContentView);
                }

                collapsibleContainer.addView(boxItem);
            }
        }

        return collapsibleContainer;
    }

    /**
     * Returns a new listener on each call; getView creates two per box, one for the header and one
     * for the toggle, and both act on the same content and icon.
     */
    private static View.OnClickListener onClickToggle(final ViewGroup parent, final LinearLayout llBoxContent, final ImageButton ibBoxToggle, final boolean autoClose)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (llBoxContent.getVisibility() == View.GONE)
                {
                    if(llBoxContent.getParent() != null)
                    {
                        // Without autoClose, several boxes can be open at once; with it, the view
                        // two levels above this content is scanned as the list of boxes.
                        if(autoClose)
                        {
                            ViewGroup sideBarParent = (ViewGroup) llBoxContent.getParent().getParent();

                            for(int k = 0; k < sideBarParent.getChildCount(); k++)
                            {
                                try
                                {
                                    ViewGroup parentLayoutBox = (ViewGroup) sideBarParent.getChildAt(k);

                                    if(parentLayoutBox != null && parentLayoutBox.getChildCount() > 0)
                                    {
                                        for(int i = 0; i < parentLayoutBox.getChildCount(); i++)
                                        {
                                            View view2 = parentLayoutBox.getChildAt(i);
                                            if (view2.getId() == ID_BOX_CONTENT && view2.getVisibility() == View.VISIBLE)
                                            {
                                                view2.setVisibility(View.GONE);
                                            }
                                            
                                            // The toggle is searched for only among the header's
                                            // direct children, so its icon is reset only if it
                                            // sits directly inside the header.
                                            if(view2.getId() == ID_BOX_HEADER)
                                            {
                                                ViewGroup header = (ViewGroup) view2;
                                                
                                                for(int p = 0; p < header.getChildCount(); p++)
                                                {
                                                    View view3 = header.getChildAt(p);
                                                    
                                                    if(view3.getId() == ID_BOX_BUTTON)
                                                    {
                                                        ImageView img = (ImageView) view3;
                                                        img.setImageResource(R.drawable.toggle_more);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }catch (Exception e)
                                {
                                    // A box-level child that is not a ViewGroup fails its cast;
                                    // the error is printed and the scan moves on to the next box.
                                    e.printStackTrace();
                                }

                            }
                        }

                    }

                    // Shown after the others are collapsed, so with autoClose this box is the one
                    // left open.
                    llBoxContent.setVisibility(View.VISIBLE);
                    ibBoxToggle.setImageResource(R.drawable.toggle_less);
                }
                else
                {
                    llBoxContent.setVisibility(View.GONE);
                    ibBoxToggle.setImageResource(R.drawable.toggle_more);
                }
            }
        };
    }
}
