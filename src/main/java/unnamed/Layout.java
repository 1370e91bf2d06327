/*
 * Lays out a panel's children in five regions chosen by each child's userData: top, bottom, left,
 * right, and center for anything that matches no side key. onAttach sizes and positions the
 * children. It then repeats the whole pass while setSize has changed any child's preferred size.
 * onDetach works out the panel's own preferred size from the children's preferred sizes, through
 * measureWidth and measureHeight. A side whose preferred width is exactly 16, or whose preferred
 * height equals EventQueue.viewSize, is treated specially: it is left out of the measured sums,
 * and it is the side that gives up space when the panel is too small.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class Layout implements Drawable {
    /**
     * The side keys are identity tokens compared with == against userData, so only these exact
     * instances select a side.
     */
    public static final Object topKey = new Object();
    public static final Object bottomKey = new Object();
    public static final Object leftKey = new Object();
    public static final Object rightKey = new Object();
    /**
     * Any userData that is not one of the four side keys also lands in the center, so this key is
     * only one of many values that reach it.
     */
    public static final Object centerKey = new Object() {
    	float xAlign=0.5f;
    	float yAlign=0.5f;
    };

    /**
     * Preferred height is the larger of the taller of left and right, and the stack top + center +
     * bottom. A side whose height equals EventQueue.viewSize is skipped, while center is always
     * counted. Example: top 10, center 50, bottom 20, left 90 gives max(90, 80) = 90.
     */
    private float measureHeight(Panel panel) {
        Widget left = null;
        Widget right = null;
        Widget top = null;
        Widget bottom = null;
        Widget center = null;
        Iterator it = panel.children.iterator();

        // If several children share a side, the last one in iteration order wins; each unmatched
        // child overwrites center, so only the last center child is measured.
        while(it.hasNext()) {
        	Widget widget = (Widget)it.next();
            if(widget.userData == topKey) {
                top = widget;
            } else if(widget.userData == bottomKey) {
                bottom = widget;
            } else if(widget.userData == leftKey) {
                left = widget;
            } else if(widget.userData == rightKey) {
                right = widget;
            } else {
                center = widget;
            }
        }

        float topHeight = top != null?top.preferredHeight:0;
        float bottomHeight = bottom != null?bottom.preferredHeight:0;
        float heightDiff = left != null?left.preferredHeight:0;
        float heightDiff2 = right != null?right.preferredHeight:0;
        float centerHeight = center != null?center.preferredHeight:0;
        float rightHeight2 = 0.0F;
        if(heightDiff2!=EventQueue.viewSize) {
        	rightHeight2 = Math.max(rightHeight2, heightDiff2);
        }
        if(heightDiff!=EventQueue.viewSize) {
        	rightHeight2 = Math.max(rightHeight2, heightDiff);
        }
        float leftHeight2 = 0.0f;
    	if(topHeight!=EventQueue.viewSize) leftHeight2 += topHeight;
    	leftHeight2 += centerHeight;
    	if(bottomHeight!=EventQueue.viewSize) leftHeight2 += bottomHeight;
        float rightHeight3 = Math.max(rightHeight2,leftHeight2);
        return rightHeight3;
    }

    /**
     * Same scheme with the axes swapped: the wider of top and bottom is set against left + center
     * + right, skipping any side whose width is exactly 16. Example: top 100, left 20, center 60,
     * right 16 gives a row of 80, so the result is 100.
     */
    private float measureWidth(Panel panel) {
        Widget left = null;
        Widget right = null;
        Widget top = null;
        Widget bottom = null;
        Widget center = null;
        Iterator it = panel.children.iterator();

        while(it.hasNext()) {
        	Widget widget = (Widget)it.next();
            if(widget.userData == topKey) {
                top = widget;
            } else if(widget.userData == bottomKey) {
                bottom = widget;
            } else if(widget.userData == leftKey) {
                left = widget;
            } else if(widget.userData == rightKey) {
                right = widget;
            } else {
                center = widget;
            }
        }

        float topHeight = top != null?top.preferredWidth:0;
        float bottomHeight = bottom != null?bottom.preferredWidth:0;
        float heightDiff = left != null?left.preferredWidth:0;
        float heightDiff2 = right != null?right.preferredWidth:0;
        float centerHeight = center != null?center.preferredWidth:0;
        float rightHeight2 = 0.0F;
        if(topHeight!=16) {
        	rightHeight2 = Math.max(rightHeight2, topHeight);
        }
        if(bottomHeight!=16) {
        	rightHeight2 = Math.max(rightHeight2, bottomHeight);
        }
        float leftHeight2 = 0.0f;
    	if(heightDiff2!=16) leftHeight2 += heightDiff2;
    	leftHeight2 += centerHeight;
    	if(heightDiff!=16) leftHeight2 += heightDiff;
        float rightHeight3 = Math.max(rightHeight2,leftHeight2);
        return rightHeight3;
    }

    /**
     * Top and bottom span the full panel width at their preferred heights. Left and right fill the
     * height between them at their preferred widths. Every other child gets the whole remaining
     * center rectangle.
     */
    @SuppressWarnings("unchecked")
    public void onAttach(Panel panel) {
        boolean flag = false;
        Widget left = null;
        Widget right = null;
        Widget top = null;
        Widget bottom = null;
        ArrayList others = new ArrayList(1);
        var data = new Object() {
        	float xAlign=0.5f;
        	float yAlign=0.5f;
        };
        Iterator it = panel.children.iterator();

        while(it.hasNext()) {
        	Widget widget = (Widget)it.next();
            if(widget.userData == topKey) {
                top = widget;
            } else if(widget.userData == bottomKey) {
                bottom = widget;
            } else if(widget.userData == leftKey) {
                left = widget;
            } else if(widget.userData == rightKey) {
                right = widget;
            } else {
                others.add(widget);
            }
        }

        // Side thicknesses start from the preferred sizes. The center needs the largest preferred
        // width and the largest preferred height among all center children, which may come from
        // different children.
        float heightDiff = top != null?top.preferredHeight:0;
        float heightDiff2 = bottom != null?bottom.preferredHeight:0;
        float widthDiff = left != null?left.preferredWidth:0;
        float widthDiff2 = right != null?right.preferredWidth:0;
        float widthDiff3 = 0;
        float heightDiff3 = 0;
        it = others.iterator();
        Widget widget;
        while(it.hasNext()) {
        	widget = (Widget)it.next();
            widthDiff3 = Math.max(widthDiff3, widget.preferredWidth);
            heightDiff3 = Math.max(heightDiff3, widget.preferredHeight);
        }
        
        //shrink elements if too large
        
        float widthNeeded = widthDiff+widthDiff2+widthDiff3;
        // Shrinking rewrites only a side whose size equals the marker (16 for widths,
        // EventQueue.viewSize for heights). When neither side carries it, the overflow is left in
        // place. Example: panel width 200, center 150, left 16, right 40 makes left 200 - 150 - 40
        // = 10.
        float heightNeeded = heightDiff+heightDiff2+heightDiff3;
        if(widthNeeded>panel.width) {
        	if(widthDiff==16 && widthDiff2!=16) {
        		widthDiff=panel.width-widthDiff3-widthDiff2;
        	}
        	else if(widthDiff!=16 && widthDiff2==16) {
        		widthDiff2=panel.width-widthDiff3-widthDiff;
        	}
        	else if(widthDiff==16 && widthDiff2==16) {
        		// When both sides carry the marker they split what the center leaves, equally.
        		widthDiff=widthDiff2=(panel.width-widthDiff3)/2;
        	}
        }
        if(heightNeeded>panel.height) {
        	if(heightDiff==EventQueue.viewSize && heightDiff2!=EventQueue.viewSize) {
        		heightDiff=panel.height-heightDiff3-heightDiff2;
        	}
        	else if(heightDiff!=EventQueue.viewSize && heightDiff2==EventQueue.viewSize) {
        		heightDiff2=panel.height-heightDiff3-heightDiff;
        	}
        	else if(heightDiff==EventQueue.viewSize && heightDiff2==EventQueue.viewSize) {
        		heightDiff2=heightDiff=(panel.height-heightDiff3)/2;
        	}
        }
        

        // Top Element
        if (top != null) {
            float topUpdate;
        	float topUpdate2;
        	
        	// The preferred size is captured before setSize so that a change caused by resizing
        	// can be detected and can trigger another pass.
        	topUpdate=top.preferredWidth;
        	topUpdate2=top.preferredHeight;
        	//Try to size it according to ideal sizes
            top.setSize(panel.width, heightDiff);
            top.setPosition(panel.x, panel.y);
            
            // The absolute changes in width and height are summed; the 0.0001 tolerance keeps
            // float noise from forcing a new pass.
            if(Math.abs(topUpdate-top.preferredWidth)+Math.abs(topUpdate2-top.preferredHeight)>0.0001f) flag = true;
        }

        // Bottom Element
        if (bottom != null) {
            float bottomUpdate;
        	float bottomUpdate2;
            
        	bottomUpdate=bottom.preferredWidth;
        	bottomUpdate2=bottom.preferredHeight;
            //Try to size it according to ideal sizes
            bottom.setSize(panel.width, heightDiff2);
            // The bottom widget is anchored so that its lower edge meets the panel's lower edge.
            bottom.setPosition(panel.x, panel.y+panel.height-heightDiff2);
            
            if(Math.abs(bottomUpdate-bottom.preferredWidth)+Math.abs(bottomUpdate2-bottom.preferredHeight)>0.0001f) flag = true;
        }

        // Left Element
        if (left != null) {
        	float leftUpdate;
        	float leftUpdate2;
            // Left and right fill the vertical gap between top and bottom, using the possibly
            // shrunk heights.
            float sizeY = panel.height - heightDiff - heightDiff2;
            
            leftUpdate=left.preferredWidth;
            leftUpdate2=left.preferredHeight;
            
            //Try to size it according to ideal sizes
            left.setSize(widthDiff, sizeY);
            left.setPosition(panel.x, panel.y+heightDiff);

            if(Math.abs(leftUpdate-left.preferredWidth)+Math.abs(leftUpdate2-left.preferredHeight)>0.0001f) flag = true;
        }

        // Right Element
        if (right != null) {
            float rightUpdate;
            float rightUpdate2;
            
            rightUpdate=right.preferredWidth;
            rightUpdate2=right.preferredHeight;
            
            float sizeY = panel.height - heightDiff - heightDiff2;

            //Try to size it according to ideal sizes
            right.setSize(widthDiff2, sizeY);
            // The right widget is anchored to the panel's right edge, below the top band.
            right.setPosition(panel.x + panel.width - widthDiff2, panel.y + heightDiff);

            if(Math.abs(rightUpdate-right.preferredWidth)+Math.abs(rightUpdate2-right.preferredHeight)>0.0001f) flag = true;
        }

        
        // Rest
        it = others.iterator();
        while(it.hasNext()) {
        	widget = (Widget)it.next();
            
            float oldMargin=widget.preferredWidth;
            float oldScale=widget.preferredHeight;

        	// Every center child gets the full remaining rectangle, so all center children overlap
        	// one another.
        	float sizeX = panel.width - widthDiff2 - widthDiff;
            float sizeY = panel.height - heightDiff - heightDiff2;
            
            // Because the size equals the whole leftover area, the alignment term multiplies zero,
            // and each child sits at the inner top-left corner.
            widget.setPosition(panel.x + widthDiff + (panel.width - widthDiff - widthDiff2 - sizeX)*data.xAlign, panel.y + heightDiff+(panel.height-heightDiff-heightDiff2 - sizeY)*data.yAlign);
            widget.setSize(sizeX, sizeY);
            if(Math.abs(widget.preferredWidth-oldMargin)+Math.abs(widget.preferredHeight-oldScale)>0.0001f) flag = true;
        }
        // Any changed preferred size restarts the layout recursively with the new sizes. It ends
        // only after a pass that leaves every preferred size within tolerance.
        if(flag) onAttach(panel);
    }

    /**
     * Writes the measured size onto the panel's own preferred fields so that an enclosing layout
     * can read it.
     */
    public void onDetach(Panel panel) {
        panel.preferredWidth = measureWidth(panel);
        panel.preferredHeight = measureHeight(panel);
    }
}
