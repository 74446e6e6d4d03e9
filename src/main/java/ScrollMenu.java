/*
 * A vertical menu of items that can wrap around. Each item's background icon and text are drawn
 * into an image taken from a static cache that every menu shares. addItem appends a cell, its
 * optional icon piece and its text. Each add redraws the cells, lays them out around the selected
 * one and rebuilds the arrows and touch zones around the selection. Keys, touch zones and swipes
 * move the selection, either at once or by attaching an Effect motion that the onDrag and
 * onDragEnd callbacks steer and finish through refreshSelection. The mode field orders these
 * phases (0 idle, 1 item opening, 2 scrolling, 3 slide-in, 4 slide-out), and key and touch input
 * is acted on only while it is 0. Choosing an item reports its id to the listener, either at once
 * or after the menu has slid off screen.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMenu extends Block implements Listener {

    /**
     * Cast from GameCanvas.midlet once, in the static initializer, so that field must already hold
     * a GameMidlet when this class loads.
     */
    private static GameMidlet game;

    // pending action, clip backup and item scroll speed
    private int pendingId;
    /**
     * Four-element copy of GameCanvas.clipBounds, so paintItems can restore the clip after drawing
     * wrapped items.
     */
    private int[] savedClip;
    /**
     * Speed magnitude of the item scroll motion. handleKey starts it at 1, and onDrag raises it by
     * one each step while the piece is more than half a slot from dragTarget, then lowers it
     * again, never below 1.
     */
    private int dragSpeed;
    /**
     * Y position where the scrolling piece stops, one item height plus spacing away from where it
     * started.
     */
    private int dragTarget;

    // slide animation speed scaling
    private int scrollStep;
    /**
     * Upper limit for scrollStep, twice GameMidlet.unit; with unit 8 the slide speed tops out at
     * 16.
     */
    private static final int maxScrollStep;

    // class constants
    private static final int STATE_IDLE = 0;
    /**
     * Besides these two named values, mode also takes the literals 1 (item opening), 2 (item
     * scroll) and 4 (slide-out).
     */
    private static final int STATE_SLIDE_IN = 3;

    /**
     * These edge constants also index game.arrowSprites in the constructor, so each arrow piece
     * gets the frame for its direction.
     */
    private static final int OPEN_TOP = 0;
    private static final int OPEN_LEFT = 1;
    private static final int OPEN_BOTTOM = 2;
    private static final int OPEN_RIGHT = 3;

    // appearance colors
    private int[] backColor;
    /**
     * Colors for the outline rectangle bottomBounds; null hides that outline.
     */
    private int[] borderColor;

    // edge the menu slides out to
    private int openMode;

    // slide animation state
    private int targetPos;
    /**
     * Coordinate on the slide axis that the menu holds after being moved to its starting edge;
     * onDrag measures the progress of the slide-in against it.
     */
    private int targetAnchor;
    private int slideDirection;
    /**
     * Limit the slide-in motion stops at; for the bottom edge it is lowered before use.
     */
    private int slideStart;

    /**
     * Receives onItemAction(this, id) through fireAction. Left and right input also cast it to
     * GameMidlet to call sendKey, so it has to be one whenever horizontal input arrives.
     */
    private Listener listener;
    /**
     * Background drawn centred in every cell; its bounds set the cell width and height. It shows
     * frame 1 for the selected cell when it has more than one frame.
     */
    private Sprite iconSprite;
    private Difficulty font;
    /**
     * Rebuilt by rebuildStyle and handed to each Effects created in addItem.
     */
    private Border textStyle;

    /**
     * renderItem places text at padding for 0, at itemWidth minus padding for 1, and centred for
     * 2; the value is also ORed into the Border flags. The default is 1.
     */
    private int alignment;
    private int textHeight;
    /**
     * Text is drawn at y = itemHeight - textOffset; setTextOffset doubles the given value when
     * Effects.textScale is 0.
     */
    private int textOffset;
    private int padding;
    /**
     * Distance between the selected cell and the arrows around it.
     */
    private int gap;
    /**
     * Vertical space between consecutive cells. It is added with itemHeight into both each new
     * item's y and the total list height.
     */
    private int spacing;

    // per-item parallel collections
    private Vector labels;
    /**
     * Icon pieces, one per item, kept at the same index as items, textItems and labels.
     */
    private Vector sprites;
    /**
     * Static, so every menu shares it: image i is the cell buffer for item index i, sized
     * itemWidth by itemHeight.
     */
    private static Vector imageCache;
    /**
     * Effects text objects that renderItem draws into each cell.
     */
    private Vector textItems;
    /**
     * Cell pieces whose attributes[2] holds the item id; indexOfId, getSelectedId and
     * focusActionItem all search it.
     */
    private Vector items;

    // cursor backgrounds
    private Piece topCursor;
    /**
     * Outline drawn over the filled background topCursor, shown only while a border color is set.
     */
    private Piece bottomCursor;
    /**
     * Filled rectangle behind the content. onPointer also uses its region to take touches that no
     * child handled.
     */
    private Effect2 topBounds;
    /**
     * Same rectangle as topBounds, but updateBounds makes it one pixel narrower and shorter, so
     * its right and bottom edges fall inside the fill.
     */
    private Effect2 bottomBounds;

    // selection indicators
    private Block indicatorLayer;
    /**
     * Holds the top and bottom arrows; refreshSelection shows it and it is hidden during every
     * animation.
     */
    private Block arrowLayer;
    /**
     * The left and right arrows live in indicatorLayer, which is shown only when the selected
     * piece has flag 512.
     */
    private Piece leftArrow;
    private Piece rightArrow;
    private Piece topArrow;
    private Piece bottomArrow;

    // item layout container
    private Block content;
    /**
     * Four touch zones around the selected cell, with ids 12032 to 12035 for left, right, up and
     * down. layoutSelection replaces the whole set on each call and adds it hidden.
     */
    private Block selectionFrame;

    /**
     * Number of items; each of the per-item vectors holds exactly this many entries.
     */
    private int count;
    /**
     * Sum of itemHeight plus spacing over all items. layoutItems wraps by this distance, and
     * paintItems draws the wrapped copy this far down.
     */
    private int height;
    private int itemWidth;
    private int itemHeight;
    /**
     * Index of the highlighted item. handleKey briefly sets it to -1 so renderItem draws the old
     * cell as unselected.
     */
    private int selected;
    /**
     * Item index recorded on press; a release opens an item only when it lands on the same index.
     */
    private int pressedIndex;
    private int mode;

    // feature flags
    private int flags;
    /**
     * 0 reports a default-action item at once; 1, set by requestOpen, slides the menu out first
     * and reports when the slide ends.
     */
    private int actionMode;
    /**
     * Static and set by every constructor; no code here ever resets it.
     */
    private static boolean initialized;

    // touch direction state
    private boolean upHeld;
    /**
     * The held flags are set when a touch zone is pressed and cleared on release; handleHeldKeys
     * repeats the matching direction while one is set.
     */
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    /**
     * Time of the last press. canRepeat waits 250 ms from it before the first repeat.
     */
    private long pressTime;
    /**
     * 0 means no repeat has fired yet for the current press.
     */
    private long lastRepeatTime;

    /**
     * Press point minus menu position, stored on press; handleDrag measures the swipe against it.
     */
    private int[] pressOffset;
    /**
     * Set once a swipe has produced a step, so one gesture yields exactly one step; reset when the
     * next gesture begins.
     */
    private boolean dragged;

    static {
        game = (GameMidlet)GameCanvas.midlet;
        // For example, a unit of 8 gives a cap of 16.
        maxScrollStep = GameMidlet.unit << 1;
    }
    
    /**
     * Builds an empty menu: the cell size comes from the icon, the four arrows from
     * game.arrowSprites, and two cursor rectangles start hidden until colors are given.
     */
    public ScrollMenu(Listener aListener, Sprite anIcon, Difficulty aFont) {

        // mode flags
        this.flags = 1;
        this.actionMode = 0;
        this.savedClip = new int[4];
        this.pressOffset = new int[2];
        this.dragged = false;

        ScrollMenu.initialized = true;
        this.listener = aListener;
        this.iconSprite = anIcon;
        this.font = aFont;
        // Cell images, text width, content bounds and cursor width all derive from these two
        // values, so anIcon must report its bounds at this point.
        this.itemWidth = anIcon.getBounds()[2];
        this.itemHeight = anIcon.getBounds()[3];

        this.gap = 2;
        this.content = new Block();
        this.add(this.content);

        this.labels = new Vector();
        this.sprites = new Vector();
        this.textItems = new Vector();
        this.items = new Vector();

        // Created only if missing, so images left by an earlier menu are reused for the same
        // indices.
        if (ScrollMenu.imageCache == null)
            ScrollMenu.imageCache = new Vector();

        this.alignment = 1;
        this.textHeight = ScrollMenu.game.defaultFont();
        this.textOffset = -1;
        this.padding = 0;
        this.mode = STATE_IDLE;

        // create arrow indicators
        Sprite[] arrowFrames = game.arrowSprites;
        // The arrow frames are chosen by the edge constants, so the array needs at least four
        // entries.
        this.leftArrow = new Piece(arrowFrames[OPEN_LEFT]);
        this.rightArrow = new Piece(arrowFrames[OPEN_RIGHT]);
        this.topArrow = new Piece(arrowFrames[OPEN_TOP]);
        this.bottomArrow = new Piece(arrowFrames[OPEN_BOTTOM]);

        this.arrowLayer = new Block();
        this.arrowLayer.add(this.topArrow);
        this.arrowLayer.add(this.bottomArrow);
        this.add(this.arrowLayer);
        // The top and bottom arrows are activated with Constants.blinkPeriod right away.
        this.arrowLayer.setActive(Constants.blinkPeriod);

        this.indicatorLayer = new Block();
        this.indicatorLayer.add(this.leftArrow);
        this.indicatorLayer.add(this.rightArrow);
        this.add(this.indicatorLayer);
        // Stays hidden until refreshSelection finds flag 512 on the selected piece.
        this.indicatorLayer.hide();

        // enable default appearance
        this.rebuildStyle();

        // cursor setup
        this.topBounds = new Effect2(
            (0 - this.itemWidth / 2) - this.padding,
            0 - this.padding,
            this.itemWidth + (this.padding << 1),
            this.height + (this.padding << 1)
        );
        // Both rectangles start itemWidth wide and 0 tall, because padding and height are still 0
        // here; updateBounds resizes them once items exist.
        this.topCursor = new Piece(new Sprite(this.topBounds));
        this.topCursor.visibility = 0;
        this.add(this.topCursor);
        this.topCursor.hide();

        this.bottomBounds = new Effect2(
            (0 - this.itemWidth / 2) - this.padding,
            0 - this.padding,
            this.itemWidth + (this.padding << 1),
            this.height + (this.padding << 1)
        );
        // Drawn as an outline rather than filled.
        this.bottomBounds.filled = false;

        this.bottomCursor = new Piece(new Sprite(this.bottomBounds));
        this.bottomCursor.visibility = 0;
        this.add(this.bottomCursor);
        this.bottomCursor.hide();
    }
    
    /**
     * True once any ScrollMenu has been constructed in this run.
     */
    public static boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Sets actionMode 1 and openMode OPEN_BOTTOM, so a later default-action item makes the menu
     * slide down off screen before its id is reported.
     */
    public final void requestOpen(int aMode) {
        this.openMode = OPEN_BOTTOM;
        this.actionMode = 1;
    }

    // slide-in animation
    public final void startSlide(int unused, int start) {

        // slide in from the bottom edge
        this.slideDirection = OPEN_BOTTOM;
        // Stored before the switch because the bottom case adjusts it.
        this.slideStart = start;

        // hide arrows during animation
        this.arrowLayer.hide();
        // Both arrow layers stay hidden until refreshSelection runs at the end of the slide.
        this.indicatorLayer.hide();

        int motionType = 0;
        int speed = 0;

        switch (this.slideDirection) {
            case OPEN_TOP:
                this.setY(0);
                motionType = 16;
                speed = 4;
                this.targetAnchor = this.position[1];
                break;
            case OPEN_LEFT:
                this.setRight(0);
                motionType = 15;
                speed = 4;
                this.targetAnchor = this.position[0];
                break;
            case OPEN_BOTTOM:
                this.setY(GameCanvas.height);
                motionType = 16;
                speed = -4;
                // Lowers the stop limit by the bottom arrow's bottom plus spacing. For example,
                // start 200, arrow bottom 30 and spacing 4 give a stop at 166.
                this.slideStart = this.slideStart - (this.bottomArrow.getBottom() + this.spacing);
                this.targetAnchor = this.position[1];
                break;
            case OPEN_RIGHT:
                this.setX(GameCanvas.width);
                motionType = 15;
                speed = -4;
                this.targetAnchor = this.position[0];
                break;
            default:
                break;
        }

        // start slide-in animation
        this.scrollStep = 4;
        // The motion drives the whole menu; 16 is paired with the vertical edges (setY) and 15
        // with the horizontal ones (setX).
        Controller controller = new Effect(this, motionType);
        controller.setProperty(10220222, 0);
        controller.setProperty(4, 9);
        // Speed sign gives the direction: negative moves toward smaller coordinates, so the bottom
        // case rises from GameCanvas.height.
        controller.setProperty(3, speed);

        // A positive speed puts its limit in property 0 and a negative one in property 1.
        // onDragEnd reads these back the same way when snapping a piece.
        if (speed > 0) {
            controller.setProperty(0, this.slideStart);
        } else {
            controller.setProperty(1, this.slideStart);
        }

        this.attachController(controller);
        // The menu becomes its own owner for the slide; onDragEnd clears this when the slide-in or
        // slide-out ends.
        this.owner = this;
        // From now on onDrag eases the speed and onDragEnd calls refreshSelection, which returns
        // the menu to idle.
        this.mode = STATE_SLIDE_IN;
    }
    
    /**
     * Selects the first item whose id is 4; nothing changes when no item has that id.
     */
    public final void focusActionItem(int unused) {
        int i = 0;
        Enumeration enumeration = this.items.elements();
        
        while (enumeration.hasMoreElements()) {
            Piece piece = (Piece) enumeration.nextElement();
            
            if (piece.attributes[2] == 4) {
                this.selectIndex(i);
                break;
            }
            
            ++i;
        }
    }
    
    /**
     * Indexes past the end clamp to the last item. Every cell is redrawn, because the selection
     * decides each cell's icon frame and whether its icon piece shows.
     */
    private void selectIndex(int index) {
        if (index >= this.count)
            index = this.count - 1;
        
        this.selected = index;
        
        for (int i = 0; i < this.count; i++) {
            this.renderItem(i);
        }
        
        // With flag bit 1 the list is laid out again so the selected item sits at half the list
        // height.
        if ((this.flags & 1) > 0)
            this.layoutItems(this.height / 2);
    }
    
    /**
     * Places items one below another, starting with the selected one at y = start and wrapping the
     * index past the end. An item whose bottom would pass height moves up by height, and the rest
     * follow it. Example: three items of height 20, spacing 0, height 60, selected 1 and start 30
     * give item 1 at 30, item 2 at 50 (bottom 70 > 60, so -10) and item 0 at 10.
     */
    private final void layoutItems(int start) {
        int index = this.selected;
        int y = start;
        
        for (int i = 0; i < this.count; i++) {
            Piece piece = (Piece) this.items.elementAt(index);
            piece.position[1] = y;
            
            // wrap items that fall below the list back to the top
            if (piece.getBottom() > this.height) {
                piece.position[1] -= this.height;
                y -= this.height;
            }
            
            y += this.itemHeight + this.spacing;
            ++index;
            
            if (index >= this.count) {
                index = 0;
            }
        }
        
        // Icon pieces copy their cell's y so they move with it.
        for (int i = 0; i < this.count; i++) {
            Piece piece = (Piece) this.items.elementAt(i);
            ((Piece) this.sprites.elementAt(i)).position[1] = piece.position[1];
        }
    }
    
    // feature flags
    public final void setFlags(int aFlags) {
        // Bit 1 turns on the centred wrapping layout and the animated key scroll; bit 4 makes
        // handleDrag ignore swipes. The constructor's default is 1.
        this.flags = aFlags;
    }
    
    // layout setters
    
    public final void setAlignment(int aValue) {
        // renderItem also reads alignment every time it draws, so text x changes on the next
        // redraw of each cell.
        this.alignment = aValue;
        this.rebuildStyle();
    }
    
    public final void setTextOffset(int aValue) {
        // With textScale 0 the value is doubled; for example, 3 becomes 6.
        if (Effects.textScale == 0) {
            this.textOffset = aValue << 1;
        } else {
            this.textOffset = aValue;
        }
        
        this.rebuildStyle();
    }
    
    public final void setPadding(int aPadding) {
        // Padding also sets the margin of the cursor rectangles in updateBounds and the icon's x
        // offset in addItem.
        this.padding = aPadding;
        this.rebuildStyle();
    }
    
    public final void setSpacing(int aSpacing) {
        // Each addItem reads the current value both for the new item's y and for the height total.
        this.spacing = aSpacing;
        this.rebuildStyle();
    }
    
    // cursor color accessors
    
    public final void setBackColor(int[] colors) {
        // renderItem also fills each cell with this color; with null the cell background is not
        // filled.
        this.backColor = colors; 
        
        if (colors != null) {
            this.topBounds.setColor(this.backColor);
            this.topCursor.show();
        } else {
            this.topCursor.hide();
        }
    }
    
    public final void setBorderColor(int[] colors) {
        // Only the outline uses these colors; cells are never drawn with them.
        this.borderColor = colors; 
        
        if (colors != null) {
            this.bottomBounds.setColor(this.borderColor);
            this.bottomCursor.show();
        } else {
            this.bottomCursor.hide();
        }
    }
    
    // style rebuild
    private final void rebuildStyle() {
        // Any change to alignment, offset, padding or spacing rebuilds the text style. Items added
        // earlier keep the Effects objects they were created with.
        this.textStyle = new Border(textHeight, 0, alignment | 0x4 | 0x20, itemWidth);
        // Keeps the cursor rectangles fitted to the current padding.
        this.updateBounds();
    }
    
    /**
     * Fits both rectangles to the content bounds grown by padding on every side. Example: content
     * (-40, 0, 80, 60) with padding 2 gives the fill (-42, -2, 84, 64) and the outline (-42, -2,
     * 83, 63).
     */
    private final void updateBounds() {
        int[] e = null;
        
        // Skipped during the constructor's first rebuildStyle call, because topBounds does not
        // exist yet then.
        if (this.topBounds != null && (e = this.content.getContentBounds()) != null) {
            topBounds.setBounds(
                e[0] - this.padding,
                e[1] - this.padding,
                e[2] + (this.padding << 1),
                e[3] + (this.padding << 1)
            );
            bottomBounds.setBounds(
                e[0] - this.padding,
                e[1] - this.padding,
                e[2] + (this.padding << 1) - 1,
                e[3] + (this.padding << 1) - 1
            );
        }
    }
    
    /**
     * Places the four arrows around the selected cell and the content bounds, then rebuilds the
     * touch zones. It reads getContentBounds, so it runs after every change to the content bounds.
     */
    private void layoutSelection() {
        Piece piece = (Piece) this.items.elementAt(this.selected);
        
        // leftArrow
        leftArrow.setRight(piece.getBounds()[0] - this.gap);
        
        // rightArrow
        rightArrow.setX(piece.getRight() + this.gap);
        
        // indicator layer
        this.indicatorLayer.position[1] = piece.position[1];
        
        // topArrow
        this.topArrow.setBottom(this.content.getContentBounds()[1] - this.gap);
        
        // bottomArrow
        this.bottomArrow.setY(
            this.content.getContentBounds()[1] + this.content.getContentBounds()[3] + this.gap
        );
        
        // The old zones are disposed so that each call leaves only one set attached.
        if (this.selectionFrame != null) {
            this.selectionFrame.dispose();
        }
        
        this.selectionFrame = new Block();
        // Top and bottom of the visible content area; the side zones span exactly this range, and
        // the up and down zones begin at these edges.
        int top = this.content.getContentBounds()[1];
        int bottom = this.content.getContentBounds()[1] + this.content.getContentBounds()[3];
        
        // left
        Effect2 leftRect = new Effect2(
            piece.getBounds()[0] - piece.getBounds()[2],
            top,
            piece.getBounds()[2],
            bottom - top
        );
        Piece leftZone = new Piece(new Sprite(leftRect));
        leftZone.owner = this;
        // These ids keep zones apart from item ids in onDrag and onPointerEvent; left is the width
        // of one cell, placed directly left of the selected cell.
        leftZone.attributes[2] = 12032;
        this.selectionFrame.add(leftZone);
        
        // right
        Effect2 rightRect = new Effect2(
            piece.getRight(),
            top,
            piece.getBounds()[2],
            bottom - top
        );
        Piece rightZone = new Piece(new Sprite(rightRect));
        rightZone.owner = this;
        rightZone.attributes[2] = 12033;
        this.selectionFrame.add(rightZone);
        
        // up
        Effect2 topRect = new Effect2(
            piece.getBounds()[0],
            0 - this.itemHeight,
            piece.getRight() - piece.getBounds()[0],
            this.itemHeight + top
        );
        Piece upZone = new Piece(new Sprite(topRect));
        upZone.owner = this;
        upZone.attributes[2] = 12034;
        this.selectionFrame.add(upZone);
        
        // down
        Effect2 bottomRect = new Effect2(
            piece.getBounds()[0],
            bottom,
            piece.getRight() - piece.getBounds()[0],
            GameCanvas.height - bottom
        );
        Piece downZone = new Piece(new Sprite(bottomRect));
        downZone.owner = this;
        downZone.attributes[2] = 12035;
        this.selectionFrame.add(downZone);
        
        this.add(this.selectionFrame);
        // Added hidden; only their ids and regions are used for input.
        this.selectionFrame.hide();
    }
    
    /**
     * Adds an item with its default action on.
     */
    public final void addItem(String anItem, Sprite anImage, int anId) {
        this.addItem(anItem, anImage, anId, false, true);
    }
    
    public final void addItem(String anItem, Sprite anImage, int anId, 
            boolean selected, boolean defaultAction) {
        // A null image is replaced by an empty Sprite so the per-item vectors stay the same
        // length.
        if (anImage == null)
            anImage = new Sprite();
        
        // The icon is hidden by default; renderItem shows it only for the selected cell in idle
        // mode.
        anImage.hide();

        // The cache grows only when this index has no image yet; preallocateImages can fill it in
        // advance.
        if (this.count >= ScrollMenu.imageCache.size())
            ScrollMenu.imageCache.addElement(
                GameCanvas.createImage(this.itemWidth, this.itemHeight, 0)
            );
        
        // The text uses the current textStyle; later style changes do not reach it.
        this.textItems.addElement(new Effects(this.font, this.textStyle, anItem, null));
        
        Piece piece = new Piece(new Sprite((Image) ScrollMenu.imageCache.elementAt(this.count)));
        
        // Flag 512 starts off; refreshSelection shows the side indicators only for a selected
        // piece that has it.
        piece.setFlag(512, false);
        // Flag 32768 marks a default-action item, which onItemAction either reports directly or
        // reports after the slide-out.
        piece.setFlag(32768, defaultAction);
        // Cells start stacked at count * (itemHeight + spacing) until selectIndex lays them out
        // again.
        piece.setY(this.count * (this.itemHeight + this.spacing));
        // The id is stored as a short, so values outside that range wrap: 40000 is read back as
        // -25536.
        piece.attributes[2] = (short) anId;
        this.content.add(piece);
        
        // The icon sits at the cell's left edge plus padding, at half the cell height.
        Piece iconPiece = new Piece(anImage);
        iconPiece.setX(piece.getBounds()[0] + this.padding);
        iconPiece.position[1] = piece.getBounds()[3] / 2;
        iconPiece.hide();
        this.content.add(iconPiece);
        this.labels.addElement(anItem);
        this.sprites.addElement(iconPiece);
        this.items.addElement(piece);
        // Rendered before count is raised, because the new item's index is still equal to count.
        this.renderItem(this.count);
        ++this.count;
        this.height += this.itemHeight + this.spacing;
        // Each add moves the selection back to the first item.
        this.selectIndex(0);
        
        // Content is centred horizontally on x 0 and covers the whole list height.
        this.content.setBounds(
            0 - this.itemWidth / 2, 0, this.itemWidth, this.height
        );
        // The arrows and zones follow the new bounds, and refreshSelection returns the menu to
        // idle with the first item drawn as selected.
        this.layoutSelection();
        this.updateBounds();
        this.refreshSelection();
    }
    
    /**
     * Replaces the whole shared cache with n new cell images at this menu's cell size, which
     * affects every menu that indexes it.
     */
    public final void preallocateImages(int n) {
        if (ScrollMenu.imageCache != null)
            ScrollMenu.imageCache.removeAllElements();
        else
            ScrollMenu.imageCache = new Vector();
        
        // Garbage collection runs after the old images are released and before the new ones are
        // created.
        System.gc();
        
        while (ScrollMenu.imageCache.size() < n)
            ScrollMenu.imageCache.addElement(
                GameCanvas.createImage(this.itemWidth, this.itemHeight, 0)
            );
    }
    
    /**
     * Shrinks the content area to n slots centred on the list's middle. Example: n 3, itemHeight
     * 20, spacing 4 and five items (height 120) give total 68 and top 60 - 34 = 26.
     */
    public final void setVisibleCount(int n) {
        int total = n * this.itemHeight + (n - 1) * this.spacing;
        int top = this.height / 2 - total / 2;
        this.content.setBounds(0 - this.itemWidth / 2, top, this.itemWidth, total);
        this.layoutSelection();
        this.updateBounds();
    }
    
    /**
     * Redraws the cell buffer for one item. The icon uses frame 1 when selected, if the icon has
     * two frames or more, and frame 0 otherwise.
     */
    private void renderItem(int index) {
        // The item's cached image is redrawn in place; the cell piece shows it through its Sprite.
        Graphics graphics = ((Image) ScrollMenu.imageCache.elementAt(index)).getGraphics();
        Effects effects = (Effects) this.textItems.elementAt(index);
        Piece piece = (Piece) this.sprites.elementAt(index);
        Sprite sprite = piece.sprite;
        
        if (this.backColor != null) {
            graphics.setColor(
                this.backColor[0],
                this.backColor[1],
                this.backColor[2]
            );
            graphics.fillRect(0, 0, this.itemWidth, this.itemHeight);
        }
        
        if (index == this.selected && this.iconSprite.getFrames().length > 1) {
            this.iconSprite.setFrame(1);
        } else {
            this.iconSprite.setFrame(0);
        }
        
        this.iconSprite.draw(graphics, this.itemWidth / 2, this.itemHeight / 2);
        
        // In idle mode the selected item's icon is shown as a separate piece. Otherwise frame 0 of
        // the icon is drawn into the cell image, and the piece is hidden.
        if (index == this.selected && this.mode == STATE_IDLE) {
            piece.show();
            sprite.show();
        } else {
            piece.hide();
            sprite.hide();
            sprite.setFrame(0);
            sprite.draw(
                graphics,
                piece.position[0] + this.itemWidth / 2, 
                this.iconSprite.getBounds()[3] / 2
            );
        }
        
        int textX = this.itemWidth / 2;
        
        // Alignment values other than 0, 1 and 2 keep the centred x.
        switch (this.alignment) {
            case 0:
                textX = this.padding;
                break;
            case 1:
                textX = this.itemWidth - this.padding;
                break;
            case 2:
                textX = this.itemWidth / 2;
                break;
            default:
                break;
        }
        
        // Text goes last so it is drawn over the background and the icon.
        effects.draw(graphics, textX, this.itemHeight - this.textOffset);
    }
    
    // d-pad input
    public final void handleKey(int aCode) {
        
        // Keys are ignored during every animation and while an item is opening.
        if (this.mode != STATE_IDLE)
            return;
        
        // Device key codes are mapped to game actions, so callers pass key codes, not actions.
        int gameAction = GameCanvas.midlet.getGameAction(aCode);
        int step = 0;
        
        switch (gameAction) {
            case Canvas.UP:
                step = -1;
                break;
            // Horizontal keys do nothing here; horizontal touches and swipes go through the
            // listener's sendKey instead.
            case Canvas.LEFT:
                return;
            case Canvas.RIGHT:
                return;
            case Canvas.DOWN:
                break;
            case Canvas.FIRE:
                this.openItem(this.selected);
                return;
            default:
                return;
        }
        
        // The only case that leaves step at 0 is game action DOWN, so step 0 here means moving down
        // (+1).
        if (step == 0)
            step = 1;
        
        // Without bit 1 the selection jumps at once and wraps at the ends: with three items, UP
        // from 0 gives -1 and then 2.
        if ((this.flags & 1) == 0) {
            // plain selection change without scrolling
            this.indicatorLayer.hide();
            int previous = this.selected;
            this.selected += step;
            
            if (this.selected < 0) {
                this.selected = this.labels.size() - 1;
            } else if (this.selected >= this.labels.size()) {
                this.selected = 0;
            }
            
            // The old cell is redrawn without its highlight; refreshSelection draws the new one.
            this.renderItem(previous);
            this.refreshSelection();
            return;
        }
        
        // animated scroll to the next item
        this.indicatorLayer.hide();
        this.arrowLayer.hide();
        ScrollMenu.game.refresh();
        int previous = this.selected;
        // With selected at -1, renderItem draws the previous cell as unselected and bakes its icon
        // into the image.
        this.selected = -1;
        this.renderItem(previous);
        this.selected = previous + step;
        
        if (this.selected < 0) {
            this.selected = this.labels.size() - 1;
        } else if (this.selected >= this.labels.size()) {
            this.selected = 0;
        }
        
        // Owners are cleared on every item, so only the moving piece, given this menu as owner
        // below, reports back.
        this.setItemsOwner(false);
        Piece piece = (Piece) this.items.elementAt(this.selected);
        Controller controller = new Effect(piece, 16);
        this.dragSpeed = 1;
        // The speed runs opposite to step: moving down makes the new item rise one slot. Example:
        // the piece at 84 with itemHeight 20 and spacing 4 stops at 60.
        controller.setProperty(3, (0 - step) * this.dragSpeed);
        controller.setProperty(10220222, 0);
        controller.setProperty(4, 9);
        
        if (step < 0) {
            this.dragTarget = piece.position[1] + this.spacing + this.itemHeight;
            controller.setProperty(0, this.dragTarget);
        } else {
            this.dragTarget = piece.position[1] - this.spacing - this.itemHeight;
            controller.setProperty(1, this.dragTarget);
        }
        
        // The motion goes on the newly selected piece; onDrag lays out the others around it on
        // every step.
        piece.attachMotion(controller);
        piece.owner = this;
        // Mode 2 makes onDrag follow and ease the scroll, and makes onDragEnd snap and refresh.
        this.mode = 2;
    }
    
    /**
     * Hides the arrows and the live icon, activates the cell and takes ownership of it. The redraw
     * runs in mode 1, so the icon is drawn into the cell image.
     */
    private final void openItem(int index) {
        this.setItemsOwner(false);
        this.arrowLayer.hide();
        this.indicatorLayer.hide();
        ((Piece) this.sprites.elementAt(index)).hide();
        ((Piece) this.items.elementAt(index)).setActive(1);
        ((Piece) this.items.elementAt(index)).setState(24, (byte) 0);
        ((Piece) this.items.elementAt(index)).owner = this;
        // Mode 1 blocks keys and presses until refreshSelection runs again.
        this.mode = 1;
        this.renderItem(index);
    }
    
    public final void setItemText(int id, Sprite anImage, String anItem) {
        
        Enumeration enumeration = this.items.elements();
        
        int i = 0;
        
        while (enumeration.hasMoreElements()) {
            Piece piece = (Piece) enumeration.nextElement();
            
            if (piece.attributes[2] == 8) {
                ((Effects) textItems.elementAt(i)).setText(anItem);
                // The text lives in the cell image, so the cell must be redrawn for the new string
                // to show.
                this.renderItem(i);
                return;
            }
            ++i;
        }
    }
    
    /**
     * Disposes the cell pieces and empties all per-item vectors. The shared image cache is kept so
     * later items reuse its images.
     */
    private void clearItems() {
        Enumeration enumeration = this.items.elements();
        
        while (enumeration.hasMoreElements()) {
            ((Piece) enumeration.nextElement()).dispose();
        }
        
        // count and height go back to 0 together with the vectors, keeping them consistent.
        this.labels.removeAllElements();
        this.sprites.removeAllElements();
        this.textItems.removeAllElements();
        this.items.removeAllElements();
        this.indicatorLayer.hide();
        this.arrowLayer.hide();
        this.count = 0;
        this.height = 0;
    }
    
    public final void dispose() {
        this.clearItems();
        super.dispose();
    }
    
    public final void clear() {
        this.clearItems();
        // Also drops the static cache, which every menu shares; the next preallocateImages call
        // creates a new one.
        ScrollMenu.imageCache = null;
    }
    
    /**
     * layoutItems can move items above the list top. Each such item is painted a second time one
     * list height lower, clipped to the content area, so the wrap looks seamless.
     */
    public final boolean paintItems(int aX, int aY, Graphics aG) {
        // Children are painted normally first; only items moved above y 0 get a second pass.
        boolean flag = super.paintItems(aX, aY, aG);
        
        Enumeration enumeration = this.items.elements();
        
        while (enumeration.hasMoreElements()) {
            Piece piece = (Piece) enumeration.nextElement();
            
            // draw the wrapped item a second time below the list
            if (piece.getBounds()[1] < 0) {
                // setClip replaces the current clip, so the clip is copied before it is narrowed.
                System.arraycopy(GameCanvas.clipBounds, 0, this.savedClip, 0, 4);
                int[] bounds = this.content.getContentBounds();
                // Clips to the content area in screen coordinates, so the copy cannot spill
                // outside the visible slots.
                aG.setClip(
                    bounds[0] + aX + this.content.position[0],
                    bounds[1] + aY + this.content.position[1],
                    bounds[2],
                    bounds[3]
                );
                // Drawn one list height lower: an item at -10 in a 60-tall list also appears at
                // 50.
                piece.paint(aX, aY + this.height, aG);
                aG.setClip(
                    this.savedClip[0],
                    this.savedClip[1],
                    this.savedClip[2],
                    this.savedClip[3]
                );
            } 
        }
        
        return flag;
    }
    
    /**
     * Returns the id stored as a short, sign-extended back to int.
     */
    public final int getSelectedId() {
        Piece piece = (Piece) this.items.elementAt(this.selected);
        
        return piece.attributes[2];
    }
    
    /**
     * Returns the index of the first item with this id, or -1 when none matches.
     */
    private int indexOfId(int id) {
        Enumeration enumeration = this.items.elements();
        int i = 0;
        
        while (enumeration.hasMoreElements()) {
            Piece piece = (Piece) enumeration.nextElement();
            
            if (piece.attributes[2] == id) {
                return i;
            }
            
            ++i;
        }
        return -1;
    }
    
    // event callback
    private final void fireAction(int id) {
        // Every report of a chosen id passes through here.
        this.listener.onItemAction(this, id);
    }
    
    /**
     * Ends every animation: it deactivates all cells, shows and restarts the arrows, and sets
     * idle. It then redraws the selected cell and gives every cell this menu as owner again.
     */
    private void refreshSelection() {
        Enumeration enumeration = this.items.elements();
        
        while (enumeration.hasMoreElements()) {
            ((Piece) enumeration.nextElement()).setActive(0);
        }
        
        Piece piece = (Piece) this.items.elementAt(this.selected);
        this.arrowLayer.show();
        this.arrowLayer.setActive(Constants.blinkPeriod);
        
        if (piece.hasFlag(512)) {
            this.layoutSelection();
            this.indicatorLayer.show();
            this.indicatorLayer.setActive(Constants.blinkPeriod);
        }
        
        // Idle has to be set before the redraw so the selected icon shows as a live piece and is
        // not drawn into the image.
        this.mode = STATE_IDLE;
        this.renderItem(this.selected);
        this.setItemsOwner(true);
    }
    
    private final void setItemsOwner(boolean owned) {
        Enumeration enumeration = this.items.elements();
        
        while (enumeration.hasMoreElements()) {
            Piece piece = (Piece) enumeration.nextElement();
            
            if (owned) {
                piece.owner = this;
            } else {
                piece.owner = null;
            }
        }
    }
    
    /**
     * Raises the slide speed by one per step, up to maxScrollStep.
     */
    private final void stepScrollForward() {
        ++this.scrollStep;
        
        if (this.scrollStep > ScrollMenu.maxScrollStep) {
            this.scrollStep = ScrollMenu.maxScrollStep;
        }
        
        this.applyScrollSpeed();
    }
    
    // scroll speed helpers
    private final void applyScrollSpeed() {
        // Keeps the direction of the running motion and replaces only its speed with scrollStep.
        if (this.effect.getProperty(3) > 0) {
            this.effect.setProperty(3, this.scrollStep);
            return;
        }
        this.effect.setProperty(3, 0 - this.scrollStep);
    }
    
    private final void applyDragSpeed(Piece piece) {
        // Turns the speed toward dragTarget, whichever side of it the piece is on.
        if (piece.position[1] < dragTarget) {
            piece.motion.setProperty(3, this.dragSpeed);
            return;
        }

        piece.motion.setProperty(3, 0 - this.dragSpeed);
    }
    
    public final void onSelectionEvent(Piece piece) { }
    
    public final void onItemDetached(Piece piece) { }
    
    // repeat held touch directions
    public final boolean handleHeldKeys() {
        // At most one direction is repeated per call, checked in the order up, down, left, right,
        // and only in idle mode. canRepeat runs only when the flag before it is set.
        if (this.mode == STATE_IDLE) { 

            if (this.upHeld && this.canRepeat()) {
                this.handleKey(GameCanvas.midlet.getKeyCode(Canvas.UP));
            } else if (this.downHeld && this.canRepeat()) {
                this.handleKey(GameCanvas.midlet.getKeyCode(Canvas.DOWN));
            } else if (this.leftHeld && this.canRepeat()) {
                ((GameMidlet) this.listener).sendKey(Canvas.LEFT);
            } else if (this.rightHeld && this.canRepeat()) {
                ((GameMidlet) this.listener).sendKey(Canvas.RIGHT);
            }
            
        }
        return true;
    }
    
    /**
     * Touch zones are consumed without effect. Otherwise the current mode decides how a running
     * motion is steered on each step.
     */
    public final boolean onDrag(Piece piece) {
        switch (piece.attributes[2]) {
            case 12032:
            case 12033:
            case 12034:
            case 12035:
                return true;
            default:
                switch (this.mode) {
                    case 2:
                        {
                            // The other items are laid out again from the moving piece's y, so the
                            // whole list scrolls with it.
                            this.layoutItems(piece.position[1]);
                            
                            // The piece speeds up while more than half a slot from its target and
                            // slows after. With itemHeight 20 and spacing 4 the switch point is 12
                            // pixels away.
                            if (
                                Math.abs(piece.position[1] - this.dragTarget) > 
                                (this.itemHeight + this.spacing) / 2
                            ) {
                                ++this.dragSpeed;
                            } else {
                                --this.dragSpeed;
                                
                                if (this.dragSpeed < 1)
                                    this.dragSpeed = 1;

                            }
                            
                            this.applyDragSpeed(piece);
                            break;
                        }
                    // The slide-in speeds up over its first half and slows back toward 4 over its
                    // second half, measured against the distance from targetAnchor to slideStart.
                    case STATE_SLIDE_IN:
                        {
                            int i;
                            
                            switch (this.slideDirection) {
                                case OPEN_LEFT:
                                case OPEN_RIGHT:
                                    i = this.position[0];
                                    break;
                                default:
                                    i = this.position[1];
                                    break;
                            }
                            
                            if (
                                Math.abs(i - this.slideStart) > 
                                Math.abs(this.targetAnchor - this.slideStart) / 2
                            ) {
                                this.stepScrollForward();
                                break;
                            }
                            
                            --this.scrollStep;
                            
                            if (this.scrollStep < 4)
                                this.scrollStep = 4;
                            
                            this.applyScrollSpeed();
                            break;
                        }
                    // The slide-out only speeds up, until maxScrollStep.
                    case 4:
                        this.stepScrollForward();
                    default:
                        break;
                }
                
                return true;
        }
    }
    
    /**
     * Runs when a motion finishes; the mode tells which animation ended.
     */
    public final boolean onDragEnd(Piece piece, int axis, int event) {
        switch (this.mode) {
            case 2:
                {
                    Controller motion = piece.motion;

                    // Snaps the piece exactly onto the limit it was moving toward, then lays the
                    // list out again from the middle: with two items the limit can lie a list
                    // height above it.
                    if (motion.getProperty(3) > 0) {
                        piece.position[1] = motion.getProperty(0);
                    } else {
                        piece.position[1] = motion.getProperty(1);
                    }
                    
                    this.layoutItems(this.height / 2);
                    // The piece loses its owner here and gets it back through refreshSelection
                    // with all the others.
                    piece.owner = null;
                    this.refreshSelection();
                    break;
                }
            case STATE_SLIDE_IN:
                // After the slide-in the menu becomes idle with its arrows showing.
                this.refreshSelection();
                this.owner = null;
                break;
            // After the slide-out the id saved in pendingId is reported, and false is returned.
            case 4:
                {
                    ((Effect) piece.effect).finish();
                    ScrollMenu.game.refresh();
                    this.fireAction(this.pendingId);
                    this.owner = null;
                    return false;
                }
            default:
                break;
        }
        
        return true;
    }
    
    /**
     * Type 0 is the opened item's report. Items without flag 32768 report their id and return to
     * idle; default-action items either report at once or start the slide-out.
     */
    public final void onItemAction(Piece piece, int type) {
        switch (type) {
            case 0:
                if (!piece.hasFlag(32768)) {
                    piece.owner = null;
                    this.fireAction(piece.attributes[2]);
                    this.refreshSelection();
                    return;
                }
                
                // actionMode 1 keeps the id in pendingId and sends the menu off screen; onDragEnd
                // reports it when the motion ends.
                switch (this.actionMode) {
                    case 0:
                        {
                            this.fireAction(piece.attributes[2]);
                            break;
                        }
                    case 1:
                        {
                            piece.setActive(0);
                            this.pendingId = piece.attributes[2];
                            this.arrowLayer.hide();
                            this.indicatorLayer.hide();
                            
                            int motionType = 0;
                            int speed = 0;
                            
                            // slide the menu out past the chosen edge
                            switch (this.openMode) {
                                case OPEN_TOP:
                                    // Targets lie past each edge by GameMidlet.unit, or at the
                                    // screen height for the bottom; the sign of speed sets the
                                    // direction of travel.
                                    this.targetPos = 0 - this.height - GameMidlet.unit;
                                    motionType = 16;
                                    speed = -4;
                                    break;
                                case OPEN_LEFT:
                                    this.targetPos = 0 - this.itemWidth / 2 - GameMidlet.unit;
                                    motionType = 15;
                                    speed = -4;
                                    break;
                                case OPEN_BOTTOM:
                                    this.targetPos = GameCanvas.height;
                                    motionType = 16;
                                    speed = 4;
                                    break;
                                case OPEN_RIGHT:
                                    this.targetPos = GameCanvas.width + this.itemWidth / 2 + GameMidlet.unit;
                                    motionType = 15;
                                    speed = 4;
                                    break;
                                default:
                                    break;
                            }
                            
                            // Every slide-out starts at the minimum speed of 4 and speeds up in
                            // onDrag.
                            this.scrollStep = 4;
                            Controller controller = new Effect(this, motionType);
                            controller.setProperty(10220222, 0);
                            controller.setProperty(4, 9);
                            controller.setProperty(3, speed);
                            
                            if (speed > 0) {
                                controller.setProperty(0, this.targetPos);
                            } else {
                                controller.setProperty(1, this.targetPos);
                            }
                            
                            this.attachController(controller);
                            this.owner = this;
                            // Mode 4 makes onDrag speed the slide up and makes onDragEnd report
                            // pendingId.
                            this.mode = 4;
                            break;
                        }
                    default:
                        break;
                }
                
                // Reached after both actionMode branches.
                piece.owner = null;
                return;
            // Type 12051 only brings the menu back to idle.
            case 12051:
                this.refreshSelection();
            default:
                break;                
        }
    }
    
    /**
     * Before passing the event on, records where a gesture starts and clears the swipe flag.
     */
    public final boolean onPointer(int action, int x, int y) {

        // 408033 is the event that onPointerEvent treats as a press; this event and 408035 both
        // start a new gesture for swipe purposes.
        if (action == 408033 || action == 408035) {
            this.dragged = false;
        }

        if (action == 408033) {
            this.pressOffset[0] = x - this.position[0];
            this.pressOffset[1] = y - this.position[1];
        }

        // Children are tried first, then the background rectangle.
        if (super.onPointer(action, x, y)) {
            return true;
        }

        // Points inside topBounds, relative to the menu's position, are taken even when no child
        // handled them.
        if (GameCanvas.hitTest(x - this.position[0], y - this.position[1], this.topBounds.region))
            return true;

        return false;
    }
    
    /**
     * Sorts touch events by type and target: zone ids drive held directions, and item ids drive
     * the tap test.
     */
    public final boolean onPointerEvent(Piece piece, int type, int x, int y) {
        
        switch (type) {
            // 408031 ends a touch: zones clear their held flag, and an item opens only if no swipe
            // fired and the press started on the same item.
            case 408031:
                {
                    switch (piece.attributes[2]) {
                        case 12032:
                            this.leftHeld = false;
                            return true;
                        case 12033:
                            this.rightHeld = false;
                            return true;
                        case 12034:
                            this.upHeld = false;
                            return true;
                        case 12035:
                            this.downHeld = false;
                            return true;
                        default:
                            {
                                if (this.dragged)
                                    return true;
                                
                                int index = this.indexOfId(piece.attributes[2]);
                                
                                if (this.pressedIndex == index && index != -1) {
                                    this.openItem(index);
                                    return true;
                                }
                                
                                return false;
                            }
                    }
                }
            // 408032 only feeds the swipe check; the switch then ends and the method returns
            // false.
            case 408032:
                {
                    this.handleDrag(x, y);
                    break;
                }
            // Presses are ignored outside idle. Each zone acts once at once and then sets its held
            // flag for handleHeldKeys.
            case 408033:
                {
                    if (this.mode != STATE_IDLE)
                        return false;
                    
                    this.pressTime = System.currentTimeMillis();
                    // Resetting this makes canRepeat wait the full 250 ms first delay from this
                    // press.
                    this.lastRepeatTime = 0L;
                    
                    switch (piece.attributes[2]) {
                        case 12032:
                            ((GameMidlet) this.listener).sendKey(Canvas.LEFT);
                            this.leftHeld = true;
                            return true;
                        case 12033:
                            ((GameMidlet) this.listener).sendKey(Canvas.RIGHT);
                            this.rightHeld = true;
                            return true;
                        case 12034:
                            this.handleKey(GameCanvas.midlet.getKeyCode(Canvas.UP));
                            this.upHeld = true;
                            return true;
                        case 12035:
                            this.handleKey(GameCanvas.midlet.getKeyCode(Canvas.DOWN));
                            this.downHeld = true;
                            return true;
                        default:
                            {
                                int index = this.indexOfId(piece.attributes[2]);
                                // Remembered for the tap test on release; -1 means the press
                                // missed every item.
                                this.pressedIndex = index;
                                
                                if (index != -1)
                                    return true;
                                
                                return false;
                            }
                    }
                }
            // 408035 first gets the swipe check; if no swipe fires, a zone clears its held flag.
            case 408035:
                {
                    if (this.handleDrag(x, y))
                        return true;

                    switch (piece.attributes[2]) {
                        case 12032:
                            this.leftHeld = false;
                            return true;
                        case 12033:
                            this.rightHeld = false;
                            return true;
                        case 12034:
                            this.upHeld = false;
                            return true;
                        case 12035:
                            this.downHeld = false;
                            return true;
                        default:
                            return false;
                    }
                }
            default:
                break;
        }
        
        return false;
    }
    
    // swipe gestures
    private final boolean handleDrag(int x, int y) {
        if (this.dragged)
            return false;
        
        if ((this.flags & 4) > 0)
            return false;
        
        if (this.mode == STATE_IDLE) { 
            int dx = x - this.pressOffset[0];
            int dy = y - this.pressOffset[1];
            
            // With a unit of 8 the threshold is more than 4 pixels.
            if (Math.abs(dy) > GameMidlet.unit / 2) {
                // A drag with positive dy sends the key of game action UP, and one with negative dy
                // the key of game action DOWN: handleKey reads key codes.
                if (dy > 0) {
                    this.handleKey(GameCanvas.midlet.getKeyCode(Canvas.UP));
                } else {
                    this.handleKey(GameCanvas.midlet.getKeyCode(Canvas.DOWN));
                }
                
                this.dragged = true;
                return true;
            }
            
            // Horizontal swipes go to the listener as sendKey: positive dx becomes RIGHT and
            // negative becomes LEFT.
            if (Math.abs(dx) > GameMidlet.unit / 2) {
                if (dx > 0) {
                    ((GameMidlet) this.listener).sendKey(Canvas.RIGHT);
                } else {
                    ((GameMidlet) this.listener).sendKey(Canvas.LEFT);
                }
                
                this.dragged = true;
                return true;
            }
        }
        
        return false;
    }
    
    // key repeat timing
    private boolean canRepeat() {
        // The first repeat fires 250 ms after the press, then one every 100 ms. With the press at
        // 0, calls at 200, 260, 330 and 360 give false, true, false and true.
        long currentTimeMillis = System.currentTimeMillis();
        
        if (this.lastRepeatTime == 0L && currentTimeMillis - this.pressTime >= 250L) {
            this.lastRepeatTime = currentTimeMillis;
            return true;
        }

        if (this.lastRepeatTime > 0L && currentTimeMillis - this.lastRepeatTime >= 100L) {
            this.lastRepeatTime = currentTimeMillis;
            return true;
        }

        return false;
    }
}
