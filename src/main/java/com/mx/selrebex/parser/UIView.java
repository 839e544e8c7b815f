package com.mx.selrebex.parser;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.mx.selrebex.elements.MXUIObjectProtocol;
import com.mx.selrebex.elements.MXUIView;

import java.util.ArrayList;

/**
 * RelativeLayout whose background is drawn by a CALayer; children are placed by top-left margins
 * taken from their frame, not by relative rules.
 */
public class UIView extends RelativeLayout implements MXUIObjectProtocol {
    /** Layer drawn as this view's background */
    public CALayer	layer;
    /** This view's layer info */
    public MXUILayerInfo layerInfo;

    /** The frame rectangle, which describes the view’s location and size in its superview’s
     *  coordinate system.  */
    private Rect frame;
    /** The bounds rectangle, which describes the view’s location and size in its own coordinate system */
    private Rect bounds;

    private boolean clicksPassThrough = false;

    public UIView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);

        layer = new CALayer();
        layer.setName(toString());

        setBackgroundDrawable(layer);
    }

    public UIView(Context context, Rect frame) {
        super(context);
        setPadding(0, 0, 0, 0);

        layer = new CALayer();
        layer.setName(toString());

        // This must come after the layer is created, because setFrame also sets the layer's frame.
        setFrame(frame);
        setBackgroundDrawable(layer);
    }

    /**
     * With this constructor the frame stays null until setFrame is called, so getBounds must not
     * be called before then.
     */
    public UIView(Context context, CALayer layer) {
        super(context);
        setPadding(0, 0, 0, 0);

        this.layer = layer;
        setBackgroundDrawable(layer);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The layer is a drawable, not a child view, so it gets no detach callback of its own; it
        // is forwarded here.
        layer.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void setEnabled(boolean enable) {
        // Propagate the enabled state to all child views
        super.setEnabled(enable);
        // Only direct children are set here; deeper descendants follow only if their parent also
        // propagates, as UIView does.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setEnabled(enable);
        }
    }

    /* Allow clicks to pass through this view */
    public void setClicksPassThrough(boolean passThrough) {
        clicksPassThrough = passThrough;
        // Clearing pass-through re-enables this view and all direct children, including children
        // that were disabled on their own.
        setEnabled(!passThrough);
    }

    public boolean isClicksPassThrough() {
        return clicksPassThrough;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // This repaints the whole view, not only the drawable's dirty area.
        invalidate();
    }

    /** Get this view's layer info */
    @Override
    public MXUILayerInfo getLayerInfo() {
        return layerInfo;
    }

    /** Set this view's layer info */
    @Override
    public void setLayerInfo(MXUILayerInfo layerInfo) {
        this.layerInfo = layerInfo;
    }



    public boolean isHidden() {
        // Only INVISIBLE counts as hidden; a GONE view reports false here.
        return getVisibility() == INVISIBLE;
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    /**
     * The frame rectangle, which describes the view’s location and size in its superview’s coordinate system.
     * @return frame rectangle
     */
    public Rect getFrame() {
        return frame;
    }

    /**
     * The frame rectangle, which describes the view’s location and size in its superview’s coordinate system.
     * @param frame new location and size
     */
    public void setFrame(Rect frame) {
        // The frame is copied, so later edits to the caller's Rect do not move the view. Example:
        // frame (10,20,110,70) gives a 100x50 view at margins left 10, top 20.
        this.frame = new Rect(frame);
        // NOTE: the top-left margins position the view within its parent
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(frame.width(), frame.height());
        // Right and bottom margins are always 0; only left and top position the view.
        lp.setMargins(frame.left, frame.top, 0, 0);
        setLayoutParams(lp);
        layer.setFrame(frame);
    }

    /**
     * The bounds rectangle, which describes the view’s location and size in its own coordinate system.
     * @return bounds rectangle
     */
    public Rect getBounds() {
        // The bounds are derived once from the current frame size, e.g. frame (10,20,110,70) gives
        // bounds (0,0,100,50). A later setFrame does not update them. The frame must be set first.
        if (bounds == null) // default bounds derived from the frame size
            bounds = new Rect(0, 0, frame.width(), frame.height());
        return bounds;
    }

    /**
     * The bounds rectangle, which describes the view’s location and size in its own coordinate system.
     * @param bounds new location and size
     */
    public void setBounds(Rect bounds) {
        this.bounds = new Rect(bounds);
    }

    /**
     * Indicates whether this view allows actions to be passed through to views "under" it.
     * @return whether actions may be passed through to views under this one
     */
    public boolean clicksPassThrough() {
        return false;
    }

    /**
     * Point conversion between views is not supported.
     *
     * @param pt		The location in the receiver coordinate system.
     * @param aView		The view into whose coordinate system pt is to be converted.
     * @return			always null
     */
    public Point convertPoint(Point pt, UIView aView) {
        return null;
    }


    /**
     * Adds a view to this view's subviews at the foreground (relative to its siblings).
     *
     * @param aView		The view to be added as a subview
     */
    public void addSubview(View aView) {
        addView(aView);
    }

    /**
     * Adds a view to this view's subviews at the specified index
     *
     * @param aView		The view to be added as a subview
     * @param index		The position in the list of subviews, with increasing indexes being
     *					more on top than decreasing indexes.
     */
    public void insertSubview(View aView, int index) {
        addView(aView, index);
    }

    /**
     * Adds a view to this view's subviews just below siblingView (relative to its siblings).
     *
     * @param aView			The view to be added as a subview
     * @param siblingView	A second view, a subview of the receiver.
     */
    public void insertSubview(View aView,  View siblingView) {
        // aView takes the sibling's index, so the sibling moves one place up. If siblingView is
        // not a child, indexOfChild returns -1 and aView is added on top.
        addView(aView, indexOfChild(siblingView));
    }

    /**
     * Returns an ArrayList containing the direct subviews of this view
     */
    public ArrayList<View> subviews() {
        // This is a snapshot; changing the list does not add or remove children.
        ArrayList<View> anArray = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View aView = getChildAt(i);
            anArray.add(aView);
        }
        return anArray;
    }

    /**
     * Detaches a view from its superview view.
     */
    public void removeFromSuperview() {
        // This does nothing when there is no parent or the parent is not a ViewGroup.
        ViewParent superview = getParent();
        if (superview instanceof ViewGroup) {
            ((ViewGroup)superview).removeView(this);
        }
    }

    public MXUIView findSubviewNamed(String name) {
        MXUIView foundView = null;
        // Find all views
        ArrayList<MXUIView> foundViews = new ArrayList<MXUIView>();
        for (View aView : subviews()) {
            if (aView instanceof MXUIView) {
                MXUIView mxView = (MXUIView)aView;
                MXUILayerInfo aLayerInfo = mxView.getLayerInfo();
                // Only direct children are searched, in child order, and the first match wins.
                // Every MXUIView child needs non-null layer info with a non-null name. Returns
                // null if nothing matches.
                if (aLayerInfo.name.equals(name)) {
                    foundViews.add(mxView);
                }
            }
        }
        // It should be unique, in which case take object at index 0
        if (foundViews.size() > 0) foundView = foundViews.get(0);
        return foundView;
    }

    public CALayer findSublayerNamed(String name) {
        CALayer foundLayer = null;
        // Find all layers
        ArrayList<CALayer> foundLayers = new ArrayList<CALayer>();
        for (CALayer aLayer : layer.sublayers()) {
            // Only direct sublayers are searched, and the first match wins. Every sublayer needs a
            // non-null name.
            if (aLayer.getName().equals(name)) {
                foundLayers.add(aLayer);
            }
        }
        // It should be unique, in which case take object at index 0
        if (foundLayers.size() > 0) foundLayer = foundLayers.get(0);
        return foundLayer;
    }
}
