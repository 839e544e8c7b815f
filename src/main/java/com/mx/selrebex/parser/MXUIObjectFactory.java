/*
 * Builds an Android view hierarchy from a binary interface resource that starts with a four-byte
 * signature and then holds a flat run of layer records, each headed by a type tag, its own ID and
 * its parent's ID. createWithInterfaceNamed reads the headers and hands each record to a create
 * method, which reads the rest of that record from the shared dataInputStream, so every method
 * must read exactly its own record's fields or all later records are misread. Created objects go
 * into objectMap under their ID so that later records can find their parent, which means a parent
 * must come before its children in the stream. Views, galleries, flipbooks and live text records
 * with parent ID 0 set topView, which is what the caller gets back. When assetsOnline is set,
 * image records are queued instead of loaded, then fetched one at a time through startDownload and
 * connectionDidFinishLoading, which tell the controller when the queue is empty.
 */
package com.mx.selrebex.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mx.selrebex.controllers.MXUIGalleryView;
import com.mx.selrebex.controllers.MXUIViewController;
import com.mx.selrebex.elements.MXUIButton;
import com.mx.selrebex.elements.MXUIFlipbookView;
import com.mx.selrebex.elements.MXUILiveTextView;
import com.mx.selrebex.elements.MXUIMoviePlayerController;
import com.mx.selrebex.elements.MXUIScrollView;
import com.mx.selrebex.elements.MXUISlider;
import com.mx.selrebex.elements.MXUITiledLayer;
import com.mx.selrebex.elements.MXUIView;
import com.mx.selrebex.utils.MXUIResourceBundle;
import com.mx.selrebex.utils.MXUISettings;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class MXUIObjectFactory {

    private Context context;
    /**
     * Opened anew by each createWithInterfaceNamed call; every create method reads its record's
     * fields from this one stream, in record order.
     */
    private CocoaShopInputStream dataInputStream;
    private MXUIViewController controller;

    private ViewGroup topView;
    /**
     * Record ID to created object. Only non-null results of the dispatch switch are stored, so
     * tiled layers, button states, slider thumbs and tracks, and queued downloads can never act as
     * parents.
     */
    private HashMap<Integer, Object> objectMap;
    /**
     * Pending downloads in stream order; the head entry is the one being fetched, and entries are
     * removed only from the front.
     */
    private ArrayList<MXUIDownloadObjectParentInfo> imagesToDownload;
    /**
     * Bitmaps already fetched, keyed by layer name, so a later queued entry with the same name
     * reuses the bitmap instead of fetching it again.
     */
    private HashMap<String, Bitmap> downloadedImages;
    /**
     * Chooses between queuing image records for download and loading them from local resources;
     * hasAssetsOnline exposes it.
     */
    private boolean assetsOnline;

    /**
     * Base URL that each queued image file name is resolved against in startDownload.
     */
    private URL relativeURL;
    private URLConnection currentConnection;
    private File currentFile;
    private String currentKey;
    /**
     * Local path of the image currently being fetched; connectionDidFinishLoading loads the bitmap
     * from this path.
     */
    private String currentFileName;

    public MXUIObjectFactory(Context stupidAndroidContextDumbness)
    {
        context = stupidAndroidContextDumbness;
    }

    /**
     * Integer tags read from the stream; each constant's number is its value on the wire.
     */
    enum LayerType {
        LayerType_Unknown(-1),
        LayerType_Layer(0),
        LayerType_Group(1),
        LayerType_ButtonGroup(2),
        LayerType_SegmentGroup(3),
        LayerType_CommonGroup(4),
        LayerType_Link(5),
        LayerType_ButtonImage(6),
        LayerType_ButtonOverlay(7),
        LayerType_View(8),
        LayerType_Tiled(9),
        LayerType_ZoomingSegmentGroup(10),
        LayerType_ScrollingView(11),
        LayerType_VideoLayer(12),
        LayerType_GalleryGroup(13),
        LayerType_GallerySegment(14),
        LayerType_Flipbook(15),
        LayerType_SliderGroup(16),
        LayerType_SliderThumbImage(17),
        LayerType_SliderTrackImage(18),
        LayerType_Panorama(19),
        LayerType_LiveText(20);

        private final int type;

        LayerType(int type) {
            this.type = type;
        }

        /**
         * Compares the tag against the constants in turn and returns the first match; any integer
         * that no branch matches yields LayerType_Unknown, which has no case in the dispatch
         * switch.
         */
        public static LayerType getLayerType(int type) {
            return (type == LayerType_Unknown.type)? LayerType_Unknown:
                    (type == LayerType_Layer.type)? LayerType_Layer:
                    (type == LayerType_Group.type)? LayerType_Group:
                    (type == LayerType_ButtonGroup.type)? LayerType_ButtonGroup:
                    (type == LayerType_SegmentGroup.type)? LayerType_SegmentGroup:
                    (type == LayerType_CommonGroup.type)? LayerType_CommonGroup:
                    (type == LayerType_ButtonImage.type)? LayerType_ButtonImage:
                    (type == LayerType_ButtonOverlay.type)? LayerType_ButtonOverlay:
                    (type == LayerType_View.type)? LayerType_View:
                    (type == LayerType_Tiled.type)? LayerType_Tiled:
                    (type == LayerType_ZoomingSegmentGroup.type)? LayerType_ZoomingSegmentGroup:
                    (type == LayerType_ScrollingView.type)? LayerType_ScrollingView:
                    (type == LayerType_VideoLayer.type)? LayerType_VideoLayer:
                    (type == LayerType_GalleryGroup.type)? LayerType_GalleryGroup:
                    (type == LayerType_GallerySegment.type)? LayerType_GallerySegment:
                    (type == LayerType_Flipbook.type)? LayerType_Flipbook:
                    (type == LayerType_SliderGroup.type)? LayerType_SliderGroup:
                    (type == LayerType_SliderThumbImage.type)? LayerType_SliderThumbImage:
                    (type == LayerType_SliderTrackImage.type)? LayerType_SliderTrackImage:
                    (type == LayerType_Panorama.type)? LayerType_Panorama:
                    (type == LayerType_LiveText.type)? LayerType_LiveText:
                    LayerType_Unknown;
        }
    }

    public boolean hasAssetsOnline()
    {
        return assetsOnline;
    }

    /**
     * Returns null when the resource cannot be opened. Otherwise it returns whatever topView holds
     * after parsing, which stays unset if no top-level record was read.
     */
    public ViewGroup createWithInterfaceNamed(String resourceName, MXUIViewController aController) throws IOException {

        controller = aController;

        // For example, "main" becomes "main.mxcsi", while "main.mxcsi" is left as it is.
        if(!resourceName.endsWith(".mxcsi"))
            resourceName += ".mxcsi";

        MXUIResourceBundle rb = MXUIResourceBundle.getSharedMXUIResourceBundle();
        InputStream file = rb.pathForResource(context, resourceName);
        if(file == null)
            return null;

        // A new stream and a new objectMap for each call keep IDs from one interface from
        // resolving against objects built for another.
        dataInputStream = new CocoaShopInputStream(new DataInputStream(file));
        objectMap = new HashMap<Integer, Object>();

        byte[] magic = new byte[4];
        dataInputStream.read(magic);
        // Only the "mxcs" and "mx20" signatures are parsed; with any other signature no records
        // are read, and the stream is simply closed.
        if((magic[0] == 'm' && magic[1] == 'x' && magic[2] == 'c' && magic[3] == 's') ||
                (magic[0] == 'm' && magic[1] == 'x' && magic[2] == '2' && magic[3] == '0'))
        {
            // The "mx20" form carries the design's width and height as two floats right after the
            // signature.
            boolean assetsCombined = magic[2] == '2' && magic[3] == '0';
            if(assetsCombined)
            {
                float psdWidth = dataInputStream.readFloat();
                float psdHeight = dataInputStream.readFloat();
                System.out.println("psd size = " + psdWidth + " x " + psdHeight);
                WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                System.out.println("Screen size = " + metrics.widthPixels + " x " + metrics.heightPixels);
                // Design size over screen size, taking the larger ratio so that the whole design
                // fits on both axes. For example, a 2048x1536 design on a 1280x800 screen gives
                // max(1.6, 1.92) = 1.92. For "mxcs" files this static setting keeps whatever value
                // it already had.
                MXUISettings.scaleFactor = Math.max(psdWidth / metrics.widthPixels, psdHeight / metrics.heightPixels);
                System.out.println("ScaleFactor = " + MXUISettings.scaleFactor);
            }


            // Reads records until available() reports nothing left, which relies on the resource
            // stream reporting its remaining byte count.
            while (dataInputStream.available() != 0) {

                // Each record header is three ints: the type tag, the record's own ID, and the
                // parent's ID, where 0 means top level.
                LayerType layerType = LayerType.getLayerType(dataInputStream.readInt());
                int currentObjectID = dataInputStream.readInt();
                int parentObjectID = dataInputStream.readInt();

                System.out.println("LayerType " + layerType);

                Object currentObject = null;
                switch (layerType) {
                    case LayerType_Layer:
                        // When assets are online, the image is queued and a placeholder is shown,
                        // and currentObject stays null.
                        if(assetsOnline && layerType != LayerType.LayerType_ButtonOverlay)
                            setupDownloadImage(parentObjectID, false);
                        else
                            currentObject = createImageWithParentID(parentObjectID);
                        break;
                    case LayerType_Tiled:
                        // The tiled layer is not returned, so it never enters objectMap.
                        createTiledLayerWithParentID(parentObjectID);
                        break;
                    case LayerType_ButtonGroup:
                        currentObject = createButtonWithParentID(parentObjectID);
                        break;
                    case LayerType_ButtonImage:
                    // Image and overlay states share this case. Overlays are always built locally,
                    // and the boolean tells createButtonStateWithParentID whether to read an image
                    // record or a colour record.
                    case LayerType_ButtonOverlay:
                        if(assetsOnline && layerType != LayerType.LayerType_ButtonOverlay)
                            setupDownloadImage(parentObjectID, true);
                        else
                            createButtonStateWithParentID(parentObjectID, layerType == LayerType.LayerType_ButtonImage);
                        break;
                    case LayerType_View:
                    // All three kinds share one creator; the type is passed along so that a
                    // top-level zooming group can be wrapped in a scroll view.
                    case LayerType_SegmentGroup:
                    case LayerType_ZoomingSegmentGroup:
                        currentObject = createViewWithParentID(parentObjectID, layerType);
                        break;
                    case LayerType_ScrollingView:
                        currentObject = createScrollingViewWithParentID(parentObjectID);
                        break;
                    case LayerType_VideoLayer:
                        currentObject = createVideoWithParentID(parentObjectID);
                        break;
                    case LayerType_GalleryGroup:
                    case LayerType_GallerySegment:
                        currentObject = createGalleryWithParentID(parentObjectID);
                        break;
                    case LayerType_Flipbook:
                        currentObject = createFlipbookWithParentID(parentObjectID);
                        break;
                    case LayerType_SliderGroup:
                        currentObject = createSliderWithParentID(parentObjectID);
                        break;
                    case LayerType_SliderThumbImage:
                        createSliderThumbWithSliderID(parentObjectID);
                        break;
                    case LayerType_SliderTrackImage:
                        createSliderTrackWithSliderID(parentObjectID);
                        break;
                    case LayerType_LiveText:
                        currentObject = createLiveTextWithParentID(parentObjectID);
                        break;
                }
                // A repeated ID replaces the earlier entry in the map, so later children attach to
                // the newer object.
                if (currentObject != null)
                    objectMap.put(currentObjectID, currentObject);
            }

            // Downloads start only after every record has been read, so that every parent is
            // already in objectMap when images arrive.
            if(assetsOnline)
                startDownload();
        }

        dataInputStream.close();

        return topView;
    }

    /**
     * The MXUITiledLayer constructor reads its own fields from the stream. The layer is attached
     * only to an MXUIView parent; with parent ID 0 or any other kind of parent, it is read and
     * then dropped.
     */
    void createTiledLayerWithParentID(int parentID)
    {
        MXUITiledLayer tl = new MXUITiledLayer(context, dataInputStream);
        if(parentID != 0)
        {
            Object parent = objectMap.get(parentID);
            if(parent != null && parent instanceof MXUIView)
            {
                MXUIView view = (MXUIView)parent;
                view.addTiledLayer(tl);
            }
        }
    }

    /**
     * The record holds a layer name, four floats (x, y, width, height) in design units, and an
     * image file name. Returns the bitmap only on the controller path with a successful load;
     * otherwise it returns null, and callers pass that null on.
     */
    Bitmap createImageWithParentID(int parentID) throws IOException {
        Bitmap bmp = null;

        String resName = dataInputStream.readUTF();
        // Each value is divided by scaleFactor and truncated on its own. With a factor of 2, the
        // floats 100, 40, 300 and 50 give x 50, y 20, right 50+150 = 200 and bottom 20+25 = 45.
        int x = (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
        int y = (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
        int right = x + (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
        int bottom = y +  (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
        Rect frame = new Rect(x, y, right, bottom);
        String imageFile = dataInputStream.readUTF();
        MXUILayerInfo info = new MXUILayerInfo();
        info.name = resName;
        info.frame = frame;
        System.out.println("Image " + info.name + " from " + imageFile + " at " + info.frame);

        Object parent = objectMap.get(parentID);

        // A gallery parent is given only the file name, and a scroll-view parent gets its own
        // image view; in both cases the controller is not consulted and null is returned.
        if(parent instanceof MXUIGalleryView)
        {
            MXUIGalleryView view = (MXUIGalleryView)parent;
            view.addImage(imageFile);
        }
        else if(parent instanceof MXUIScrollView)
        {
            MXUIScrollView view = (MXUIScrollView)parent;
            UIImageView imageView = new UIImageView(context, frame);
            Bitmap scrollImage = MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(context, imageFile);
            if(scrollImage != null)
            {
                imageView.setImage(scrollImage);
                view.addView(imageView);
            }
        }
        else
        {
            // For any other parent, including none, the controller decides from the name and frame
            // whether the image is wanted at all.
            boolean ok = controller.canAddImageNamed(resName, info);
            if (ok) {
                try {
                    bmp = MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(context, imageFile);
                } catch (OutOfMemoryError e) {
                    System.err.println("!!!OutOfMemoryError trying to load " + imageFile);
                    bmp = null;
                }
                if (bmp != null) {
                    // The controller receives the bitmap even when there is no MXUIView parent to
                    // draw it.
                    controller.addImage(bmp, resName, info);

                    if (parent instanceof MXUIView) {
                        MXUIView view = (MXUIView) parent;
                        view.insertImage(bmp, info);
                        System.out.println(view.getLayerInfo().name + " at " + view.getFrame() + " contains " + info.name + " at " + info.frame);
                    }
                }
            }
        }

        return bmp;
    }

    /**
     * Reads the same fields as an image record, plus a trailing state int for button images.
     * Unlike createImageWithParentID, it does not divide the coordinates by scaleFactor.
     */
    void setupDownloadImage(int parentID, boolean isButtonState) throws IOException {

        MXUIDownloadObjectParentInfo info = new MXUIDownloadObjectParentInfo();
        info.parentID = parentID;
        info.name = dataInputStream.readUTF();
        int x = (int)dataInputStream.readFloat();
        int y = (int)dataInputStream.readFloat();
        int right = x + (int)dataInputStream.readFloat();
        int bottom =  y + (int)dataInputStream.readFloat();
        info.frame = new Rect(x, y, right, bottom);

        String path = "";
        info.imageFile = dataInputStream.readUTF();
        info.localFilePath = new File(path, info.imageFile).getPath();
        // The state int is read only for button records, so that plain image records stay aligned
        // with the stream.
        if(isButtonState)
            info.state = dataInputStream.readInt();

        if (imagesToDownload == null)
            imagesToDownload = new ArrayList<MXUIDownloadObjectParentInfo>();

        Object parent = objectMap.get(parentID);
        // A placeholder layer is inserted at index 0 and kept in info.imageLayer, so that
        // addDownloadedImage can later replace it in the same position.
        if (parent instanceof MXUIView) {
            MXUIView view = (MXUIView) parent;
            CALayer layer = new CALayer();
            layer.setFrame(info.frame);
            info.imageLayer = layer;
            view.layer.insertSublayer(layer, 0);
        }

        imagesToDownload.add(info);
    }

    /**
     * Both forms end with a state int that selects which button state the image or colour is for.
     */
    void createButtonStateWithParentID(int parentID, boolean isImage) throws IOException
    {
        if(isImage) {
            // The image form reads a full image record first, then the state; a null bitmap is
            // still passed to the button.
            Bitmap image = createImageWithParentID(parentID);
            int state = dataInputStream.readInt();

            Object parent = objectMap.get(parentID);
            if (parent instanceof MXUIButton) {
                MXUIButton button = (MXUIButton) parent;
                button.setImage(image, state);
            }
        }
        else
        {
            // The colour form skips a string and 32 bytes without using them, then reads four
            // channel floats in r, g, b, a order, each in the 0 to 1 range.
            dataInputStream.readUTF();
            dataInputStream.skipBytes(32);
            // Each channel is scaled to 0–255 and truncated; for example, 0.5 gives 127.5, which
            // becomes 127.
            int r = (int)(dataInputStream.readFloat() * 255.0f);
            int g = (int)(dataInputStream.readFloat() * 255.0f);
            int b = (int)(dataInputStream.readFloat() * 255.0f);
            int a = (int)(dataInputStream.readFloat() * 255.0f);
            // Color.argb takes alpha first, even though the stream stores it last.
            int clr = Color.argb(a, r, g, b);
            int state = dataInputStream.readInt();

            Object parent = objectMap.get(parentID);
            if (parent instanceof MXUIButton) {
                MXUIButton button = (MXUIButton) parent;
                button.setColor(clr, state);
            }
        }
    }

    /**
     * The controller picks the button class from the layer name. That class must have a public
     * constructor taking (Context, CocoaShopInputStream) that reads the button's own fields; after
     * it, one more string, the action name, ends the record.
     */
    Object createButtonWithParentID(int parentID) throws IOException
    {
        MXUILayerInfo layerInfo;
        MXUIButton button = null;
        try {
            layerInfo = new MXUILayerInfo(dataInputStream);
            Class buttonClass = controller.classForButtonNamed(layerInfo.name);
            Class[] constructorTypes = {Context.class, CocoaShopInputStream.class};
            button = (MXUIButton) buttonClass.getConstructor(constructorTypes).newInstance(context, dataInputStream);
            button.setLayerInfo(layerInfo);
            layerInfo.frame = new Rect(button.getFrame());
            System.out.println("Button " + layerInfo.name + " at " + layerInfo.frame);

            Object parent = objectMap.get(parentID);

            String name = dataInputStream.readUTF();
            // Colons are removed to form a field name; for example, "onTap:" becomes "onTap".
            // getField may return null, and that null is passed to the controller.
            String fieldName = name.replaceAll(":", "");
            controller.addButton(button, button.getLayerInfo().name, getField(controller, fieldName));

            if (parent instanceof ViewGroup) {
                ViewGroup view = (ViewGroup) parent;
                // Adding at index 0 of a ViewGroup places each later child before earlier ones in
                // drawing order, so records that come later are drawn beneath.
                view.addView(button, 0);
            }
        }
        catch(Exception e)
        {
            // The stream may stop partway through the button's record, so every record after it
            // would be misread: the whole parse fails instead.
            throw new IOException(e);
        }
        return button;
    }

    /**
     * Class.getField finds public fields only, including inherited ones. When there is no match it
     * logs the name and returns null.
     */
    private Field getField(Object controller, String fieldName) {
        Field field = null;
        try {
            field = controller.getClass().getField(fieldName);
        } catch (NoSuchFieldException e) {
            System.out.println("Field " + fieldName + " was not found in " + controller.getClass().getName());
        }
        return field;
    }

    /**
     * Like createButtonWithParentID, the view class comes from the controller and is built through
     * its (Context, CocoaShopInputStream) constructor. Here, though, reflection exceptions are
     * printed rather than thrown, and the method returns whatever view had been set by then,
     * possibly null.
     */
    Object createViewWithParentID(int parentID, LayerType layerType) throws IOException {
        MXUILayerInfo layerInfo = new MXUILayerInfo(dataInputStream);
        Class viewClass = controller.classForViewNamed(layerInfo.name);
        MXUIView view = null;
        try {
            Class[] constructorTypes = {Context.class, CocoaShopInputStream.class};
            view = (MXUIView) viewClass.getConstructor(constructorTypes).newInstance(context, dataInputStream);
            layerInfo.frame = new Rect(view.getFrame());
            view.layerInfo = layerInfo;
            System.out.println("View " + view.layerInfo.name + " at " + view.layerInfo.frame);
            // A top-level view record carries extra fields: a content rect given as left, top,
            // width, height floats, and a keep-aspect byte.
            if(parentID == 0)
            {
                int left = (int)dataInputStream.readFloat();
                int top = (int)dataInputStream.readFloat();
                int width = (int)dataInputStream.readFloat();
                int height = (int)dataInputStream.readFloat();
                Rect contentRect = new Rect(left, top, left + width, top + height);
                boolean keepAspect = dataInputStream.readByte() != 0;
                // Example: with a frame of 1024x768 and content of 2048x1536, a zooming group gets
                // a scroll view sized to the view's bounds, the view is resized to the content
                // rect, and the scroll view becomes topView. Other types, or content that fits,
                // use the view itself.
                if(contentRect.width() > view.getFrame().width() || contentRect.height() > view.getFrame().height())
                {
                    if(layerType == LayerType.LayerType_ZoomingSegmentGroup)
                    {
                        MXUIScrollView scrollView = new MXUIScrollView(context, view.getBounds());
                        view.setFrame(contentRect);
                        scrollView.setContentView(view, keepAspect);
                        topView = scrollView;
                    }
                    else
                    {
                        topView = view;
                    }
                }
                else
                {
                    topView = view;
                }
            }

            // For a top-level record, this lookup of ID 0 finds a parent only if some object was
            // stored under ID 0.
            Object parent = objectMap.get(parentID);
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.addView(view, 0);
            }
            controller.addView(view, layerInfo.name);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * A top-level scrolling record returns null before reading any of its fields; only nested
     * scroll views are built.
     */
    Object createScrollingViewWithParentID(int parentID) throws IOException {
        if(parentID == 0)
            return null;

        MXUILayerInfo layerInfo = new MXUILayerInfo(dataInputStream);
        MXUIScrollView scrollView = new MXUIScrollView(context, dataInputStream);
        layerInfo.frame = new Rect(scrollView.getFrame());
        scrollView.setLayerInfo(layerInfo);
        System.out.println("ScrollView " + scrollView.getLayerInfo().name + " at " + scrollView.getLayerInfo().frame);

        // The scroll view is inserted only into an MXUIView parent, but it is registered with the
        // controller in every case.
        Object parent = objectMap.get(parentID);
        if (parent != null && parent instanceof MXUIView) {
            MXUIView view = (MXUIView) parent;
            view.insertSubview(scrollView, 0);
        }
        controller.addScrollView(scrollView, scrollView.getLayerInfo().name);
        return scrollView;
    }


    /**
     * First drains queue entries whose name is already in downloadedImages, applying each cached
     * bitmap and notifying the controller once the queue empties. For the first entry that is not
     * cached, it resolves the file against relativeURL, records the local path, and opens a
     * connection. It needs a non-empty queue, since get(0) on an empty list throws.
     */
    void startDownload() {
        currentConnection = null;
        MXUIDownloadObjectParentInfo info = imagesToDownload.get(0);
        // Use cached images for queued items until one has to be fetched
        boolean downloaded = true;
        while (downloaded)
        {
            Bitmap bmp = downloadedImages.get(info.name);
            if(bmp == null)
                downloaded = false;
            else
            {
                addDownloadedImage(bmp, info);
                imagesToDownload.remove(0);
                if(imagesToDownload.size() <= 0)
                {
                    controller.factoryDidFinish(this);
                    return;
                }
                else
                    info = imagesToDownload.get(0);
            }
        }

        try {
            // URL resolution follows relative-reference rules, so a plain file name replaces the
            // last path segment of relativeURL.
            URL url = new URL(relativeURL, info.imageFile);
            currentFileName = info.localFilePath;
            currentConnection = url.openConnection();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an empty body; the connection and data passed to it are not used.
     */
    void connection(URLConnection connection, DataInputStream data)
    {
    }

    /**
     * Loads the bitmap from currentFileName through the resource bundle, caches it under the layer
     * name, and applies it. The head entry is removed even when the load fails, so one failed
     * image is skipped and the queue moves on, either to startDownload or to factoryDidFinish.
     */
    void connectionDidFinishLoading(URLConnection connection) throws IOException {
        currentFile = null;
        MXUIDownloadObjectParentInfo info = imagesToDownload.get(0);

        Bitmap bmp = MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(context, currentFileName);
        if(bmp != null)
        {
            if (downloadedImages == null)
                downloadedImages = new HashMap<String, Bitmap>();

            downloadedImages.put(info.name, bmp);

            addDownloadedImage(bmp, info);
        }

        imagesToDownload.remove(0);
        if(imagesToDownload.size() > 0)
        {
            startDownload();
        }
        else
        {
            controller.factoryDidFinish(this);
        }
    }

    /**
     * Parents with no entry in objectMap are ignored. The button test comes first, so a parent
     * that is both an MXUIButton and an MXUIView is treated as a button, using the state read in
     * setupDownloadImage.
     */
    void addDownloadedImage(Bitmap bmp, MXUIDownloadObjectParentInfo inInfo)
    {
        Object parent = objectMap.get(inInfo.parentID);
        if(parent != null)
        {
            if(parent instanceof MXUIButton)
            {
                MXUIButton button = (MXUIButton)parent;
                button.setImage(bmp, inInfo.state);
            }
            else if(parent instanceof MXUIView)
            {
                MXUIView view = (MXUIView)parent;
                CALayer imageLayer = new CALayer();
                imageLayer.setContents(bmp);
                imageLayer.setFrame(inInfo.frame);
                // Swaps out the placeholder made in setupDownloadImage; the new layer uses the
                // same unscaled frame.
                view.layer.replaceSublayer(inInfo.imageLayer, imageLayer);
            }
        }

    }

    /**
     * Wraps the player's view in a new MXUIView that takes the player's frame, and moves the
     * player's view to the wrapper's origin. For example, a player frame of (100,50)-(420,290)
     * gives a wrapper there, with the player at (0,0)-(320,240).
     */
    Object createVideoWithParentID(int parentID) throws IOException {
        MXUILayerInfo layerInfo = new MXUILayerInfo(dataInputStream);
        MXUIMoviePlayerController moviePlayer = new MXUIMoviePlayerController(context, dataInputStream);
        Rect newMoviePlayerFrame = new Rect(moviePlayer.view.getFrame());
        moviePlayer.setLayerInfo(layerInfo);
        newMoviePlayerFrame.offsetTo(0, 0);
        MXUIView newView = new MXUIView(context, moviePlayer.view.getFrame());
        newView.layerInfo = layerInfo;
        moviePlayer.view.setFrame(newMoviePlayerFrame);
        newView.addSubview(moviePlayer.view);
        Object parent = objectMap.get(parentID);
        // The player is registered with the controller whatever its parent, but the wrapper is
        // inserted only into an MXUIView parent.
        controller.addMoviePlayer(moviePlayer);

        if (parent instanceof MXUIView) {
            MXUIView view = (MXUIView) parent;
            view.insertSubview(newView, 0);
        }
        return newView;
    }

    /**
     * A top-level gallery reads and discards the same content rect and flag that
     * createViewWithParentID reads, which keeps the stream aligned, but the gallery is never
     * wrapped in a scroll view.
     */
    MXUIGalleryView createGalleryWithParentID(int parentID) throws IOException {

        MXUILayerInfo layerInfo = new MXUILayerInfo(dataInputStream);
        MXUIGalleryView galleryView = new MXUIGalleryView(context, dataInputStream);
        layerInfo.frame = new Rect(galleryView.getFrame());
        galleryView.layerInfo = layerInfo;
        System.out.println("Gallery " + layerInfo.name + " at " + layerInfo.frame);
        controller.addView(galleryView, layerInfo.name);

        if (parentID == 0)
        {
            // Skip the content rect and flag that follow a top-level view
            dataInputStream.readFloat();
            dataInputStream.readFloat();
            dataInputStream.readFloat();
            dataInputStream.readFloat();
            dataInputStream.readByte();
            topView = galleryView;
        }
        else if(parentID != 0)
        {
            Object parent = objectMap.get(parentID);

            if (parent instanceof MXUIView) {
                MXUIView view = (MXUIView) parent;
                view.insertSubview(galleryView, 0);
            }
        }
        return galleryView;
    }

    /**
     * Unlike a top-level gallery or view, a top-level flipbook reads no content rect; it simply
     * becomes topView.
     */
    MXUIFlipbookView createFlipbookWithParentID(int parentID) throws IOException {
        MXUILayerInfo layerInfo = new MXUILayerInfo(dataInputStream);
        MXUIFlipbookView flipbookView = new MXUIFlipbookView(context, dataInputStream);
        layerInfo.frame = new Rect(flipbookView.getFrame());
        flipbookView.layerInfo = layerInfo;
        System.out.println("Flipbook " + flipbookView.layerInfo.name + " at " + flipbookView.layerInfo.frame);
        controller.addView(flipbookView, flipbookView.layerInfo.name);

        if(parentID != 0)
        {
            Object parent = objectMap.get(parentID);

            if (parent instanceof MXUIView) {
                MXUIView view = (MXUIView) parent;
                view.insertSubview(flipbookView, 0);
            }
        }
        else
        {
            topView = flipbookView;
        }
        return flipbookView;
    }

    /**
     * No separate layer-info block is read here; the slider's constructor reads the whole record.
     * The slider is returned so that objectMap can hold it for the thumb and track records that
     * follow.
     */
    MXUISlider createSliderWithParentID(int parentID) throws IOException {
        MXUISlider slider = new MXUISlider(context, dataInputStream);
        controller.addSlider(slider);

        if(parentID != 0)
        {
            Object parent = objectMap.get(parentID);

            if (parent instanceof MXUIView) {
                MXUIView view = (MXUIView) parent;
                view.insertSubview(slider, 0);
            }
        }

        return slider;
    }

    /**
     * The image goes through createImageWithParentID with the slider as parent, so it follows the
     * controller path, and it is set as the thumb only if the controller accepted it and it
     * loaded.
     */
    void createSliderThumbWithSliderID(int parentID) throws IOException {
        Bitmap image = createImageWithParentID(parentID);
        int state = dataInputStream.readInt();

        Object parent = objectMap.get(parentID);
        if (parent instanceof MXUISlider) {
            MXUISlider slider = (MXUISlider) parent;
            slider.setThumbImage(image, state);
        }
    }

    void createSliderTrackWithSliderID(int parentID) throws IOException {
        Bitmap image = createImageWithParentID(parentID);
        int state = dataInputStream.readInt();

        Object parent = objectMap.get(parentID);
        if (parent instanceof MXUISlider) {
            MXUISlider slider = (MXUISlider) parent;
            // The same bitmap and state are used for both the minimum and the maximum track.
            slider.setMinimumTrackImage(image, state);
            slider.setMaximumTrackImage(image, state);
        }
    }

    /**
     * Follows the flipbook pattern, except that getFrame's result is assigned directly, without
     * the copy made for other kinds.
     */
    MXUILiveTextView createLiveTextWithParentID(int parentID) throws IOException {
        MXUILayerInfo layerInfo = new MXUILayerInfo(dataInputStream);
        MXUILiveTextView liveTextView = new MXUILiveTextView(context, dataInputStream);
        layerInfo.frame = liveTextView.getFrame();
        liveTextView.setLayerInfo(layerInfo);
        controller.addView(liveTextView, liveTextView.layerInfo.name);

        if(parentID != 0)
        {
            Object parent = objectMap.get(parentID);

            if (parent instanceof MXUIView) {
                MXUIView view = (MXUIView) parent;
                view.insertSubview(liveTextView, 0);
            }
        } else
        {
            topView = liveTextView;
        }
        return liveTextView;
    }
}
